/*
 * Builds the season picker for one kids title group: it opens the local database, collects
 * distinct "name + season" labels for the genre passed in the arguments, and then either fills a
 * spinner or, when no labels exist, goes straight to the KidsTemporada screen. The database
 * connection is opened at the start of onCreateView, used only while building the label list, and
 * closed right after. Every spinner selection replaces the content of IDContenerSerie with a new
 * KidsTemporada that carries the chosen label and the genre.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class TemporadaFragmentKids extends Fragment {

    /**
     * Labels in spinner order, kept as a field so the selection listener can turn a position back
     * into its label.
     */
    private ArrayList<String> arrayNumeroTemporada;
    /**
     * Raw "Kids" argument; shown with its "Kids:" prefix removed, but passed unchanged as the
     * query value and as "genero".
     */
    private String generoSerie;

    private SQLiteDatabase conexao;

    /**
     * Both parameters are ignored and the bundle stays empty, so the caller must put a "Kids"
     * string into the arguments before onCreateView reads it.
     */
    public static TemporadaFragmentKids newInstance(String param1, String param2) {
        TemporadaFragmentKids fragment = new TemporadaFragmentKids();
        Bundle args = new Bundle();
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

        View layout = inflater.inflate(R.layout.serie_temporada, container, false);

        generoSerie = getArguments().getString("Kids");

        TextView ExibeGenero = (TextView)layout.findViewById(R.id.IDExibeNomeCategoriaSerie);
        ExibeGenero.setText(generoSerie.replace("Kids:", "").trim());

        final Spinner SpinnerTemporadaSerie = (Spinner)layout.findViewById(R.id.SpinnerSerieTemporada);
        RelativeLayout RL = (RelativeLayout)layout.findViewById(R.id.RelativeLayoutSpinnerSerieTemporada);

        // The connection must be open here because SpinnerTemporada queries through conexao.
        arrayNumeroTemporada = SpinnerTemporada(generoSerie);
        conexao.close();
        // With no season labels, the spinner row is hidden and the episode screen opens at once
        // with a null season.
        if(arrayNumeroTemporada.size() == 0){
            RL.setVisibility(View.GONE);
            KidsTemporada OutroFragmento = new KidsTemporada();
            Bundle dados = new Bundle();
            dados.putString("temporada", null);
            dados.putString("genero", generoSerie);
            OutroFragmento.setArguments(dados);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction Transaction = fragmentManager.beginTransaction();
            Transaction.replace(R.id.IDContenerSerie,OutroFragmento);
            Transaction.addToBackStack(null);
            Transaction.commit();
        }else {
            ArrayAdapter<String> adapterNumeroTemporada = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrayNumeroTemporada);
            adapterNumeroTemporada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpinnerTemporadaSerie.setAdapter(adapterNumeroTemporada);
            // Android reports the spinner's initial selection once it is laid out, so the first
            // label's screen also loads without a tap.
            SpinnerTemporadaSerie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //Tratando o spinner
                    KidsTemporada OutroFragmento = new KidsTemporada();
                    Bundle dados = new Bundle();
                    dados.putString("temporada", arrayNumeroTemporada.get(position));
                    dados.putString("genero", generoSerie);
                    OutroFragmento.setArguments(dados);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction Transaction = fragmentManager.beginTransaction();
                    Transaction.replace(R.id.IDContenerSerie,OutroFragmento);
                    // Each selection adds a back stack entry, so Back returns through earlier
                    // choices.
                    Transaction.addToBackStack(null);
                    Transaction.commit();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        return layout;
    }

    private ArrayList<String> SpinnerTemporada(String Serie){
        // The genre is bound as a parameter, so its text needs no escaping; sorting by name keeps
        // the labels in the order their first episode appears.
        String sql = "SELECT NomeKids FROM kids WHERE Genero = ? ORDER by NomeKids ASC";
        Cursor c = conexao.rawQuery(sql, new String[]{Serie});
        ///ArrayList Serie Temporada
        ArrayList<String> ArraySerieSpinnerTemporada = new ArrayList<String>();
        String RecuperarNome;
        while (c.moveToNext()) {
            RecuperarNome = c.getString(c.getColumnIndexOrThrow("NomeKids"));
            //Verificar se tem (Legendado)
            if (countMatches("(Legendado)",RecuperarNome) > 0){
                RecuperarNome = RecuperarNome.replace("(Legendado)","").trim();
            }
            // Example: "Turma S02E05 (Legendado)" loses the tag and becomes "Turma S02E05", whose
            // last token "S02E05" splits on "E" to "S02", giving the label "Turma S02".
            String test[] = RecuperarNome.split(" ");
            String temporada = test[test.length - 1];
            String CheckTemporada[] = temporada.split("E");
            // temporada is matched as plain text, and only the text before its first
            // occurrence is kept.
            String NomeSemTemporada = RecuperarNome.substring(0, RecuperarNome.indexOf(temporada)).trim();
            String NomeComTemporada =  NomeSemTemporada + " " + CheckTemporada[0].trim();
            NomeComTemporada = NomeComTemporada.trim();
            // Names whose last token lacks an S or an E are skipped, and further episodes of a
            // season already listed add nothing.
            if (countMatches("S",temporada.trim()) > 0 && countMatches("E",temporada.trim()) > 0 && !ArraySerieSpinnerTemporada.contains(NomeComTemporada)) {
                ArraySerieSpinnerTemporada.add(NomeComTemporada);
            }
        }
        c.close();
        return ArraySerieSpinnerTemporada;
    }

    /**
     * The pattern is compiled as a regular expression, so "(Legendado)" acts as a group and
     * matches the bare word.
     */
    public int countMatches(String pattern, String string) {
        Matcher matcher = Pattern.compile(pattern).matcher(string);
        int count = 0, pos = 0;
        while (matcher.find(pos)) {
            count++;
            // Resuming one character after the match start counts overlapping matches: "aa" in
            // "aaa" gives 2.
            pos = matcher.start() + 1;
        }
        return count;
    }

    private void criarConexao(){
        try{
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }catch (SQLException ex){
            // A failed open shows the error message in a dialog with a single OK button instead of
            // propagating.
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

}
