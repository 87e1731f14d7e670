/*
 * Shows one series episode by its id: onCreateView opens the local SQLite database, reads the grid
 * and TV-mode settings, fills the header from the series row and shows how much has been watched
 * from tempo_assistido. An AtualizarInfoSeries task then fills the detail text, either from the
 * serie_info cache or from a POST to a server whose host RetornarDominio picks and remembers in
 * the URL_0..URL_2 flags. The cast, favourite and play controls are wired from helper arrays and
 * the favoritos table. The episode tag at the end of the name, such as S02E05, picks the SQL
 * filters that ListaAssistirRelacionado uses to build the related grid. That grid is shown through
 * RelacionadosSeries and GridSpacingItemDecoration, and tapping a related item replaces this
 * fragment with a new instance for that id.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br1006.brazil.in.br.Espelhamento;
import br1006.brazil.in.br.Listas.ListaAssistirRelacionado;
import br1006.brazil.in.br.Listas.ListaInfoSeries;
import br1006.brazil.in.br.Listas.ListaSeries;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerVod;
import br1006.brazil.in.br.PlayerYoutube;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All database work goes through the single conexao handle, so criarConexao must run before any
 * query in onCreateView, in the adapter or in the background tasks.
 */
public class AssistirSeries extends Fragment {

    private RecyclerView iDSeriesRelacionados;
    private RelacionadosSeries relacionadosSeries;
    private List<ListaAssistirRelacionado> listaAssistirRelacionado;
    private String PesquisarRelacionados;
    private String ColunaRelacionados;
    /**
     * Static, so every instance shares it; onCreateView overwrites it from dados.tela_layout, and
     * RelacionadosSeries.onCreateViewHolder reads it to choose the item layout (3, 2, or anything
     * else for the default).
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Column count of the related grid, read from dados.tela; it also caps the related list at ten
     * times its value, for example 3 columns give at most 30 items.
     */
    public static int GRID_PAINEL;
    public NestedScrollView nestedScrollView;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Replaced in onCreateView by player.android_tv; only the value 1 installs the remote-control
     * key and focus handlers on the header and on the related cards.
     */
    private int VerModoTV = 1;
    /**
     * SQL fragment for the next season, such as LIKE 'Show S03%', or the same genre equality as
     * PesquisarRelacionados when the name carries no season tag.
     */
    public String ProximaTemporada;
    /**
     * URL_0, URL_1 and URL_2 act as flags: the one set to 1 marks the host that RetornarDominio
     * already chose, so later calls skip the probe. They are instance fields, so each new fragment
     * probes again.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    /**
     * Stores only idVod in the arguments under the key "idVod", which onCreateView reads;
     * related-item clicks build the same bundle by hand instead of calling this.
     */
    public static AssistirSeries newInstance(String idVod, String tipoAssistir) {

        AssistirSeries fragment = new AssistirSeries();

        Bundle args = new Bundle();
        args.putString("idVod", idVod);
        fragment.setArguments(args);

        return fragment;
    }

    public AssistirSeries() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the cached detail row for one key from serie_info. It returns a one-element list built
     * from the first row, or null when there is no row, so callers must test for null before
     * calling get(0).
     */
    public List<ListaInfoSeries> RecebeInfoSeries(String serie){

        String sql = "SELECT direcao, titulo_original, Nacionalidade, Emissora, Sinopse, anolancamento, trailer FROM serie_info WHERE serie = ?" ;

        // String.valueOf turns a null key into the text "null", which is then used as the bound
        // value.
        Cursor cursor = conexao.rawQuery(sql , new String[]{ String.valueOf(serie) });
        List<ListaInfoSeries> itens = new ArrayList<>();
        if ( cursor.getCount() > 0 ){
            cursor.moveToFirst();
            ListaInfoSeries listarInfoSeries = new ListaInfoSeries();
            listarInfoSeries.direcao = cursor.getString( cursor.getColumnIndexOrThrow("direcao"));
            listarInfoSeries.titulo_original = cursor.getString(cursor.getColumnIndexOrThrow("titulo_original"));
            listarInfoSeries.Nacionalidade = cursor.getString(cursor.getColumnIndexOrThrow("Nacionalidade"));
            listarInfoSeries.Emissora = cursor.getString(cursor.getColumnIndexOrThrow("Emissora"));
            listarInfoSeries.Sinopse = cursor.getString(cursor.getColumnIndexOrThrow("Sinopse"));
            listarInfoSeries.anolancamento = cursor.getString(cursor.getColumnIndexOrThrow("anolancamento"));
            listarInfoSeries.trailer = cursor.getString(cursor.getColumnIndexOrThrow("trailer"));

            itens.add(listarInfoSeries);
            cursor.close();

            return itens;
        }else{
            cursor.close();
            return null;
        }
    }

    /**
     * Same pattern as RecebeInfoSeries for the series table keyed by id_xtream: a one-element list
     * or null. onCreateView calls get(0) on the result directly, so the id must exist in series
     * before this fragment is shown.
     */
    public List<ListaSeries> RecebeDadosDoVod(String idVod){

        String sql = "SELECT imagem, print, NomeSerie, Genero, tempo FROM series WHERE id_xtream = ?" ;

        Cursor cursor = conexao.rawQuery(sql , new String[]{ idVod });
        List<ListaSeries> itens = new ArrayList<>();
        if ( cursor.getCount() > 0 ){
            cursor.moveToFirst();
            ListaSeries listaSeries = new ListaSeries();
            listaSeries.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            listaSeries.print = cursor.getString(cursor.getColumnIndexOrThrow("print"));
            listaSeries.NomeSerie = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            listaSeries.Genero = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
            listaSeries.tempo = cursor.getString(cursor.getColumnIndexOrThrow("tempo"));

            itens.add(listaSeries);
            cursor.close();

            return itens;
        }else{
            cursor.close();
            return null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout for this fragment

        int[] returnGrids;

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Series));

        // The host activity must contain a BottomNavigationView with id navigation; its series
        // item is then marked as checked to reflect this screen.
        BottomNavigationView navigation = getActivity().findViewById(R.id.navigation);
        new CheckPacote().Pacotes(getContext(),navigation, 2);

        MenuItem item = navigation.getMenu().findItem(R.id.navigation_series);
        item.setCheckable(true);
        item.setChecked(true);

        // Must come before SelecionaGrid, VerModoTV and every other query below, since they all
        // use conexao.
        criarConexao();

        final View view = inflater.inflate(R.layout.fragment_serie_asssistir, container, false);

        // SelecionaGrid returns {columns, layout variant} from the first dados row.
        returnGrids = SelecionaGrid();
        GRID_PAINEL = returnGrids[0];
        GRID_PAINEL_LAYOUT = returnGrids[1];

        VerModoTV = VerModoTV();

        final ImageView IDImagemTopoSerieAssistir = view.findViewById(R.id.IDImagemTopoSerieAssistir);
        ImageView IDImagemTopoSerieAssistirPlay = view.findViewById(R.id.IDImagemTopoSerieAssistirPlay);
        TextView IDNomeDaSerie = view.findViewById(R.id.IDNomeDaSerie);
        nestedScrollView = view.findViewById(R.id.NestedScrollViewSerieAssistir);

        final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // The returned string array is read only inside the play click listener: index 0 chooses
        // the internal player, index 1 and index 2 drive the install-or-launch branch.
        final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(getContext());

        final String IdVod = getArguments().getString("idVod");
        // Precondition: IdVod must match a series row, because a null result makes get(0) throw
        // here.
        final ListaSeries listaSeries = RecebeDadosDoVod(IdVod).get(0);
        IDNomeDaSerie.setText(listaSeries.NomeSerie);

        ProgressBar VodProgresso = view.findViewById(R.id.VodProgresso);
        // Seconds already watched for this id drive the progress bar; with no row the bar is
        // hidden, and with a row holding 0 it stays at its layout default.
        String sqlTempo = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(sqlTempo , new String[]{ IdVod });
        int tmpAssistido = 0;
        // A row exists: when its seconds are positive, the bar's maximum becomes the episode
        // length in seconds and its progress the watched seconds.
        if ( cursor.getCount() > 0 ) {
            cursor.moveToFirst();
            tmpAssistido = cursor.getInt(cursor.getColumnIndexOrThrow("segundos"));
            cursor.close();
            if (tmpAssistido > 0) {

                String[] splitTime;
                int tempo = 0;
                int HH = 0;
                int MM = 0;
                int SS = 0;

                // tempo must hold three colon-separated parts and an empty part counts as 0; for
                // example "01:02:03" gives 3600 + 120 + 3 = 3723 seconds, and "::30" gives 30.
                // Fewer than three parts throws an index exception.
                splitTime = listaSeries.tempo.trim().split(":");

                HH = !splitTime[0].isEmpty() ? Integer.parseInt(splitTime[0]) : 0;
                MM = !splitTime[1].isEmpty() ? Integer.parseInt(splitTime[1]) : 0;
                SS = !splitTime[2].isEmpty() ? Integer.parseInt(splitTime[2]) : 0;

                tempo = (HH * 3600 + MM * 60 + SS);

                // SRC_IN tints the whole progress drawable blue while keeping its shape.
                VodProgresso.getProgressDrawable().setColorFilter(
                        Color.BLUE, android.graphics.PorterDuff.Mode.SRC_IN);
                VodProgresso.setMax(tempo);
                VodProgresso.setProgress(tmpAssistido);
            }
        }else{
            cursor.close();
            VodProgresso.setVisibility(View.GONE);
        }

        // The wide image print is preferred; imagem is the fallback when print is null, empty or
        // the literal text "null", which is how a JSON null arrives after toString.
        if ( listaSeries.print != null && !listaSeries.print.isEmpty() && !listaSeries.print.equals("null"))
            GlideImagem(IDImagemTopoSerieAssistir, IDImagemTopoSerieAssistirPlay, listaSeries.print);
        else
            GlideImagem(IDImagemTopoSerieAssistir, IDImagemTopoSerieAssistirPlay, listaSeries.imagem);

        // The callback runs from onPostExecute on the main thread, so it can touch the views found
        // in view; isAdded guards getString after the fragment has left.
        AtualizarInfoSeries asyncTask =new AtualizarInfoSeries(new AsyncResponse(){

            @Override
            public void processFinish(List<ListaInfoSeries> output) {

                TextView SerieAnoLancamento = view.findViewById(R.id.SerieAnoLancamento);
                TextView SerieTempo = view.findViewById(R.id.SerieTempo);
                TextView SerieEmissora = view.findViewById(R.id.SerieEmissora);
                TextView SerieAssistirSinopse = view.findViewById(R.id.SerieAssistirSinopse);
                TextView SerieAssistirDescricao = view.findViewById(R.id.SerieAssistirDescricao);

                // When output is null, or the fragment has left its activity, the detail fields
                // keep their layout defaults.
                if ( output != null && isAdded() ) {

                    // Only the first element is used; both sources put at most one element in the
                    // list.
                    ListaInfoSeries listaInfoSeries = output.get(0);

                    SerieAnoLancamento.setText(listaInfoSeries.anolancamento);
                    // Running time comes from the series row, not from the detail row.
                    SerieTempo.setText(listaSeries.tempo);
                    SerieEmissora.setText(listaInfoSeries.Emissora);
                    SerieAssistirSinopse.setText(listaInfoSeries.Sinopse);
                    SerieAssistirDescricao.setText( getString(R.string.TituloOriginal) + " " + listaInfoSeries.titulo_original + "\n"
                            + getString(R.string.Direcao) + " " + listaInfoSeries.direcao + "\n"
                            + getString(R.string.Nacionalidade) + " " + listaInfoSeries.Nacionalidade);

                    // The trailer icon is set in every case, but a click listener is attached only
                    // when the trailer value is non-empty and not the literal "null".
                    String TrailerMovieVod = listaInfoSeries.trailer;

                    ImageView SerieAssistirOpcoesTrailer = view.findViewById(R.id.SerieAssistirOpcoesTrailer);

                    SerieAssistirOpcoesTrailer.setImageResource(R.drawable.vetor_youtube);

                    if ( TrailerMovieVod != null && !TrailerMovieVod.isEmpty() && !TrailerMovieVod.equals("null") ) {
                        SerieAssistirOpcoesTrailer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The trailer value is handed to the PlayerYoutube activity under
                                // the extra key "youtube".
                                Intent Screen = new Intent(getActivity(), PlayerYoutube.class);
                                Screen.putExtra("youtube" , TrailerMovieVod);
                                startActivity(Screen);
                            }
                        });
                    }

                }
            }
        });
        // The genre value of the series row is what serves as the serie key both in the serie_info
        // cache and in the server request.
        asyncTask.execute(listaSeries.Genero);

        RelativeLayout FilmeAssistirRelativeOpcoesCast = view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        final ImageView FilmeAssistirOpcoesCast = view.findViewById(R.id.FilmeAssistirOpcoesCast);

        final Espelhamento espelhamento = new Espelhamento();
        // Index 0 equal to "1" or index 1 equal to "0" hides the cast option; indexes 2 and 3 are
        // read only when it is clicked.
        final String[] returnEspelhamento = espelhamento.Espelhar(getContext());

        if ( returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0") ){
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        }else{
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }

        // When index 0 is "1" a notice dialog is shown first; independently, index 2 equal to "0"
        // offers to install the package named by index 3, otherwise RealizarEspelhamento is
        // started with the id and type "S".
        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( returnEspelhamento[0].equals("1") ) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(getString(R.string.Atencao));
                    dialog.setMessage(getString(R.string.AndroidTVEspelhamento));
                    dialog.setPositiveButton("Ok", null);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                if ( returnEspelhamento[2].equals("0") ){
                    AlertDialog.Builder dialog = new AlertDialog.Builder( getContext() );
                    dialog.setTitle( getString(R.string.Atencao) );
                    dialog.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                    dialog.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            espelhamento.InstalarApp(returnEspelhamento[3] , getContext());
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }else{
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3] , getContext() , IdVod , "S");
                }

            }
        });

        final ImageView SerieAssistirOpcoesFavoritar = view.findViewById(R.id.SerieAssistirOpcoesFavoritar);

        // The initial heart icon reflects whether favoritos already holds a row for this id.
        String sqlFavorito = "SELECT id FROM favoritos WHERE id_xtream = ?";
        Cursor cursorFavorito = conexao.rawQuery(sqlFavorito , new String[]{ IdVod });

        if ( cursorFavorito.getCount() > 0 ){
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp );
        }else{
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp );
        }
        cursorFavorito.close();

        // Each click sends the remote update and then toggles the local row: an existing row is
        // deleted and the outline icon shown, a missing row is inserted with tipo "S" and the
        // filled icon shown.
        SerieAssistirOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // moveToFirst is not checked, so dados must hold at least one row or getString
                // throws.
                Cursor c = conexao.rawQuery("SELECT usuario FROM dados" , null);
                c.moveToFirst();

                String usuario = c.getString(c.getColumnIndexOrThrow("usuario"));
                c.close();

                SalvarFavoritoBancoExterno salvarFavoritoBancoExterno = new SalvarFavoritoBancoExterno();
                // Runs in the background with the same arguments whether the local state is being
                // added or removed; the click does not wait for it.
                salvarFavoritoBancoExterno.execute( usuario , IdVod, "S" );

                String sqlFavorito = "SELECT id FROM favoritos WHERE id_xtream = ?";
                Cursor cursorFavorito = conexao.rawQuery(sqlFavorito , new String[]{ IdVod });

                // ************* Favoritando *********************

                if ( cursorFavorito.getCount() > 0 ){
                    SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp );

                    String IdVodFav[] = new String[]{
                            String.valueOf(IdVod)
                    };
                    String and = "id_xtream = ?";
                    conexao.delete("favoritos", and, IdVodFav);

                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                }else{
                    SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp );

                    ContentValues addConteudoDB = new ContentValues();
                    addConteudoDB.put("tipo", "S");
                    addConteudoDB.put("id_xtream", IdVod);
                    // insertOrThrow raises SQLException if the insert fails, for example on a
                    // constraint violation.
                    conexao.insertOrThrow("favoritos", null, addConteudoDB);
                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
                cursorFavorito.close();

            }
        });

        // Index 0 equal to "0" opens the internal PlayerVod with the id and type "S"; any other
        // value goes to the external-player branch below.
        IDImagemTopoSerieAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( returnPlayerPadrao[0].equals("0") ) {

                    if (returnPlayerPadrao[0].equals("0")) {

                        Intent Screen = new Intent(getActivity(), PlayerVod.class);
                        Screen.putExtra("IdVod", IdVod);
                        Screen.putExtra("TipoAssistir", "S");
                        startActivity(Screen);

                    } else {

                        if (returnPlayerPadrao[1].equals("0")) {

                            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                            dialog.setTitle(getContext().getString(R.string.Atencao));
                            dialog.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                            dialog.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();

                        } else {
                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), IdVod, "S");
                        }

                    }

                }else{

                    // External player: index 1 equal to "0" offers to install the package named by
                    // index 2, otherwise RealizarPLayerExterno starts it with the id and type "S".
                    if (returnPlayerPadrao[1].equals("0")) {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                        dialog.setTitle(getContext().getString(R.string.Atencao));
                        dialog.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                        dialog.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();

                    } else {
                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), IdVod, "S");
                    }

                }
            }
        });

        // Returning true consumes the long press, so no click follows on release.
        IDImagemTopoSerieAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getContext(),  listaSeries.NomeSerie, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        // The last word of the name is read as a season/episode tag. For "Show S02E05 (Legendado)"
        // the suffix is removed to give "Show S02E05", the tag is "S02E05", Episodio is {"S02",
        // "05"} and NomeSerieSplit[0] is "Show ".
        String[] split;
        String NomeSerie = listaSeries.NomeSerie;

        if ( countMatches("(Legendado)", listaSeries.NomeSerie) > 0 ){
            NomeSerie = listaSeries.NomeSerie.replace("(Legendado)", "").trim();
        }

        split = NomeSerie.split(" ");
        // split(" ") on a name without spaces yields the whole name, so the tag then equals the
        // full name.
        String SeparaTemporada = split[split.length - 1];
        String[] Episodio = SeparaTemporada.split("E");
        // split treats the tag as a regular expression; element 0 is the text before the tag.
        String[] NomeSerieSplit = NomeSerie.split(SeparaTemporada);

        // If the tag lacks either an uppercase S or an uppercase E, related items are matched by
        // equal genre and the next-season query repeats that filter.
        if ( countMatches("S", SeparaTemporada.trim()) == 0 || countMatches("E", SeparaTemporada.trim()) == 0 ){
            ColunaRelacionados = "Genero";
            // sqlEscapeString wraps the genre in single quotes and doubles any quote inside, so
            // Drama gives = 'Drama'.
            PesquisarRelacionados = "= " + DatabaseUtils.sqlEscapeString(String.valueOf(listaSeries.Genero));
            ProximaTemporada = PesquisarRelacionados;
        }else {
            ColunaRelacionados = "NomeSerie";
            // Matches every episode of the same season by prefix, for example LIKE 'Show S02%'.
            PesquisarRelacionados = "LIKE " + DatabaseUtils.sqlEscapeString((NomeSerieSplit[0].trim() + " " + Episodio[0].trim()).trim() + "%");

            // Drops the S and adds one, so "S02" gives 3; a season part that is not a number
            // throws NumberFormatException here.
            String proximaTemporada = "" + (Integer.parseInt(Episodio[0].trim().replace("S", "").trim()) + 1);

            // Single-digit seasons are zero-padded to match the stored names: 3 becomes "S03",
            // while 10 stays "S10".
            if ( proximaTemporada.length() == 1 )
                proximaTemporada = "S0"+proximaTemporada;
            else
                proximaTemporada = "S"+proximaTemporada;

            ProximaTemporada = "LIKE " + DatabaseUtils.sqlEscapeString((NomeSerieSplit[0].trim() + " " + proximaTemporada.trim()).trim() + "%");
        }

        iDSeriesRelacionados = view.findViewById(R.id.IDSeriesRelacionados);

        // Built once here; the adapter keeps this list and nothing later refreshes it.
        listaAssistirRelacionado = ListaAssistirRelacionado(IdVod,ColunaRelacionados, PesquisarRelacionados, ProximaTemporada, Episodio,GRID_PAINEL);
        relacionadosSeries = new RelacionadosSeries(getActivity(), listaAssistirRelacionado);

        // The third argument 1 is the vertical orientation constant, so the grid scrolls
        // vertically with GRID_PAINEL columns.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, 1, false);
        iDSeriesRelacionados.setLayoutManager(gridLayoutManager);
        // 8 dp gaps, outer edges included; see GridSpacingItemDecoration for the per-column split.
        iDSeriesRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDSeriesRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDSeriesRelacionados.setAdapter(relacionadosSeries);
        // With nested scrolling off, the surrounding NestedScrollView scrolls the whole page and
        // the grid lays out all its rows.
        iDSeriesRelacionados.setNestedScrollingEnabled(false);

        // Remote-control handling: Enter or D-pad centre on the header opens PlayerVod directly,
        // without the default-player check; returning false lets the key event continue to other
        // handlers.
        if ( VerModoTV == 1 ){

            RelativeLayout SerieTopoImagem = view.findViewById(R.id.SerieTopoImagem);

            SerieTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN && ( keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

                        Intent Screen = new Intent(getActivity(), PlayerVod.class);
                        Screen.putExtra("IdVod", IdVod);
                        Screen.putExtra("TipoAssistir", "S");
                        startActivity(Screen);

                    }

                    return false;
                }
            });

            // Focus is shown by a white overlay filter on the header image plus the border view;
            // losing focus clears the filter and hides the border.
            SerieTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if ( hasFocus ) {
                        IDImagemTopoSerieAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoSerieAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.VISIBLE);
                    } else {
                        IDImagemTopoSerieAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoSerieAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.GONE);
                    }
                }
            });

        }

        return view;
    }

    /**
     * Cache-then-network loader: doInBackground returns the cached row when one exists, otherwise
     * it asks the server, and onPostExecute hands the list (possibly null) to the delegate.
     */
    private class AtualizarInfoSeries extends AsyncTask<Object,Void,List<ListaInfoSeries>> {

        /**
         * Set by the constructor; onPostExecute calls it, so it must not be null when the task
         * finishes.
         */
        public AsyncResponse delegate = null;

        //Call back interface
        public AtualizarInfoSeries(AsyncResponse asyncResponse) {
            delegate = asyncResponse;//Assigning call back interface through constructor
        }

        /**
         * Builds an application/x-www-form-urlencoded body from the JSON keys, joined by &; for
         * {"serie":"Drama Show"} the result is serie=Drama+Show, since URLEncoder encodes a space
         * as +.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while(itr.hasNext()){

                String key= itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        @Override
        public List<ListaInfoSeries> doInBackground(Object... param) {

            // param[0] must be a String, or the cast throws ClassCastException.
            String serie = (String) param[0];

            String sqlPesquisa = "SELECT id FROM serie_info WHERE serie = ?" ;

            Cursor cursorPesquisa = conexao.rawQuery(sqlPesquisa , new String[]{ String.valueOf(serie) });
            // Only an empty cache triggers network work; when a row exists the method goes
            // straight to RecebeInfoSeries.
            int encontrados = cursorPesquisa.getCount();
            cursorPesquisa.close();

            if ( encontrados == 0 ) {

                URL url;
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                InputStream is;

                int tentativas = 0;

                // Up to ten attempts: an exception, a non-200 response or an empty Resultado array
                // all lead to the next try.
                while (tentativas < 10) {

                    tentativas = tentativas + 1;

                    try {

                        // RetornarDominio itself may probe hosts the first time; after one success
                        // it returns the remembered host without a request.
                        String UrlCompleto = getString(R.string.DominioServidor) + RetornarDominio() + "/APP_ExibirInfoDaSerie.php";
                        url = new URL(UrlCompleto);

                        JSONObject postDataParams = new JSONObject();

                        postDataParams.put("serie", serie);

                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Read timeout 150 s and connect timeout 15 s per attempt, so ten failing
                        // attempts can keep this background thread busy for a long time.
                        urlConnection.setReadTimeout(150000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);

                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        // The body is written and the stream closed before getResponseCode, which
                        // sends the request and waits for the reply.
                        writer.write(getPostDataString(postDataParams));

                        writer.flush();
                        writer.close();
                        os.close();

                        int responseCode = urlConnection.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_OK) {

                            is = urlConnection.getInputStream();

                            reader = new BufferedReader(new InputStreamReader(is));

                            StringBuffer buffer = new StringBuffer("");

                            // Only the first line of the response is read
                            String linha = reader.readLine();

                            if (linha != null) {
                                buffer.append(linha);
                            }

                            reader.close();

                            // A closing brace is appended to the first response line before
                            // parsing, so that line must be a JSON object lacking only its final
                            // }; for example {"Resultado":[...] becomes complete.
                            buffer.append("}");

                            JSONObject json = new JSONObject(buffer.toString());
                            // getJSONArray throws when the key is absent; the catch below then
                            // moves on to the next attempt.
                            JSONArray jsonArray = json.getJSONArray("Resultado");

                            // Clearing rows for this key before inserting leaves a single cached
                            // row for it.
                            conexao.execSQL("DELETE FROM serie_info WHERE serie = ?", new Object[]{ String.valueOf(serie) });

                            ContentValues addConteudoDB;
                            List<ListaInfoSeries> itens = new ArrayList<>();

                            addConteudoDB = new ContentValues();

                            // An empty result triggers another attempt
                            if (jsonArray != null && jsonArray.length() > 0) {

                                // Only the first element of Resultado is used.
                                JSONObject jsonRand = (JSONObject) jsonArray.get(0);

                                // get().toString() turns a JSON null into the text "null", which
                                // is why the trailer and image checks compare with that literal.
                                String direcao = jsonRand.get("direcao").toString();
                                String titulo_original = jsonRand.get("titulo_original").toString();
                                String Nacionalidade = jsonRand.get("Nacionalidade").toString();
                                String Emissora = jsonRand.get("Emissora").toString();
                                String Sinopse = jsonRand.get("Sinopse").toString();
                                String anolancamento = jsonRand.get("anolancamento").toString();
                                String trailer = jsonRand.get("trailer").toString();

                                ListaInfoSeries listarInfoSeries = new ListaInfoSeries();
                                listarInfoSeries.anolancamento = anolancamento;
                                listarInfoSeries.direcao = direcao;
                                listarInfoSeries.Emissora = Emissora;
                                listarInfoSeries.Nacionalidade = Nacionalidade;
                                listarInfoSeries.Sinopse = Sinopse;
                                listarInfoSeries.titulo_original = titulo_original;
                                listarInfoSeries.trailer = trailer;

                                itens.add(listarInfoSeries);

                                // An empty key still returns the data but is not written to the
                                // cache.
                                if (serie.length() > 0) {
                                    addConteudoDB.put("serie", serie);
                                    addConteudoDB.put("direcao", direcao);
                                    addConteudoDB.put("titulo_original", titulo_original);
                                    addConteudoDB.put("Nacionalidade", Nacionalidade);
                                    addConteudoDB.put("Emissora", Emissora);
                                    addConteudoDB.put("Sinopse", Sinopse);
                                    addConteudoDB.put("anolancamento", anolancamento);
                                    addConteudoDB.put("trailer", trailer);
                                    conexao.insertOrThrow("serie_info", null, addConteudoDB);
                                }

                                // The freshly built list is returned directly, without reading it
                                // back from the database.
                                return itens;
                            }

                        }

                    } catch (Exception e) {
                        // Exceptions are printed and the loop continues with the next attempt.
                        e.printStackTrace();
                    } finally {

                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }

                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Reached on a cache hit or after all ten attempts fail; returns null when there is
            // still no cached row, and the callback then leaves the fields at their defaults.
            return RecebeInfoSeries(serie);
        }

        /**
         * Runs on the main thread, which is why the delegate can update views.
         */
        @Override
        protected void onPostExecute(List<ListaInfoSeries> result){
            delegate.processFinish(result);
        }
    }

    /**
     * Callback used by AtualizarInfoSeries to return the detail list to onCreateView; output may
     * be null.
     */
    public interface AsyncResponse {
        void processFinish(List<ListaInfoSeries> output);
    }

    /**
     * Posts the user name, series id and type to the favourites endpoint; doInBackground yields 1
     * on HTTP 200 and 0 otherwise.
     */
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object,Void,Integer> {

        /**
         * Same form-encoding as AtualizarInfoSeries.getPostDataString.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while(itr.hasNext()){

                String key= itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... param) {

            Integer resultado = 0;
            String usuario = (String) param[0];
            String id_xtream = (String) param[1];
            String tipo = (String) param[2];
            URL url;
            HttpURLConnection urlConnection = null;

            int tentativas = 0;

            // A non-200 response retries up to ten times, but any exception ends the loop at once
            // and yields 0.
            while (tentativas < 10) {

                tentativas = tentativas + 1;

                try {

                    String UrlCompleto = getString(R.string.DominioServidor) + RetornarDominio() + "/APP_AtualizarFavoritos.php";
                    url = new URL(UrlCompleto);

                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("id_xtream", id_xtream);
                    postDataParams.put("tipo", tipo);

                    // Logs the parameter object under the tag "params" at error level.
                    Log.e("params", postDataParams.toString());

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = urlConnection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        return 1;

                    }

                } catch (Exception e) {
                    break;
                }
            }

            return resultado;
        }
    }

    /**
     * Chooses the server host: a host remembered in the URL_ flags is returned at once; otherwise
     * up to three probes POST to /versao.php on hosts 0, 1 and 2 in turn. The first that answers
     * 200 with a non-empty versao is remembered and returned. Example: host 0 times out and host 1
     * answers {"versao":"x", so URL_1 becomes 1 and later calls return host 1 directly.
     */
    private String RetornarDominio(){

        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;

        if ( URL_0 == 1 ){
            return getString(R.string.UrlPrincipal_0);
        }else if ( URL_1 == 1 ){
            return getString(R.string.UrlPrincipal_1);
        }else if ( URL_2 == 1 ){
            return getString(R.string.UrlPrincipal_2);
        }

        int tentativas = 0;
        int primeiraUrl = 0;
        int segundaUrl = 0;
        int terceiaUrl = 0;

        // Three tries match the three hosts, so each host is probed at most once per call.
        while ( tentativas < 3 ){

            tentativas = tentativas + 1;

            try {

                URL url;
                String DominioEscolhido = getString(R.string.UrlPrincipal_0);
                int sequencia = 0;

                // primeiraUrl, segundaUrl and terceiaUrl mark hosts already tried, so each pass
                // takes the next untried host and sequencia records which one it was.
                if (primeiraUrl == 0) {
                    DominioEscolhido = getString(R.string.UrlPrincipal_0);
                    sequencia = 0;
                    primeiraUrl = 1;
                } else {
                    if (segundaUrl == 0) {
                        DominioEscolhido = getString(R.string.UrlPrincipal_1);
                        sequencia = 1;
                        segundaUrl = 1;
                    } else if (terceiaUrl == 0) {
                        DominioEscolhido = getString(R.string.UrlPrincipal_2);
                        sequencia = 2;
                        terceiaUrl = 1;
                    }else{
                        DominioEscolhido = getString(R.string.UrlPrincipal_0);
                    }
                }

                String UrlCompleto = getString(R.string.DominioServidor) + DominioEscolhido + "/versao.php";
                url = new URL(UrlCompleto);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(150000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    StringBuffer buffer = new StringBuffer("");

                    // Only the first line of the response is read
                    String linha = reader.readLine();

                    if (linha != null) {
                        buffer.append(linha);
                    }

                    reader.close();

                    // Same brace completion as in AtualizarInfoSeries: the first line must be a
                    // JSON object missing its closing brace.
                    buffer.append("}");

                    JSONObject json = new JSONObject(buffer.toString());
                    String DadosServidor = json.get("versao").toString();

                    // Only a non-empty versao value accepts the host; an empty one falls through
                    // to the next try.
                    if ( !DadosServidor.isEmpty() ) {

                        if (sequencia == 0) {
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        } else if (sequencia == 1) {
                            URL_1 = 1;
                            return getString(R.string.UrlPrincipal_1);
                        } else if (sequencia == 2) {
                            URL_2 = 1;
                            return getString(R.string.UrlPrincipal_2);
                        } else {
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // When all probes fail, host 0 is remembered anyway, so later calls in this fragment no
        // longer probe.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }

    /**
     * Reads android_tv from the player row with id '1'; with no such row the result stays 1, which
     * enables TV handling.
     */
    protected int VerModoTV(){

        int verModo = 1;

        String sql = "SELECT android_tv FROM player WHERE id = '1'";

        Cursor cursor = conexao.rawQuery(sql , null);

        if ( cursor.getCount() > 0 ){

            cursor.moveToFirst();

            verModo = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));

        }
        cursor.close();

        return verModo;
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits the spacing so that every column has the same width and every gap the same size. With
     * includeEdge, 3 columns and 24 px, columns 0, 1 and 2 get left/right 24/8, 16/16 and 8/24, so
     * each inner gap totals 24 px like the outer edges.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position modulo the column count gives the column, for example position 7 in 3
            // columns is column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division truncates, so a spacing that is not a multiple of spanCount can
                // leave a gap one pixel short, for example 16 px in 3 columns.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset; every row has a bottom offset, so rows are
                // separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, outer sides get 0: with 3 columns and 24 px, columns 0, 1 and 2
                // get left/right 0/16, 8/8 and 16/0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Reads tela and tela_layout from the first dados row; moveToFirst is not checked, so dados
     * must hold a row or getInt throws.
     */
    private int[] SelecionaGrid() {
        String QUERY = "SELECT tela, tela_layout FROM dados";

        Cursor c = conexao.rawQuery(QUERY, null);

        c.moveToFirst();

        int grids[] = {
                c.getInt(c.getColumnIndexOrThrow("tela")),
                c.getInt(c.getColumnIndexOrThrow("tela_layout"))
        };
        c.close();

        return grids;
    }

    /**
     * Adapter for the related grid; it reads the outer fragment's conexao, VerModoTV and
     * nestedScrollView, so it must only be bound while the fragment's view exists.
     */
    class RelacionadosSeries extends RecyclerView.Adapter<RelacionadosSeries.MyViewHolder> {

        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        /**
         * All three item layouts must contain these ids, because the holder looks them up the same
         * way for every variant.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public RelativeLayout iDAssistido;
            public CardView card_view;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.IDImagemCategoriaFilmes);
                iDNomeCategoria = view.findViewById(R.id.IDNomeCategoria);
                iDAssistido = view.findViewById(R.id.IDAssistido);
                card_view = view.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }

        public RelacionadosSeries(Context context, List<ListaAssistirRelacionado>  listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;

            // GRID_PAINEL_LAYOUT is read from the static field at inflation time, so it must be
            // set before the adapter is attached.
            if ( GRID_PAINEL_LAYOUT == 3 ) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_3, parent, false);
            }else if ( GRID_PAINEL_LAYOUT == 2 ){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_2, parent, false);
            }else{
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes, parent, false);
            }

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final ListaAssistirRelacionado movie = listaAssistirRelacionado.get(position);

            // Opens the tapped item in a new AssistirSeries that replaces the content of
            // frame_container; addToBackStack lets Back return to this episode.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new AssistirSeries();
                    Bundle args = new Bundle();
                    args.putString("idVod" , movie.id_xtream);
                    fragment.setArguments(args);

                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    final FragmentTransaction ft = fragmentManager.beginTransaction();

                    ft.replace(R.id.frame_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new AssistirSeries();
                    Bundle args = new Bundle();
                    args.putString("idVod" , movie.id_xtream);
                    fragment.setArguments(args);

                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    final FragmentTransaction ft = fragmentManager.beginTransaction();

                    ft.replace(R.id.frame_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            // Long presses show the item name and return true, so no click follows.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(),  movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(),  movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // On TV mode, Enter or D-pad centre on a card opens that item like a tap; returning
            // false lets focus navigation keep working for the other keys.
            if ( VerModoTV == 1 ) {

                holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN && ( keyCode == KeyEvent.KEYCODE_ENTER
                                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

                            Fragment fragment = new AssistirSeries();
                            Bundle args = new Bundle();
                            args.putString("idVod" , movie.id_xtream);
                            fragment.setArguments(args);

                            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            final FragmentTransaction ft = fragmentManager.beginTransaction();

                            ft.replace(R.id.frame_container, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }else if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                                || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }

                        return false;
                    }
                });

            }

            // Placeholder and error both use the same colour, so a failed load looks like a
            // loading one.
            Glide.with(context).load(movie.imagem)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            if ( VerModoTV == 1 ){

                // Focus highlight for TV mode: a white overlay and the border on the thumbnail,
                // plus a black background behind the title; losing focus restores the normal
                // background colour.
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    //Background of the title text while the card has focus
                    public GradientDrawable setBackGroudTextBlack(){

                        //Creates the shape object, The GradientDrawable
                        GradientDrawable gD = new GradientDrawable();
                        //Sets the fill colour of the object
                        gD.setColor(context.getResources().getColor(R.color.black));

                        return gD;

                    }

                    //Background of the title text while the card has no focus
                    public GradientDrawable setBackGroudTextNormal(){

                        //Creates the shape object, The GradientDrawable
                        GradientDrawable gD = new GradientDrawable();
                        //Sets the fill colour of the object
                        gD.setColor(context.getResources().getColor(R.color.background_color));

                        return gD;

                    }

                    public void onFocusChange(View v, boolean hasFocus) {

                        if ( hasFocus ) {
                            // getDrawable may still be the placeholder colour while the image
                            // loads; the filter applies to whatever drawable is present.
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            // setBackground exists from API 16 (JELLY_BEAN); older versions only
                            // have setBackgroundDrawable.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                            }else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextBlack());
                            }
                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                            }else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextNormal());
                            }
                        }
                    }
                });

            }

            holder.iDNomeCategoria.setText(movie.Nome);

            // Shows the watched badge only when assistidos_vod holds a row for the item with id
            // greater than 0.
            String sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?" ;

            Cursor cursor = conexao.rawQuery(sql , new String[]{ String.valueOf(movie.id_xtream) });
            // Hidden first because holders are recycled and may still show the badge from an
            // earlier item.
            holder.iDAssistido.setVisibility(View.GONE);

            if ( cursor.getCount() > 0 ){

                cursor.moveToFirst();

                int ID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

                if ( ID > 0 ){
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }

            }
            cursor.close();
        }

        @Override
        public int getItemCount() {
            return listaAssistirRelacionado.size();
        }
    }

    /**
     * Counts regex matches of a in b, with overlaps: each search restarts one character after the
     * previous match start, so "aa" in "aaa" counts 2. The first argument is compiled as a regular
     * expression on every call.
     */
    public int countMatches(String a,String b){
        Pattern p = Pattern.compile(a);
        Matcher m = p.matcher(b);
        int count = 0;
        for(int i =0 ; m.find(i); count++,i=m.start()+1);
        return count;
    }

    /**
     * Builds the related list in up to three steps: same-season or same-genre rows, filtered to
     * later episodes when a tag exists; if none remain, the next season; if that query has no rows
     * at all, the first query again without the episode filter. Every step excludes the current id
     * and is capped at GRID_PAINEL * 10 items.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String idVod, String ColunaRelacionados, String PesquisarRelacionados, String ProximaTemporada, String[] Episodio,  int GRID_PAINEL ) {

        int i = 1;

        List<ListaAssistirRelacionado> itens = new ArrayList<>();

        int limit = GRID_PAINEL * 10;

        // Column name and filter are concatenated into the SQL; the value parts were already
        // quoted by sqlEscapeString in onCreateView and the id is quoted here.
        String sql = "SELECT NomeSerie, imagem, id_xtream FROM series WHERE " + ColunaRelacionados + " " + PesquisarRelacionados  + " AND id_xtream != " + DatabaseUtils.sqlEscapeString(String.valueOf(idVod)) + " ORDER BY NomeSerie ASC";

        Cursor cursor = conexao.rawQuery(sql , null);

        if ( cursor.getCount() > 0 ) {

            while (cursor.moveToNext() && i <= limit ) {

                ListaAssistirRelacionado list = new ListaAssistirRelacionado();
                list.Nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
                list.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                list.id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

                // Episodes of the same season are only listed after the current one
                if ( countMatches("S", Episodio[0].trim()) > 0 && Episodio.length > 1 ) {
                    // Needs both a season part containing S and an episode part, as in {"S02",
                    // "05"}.
                    String SepararEpisodio = Episodio[1].trim();

                    // A range such as "03-04" uses the number after the dash, 4.
                    if ( countMatches("-", SepararEpisodio) > 0 )
                         SepararEpisodio = Episodio[1].trim().split("-")[1].trim();

                    int EpisodioAssistido = Integer.parseInt(SepararEpisodio);

                    String NomeSerieEpisodio = list.Nome;

                    if ( countMatches("(Legendado)", NomeSerieEpisodio) > 0 )
                         NomeSerieEpisodio = list.Nome.replace("(Legendado)", "").trim();

                    String[] Nome = NomeSerieEpisodio.split(" ");
                    // Each candidate's last word must also be an SxxEyy tag, because Ep[1] and the
                    // parseInt below throw otherwise.
                    String SeparaEpisodio = Nome[Nome.length - 1];
                    String[] Ep = SeparaEpisodio.split("E");
                    String EpisodioFator = Ep[1].trim();

                    if ( countMatches("-", EpisodioFator) > 0 )
                        EpisodioFator = Ep[1].trim().split("-")[1].trim();

                    // Only later episodes are kept: watching S02E05, S02E07 is listed (5 < 7)
                    // while S02E03 and S02E05 are skipped.
                    if (EpisodioAssistido < Integer.parseInt(EpisodioFator)) {
                        itens.add(list);
                        i++;
                    }
                }else{
                    itens.add(list);
                    i++;
                }
            }
        }
        cursor.close();

        // Empty when the first query found nothing or every row was an earlier episode, for
        // example when the last episode of a season is open.
        if ( itens.size() == 0 ) {

            // In season mode this asks for the next season, such as LIKE 'Show S03%'; in genre
            // mode ProximaTemporada equals PesquisarRelacionados, so the same query runs again.
            String sqlTemporada = "SELECT NomeSerie, imagem, id_xtream FROM series WHERE " + ColunaRelacionados + " " + ProximaTemporada + " AND id_xtream != " + DatabaseUtils.sqlEscapeString(String.valueOf(idVod)) + " ORDER BY NomeSerie ASC LIMIT " + limit;

            Cursor cursorTemporada = conexao.rawQuery(sqlTemporada, null);

            if (cursorTemporada.getCount() > 0) {

                while (cursorTemporada.moveToNext() && i <= limit ) {

                    ListaAssistirRelacionado list = new ListaAssistirRelacionado();
                    list.Nome = cursorTemporada.getString(cursorTemporada.getColumnIndexOrThrow("NomeSerie"));
                    list.imagem = cursorTemporada.getString(cursorTemporada.getColumnIndexOrThrow("imagem"));
                    list.id_xtream = cursorTemporada.getString(cursorTemporada.getColumnIndexOrThrow("id_xtream"));

                    itens.add(list);
                    i++;
                }

            }else{

                // Only runs when the next-season query returns no rows; in season mode it lists
                // the other episodes of the same season alphabetically, earlier ones included.
                String sqlAll = "SELECT NomeSerie, imagem, id_xtream FROM series WHERE " + ColunaRelacionados + " " + PesquisarRelacionados + " AND id_xtream != " + DatabaseUtils.sqlEscapeString(String.valueOf(idVod)) + " ORDER BY NomeSerie ASC LIMIT " + limit;

                Cursor cursorAll = conexao.rawQuery(sqlAll, null);

                if (cursorAll.getCount() > 0) {

                    while (cursorAll.moveToNext() && i <= limit ) {

                        ListaAssistirRelacionado list = new ListaAssistirRelacionado();
                        list.Nome = cursorAll.getString(cursorAll.getColumnIndexOrThrow("NomeSerie"));
                        list.imagem = cursorAll.getString(cursorAll.getColumnIndexOrThrow("imagem"));
                        list.id_xtream = cursorAll.getString(cursorAll.getColumnIndexOrThrow("id_xtream"));
                        itens.add(list);
                        i++;
                    }

                }
                cursorAll.close();
            }
            cursorTemporada.close();
        }

        return itens;
    }

    /**
     * Loads the header image from Caminho into ImageHolder and always shows the play icon on
     * PlayHolder.
     */
    private void GlideImagem(final ImageView ImageHolder, final ImageView PlayHolder, String Caminho){

        Glide.with(getActivity()).load(Caminho)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(ImageHolder);

        PlayHolder.setImageResource(R.drawable.icone_play);

    }

    /**
     * Opens a writable database through DadosOpenHelper; on SQLException the error text is shown
     * in a dialog and conexao stays null, so the queries that follow in onCreateView would throw.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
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
