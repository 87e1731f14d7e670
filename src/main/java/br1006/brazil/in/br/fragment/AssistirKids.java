/*
 * Shows the detail page of one kids title whose id arrives in the "idVod" argument. It reads the
 * title's row from the local SQLite kids table and fills in the name, poster, watch progress,
 * favourite toggle, mirroring button and player launch. onCreateView must open the database
 * through criarConexao before any query, because the helpers, the adapter and both background
 * tasks all use the same conexao field. Extra details come from AtualizarInfoSeries, which answers
 * from the local kids_info cache when it has a row for the title's Genero value and otherwise asks
 * the server, using RetornarDominio to choose a domain that the URL_0 to URL_2 flags then
 * remember. The last token of the name decides whether the related grid lists later episodes of
 * the same season, the next season or titles of the same genre, and tapping an entry replaces this
 * fragment with a new instance for that entry.
 */
package br1006.brazil.in.br.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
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
import br1006.brazil.in.br.Listas.ListaKids;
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

public class AssistirKids extends Fragment {



/**
 * Database handle opened by criarConexao during onCreateView and used by every query here,
 * including those run from doInBackground of both AsyncTasks; it is unset until onCreateView runs.
 */
@SuppressLint("StaticFieldLeak")
private SQLiteDatabase conexao;
/**
 * Helper that produced conexao, kept as a field next to the connection it opened.
 */
private DadosOpenHelper dadosOpenHelper;
    // ANCHOR GRID FILMES
    /* selecao 1 = lista, 2 = bloco grande, 3 = bloco pequeno */
    /* SPAN COUNT É A QUANTIDADE DE COLUNA, SE FOR SELECAO 1 OU 2 SERA SEMPRE 1, SE FOR SELECAO 3 SERA A QUANTIDADE DE COLUNA ESCOLHIDO */
    public static int GRID_PAINEL;
    /**
     * Item layout choice read from the tela_layout column of dados; onCreateViewHolder inflates a
     * layout by it. Because the field is static, each instance's onCreateView overwrites the value
     * seen by all instances.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * SQL condition text, an operator plus a quoted literal, that ListaAssistirRelacionado appends
     * after ColunaRelacionados, for example "= 'Aventura'" or "LIKE 'Nome S01%'".
     */
    private String PesquisarRelacionados;
    /**
     * Column the related query filters on: "Genero" when the name has no season and episode token,
     * "NomeKids" when it has one.
     */
    private String ColunaRelacionados;
    /**
     * Fallback condition used when the first related query keeps no rows; it points at the next
     * season, or repeats the genre filter.
     */
    public String ProximaTemporada;
    private List<ListaAssistirRelacionado> listaAssistirRelacionado;
    private RelacionadosSeries relacionadosSeries;
    private RecyclerView iDSeriesRelacionados;
    public NestedScrollView nestedScrollView;
    /**
     * Set from the android_tv column of player in onCreateView; the value 1 turns on the D-pad key
     * and focus handlers for the header and the grid cards.
     */
    private int VerModoTV = 1;
    /**
     * URL_0 to URL_2 become 1 once RetornarDominio settles on the matching domain; later calls on
     * this instance check them in order 0, 1, 2 and return without probing the network.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;
    /**
     * Both parameters are unused and the Bundle is empty, so an instance made here has no "idVod";
     * the related-item handlers below build their instances directly with an "idVod" bundle
     * instead.
     */
    public static AssistirKids newInstance(String tag, String urlimage) {
        AssistirKids fragment = new AssistirKids();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns a one-element list built from the first kids_info row whose kids column equals the
     * key, or null when there is no row; the cursor is closed on both paths. doInBackground calls
     * it as its final answer.
     */
    public List<ListaInfoSeries> RecebeInfoSeries(String kids){


        // The key passed in is the title's Genero value, because onCreateView executes
        // AtualizarInfoSeries with FilmeSerieVod.Genero.
        String SqlEtapa = "SELECT direcao, titulo_original, Nacionalidade, Emissora, Sinopse, anolancamento, trailer FROM kids_info WHERE kids = ?";
        Cursor CursorEtapa = conexao.rawQuery(SqlEtapa, new String[]{String.valueOf(kids)});
        List<ListaInfoSeries> listaInfoSeries = new ArrayList<ListaInfoSeries>();
        if (CursorEtapa.getCount() > 0){
            CursorEtapa.moveToFirst();

            ListaInfoSeries AdapterLista = null;
            AdapterLista = new ListaInfoSeries();
            AdapterLista.direcao = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("direcao"));
            AdapterLista.titulo_original = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("titulo_original"));
            AdapterLista.Nacionalidade = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("Nacionalidade"));
            AdapterLista.Emissora = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("Emissora"));
            AdapterLista.Sinopse = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("Sinopse"));
            AdapterLista.anolancamento = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("anolancamento"));
            AdapterLista.trailer = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("trailer"));
            CursorEtapa.close();

            listaInfoSeries.add(AdapterLista);
            return listaInfoSeries;
        } else {
            CursorEtapa.close();
            return null;
        }


    }

    /**
     * Looks up the kids row for one id and returns it as a one-element list, or null when no row
     * matches. onCreateView calls get(0) on the result straight away, so the id in the arguments
     * must exist in the table.
     */
    public List<ListaKids> RecebeDadosDoVod(String id_xtream){

        String SqlEtapa = "SELECT imagem, print, NomeKids, Genero, tempo FROM kids WHERE id_xtream = ?";
        Cursor CursorEtapa = conexao.rawQuery(SqlEtapa, new String[]{String.valueOf(id_xtream)});
        List<ListaKids> listaKids = new ArrayList<ListaKids>();
        if (CursorEtapa.getCount() > 0){
            CursorEtapa.moveToFirst();

            ListaKids AdapterLista = null;
            AdapterLista = new ListaKids();

            AdapterLista.imagem = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("imagem"));
            AdapterLista.print = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("print"));
            AdapterLista.NomeKids = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("NomeKids"));
            AdapterLista.Genero = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("Genero"));
            AdapterLista.tempo = CursorEtapa.getString(CursorEtapa.getColumnIndexOrThrow("tempo"));
            CursorEtapa.close();

            listaKids.add(AdapterLista);
            return listaKids;
        } else {
            CursorEtapa.close();
            return null;
        }


    }



    /**
     * Order matters here: the database is opened first, then the grid settings, TV mode and title
     * row are read, and only after that are the views that depend on them filled. The related list
     * is built on the UI thread with synchronous queries.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        ((AppCompatActivity)getActivity())
                .getSupportActionBar()
                .setTitle( getString(R.string.Kids) );

        BottomNavigationView navigation = getActivity().findViewById(R.id.navigation);

        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(), navigation, 3);

        // Marks the Kids entry of the activity's bottom bar as selected, so the bar matches this
        // screen even when it is reached from another tab.
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_kids);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must run before SelecionaGrid, VerModoTV and every rawQuery below, since they all use
        // conexao.
        criarConexao();

        final View rootView = inflater.inflate(R.layout.fragment_serie_asssistir, container, false);


        // SelecionaGrid returns {tela, tela_layout}; the first value is the span count and the row
        // multiplier for the related list, and the second chooses the item layout.
        final int[] SelecaoPainel = SelecionaGrid();
        GRID_PAINEL = SelecaoPainel[0];
        GRID_PAINEL_LAYOUT = SelecaoPainel[1];

        VerModoTV = VerModoTV();

        final ImageView IDImagemTopoSerieAssistir = rootView.findViewById(R.id.IDImagemTopoSerieAssistir);
        final ImageView IDImagemTopoSerieAssistirPlay = rootView.findViewById(R.id.IDImagemTopoSerieAssistirPlay);
        TextView SerieNome = rootView.findViewById(R.id.IDNomeDaSerie);
        nestedScrollView = rootView.findViewById(R.id.NestedScrollViewSerieAssistir);
        final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // Indices used below: [0] "0" means the in-app PlayerVod, [1] "0" means the external
        // player is not installed, and [2] is the value handed to InstalarApp or
        // RealizarPLayerExterno.
        final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(getContext());


        //PEGANDO O ID DO FILME QUE VEIO DA OUTRA PAGINA, ESSE ID SERA USADO PARA FILTRAR O FILME DA ONDE VEIO
        final String IdVod = getArguments().getString("idVod") ;
        // The first element is taken without checking for null, so RecebeDadosDoVod must find the
        // id.
        final List<ListaKids> DadosVod = RecebeDadosDoVod(IdVod);
        final ListaKids FilmeSerieVod = DadosVod.get(0);
        SerieNome.setText(FilmeSerieVod.NomeKids);



        ProgressBar VodProgresso = rootView.findViewById(R.id.VodProgresso);
        // Watch progress comes from the saved seconds for this id, measured against the running
        // time parsed from the title's tempo text.
        String SqlProgresso = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
        Cursor CProgresso = conexao.rawQuery(SqlProgresso, new String[]{String.valueOf(IdVod)});
        if (CProgresso.getCount() > 0) {
            CProgresso.moveToFirst();
            int RespostaBanco = CProgresso.getInt(CProgresso.getColumnIndexOrThrow("segundos"));
            CProgresso.close();
            if (RespostaBanco>0) {
                // tempo must split on ":" into at least three parts, and each non-empty part must
                // be an integer. For example "01:30:15" gives 3600 + 1800 + 15 = 5415, so the
                // bar's maximum is 5415 and its progress is the stored seconds.
                String[] partesTempo = FilmeSerieVod.tempo.trim().split(":");
                int TempoSegundos = 0;
                if (!partesTempo[0].isEmpty()) {
                    TempoSegundos += Integer.parseInt(partesTempo[0]) * 60 * 60; // Horas para segundos
                }
                if (!partesTempo[1].isEmpty()) {
                    TempoSegundos += Integer.parseInt(partesTempo[1]) * 60; // Minutos para segundos
                }
                if (!partesTempo[2].isEmpty()) {
                    TempoSegundos += Integer.parseInt(partesTempo[2]); // Segundos
                }
                // Tints the bar's progress layer blue with SRC_IN, which keeps the drawable's
                // shape and replaces its colour.
                VodProgresso.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                VodProgresso.setMax(TempoSegundos);
                VodProgresso.setProgress(RespostaBanco);
            }

        } else {
            CProgresso.close();
            // With no tempo_assistido row the bar is hidden. With a row holding 0 seconds it stays
            // visible with its layout defaults.
            VodProgresso.setVisibility(View.GONE);
        }


        // Prefers the print image for the header and falls back to imagem; the literal text "null"
        // is treated like a missing value.
        if (FilmeSerieVod.print != null && !FilmeSerieVod.print.isEmpty() && !FilmeSerieVod.print.equals("null")) {
            GlideImagem(IDImagemTopoSerieAssistir, IDImagemTopoSerieAssistirPlay, FilmeSerieVod.print);
        } else {
            GlideImagem(IDImagemTopoSerieAssistir, IDImagemTopoSerieAssistirPlay, FilmeSerieVod.imagem);
        }

//TODO BUSCANDO DADOS EXTER DO KIDS
     new AtualizarInfoSeries(new AsyncResponse() {
            // processFinish runs on the UI thread from onPostExecute with whatever doInBackground
            // returned, either a list from the server, the cached kids_info row, or null. The
            // views are looked up only then, through the captured rootView.
            @SuppressLint("SetTextI18n")
            @Override
            public void processFinish(List<ListaInfoSeries> InfoSeries) {
                final TextView SerieAnoLancamento = rootView.findViewById(R.id.SerieAnoLancamento);
                final TextView SerieTempo = rootView.findViewById(R.id.SerieTempo);
                final TextView SerieEmissora = rootView.findViewById(R.id.SerieEmissora);
                TextView SerieAssistirSinopse = rootView.findViewById(R.id.SerieAssistirSinopse);
                TextView SerieAssistirDescricao = rootView.findViewById(R.id.SerieAssistirDescricao);


                // When nothing is found, whether from the server or the local cache, or the
                // fragment has left its activity, the text views keep their layout defaults and
                // no trailer click is wired.
                if (InfoSeries != null && isAdded()) {


                    // Only the first element is used. The running time shown comes from the local
                    // kids row and not from the fetched details.
                    ListaInfoSeries FilmeSerieInfo = InfoSeries.get(0);
                    SerieAnoLancamento.setText(FilmeSerieInfo.anolancamento);
                    SerieTempo.setText(FilmeSerieVod.tempo);
                    SerieEmissora.setText(FilmeSerieInfo.Emissora);
                    SerieAssistirSinopse.setText(FilmeSerieInfo.Sinopse);

                    // The three strings are joined into one text with two line breaks, so the
                    // description view shows original title, direction and nationality on separate
                    // lines.
                    String TituloOriginal = getString(R.string.TituloOriginal)+" "+FilmeSerieInfo.titulo_original+"\n";
                    String Direcao = getString(R.string.Direcao)+" "+FilmeSerieInfo.direcao+"\n";
                    String Nacionalidade = getString(R.string.Nacionalidade)+" "+FilmeSerieInfo.Nacionalidade;

                    SerieAssistirDescricao.setText(TituloOriginal+Direcao+Nacionalidade);

                    final String TrailerMovieVod = FilmeSerieInfo.trailer;

                    final ImageView FilmeAssistirOpcoesTrailer = rootView.findViewById(R.id.SerieAssistirOpcoesTrailer);
                    // The YouTube icon is set whenever details were found, but a click does
                    // something only when the trailer value is non-empty and not the text "null".
                    FilmeAssistirOpcoesTrailer.setImageResource(R.drawable.vetor_youtube);

                    if (TrailerMovieVod != null && !TrailerMovieVod.isEmpty() && !TrailerMovieVod.equals("null")) {
                        FilmeAssistirOpcoesTrailer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The trailer value goes to PlayerYoutube as the "youtube" extra,
                                // exactly as stored.
                                Intent intent = new Intent(getActivity(), PlayerYoutube.class);
                                intent.putExtra("youtube", TrailerMovieVod);
                                startActivity(intent);
                            }
                        });
                    }

                }
            }
        }).execute(FilmeSerieVod.Genero);



    //TODO ESPELHAMENTO EXTERNO
        RelativeLayout FilmeAssistirRelativeOpcoesCast = rootView.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView FilmeAssistirOpcoesCast = rootView.findViewById(R.id.FilmeAssistirOpcoesCast);

        final Espelhamento espelhamento = new Espelhamento();
        // Indices used: [0] "1" and [1] "0" each hide the cast row, [2] "0" asks for an install,
        // and [3] names the app handed to InstalarApp or RealizarEspelhamento.
        final String[] returnEspelhamento = espelhamento.Espelhar(getContext());

        if  (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        } else {
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }


        // The two checks are independent: when [0] is "1" the alert is shown and then the [2]
        // check still runs, so either the install dialog or mirroring follows as well.
        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if  (returnEspelhamento[0].equals("1")) {
                        AlertDialog.Builder alertaPrincipal = new AlertDialog.Builder(getContext());
                        alertaPrincipal.setTitle(getString(R.string.Atencao));
                        alertaPrincipal.setMessage(getString(R.string.AndroidTVEspelhamento));
                        alertaPrincipal.setPositiveButton("Ok", null);
                        alertaPrincipal.setCancelable(false);
                        alertaPrincipal.show();
                    }
                    // TESTANDO SE É 0 PQ VAI ABRIR O ALERTA
                    if  (returnEspelhamento[2].equals("0")) {
                        AlertDialog.Builder alertaPrincipal = new AlertDialog.Builder(getContext());
                        alertaPrincipal.setTitle(getString(R.string.Atencao));
                        alertaPrincipal.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                        alertaPrincipal.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                espelhamento.InstalarApp(returnEspelhamento[3], getContext());
                            }
                        });
                        alertaPrincipal.setCancelable(false);
                        alertaPrincipal.show();
                    } else {
                        // SE FOR DIFERENTE DE 0 VAI FAZER ESPELHAMENTO
                        espelhamento.RealizarEspelhamento(returnEspelhamento[3], getContext(), IdVod, "K");
                    }
            }
        });


    //TODO FAVORITOS
        final ImageView SerieAssistirOpcoesFavoritar = rootView.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        // The heart icon's first state reflects whether a favoritos row exists for this id.
        String SqlFav = "SELECT id FROM favoritos WHERE id_xtream = ?";
        Cursor Resultado = conexao.rawQuery(SqlFav, new String[]{String.valueOf(IdVod)});
        if (Resultado.getCount() > 0) {
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        Resultado.close();

        // Each click toggles the favourite locally: an existing row is deleted and the icon
        // becomes the outline, otherwise a row with tipo "K" is inserted and the icon is filled.
        // The user name comes from the first dados row, which must exist because moveToFirst is
        // not checked.
        SerieAssistirOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String SqlUsuario = "SELECT usuario FROM dados";
                Cursor Resultado = conexao.rawQuery(SqlUsuario, null);
                Resultado.moveToFirst();
                String usuario = Resultado.getString(Resultado.getColumnIndexOrThrow("usuario"));
                Resultado.close();
                // The remote request carries only user, id and "K", not which way the toggle went,
                // so every click sends the same request; it runs before the local change and does
                // not wait for it.
                new SalvarFavoritoBancoExterno().execute(usuario, IdVod, "K");
                String SqlFav = "SELECT id FROM favoritos WHERE id_xtream = ?";
                Cursor ResultadoFav = conexao.rawQuery(SqlFav, new String[]{String.valueOf(IdVod)});
                if (ResultadoFav.getCount() > 0) {
                    SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                    String[] whereArgs = new String[]{String.valueOf(IdVod)};
                    conexao.delete("favoritos", "id_xtream = ?", whereArgs);
                    Toast.makeText(getContext(),  getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                } else {
                    SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues dados = new ContentValues();
                    dados.put("tipo", "K");
                    dados.put("id_xtream", IdVod);
                    conexao.insertOrThrow("favoritos", null, dados);
                    Toast.makeText(getContext(),  getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
                ResultadoFav.close();
            }
        });


//TODO PLAYER
        IDImagemTopoSerieAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SE A POSICAO 0 FOR IGUAL A 0 ASSISTE NO PLAYER DO APP, SENAO USA O PLAYER EXTERNO
                if (returnPlayerPadrao[0].equals("0")) {
                    if (returnPlayerPadrao[0].equals("0")) {
                        Intent intent = new Intent(getActivity(), PlayerVod.class);
                        intent.putExtra("IdVod", IdVod);
                        intent.putExtra("TipoAssistir", "K");
                        startActivity(intent);
                    } else {
                        if (returnPlayerPadrao[1].equals("0")) {
                            AlertDialog.Builder alertaPrincipal = new AlertDialog.Builder(getContext());
                            alertaPrincipal.setTitle(getContext().getString(R.string.Atencao));
                            alertaPrincipal.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                            alertaPrincipal.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // PUXA O INSTALLAPP PASSANDO O APP E CONTEXT
                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                                }
                            });
                            alertaPrincipal.setCancelable(false);
                            alertaPrincipal.show();
                        } else {
                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), IdVod, "K");
                        }

                    }
                } else {
                    // SE FOR ON OUTRO APP DEVO CHECAR SE JA FOI INSTALADO
                    if (returnPlayerPadrao[1].equals("0")) {
                        // Cancelable is false, so the dialog closes only through its Install
                        // button, which calls InstalarApp with [2].
                        AlertDialog.Builder alertaPrincipal = new AlertDialog.Builder(getContext());
                        alertaPrincipal.setTitle(getContext().getString(R.string.Atencao));
                        alertaPrincipal.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                        alertaPrincipal.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                            }
                        });
                        alertaPrincipal.setCancelable(false);
                        alertaPrincipal.show();
                    } else {
                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), IdVod, "K");
                    }
                }

            }
        });

//TODO MENSAGEM QUANDO SEGURAR O DEDO EM CIMA
        IDImagemTopoSerieAssistir.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(getContext(), FilmeSerieVod.NomeKids, Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                }
        );

        // Parses the name's last token as season and episode. For "Nome S01E05 (Legendado)", the
        // text "(Legendado)" is removed and the rest trimmed, the last token is "S01E05",
        // splitting it on "E" gives ["S01", "05"], and splitting the name on the token itself
        // gives ["Nome "].
        String NomeKidsLegendado = FilmeSerieVod.NomeKids;
        //TESTANDO SE O NOME É LEGENDADO
        int Legendado = countMatches("(Legendado)", FilmeSerieVod.NomeKids);
        //SE EXISTIR TIRA O LEGENDADO DO NOME
        if (Legendado > 0) {
            NomeKidsLegendado = FilmeSerieVod.NomeKids.replace("(Legendado)", "").trim();
        }



        //DIVIDINDO A STRING POR ESPAÇAMENTO
        String[] NomeKids = NomeKidsLegendado.split(" ");
        //CAPTURANDO O ÚLTIMO ITEM QUE VAI SER A TEMPORADA E EPISODIO
        String UltimoItem = NomeKids[NomeKids.length - 1];
        //DIVIDINDO A STRING POR E MAIÚSCULO
        String[] TempoEpisodio = UltimoItem.split("E");
        //DIVIDIR O NOME SEM A ULTIMA PARTE
        String[] NomeCompletoSemUltimoItem = NomeKidsLegendado.split(UltimoItem);


        //CONTANDO SE EXISTE VÁRIAS TEMPORADAS, SE EXISTIR VAI MUDAR A ROTINA PARA PODER PEGAR O PROXIMO EPISODIO
        int CountEtapas = countMatches("S", UltimoItem.trim());
        // Both counts look at the whole token, so "S01E05" gives 1 and 1, while a token such as
        // "2019" gives 0 and sends the query down the genre path.
        int CountSegundaEtapa = countMatches("E", UltimoItem.trim());
        //NAO EXISTE TEMPORADA
        if (CountEtapas == 0 || CountSegundaEtapa == 0) {
            ColunaRelacionados = "Genero";
            // Quotes are doubled to keep the SQL literal intact; a genre of Kid's becomes =
            // 'Kid''s'. A null Genero becomes the text "null" through String.valueOf.
            PesquisarRelacionados = "= '"+ String.valueOf(FilmeSerieVod.Genero).replace("'", "''")+"'";
            // Without a season the next-season query repeats the same-genre filter.
            ProximaTemporada = PesquisarRelacionados;
        } else {
            //EXISTE TEMPORADA
            ColunaRelacionados = "NomeKids";
            //FILTRANDO APENAS TEMPORADA
            String filtrotemporada = NomeCompletoSemUltimoItem[0].trim() +" "+ TempoEpisodio[0].trim();
            // Matches every title starting with the series name and current season. For "Nome
            // S01E05" the condition is LIKE 'Nome S01%'.
            PesquisarRelacionados = "LIKE '"+filtrotemporada.trim().replace("'", "''")+"%'";

            //PEGANDO APENAS A TEMPORADA ATUAL
            String temporadaatual = TempoEpisodio[0].trim().replace("S", "").trim();
            //APENAS A TEMPORADA SOMADO
            int numeroInteiro = Integer.parseInt(temporadaatual);
            int resultado = numeroInteiro + 1;
            String resultadoString = String.valueOf(resultado);
            //VALIDANDO MAIS 1 PRA DAR S01 S02 LIKE S1
            if (resultadoString.length() == 1) {
                resultadoString = "S0"+resultadoString;
            } else {
                resultadoString = "S"+resultadoString;
            }
            // With the example above the fallback condition is LIKE 'Nome S02%', which
            // ListaAssistirRelacionado uses when the current season leaves nothing to show.
            String filtroproximatemporada = NomeCompletoSemUltimoItem[0].trim() +" "+ resultadoString.trim();
            ProximaTemporada = "LIKE '"+filtroproximatemporada.trim().replace("'", "''")+"%'";

        }

        //INICIA O RECYCLEVIEW

        iDSeriesRelacionados = rootView.findViewById(R.id.IDSeriesRelacionados);
        // GRID_PAINEL serves both as the span count and as the multiplier of the row limit, which
        // is ten rows per column.
        listaAssistirRelacionado = ListaAssistirRelacionado(IdVod, ColunaRelacionados, PesquisarRelacionados, ProximaTemporada, TempoEpisodio, GRID_PAINEL);
        relacionadosSeries = new RelacionadosSeries(getActivity(), listaAssistirRelacionado);
        // GridLayoutManager rejects a span count below 1, so the tela value in dados must be at
        // least 1; the same value drives the spacing arithmetic below.
        RecyclerView.LayoutManager mLayoutManagerLancamento = new GridLayoutManager(getActivity(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDSeriesRelacionados.setLayoutManager(mLayoutManagerLancamento);
        // 8 dp is converted to pixels once, and includeEdge true also gives the outer columns and
        // the first row the full spacing.
        iDSeriesRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDSeriesRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDSeriesRelacionados.setAdapter(relacionadosSeries);
        // Turning off nested scrolling lets the surrounding NestedScrollView scroll the whole page
        // while the grid lays out all of its items inside it.
        iDSeriesRelacionados.setNestedScrollingEnabled(false);


        //SE FOR ANDROID TV
        if (VerModoTV == 1) {

            final RelativeLayout FilmeTopoImagem = rootView.findViewById(R.id.SerieTopoImagem);


            // On a TV the header layout takes the remote's centre or Enter key and opens PlayerVod
            // directly, without the player choice used by the touch handler.
            FilmeTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                @Override public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // onKey is called for both key down and key up; only key down opens the player.
                    // Returning false lets the event continue to the default handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // ABRE O PLAYER COM O ID DO VOD

                    Intent intent = new Intent(getActivity(), PlayerVod.class);
                    intent.putExtra("IdVod", IdVod);
                    intent.putExtra("TipoAssistir", "K");
                    startActivity(intent);
                    return false;
                    }
                    return false;
                }
            });

            // Focus feedback for the remote: the poster gets a white OVERLAY tint and the border
            // view appears; losing focus clears the tint and hides the border.
            FilmeTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // checks focus
                    if(hasFocus){
                        IDImagemTopoSerieAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoSerieAssistir.invalidate();
                        View ViewBorda = v.findViewById(R.id.ViewBordaAssistir);
                        ViewBorda.setVisibility(View.VISIBLE);
                    } else{
                        IDImagemTopoSerieAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoSerieAssistir.invalidate();
                        View ViewBorda = v.findViewById(R.id.ViewBordaAssistir);
                        ViewBorda.setVisibility(View.GONE);
                    }
                }
            });

        }



        return rootView;
    }



    /**
     * Inner adapter for the related grid. It reads the fragment's conexao, VerModoTV,
     * nestedScrollView and GRID_PAINEL_LAYOUT, so it only works while this fragment's view exists,
     * and its list is fixed when it is created.
     */
    class RelacionadosSeries extends RecyclerView.Adapter<RelacionadosSeries.MyViewHolder> {
        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        /**
         * Each of the three item layouts must contain all five ids, because the holder looks them
         * up without checking which layout was inflated.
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
        public RelacionadosSeries(Context mContext, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = mContext;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // 3 selects the small block, 2 the large block, and any other value the list layout,
            // matching the selection codes described on GRID_PAINEL.
            if (GRID_PAINEL_LAYOUT == 3) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes_3, parent, false);
            } else if (GRID_PAINEL_LAYOUT == 2) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes_2, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes, parent, false);
            }

            return new MyViewHolder(itemView);

        }


        @SuppressLint({"SetTextI18n", "ResourceAsColor"})
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
                final ListaAssistirRelacionado movie = listaAssistirRelacionado.get(position);


            // Tapping the poster or the name replaces this fragment in frame_container with a new
            // AssistirKids for the tapped id. The transaction is added to the back stack, so Back
            // returns to this page.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment fragment = new AssistirKids();
                    Bundle bundle = new Bundle();
                    bundle.putString("idVod", movie.id_xtream );

                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container,fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                }
            });

            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment fragment = new AssistirKids();
                    Bundle bundle = new Bundle();
                    bundle.putString("idVod", movie.id_xtream );

                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container,fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                }
            });


            // Returning true consumes the long press, so no click follows on release.
            holder.thumbnail.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
            );

            holder.iDNomeCategoria.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
            );

            // Card handlers for the remote: centre or Enter opens the tapped title the same way as
            // a touch. Up and down ask the scroll view to scroll to where it already is, and every
            // path returns false so normal focus movement still takes place.
            if (VerModoTV == 1) {
                holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||keyCode == KeyEvent.KEYCODE_ENTER)) {

                            Fragment fragment = new AssistirKids();
                            Bundle bundle = new Bundle();
                            bundle.putString("idVod", movie.id_xtream );

                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame_container,fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            return false;
                        }
                        return false;
                    }
                });
            }




            // The placeholder and error both use the selector colour, so a missing or failed image
            // leaves a coloured block instead of an empty cell.
            Glide.with(context)
                    .load(movie.imagem)
                    .apply(RequestOptions
                            .centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))

                    .into(holder.thumbnail);



            // Remote focus styling for a card: tinted poster, visible border and a black name
            // background, undone when focus leaves. Before Jelly Bean the older
            // setBackgroundDrawable call is used.
            if (VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    // A new GradientDrawable is built on each focus change, so cards never share
                    // one background instance.
                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.black));
                        return shape;
                    }

                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.background_color));
                        return shape;
                    }


                    public void onFocusChange(View v, boolean hasFocus) {
                        // checks focus
                        if (hasFocus) {

                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                            } else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextBlack());
                            }


                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                            } else {
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextNormal());
                            }

                        }
                    }
                });
            }

            holder.iDNomeCategoria.setText(movie.Nome);
            // The "watched" badge is shown only when an assistidos_vod row exists and its id is
            // positive; otherwise this bind hides it.
            String SqlAssistido = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor CursorAssistido = conexao.rawQuery(SqlAssistido, new String[]{String.valueOf(movie.id_xtream)});
            // Holders are recycled, so the badge is hidden first; without this a card could keep
            // the badge of the title it showed before.
            holder.iDAssistido.setVisibility(View.GONE);
            if (CursorAssistido.getCount() > 0) {
                CursorAssistido.moveToFirst();
                int Assistido = CursorAssistido.getInt(CursorAssistido.getColumnIndexOrThrow("id"));
                // A row counts as watched only when its id is positive; the first matching row
                // decides.
                if (Assistido > 0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            CursorAssistido.close();


        }

        @Override
        public int getItemCount() {
            // The count is the list built once in onCreateView; nothing here changes it
            // afterwards.
            return listaAssistirRelacionado.size();
        }


    }

    /**
     * Reads android_tv from the player row whose id is '1'. When that row is missing the method
     * returns 1, so the TV handlers are on by default.
     */
    protected int VerModoTV() {
        String sqlComando = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor c = conexao.rawQuery(sqlComando, null);
        int vis = 1;
        if (c.getCount() > 0) {
            c.moveToFirst();

            vis = c.getInt(c.getColumnIndexOrThrow("android_tv"));
        }
        c.close();

        return vis;
    }

       /**
        * Splits the spacing evenly between columns. With 3 columns, 24 px spacing and edges on,
        * columns 0, 1 and 2 get left 24, 16, 8 and right 8, 16, 24, so every gap and both outer
        * margins are 24 px and every cell gives up 32 px.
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
            int position = parent.getChildAdapterPosition(view); // item position
            // Items are placed left to right, so position modulo the span count is the column;
            // with 3 columns, position 7 is in column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so rows are
                // separated by one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer columns get no outer margin. With 3 columns and 24 px,
                // left is 0, 8, 16 and right is 16, 8, 0, so the inner gaps are still 24 px.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    //CONVERTE DP EM PIXEL
    private int dpToPx(int dp) {
        // Converts with the screen density, rounded to whole pixels; 8 dp at density 2.0 becomes
        // 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }


    /**
     * Reads tela and tela_layout from the first dados row. moveToFirst is not checked, so dados
     * must hold at least one row before this screen opens.
     */
    private int[] SelecionaGrid() {
        String selectQuery = "SELECT tela, tela_layout FROM dados";
        Cursor Grids = conexao.rawQuery(selectQuery, null);
        Grids.moveToFirst();
        int[] grid = new int[]{Grids.getInt(Grids.getColumnIndexOrThrow("tela")),Grids.getInt(Grids.getColumnIndexOrThrow("tela_layout"))};
        Grids.close();
        return grid;
    }

    /**
     * Builds the related list in up to three queries. The first uses the main condition with no
     * SQL LIMIT, skips earlier episodes and stops after contagem * 10 kept rows. When it keeps
     * nothing, the fallback condition is tried with a LIMIT, and when that returns no rows the
     * main condition is queried again with no episode cut.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String IdAtual, String Coluna, String ComandoLIKE, String ComandoLIKEProximo, String[] TempoEpisodio, int contagem){
        List<ListaAssistirRelacionado> listaLancamento = new ArrayList<ListaAssistirRelacionado>();



        // Monta o número limite baseado na contagem
        int limiteSelecao = contagem * 10;

        // Only the current id is a bound argument; the column and the condition are the text
        // prepared in onCreateView, with quotes already doubled.
        String selectQueryEtapa = "SELECT NomeKids, imagem, id_xtream FROM kids WHERE "+Coluna+" "+ComandoLIKE+" AND id_xtream != ? ORDER BY NomeKids ASC";
        Cursor areaFilmes = conexao.rawQuery(selectQueryEtapa, new String[]{String.valueOf(IdAtual)});
        ListaAssistirRelacionado AdapterLista = null;

        // i starts at 1 and rises only for kept rows, so the test i <= limiteSelecao admits
        // exactly limiteSelecao rows; with 3 columns that is 30.
        int i = 1;
        if (areaFilmes.getCount() > 0) {
            while (areaFilmes.moveToNext() && i <= limiteSelecao) {
                String NomeKids = areaFilmes.getString(areaFilmes.getColumnIndexOrThrow("NomeKids"));
                String imagem = areaFilmes.getString(areaFilmes.getColumnIndexOrThrow("imagem"));
                String id_xtream = areaFilmes.getString(areaFilmes.getColumnIndexOrThrow("id_xtream"));

                //SE EXISTIR TEMPORADA, SO MOSTRA OS EPISODIOS DEPOIS DO ATUAL
                int CountEtapas = countMatches("S", TempoEpisodio[0].trim());
                // The episode cut applies only when the current season part contains an S and an
                // episode part follows the E. Every matched row must then end in a token with an
                // E followed by a number, or the index or parseInt below throws.
                if (CountEtapas > 0 && TempoEpisodio.length > 1) {

                    //CAPTURANDO O EPISODIO ATUAL EX: 1 2 ETC
                    String episodioAtual;
                    // An episode range takes the number after the dash, so for "S01E01-10" the
                    // part after "E" is "01-10" and the current episode is 10.
                    String ComandoEpisodio = TempoEpisodio[1].trim();
                    if(countMatches("-",  ComandoEpisodio.trim())>0) {
                        episodioAtual = ComandoEpisodio.trim().split("-")[1].trim();
                    } else {
                        episodioAtual = ComandoEpisodio.trim();
                    }

                    //TIRAR LEGENDADO DO NOME
                    String NomeSemLegendado = NomeKids;
                    int Legendado = countMatches("(Legendado)", NomeKids);
                    //SE EXISTIR TIRA O LEGENDADO DO NOME
                    if (Legendado > 0) {
                        NomeSemLegendado = NomeKids.replace("(Legendado)", "").trim();
                    }

                    //DIVIDINDO A STRING POR ESPAÇAMENTO
                    String[] id_xtreamfilmecampo = NomeSemLegendado.split(" ");
                    //CAPTURANDO O ÚLTIMO ITEM QUE VAI SER A TEMPORADA E EPISODIO
                    String UltimoItem = id_xtreamfilmecampo[id_xtreamfilmecampo.length - 1];
                    //DIVIDINDO A STRING POR E MAIÚSCULO
                    String[] EpisodioAba = UltimoItem.split("E");

                    // The row's episode is extracted the same way; "Nome S01E07" gives "07", which
                    // parses to 7.
                    String ComandoEpisodioBanco = EpisodioAba[1].trim();
                    String episodioBanco;
                    if(countMatches("-",  ComandoEpisodioBanco.trim())>0) {
                        episodioBanco = ComandoEpisodioBanco.trim().split("-")[1].trim();
                    } else {
                        episodioBanco = ComandoEpisodioBanco.trim();
                    }


                    int NumeroU = Integer.parseInt(episodioAtual);
                    int NumeroBanco = Integer.parseInt(episodioBanco);


                    // Rows at or before the current episode are dropped. With current episode 5,
                    // E03 and E05 are skipped and E06 is kept.
                    if (NumeroU>=NumeroBanco) {
                        continue;
                    }

                }





                    AdapterLista = new ListaAssistirRelacionado();
                    AdapterLista.Nome = NomeKids;
                    AdapterLista.imagem = imagem;
                    AdapterLista.id_xtream = id_xtream;

                    listaLancamento.add(AdapterLista);
                    i++;

            }

        }
        areaFilmes.close();


        //CASO NAO EXISTA RESULTADO NA PESQUISA, ENTRO AQUI PRA TER OUTROS FILMES PARA SEGUIR ASSISTINDO
        if (listaLancamento.size() == 0 ) {
            // LIMIT and the counter i both cap the rows, and i is still 1 here because nothing was
            // kept.
            selectQueryEtapa = "SELECT NomeKids, imagem, id_xtream FROM kids WHERE "+Coluna+" "+ComandoLIKEProximo+" AND id_xtream != ? ORDER BY NomeKids ASC LIMIT "+limiteSelecao;
            Cursor areaFilmesComunidade = conexao.rawQuery(selectQueryEtapa, new String[]{String.valueOf(IdAtual)});

            if (areaFilmesComunidade.getCount() > 0) {
                while (areaFilmesComunidade.moveToNext() && i <= limiteSelecao) {


                    AdapterLista = new ListaAssistirRelacionado();
                    AdapterLista.Nome = areaFilmesComunidade.getString(areaFilmesComunidade.getColumnIndexOrThrow("NomeKids"));
                    AdapterLista.imagem = areaFilmesComunidade.getString(areaFilmesComunidade.getColumnIndexOrThrow("imagem"));
                    AdapterLista.id_xtream = areaFilmesComunidade.getString(areaFilmesComunidade.getColumnIndexOrThrow("id_xtream"));
                    listaLancamento.add(AdapterLista);
                    i++;
                }

            } else {

                // Reached when the next-season query is also empty. It repeats the main condition
                // without the episode cut, so earlier episodes of the same season fill the grid.
                selectQueryEtapa = "SELECT NomeKids, imagem, id_xtream FROM kids WHERE "+Coluna+" "+ComandoLIKE+" AND id_xtream != ? ORDER BY NomeKids ASC LIMIT "+limiteSelecao;
                Cursor areaFilmesComunidades = conexao.rawQuery(selectQueryEtapa, new String[]{String.valueOf(IdAtual)});

                if (areaFilmesComunidades.getCount() > 0) {
                    while (areaFilmesComunidades.moveToNext() && i <= limiteSelecao) {

                        AdapterLista = new ListaAssistirRelacionado();
                        AdapterLista.Nome = areaFilmesComunidades.getString(areaFilmesComunidades.getColumnIndexOrThrow("NomeKids"));
                        AdapterLista.imagem = areaFilmesComunidades.getString(areaFilmesComunidades.getColumnIndexOrThrow("imagem"));
                        AdapterLista.id_xtream = areaFilmesComunidades.getString(areaFilmesComunidades.getColumnIndexOrThrow("id_xtream"));
                        listaLancamento.add(AdapterLista);
                        i++;
                    }
                }
                areaFilmesComunidades.close();

            }
            // Closed after the branch, so the second cursor is closed whichever branch ran.
            areaFilmesComunidade.close();


        }


        return listaLancamento;
    }

    //QUANTIDADE DE MATCH DA REGEX NO TEXTO, USADO PARA ACHAR TEMPORADA, EPISODIO E O - DE INTERVALOS COMO 01 - 10
    public int countMatches(String regex, String string) {
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(string);
        int count=0, start=0;
        while(matcher.find(start)) {
            ++count;
            start=matcher.start()+1;
        }
        return count;
    }

    /**
     * Loads the header poster with the selector colour as placeholder and error image, and sets
     * the play icon at once, independent of whether the image loads.
     */
    private void GlideImagem(ImageView ImagemTopo, ImageView PlayerTopo, String UrlImagem){

        Glide.with(getActivity())
                .load(UrlImagem)
                .apply(RequestOptions
                        .centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(ImagemTopo);
        PlayerTopo.setImageResource(R.drawable.icone_play);
    }


    /**
     * When opening fails, an error dialog shows the exception message and conexao stays unset for
     * the queries that follow.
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


    // TODO BUSCANDO DADOS EXTER DO KIDS
    private class AtualizarInfoSeries extends AsyncTask<Object,Void,List<ListaInfoSeries>>{

        /**
         * onPostExecute calls this without a null check, so the constructor must receive a
         * non-null callback.
         */
        public AsyncResponse delegate = null;
        public AtualizarInfoSeries(AsyncResponse delegate){
            this.delegate = delegate;
        }

        @Override
        protected void onPostExecute(List<ListaInfoSeries> InfoSeries){
            // Runs on the UI thread, which is why the callback can touch views directly.
            delegate.processFinish(InfoSeries);
        }
        /**
         * Encodes the JSON object as form data in key order: {"desenho": "Peppa Pig"} becomes
         * desenho=Peppa+Pig, with pairs joined by "&" and both sides URL-encoded as UTF-8.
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
        public List<ListaInfoSeries> doInBackground(Object... object) {

            // The key is the title's Genero value; it is used for the cache lookup, the server
            // request and the stored row.
            String desenho = ((String) object[0]);

            //TODO SQL
            String SqlZerar = "SELECT id FROM kids_info WHERE kids = ?";
            Cursor Resultado = conexao.rawQuery(SqlZerar, new String[]{String.valueOf(desenho)});
            int existentes = Resultado.getCount();
            Resultado.close();

            if (existentes == 0){

                int i = 0;
                HttpURLConnection conn = null;
                BufferedReader reader = null;

                // Up to ten attempts. Each one builds the URL again, and the first call to
                // RetornarDominio may itself probe the domains on this worker thread.
                while(i<10) {
                    i = i+1;
                    try {

                        // Enter URL address where your php file resides
                        String url_select = getString(R.string.DominioServidor);
                        url_select = url_select + RetornarDominio();
                        url_select = url_select+"/APP_ExibirInfoDoKids.php";
                        URL url = new URL(url_select);
                        JSONObject postDataParams = new JSONObject();
                        postDataParams.put("desenho", desenho);

                        conn = (HttpURLConnection) url.openConnection();
                        // Reading may wait up to 150 seconds and connecting up to 15 seconds, so a
                        // slow server can keep this task busy for a long time across ten attempts.
                        conn.setReadTimeout(150000 );
                        conn.setConnectTimeout(15000 );
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(getPostDataString(postDataParams));

                        writer.flush();
                        writer.close();
                        os.close();
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK)
                        {
                            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuffer sb = new StringBuffer("");
                            // Only the first line of the reply is read and a "}" is appended
                            // before parsing, so the server must send a single line that becomes a
                            // JSON object once that brace is added.
                            String line = reader.readLine();
                            if (line != null) { sb.append(line); }
                            reader.close();

                            StringBuffer sb2 = sb.append("}");

                            // CAPTURA DO ARRAY RESULTADO COM AS INFORMACOES DO DESENHO
                            JSONObject json   = new JSONObject(sb2.toString());
                            JSONArray result  = json.getJSONArray("Resultado");

                            //DELETA OS DADOS DESSE DESENHO para poder adicionar do zero
                            String SqlDeletar = "DELETE FROM kids_info WHERE kids = ?";
                            conexao.execSQL(SqlDeletar, new Object[]{String.valueOf(desenho)});

                            List<ListaInfoSeries> listaInfoSeries = new ArrayList<ListaInfoSeries>();
                            ListaInfoSeries AdapterLista = null;
                            ContentValues values= new ContentValues();

                            // SE O RESULTADO VIER VAZIO TENTA NOVAMENTE
                            if (result.length() > 0)
                            {

                                JSONObject jsonObject = result.getJSONObject(0);
                                String direcao = jsonObject.get("direcao").toString();
                                String titulo_original = jsonObject.get("titulo_original").toString();
                                String Nacionalidade = jsonObject.get("Nacionalidade").toString();
                                String Emissora = jsonObject.get("Emissora").toString();
                                String Sinopse = jsonObject.get("Sinopse").toString();
                                String anolancamento = jsonObject.get("anolancamento").toString();
                                String trailer = jsonObject.get("trailer").toString();

                                AdapterLista = new ListaInfoSeries();
                                AdapterLista.anolancamento = anolancamento;
                                AdapterLista.direcao = direcao;
                                AdapterLista.Emissora = Emissora;
                                AdapterLista.Nacionalidade = Nacionalidade;
                                AdapterLista.Sinopse = Sinopse;
                                AdapterLista.titulo_original = titulo_original;
                                AdapterLista.trailer = trailer;

                                listaInfoSeries.add(AdapterLista);

                                // For an empty key the answer is shown but nothing is cached.
                                if (desenho.length() > 0) {
                                    values.put("kids", desenho);
                                    values.put("direcao", direcao);
                                    values.put("titulo_original", titulo_original);
                                    values.put("Nacionalidade", Nacionalidade);
                                    values.put("Emissora", Emissora);
                                    values.put("Sinopse", Sinopse);
                                    values.put("anolancamento", anolancamento);
                                    values.put("trailer", trailer);
                                    conexao.insertOrThrow("kids_info", null, values);
                                }

                                if (conn!=null) {
                                    conn.disconnect();
                                }

                                // reader was opened in this attempt, so closing it here is safe
                                // before the early return; the finally block still runs and closes
                                // it again without harm.
                                try {
                                    reader.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return listaInfoSeries;
                            }
                        }

                    }
                    catch(Exception e){
                        // Any failure, whether network, JSON parsing or the database insert, is
                        // printed and the loop moves on to the next attempt.
                        e.printStackTrace();
                    } finally {

                        // reader is still null when the reply was not 200 on the first attempt;
                        // the resulting exception is caught and printed.
                        if (conn!=null) {
                            conn.disconnect();
                        }
                        try {
                            reader.close();
                        } catch (Exception easa) {
                            easa.printStackTrace();
                        }

                    }
                }

            }
            // Reached after a cache hit or after all ten attempts fail; it returns the cached row,
            // or null, which leaves the detail views at their defaults.
            return RecebeInfoSeries(desenho);

        }
    }


    //TODO Retorno de dominios
    private String RetornarDominio(){

        int i = 0;
        int urltutorial = 0;
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        if (URL_0==1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1==1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2==1) {
            return getString(R.string.UrlPrincipal_2);
        }
        while(i<3) {
            i = i+1;
            try {

                URL url;
                String respostaviavolta;
                // TESTA UM DOMINIO POR VEZ, PRIMEIRO, SEGUNDO E TERCEIRO
                if (urltutorial==0) {
                    respostaviavolta = getString(R.string.UrlPrincipal_0);
                } else if (urltutorial==1) {
                    respostaviavolta = getString(R.string.UrlPrincipal_1);
                } else if (urltutorial==2) {
                    respostaviavolta = getString(R.string.UrlPrincipal_2);
                } else {
                    respostaviavolta = getString(R.string.UrlPrincipal_0);
                }
                urltutorial = urltutorial+1;

                // Enter URL address where your php file resides
                String url_select = getString(R.string.DominioServidor) + respostaviavolta + "/versao.php";

                url = new URL(url_select);

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = reader.readLine();
                    if (line != null) {
                        sb.append(line);
                    }
                    reader.close();

                    // The reply is parsed the same way as in AtualizarInfoSeries: one line with a
                    // closing brace appended.
                    StringBuffer sb2 = sb.append("}");

                    // CAPTURA A VERSAO RETORNADA PELO DOMINIO
                    JSONObject json = new JSONObject(sb2.toString());
                    String versao = json.get("versao").toString();

                    // SE A VERSAO VIER VAZIA TESTA O PROXIMO DOMINIO
                    if (!versao.isEmpty()) {

                        // The probed domain is matched back to its resource by comparing strings,
                        // which sets the right flag before returning.
                        if (respostaviavolta.equals(getString(R.string.UrlPrincipal_0))) {
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        } else if (respostaviavolta.equals(getString(R.string.UrlPrincipal_1))) {
                            URL_1 = 1;
                            return getString(R.string.UrlPrincipal_1);
                        } else if (respostaviavolta.equals(getString(R.string.UrlPrincipal_2))) {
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


                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    reader.close();
                } catch (Exception easa) {
                    easa.printStackTrace();
                }
            }
        }

        // Setting URL_0 here makes every later call return the first domain without probing, even
        // though it did not answer.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }


    //TODO FAVORITOS
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object,Void,Integer> {



        /**
         * Same form encoding as in AtualizarInfoSeries, here applied to usuario, id_xtream and
         * tipo.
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


        /**
         * Returns 1 on the first HTTP 200. A reply with another status tries again, up to ten
         * attempts, while an exception ends the loop at once and 0 is returned.
         */
        @Override
        public Integer doInBackground(Object... object) {

            int i = 0;

            String usuario = ((String) object[0]);
            String id_xtream = ((String) object[1]);
            String tipo = ((String) object[2]);



            while(i<10) {
                i = i+1;
                try {

                    String BancoExterno = getString(R.string.DominioServidor);
                    // The domain comes from RetornarDominio, so a domain already chosen by
                    // AtualizarInfoSeries on this instance is reused without probing.
                    BancoExterno = BancoExterno + RetornarDominio();
                    BancoExterno = BancoExterno+"/APP_AtualizarFavoritos.php";
                    URL url = new URL(BancoExterno);

                    // Enter URL address where your php file resides
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("id_xtream", id_xtream);
                    postDataParams.put("tipo", tipo);

                    Log.e("params", postDataParams.toString());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000 );
                    conn.setConnectTimeout(15000 );
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return  1;
                    }
                } catch (Exception e) {
                    // EM CASO DE ERRO NAO TENTA NOVAMENTE
                    break;
                }
            }



          return  0;
        }
    }

    /**
     * Callback AtualizarInfoSeries uses to deliver its result on the UI thread; the list is either
     * a one-element list or null.
     */
    public interface AsyncResponse {
        void processFinish(List<ListaInfoSeries> InfoSeries);
    }
}
