/*
 * Shows a series heading and a spinner of its seasons, and loads a SerieTemporada fragment into
 * the series container for the chosen season. onCreateView opens the database, builds the season
 * list from the episode names in the series table, then closes the connection before any fragment
 * is shown. If no season can be recognized, the spinner area is hidden and SerieTemporada is
 * loaded at once with a null season. Otherwise each spinner selection replaces the container with
 * a new SerieTemporada.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemporadaFragment extends Fragment {

    private SQLiteDatabase conexao;
    private ArrayList<String> arrayNumeroTemporada;
    private String generoSerie;

    /**
     * The title is stored under "Serie", the key onCreateView reads; subtitle is not stored.
     */
    public static TemporadaFragment newInstance(String title, String subtitle) {
        TemporadaFragment fragment = new TemporadaFragment();
        Bundle args = new Bundle();
        args.putString("Serie", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        criarConexao();
        View view = inflater.inflate(R.layout.serie_temporada, container, false);
        this.generoSerie = getArguments().getString("Serie");
        TextView cortarGenero = (TextView) view.findViewById(R.id.IDExibeNomeCategoriaSerie);
        cortarGenero.setText(this.generoSerie.replace("Serie:","").trim());
        // If opening the database failed, only the heading is shown.
        if (conexao == null) {
            return view;
        }


        /*
        * Listar Temporada de séries
        * */
        Spinner spinner = (Spinner) view.findViewById(R.id.SpinnerSerieTemporada);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayoutSpinnerSerieTemporada);
        this.arrayNumeroTemporada = SpinnerTemporada(this.generoSerie);
        // Closed right after the season list is built; nothing below queries the database.
        conexao.close();

        // No season was parsed, so SerieTemporada receives "temporada" as null together with the
        // genre.
        if(this.arrayNumeroTemporada.size() == 0){
            relativeLayout.setVisibility(View.GONE);
            Fragment fragment = new SerieTemporada();
            Bundle argument = new Bundle();
            argument.putString("temporada",null);
            argument.putString("genero", this.generoSerie);
            fragment.setArguments(argument);
            android.support.v4.app.FragmentTransaction FT = getActivity().getSupportFragmentManager().beginTransaction();
            FT.replace(R.id.IDContenerSerie, fragment);
            // Each replace goes on the back stack, so Back undoes the replacements one at a time.
            FT.addToBackStack(null);
            FT.commit();

        }else {
            // Inicializa o ArrayAdapter e linka o layout dele no spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrayNumeroTemporada);

            // Especifica o tipo de layout
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Linka o adapter no spinner
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int posicao, long id) {
                    Fragment fragment = new SerieTemporada();
                    Bundle argument = new Bundle();
                    // posicao indexes arrayNumeroTemporada directly, since the adapter was built
                    // from that list.
                    argument.putString("temporada",arrayNumeroTemporada.get(posicao));
                    argument.putString("genero", generoSerie);
                    fragment.setArguments(argument);
                    android.support.v4.app.FragmentTransaction FT = getActivity().getSupportFragmentManager().beginTransaction();
                    FT.replace(R.id.IDContenerSerie, fragment);
                    FT.addToBackStack(null);
                    FT.commit();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        return view;
    }

    /**
     * Builds unique season labels from names that end in a token like "S01E05". The token is split
     * at "E", and its first part is joined to the text before the token. Example: "Minha Serie
     * S01E05" gives "Minha Serie S01"; a later "Minha Serie S01E06" yields the same label and is
     * skipped.
     */
    private ArrayList<String>SpinnerTemporada(String genero) {
        //LEITURA DE DADOS
        StringBuilder sql = new StringBuilder();

        //Obtendo dados do banco...
        sql.append("SELECT NomeSerie FROM series WHERE Genero = ? ");
        sql.append("ORDER by NomeSerie ASC");
        Cursor resultado = conexao.rawQuery(sql.toString(), new String[]{genero});
        //Resgatando dados do array
        ArrayList<String> spinnerArray = new ArrayList<String>();
        while (resultado.moveToNext()) {
            String cortarTemporada = resultado.getString(resultado.getColumnIndexOrThrow("NomeSerie"));

            // countMatches takes a regex, so the parentheses form a group and this tests for the
            // bare word; the replace then removes only the literal "(Legendado)".
            if(countMatches("(Legendado)", cortarTemporada) > 0) {
                cortarTemporada = cortarTemporada.replace("(Legendado)","").trim();
            }

            String[] partes = cortarTemporada.split(" ");
            int tamanhoArray = partes.length - 1;
            //eliminar parte I
            String parteII = partes[tamanhoArray];

            //separar parte II
            String[] partesII  = parteII.split("E");
            String parteIII = partesII[0].trim();
            //eliminar parte I e II para obter parte III
            String[] getEliminar = cortarTemporada.split(Pattern.quote(parteII));

            //obter nome serie
            String nomeSerie = getEliminar.length > 0 ? getEliminar[0] : "";

            //obter temporada
            String temporada = (nomeSerie.trim()+" "+parteIII).trim();
            // Only tokens that contain both an uppercase S and an uppercase E count as episodes;
            // others are ignored.
            if(countMatches("S" , parteII.trim()) > 0 && countMatches("E" , parteII.trim()) > 0) {
                if(!spinnerArray.contains(temporada))
                    spinnerArray.add(temporada);
            }
        }
        resultado.close();
        return spinnerArray;
    }

    /**
     * Counts overlapping matches by restarting one character past each match start; e.g. the
     * pattern "aa" in "aaa" is found at 0 and at 1, giving 2.
     */
    public int countMatches(String pattern, String input) {
        final Pattern p = Pattern.compile(pattern);
        final Matcher m = p.matcher(input);

        int count = 0;
        int i = 0;
        //Keep matching while there is a next match.
        while (m.find(i)) {
            count++; //Increase the count
            i = m.start() + 1; //Make the new starting point one beyond the beginning of the match.

        }
        return count;
    }

    /**
     * A new helper is created on each call and not kept; on SQLException an alert shows the
     * message and conexao stays null, which onCreateView checks.
     */
    private void criarConexao() {
        try {
            //criar ou abrir banco para acesso
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

}
