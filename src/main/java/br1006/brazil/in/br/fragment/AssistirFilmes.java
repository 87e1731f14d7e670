/*
 * Shows one movie's detail page from a local SQLite database and lets the user play, mirror,
 * favorite or open related movies. onCreateView opens the connection through criarConexao before
 * any query, reads the grid and TV-mode settings, and loads the movie row named by the "idVod"
 * argument. It then fills the text, the artwork, a watched-progress bar and the click and key
 * handlers, and builds a grid of same-genre titles. The inner adapter RelacionadosFilmes shares
 * the fragment's conexao and its static grid settings, and it swaps in a new instance of this
 * fragment for a chosen title. A favorite toggle updates the local favoritos table and posts the
 * change in an AsyncTask, which picks a server through RetornarDominio and its cached URL_ flags.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import br1006.brazil.in.br.Listas.ListaFilmes;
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

import org.json.JSONObject;

/**
 * Needs an "idVod" string argument, from newInstance or set directly by the related-item handlers,
 * before onCreateView runs.
 */
public class AssistirFilmes extends Fragment {

    /**
     * Created in criarConexao and closed in onDestroyView; closing the helper ends the database
     * connection that conexao holds.
     */
    public DadosOpenHelper dadosOpenHelper;
    /**
     * Every query in this class and in the adapter goes through this connection, so it must be
     * open from onCreateView until onDestroyView. It stays null if opening throws SQLException.
     */
    public SQLiteDatabase conexao;

    /**
     * Static and set from the tela_layout column: 3 selects categoria_filmes_3, 2 selects
     * categoria_filmes_2 and any other value selects categoria_filmes. Being static, the value
     * from the most recently created view is the one every adapter sees.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Static column count read from the tela column. It sets the grid span and the spacing math,
     * and it caps the related query at ten times its value.
     */
    public static   int GRID_PAINEL;
    /**
     * Starts at 1 and is replaced by VerModoTV(); 1 turns on the focus highlights for the poster
     * and the related cards.
     */
    private int VerModoTV = 1;

    /**
     * Per-instance server flags: a 1 marks the server that answered versao.php, or the fallback,
     * so that RetornarDominio returns it without another network probe.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    public RelacionadosFilmes relacionadosFilmes;
    public RecyclerView iDFilmesRelacionados;

    public NestedScrollView nestedScrollView;

    /**
     * Only idVod goes into the arguments bundle, under the same key that onCreateView reads back.
     */
    public static AssistirFilmes newInstance(String idVod, String Tipo) {
        AssistirFilmes assistirFilmes = new AssistirFilmes();
        Bundle bundle = new Bundle();
        bundle.putString("idVod", idVod);
        assistirFilmes.setArguments(bundle);
        return assistirFilmes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs a bound query on filmes and copies the columns of the first matching row into a
     * ListaFilmes. Returns a one-element list, or null when no row has that id_xtream. conexao
     * must already be open.
     */
    public List<ListaFilmes> RecebeDadosDoVod(String id_xtream){
        String vSQL = "SELECT NomeFilme, Genero, imagem, print, tempo, direcao, titulo_original, Nacionalidade, Sinopse, anolancamento, trailer FROM filmes WHERE id_xtream = ?";

        Cursor cursor = this.conexao.rawQuery(vSQL, new String[]{String.valueOf(id_xtream)});
        List itens = new ArrayList();
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            ListaFilmes objItem = new ListaFilmes();
            objItem.NomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            objItem.Genero = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
            objItem.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            objItem.print = cursor.getString(cursor.getColumnIndexOrThrow("print"));
            objItem.tempo = cursor.getString(cursor.getColumnIndexOrThrow("tempo"));
            objItem.direcao = cursor.getString(cursor.getColumnIndexOrThrow("direcao"));
            objItem.titulo_original = cursor.getString(cursor.getColumnIndexOrThrow("titulo_original"));
            objItem.Nacionalidade = cursor.getString(cursor.getColumnIndexOrThrow("Nacionalidade"));
            objItem.Sinopse = cursor.getString(cursor.getColumnIndexOrThrow("Sinopse"));
            objItem.anolancamento = cursor.getString(cursor.getColumnIndexOrThrow("anolancamento"));
            objItem.trailer = cursor.getString(cursor.getColumnIndexOrThrow("trailer"));

            itens.add(objItem);
            // The cursor is closed on both branches before returning, because the method returns
            // from inside each branch.
            cursor.close();
            return itens;
        }else
        {
            cursor.close();
            return null;
        }

    }

    /**
     * The order of steps matters: criarConexao must run before SelecionaGrid, VerModoTV and
     * RecebeDadosDoVod, since each of them queries conexao.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Filmes));

        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        new CheckPacote().Pacotes(this.getContext(), navigation, 1);

        // Marks the movies entry as checked so the bottom bar shows this section as active.
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_filmes);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        criarConexao();

        View view = inflater.inflate(R.layout.fragment_filme_assistir, container, false);

        // SelecionaGrid returns {tela, tela_layout} from the dados table.
        int[] dados = SelecionaGrid();
        GRID_PAINEL = dados[0];
        GRID_PAINEL_LAYOUT = dados[1];

        VerModoTV = VerModoTV();

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.NestedScrollViewAssistirFilmes);



        MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // The handlers below read this array as follows: [0] equal to "0" starts the built-in
        // PlayerVod. Otherwise, [1] equal to "0" offers to install the app named by [2], and any
        // other value hands playback to the external player [2].
        final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(this.getContext());

        final ImageView IDImagemTopoFilmeAssistir = (ImageView) view.findViewById(R.id.IDImagemTopoFilmeAssistir);
        final ImageView imagemPlay = (ImageView) view.findViewById(R.id.IDImagemTopoFilmeAssistirPlay);
        final TextView nomeFilme   = (TextView) view.findViewById(R.id.IDNomeDoFilme);
        final TextView anolancamento = (TextView) view.findViewById(R.id.FilmeAnoLancamento);
        final TextView tempo = (TextView) view.findViewById(R.id.FilmeTempo);
        final TextView genero = (TextView) view.findViewById(R.id.FilmeGenero);
        final TextView sinopse = (TextView) view.findViewById(R.id.FilmeAssistirSinopse);
        final TextView descricao = (TextView) view.findViewById(R.id.FilmeAssistirDescricao);



        final String idVod = this.getArguments().getString("idVod");
        final ListaFilmes dados2 = RecebeDadosDoVod(idVod).get(0);

        nomeFilme.setText(dados2.NomeFilme);

        ProgressBar barra = (ProgressBar) view.findViewById(R.id.VodProgresso);

        // Looks up how many seconds of this title were already watched, so the progress bar can be
        // sized against the movie's length.
        String vSQL2 = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
        Cursor cursor2 = this.conexao.rawQuery(vSQL2, new String[]{idVod});
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();

            int segundos = cursor2.getInt(cursor2.getColumnIndexOrThrow("segundos"));
            if (segundos > 0) {
                // Expects tempo as three colon-separated parts. For example, "01:30:15" gives 3600
                // + 1800 + 15 = 5415 as the bar maximum, and 2700 watched seconds fills half of
                // it. An empty part counts as zero, so ":45:00" yields 0 + 2700 + 0 = 2700.
                String[] tempo2 = dados2.tempo.trim().split(":");

                int horas = tempo2[0].isEmpty() ? 0 : Integer.parseInt(tempo2[0]) * 60 * 60;
                int minutos = tempo2[1].isEmpty() ? 0 : Integer.parseInt(tempo2[1]) * 60;
                int seg = tempo2[2].isEmpty() ? 0 : Integer.parseInt(tempo2[2]);
                int tempoReal = horas + minutos + seg;

                // SRC_IN applies the blue tint only where the progress drawable is opaque.
                barra.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                barra.setMax(tempoReal);
                barra.setProgress(segundos);
            }

        }else{
            // The bar is hidden only when there is no row. A row holding 0 seconds leaves the bar
            // visible with its default progress.
            barra.setVisibility(View.GONE);
        }
        cursor2.close();

        // The "print" still is preferred over the poster image. Null, empty and the literal text
        // "null" all count as absent.
        if(dados2.print == null || dados2.print.isEmpty() || dados2.print.equals("null")) {
            GlideImagem(IDImagemTopoFilmeAssistir, imagemPlay, dados2.imagem);
        }else{
            GlideImagem(IDImagemTopoFilmeAssistir, imagemPlay, dados2.print);
        }

        anolancamento.setText(dados2.anolancamento);
        tempo.setText(dados2.tempo);
        // The "Filme:" prefix is removed only for display; the unchanged dados2.Genero is what the
        // related-movies query matches on.
        genero.setText(dados2.Genero.replace("Filme:","").trim());
        sinopse.setText(dados2.Sinopse);

        descricao.setText(
            getString(R.string.TituloOriginal)+ " " +dados2.titulo_original  + "\n" +
            getString(R.string.Direcao)+ " " +dados2.direcao +"\n" +
            getString(R.string.Nacionalidade)+ " " +dados2.Nacionalidade
        );

        final String TrailerMovieVod = dados2.trailer;

        ImageView FilmeAssistirOpcoesTrailer = (ImageView) view.findViewById(R.id.FilmeAssistirOpcoesTrailer);
        FilmeAssistirOpcoesTrailer.setImageResource(R.drawable.vetor_youtube);

        // The trailer listener is attached only when a trailer value exists. The icon is shown
        // either way but does nothing on tap without a trailer.
        if(TrailerMovieVod != null && !TrailerMovieVod.isEmpty() && !TrailerMovieVod.equals("null"))
        {

            FilmeAssistirOpcoesTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent playerVod = new Intent(AssistirFilmes.this.getActivity(), PlayerYoutube.class);
                    playerVod.putExtra("youtube", TrailerMovieVod);
                    startActivity(playerVod);
                }
            });

        }


        RelativeLayout FilmeAssistirRelativeOpcoesCast = (RelativeLayout) view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView FilmeAssistirOpcoesCast = (ImageView) view.findViewById(R.id.FilmeAssistirOpcoesCast);

        Espelhamento espelhamento = new Espelhamento();
        // Indices used below: [0] equal to "1" or [1] equal to "0" hides the cast row. [0] equal
        // to "1" also shows a TV notice on tap. [2] equal to "0" offers to install [3]; otherwise
        // mirroring starts with [3], the id and type "F".
        final String[] returnEspelhamento = espelhamento.Espelhar(this.getContext());
        if(returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")){
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        }else{
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }
        final String IdVod = idVod;
        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnEspelhamento[0].equals("1")) {
                    AlertDialog.Builder antes = new AlertDialog.Builder(AssistirFilmes.this.getContext());
                    antes.setTitle(AssistirFilmes.this.getString(R.string.Atencao));
                    antes.setMessage(AssistirFilmes.this.getString(R.string.AndroidTVEspelhamento));
                    antes.setPositiveButton("Ok", null);
                    antes.setCancelable(false);
                    antes.show();
                }
                // The TV-notice branch above does not return, so this install-or-mirror step still
                // runs after that dialog is shown.
                if(returnEspelhamento[2].equals("0")){
                    AlertDialog.Builder antes = new AlertDialog.Builder(AssistirFilmes.this.getContext());
                    antes.setTitle(AssistirFilmes.this.getString(R.string.Atencao));
                    antes.setMessage(AssistirFilmes.this.getString(R.string.AlertaInstallAPPEspelhamento));
                    antes.setPositiveButton(AssistirFilmes.this.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            espelhamento.InstalarApp(returnEspelhamento[3], AssistirFilmes.this.getContext());
                        }
                    });
                    antes.setCancelable(false);
                    antes.show();
                }else{
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3], AssistirFilmes.this.getContext(), idVod, "F");
                }
            }
        });

        final ImageView FilmeAssistirOpcoesFavoritar = (ImageView) view.findViewById(R.id.FilmeAssistirOpcoesFavoritar);
        // Sets the starting heart icon: filled when a favoritos row exists for this id, outlined
        // otherwise.
        String vSQL44 = "SELECT id FROM favoritos WHERE id_xtream = ?";
        Cursor cursor44 = this.conexao.rawQuery(vSQL44, new String[]{idVod});
        if(cursor44.getCount() > 0)
        {
            FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        }else{
            FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        cursor44.close();
        FilmeAssistirOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads usuario from the first row of dados; the table must hold at least one row,
                // or getString throws.
                Cursor registro = conexao.rawQuery("SELECT usuario FROM dados", null);
                registro.moveToFirst();
                String Usuario = registro.getString(registro.getColumnIndexOrThrow("usuario"));
                registro.close();

                // The remote request carries only the user, the id and "F", with no add or remove
                // flag. It runs on a background thread while the local toggle below continues.
                new SalvarFavoritoBancoExterno().execute(Usuario, IdVod, "F");

                String vSQL = "SELECT id FROM favoritos WHERE id_xtream = ?";
                Cursor cursor = conexao.rawQuery(vSQL, new String[]{IdVod});
                // This toggles the local state: an existing row is deleted and the outline icon
                // shown, and a missing row is inserted and the filled icon shown. insertOrThrow
                // raises SQLException if the insert fails.
                if(cursor.getCount() > 0)
                {
                    FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String id[] = {String.valueOf(IdVod)};
                    conexao.delete("favoritos", "id_xtream = ?", id);
                    Toast.makeText(AssistirFilmes.this.getContext(), AssistirFilmes.this.getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                }else{
                    FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues values = new ContentValues();
                    values.put("tipo", "F");
                    values.put("id_xtream", IdVod);
                    conexao.insertOrThrow("favoritos", null, values);
                    Toast.makeText(AssistirFilmes.this.getContext(), AssistirFilmes.this.getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
                cursor.close();

            }
        });


        // Tapping the poster follows the three-way player choice described for returnPlayerPadrao,
        // passing the id and type "F".
        IDImagemTopoFilmeAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(returnPlayerPadrao[0].equals("0")) {
                    Intent playerVod = new Intent(AssistirFilmes.this.getActivity(), PlayerVod.class);
                    playerVod.putExtra("IdVod", IdVod);
                    playerVod.putExtra("TipoAssistir", "F");
                    startActivity(playerVod);
                }else{
                    if(returnPlayerPadrao[1].equals("0")){
                        AlertDialog.Builder antes = new AlertDialog.Builder(AssistirFilmes.this.getContext());
                        antes.setTitle(AssistirFilmes.this.getContext().getString(R.string.Atencao));
                        antes.setMessage(AssistirFilmes.this.getContext().getString(R.string.AlertaInstallAPPlayer));
                        antes.setPositiveButton(AssistirFilmes.this.getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], AssistirFilmes.this.getContext());
                            }
                        });
                        antes.setCancelable(false);
                        antes.show();
                    }else{
                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], AssistirFilmes.this.getContext(), IdVod, "F");
                    }
                }

            }
        });
        IDImagemTopoFilmeAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click follows on release.
                Toast.makeText(getContext(), dados2.NomeFilme, Toast.LENGTH_LONG).show();
                return true;
            }
        });


        iDFilmesRelacionados = (RecyclerView) view.findViewById(R.id.IDFilmesRelacionados);
        // Fetches up to GRID_PAINEL * 10 random same-genre titles, excluding this one; three
        // columns give at most 30 items.
        listaAssistirRelacionado = ListaAssistirRelacionado(IdVod, dados2.Genero, GRID_PAINEL);

        relacionadosFilmes = new RelacionadosFilmes(getActivity(), listaAssistirRelacionado);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDFilmesRelacionados.setLayoutManager(mLayoutManager);
        // Adds 8dp of spacing converted to pixels, with the outer edges included. Both the span
        // count and the decoration use the same GRID_PAINEL, so the columns line up.
        iDFilmesRelacionados.addItemDecoration(
                new GridSpacingItemDecoration(
                        GRID_PAINEL,
                        dpToPx(8),
                        true
                ));
        iDFilmesRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDFilmesRelacionados.setAdapter(relacionadosFilmes);
        // Turning off nested scrolling lets the outer NestedScrollView scroll the grid together
        // with the rest of the page.
        iDFilmesRelacionados.setNestedScrollingEnabled(false);


        RelativeLayout FilmesTopoImagem = (RelativeLayout) view.findViewById(R.id.FilmesTopoImagem);

        // Handles remote or keyboard activation. Only ACTION_DOWN of center or Enter triggers
        // playback, so one press starts the player once, with the same branching as a tap.
        FilmesTopoImagem.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    if(returnPlayerPadrao[0].equals("0")) {
                        Intent playerVod = new Intent(AssistirFilmes.this.getActivity(), PlayerVod.class);
                        playerVod.putExtra("IdVod", IdVod);
                        playerVod.putExtra("TipoAssistir", "F");
                        startActivity(playerVod);
                    }else{
                        if(returnPlayerPadrao[1].equals("0")){
                            AlertDialog.Builder antes = new AlertDialog.Builder(AssistirFilmes.this.getContext());
                            antes.setTitle(AssistirFilmes.this.getContext().getString(R.string.Atencao));
                            antes.setMessage(AssistirFilmes.this.getContext().getString(R.string.AlertaInstallAPPlayer));
                            antes.setPositiveButton(AssistirFilmes.this.getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], AssistirFilmes.this.getContext());
                                }
                            });
                            antes.setCancelable(false);
                            antes.show();
                        }else{
                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], AssistirFilmes.this.getContext(), IdVod, "F");
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so default key handling and
                // focus movement still happen.
                return false;
            }
        });

        // In TV mode, focus overlays white on the poster and shows a border view. The border is
        // looked up inside the focused FilmesTopoImagem, so it must be a child of that layout.
        if(VerModoTV == 1) {
            FilmesTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        IDImagemTopoFilmeAssistir.getDrawable().setColorFilter(
                                Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoFilmeAssistir.invalidate();
                        View ViewBorda = (View) view.findViewById(R.id.ViewBordaAssistir);
                        ViewBorda.setVisibility(View.VISIBLE);
                    } else {
                        IDImagemTopoFilmeAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoFilmeAssistir.invalidate();
                        View ViewBorda = (View) view.findViewById(R.id.ViewBordaAssistir);
                        ViewBorda.setVisibility(View.GONE);
                    }
                }
            });
        }

        return view;
    }


    /**
     * Class RelacionadosFilmes.
     *
     */
    class RelacionadosFilmes extends RecyclerView.Adapter<RelacionadosFilmes.MyViewHolder> {

        /**
         * Used for Glide loading and for resolving the focus colors.
         */
        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        /**
         * Caches the views of a grid item. All three item layouts must define these ids, since any
         * of them may be inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView  iDNomeCategoria;
            public RelativeLayout  iDAssistido;
            public CardView  card_view;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemCategoriaFilmes);
                iDNomeCategoria = (TextView) view.findViewById(R.id.IDNomeCategoria);
                iDAssistido = (RelativeLayout) view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = (View) view.findViewById(R.id.ViewBorda);
            }
        }


        public RelacionadosFilmes(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        /**
         * Chooses the item layout from the static GRID_PAINEL_LAYOUT: 3 or 2 select the matching
         * variant, and every other value, 1 included, uses the default layout.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;

            if (GRID_PAINEL_LAYOUT == 3) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_3, parent, false);
            } else if (GRID_PAINEL_LAYOUT == 2) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_2, parent, false);
            }else{
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes, parent, false);
            }

            return new MyViewHolder(itemView);
        }


        /**
         * Rebinds everything for the item at position: click, long-press and key listeners, the
         * image, the name, the TV focus style and the watched badge. It queries conexao on the
         * calling thread for each item.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final ListaAssistirRelacionado movie = listaAssistirRelacionado.get(position);

            // Replaces the fragment in frame_container with a new AssistirFilmes for the related
            // id. Adding it to the back stack makes Back return to this movie.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment fragment = new AssistirFilmes();
                    Bundle bundle = new Bundle();
                    bundle.putString("idVod", movie.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment fragment = new AssistirFilmes();
                    Bundle bundle = new Bundle();
                    bundle.putString("idVod", movie.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            // Long press shows the full name, which may not fit under the card. Returning true
            // stops a click from following.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            // Center or Enter on ACTION_DOWN opens the related movie as a tap does. The handler
            // returns false, so the event still reaches default handling.
            holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                    if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        Fragment fragment = new AssistirFilmes();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.id_xtream);
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){

                        nestedScrollView.smoothScrollTo(
                                nestedScrollView.getScrollX(),
                                nestedScrollView.getScrollY()
                        );

                    }
                    return false;
                }
            });

            // Loads the thumbnail with center crop at high priority and shows the
            // button_selectorcolor color while loading and on error.
            Glide.with(context)
                    .load(movie.imagem)
                    .apply(RequestOptions
                            .centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            holder.iDNomeCategoria.setText(movie.Nome);

            // In TV mode, a focused card gets a white overlay, a visible border and a black name
            // background. Losing focus clears the overlay, hides the border and restores
            // background_color.
            if(VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // Builds a new solid-color drawable on each call, so no background drawable is
                    // shared between the views.
                    public GradientDrawable setBackGroudTextBlack(){

                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.black));
                        return shape;
                    }

                    public GradientDrawable setBackGroudTextNormal(){

                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(context.getResources().getColor(R.color.background_color));
                        return shape;
                    }

                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            holder.thumbnail.getDrawable().setColorFilter(
                                    Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            // setBackground needs API 16 (Jelly Bean); older devices use the
                            // deprecated setBackgroundDrawable.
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



            String vSQL25 = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";

            Cursor cursor25 = conexao.rawQuery(vSQL25, new String[]{String.valueOf(movie.id_xtream)});
            // The badge is hidden first because holders are recycled. A holder reused from a
            // watched item would otherwise keep showing the badge.
            holder.iDAssistido.setVisibility(View.GONE);
            if (cursor25.getCount() > 0) {
                cursor25.moveToFirst();
                int ASS = cursor25.getInt(cursor25.getColumnIndexOrThrow("id"));
                // Only a row whose id is above 0 shows the watched badge.
                if(ASS > 0){
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            cursor25.close();
        }

        @Override
        public int getItemCount() {
            return listaAssistirRelacionado.size();
        }

    }

    /**
     * Sets equal gaps between grid cells. For example, with spanCount 3, spacing 24 and
     * includeEdge, the columns get left/right of 24/8, 16/16 and 8/24. Each inner gap is 8+16 = 24
     * and each cell takes 32 in total.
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
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division truncates, so spacings that do not divide evenly by spanCount
                // can differ by a pixel between columns.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // rows are separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 24 give left/right of 0/16, 8/8 and 16/0.
                // The outer sides stay flush, and the inner gaps are 16+8 = 24.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Returns the server name, probing only when no URL_ flag is set. It tries servers 0, 1 and 2
     * in order with a POST to versao.php and takes the first that answers HTTP 200 with a
     * non-empty "versao". It does network work, so it runs inside doInBackground.
     */
    private String RetornarDominio(){
        if(URL_0 == 1){
            return getString(R.string.UrlPrincipal_0);
        }
        else if(URL_1 == 1){
            return getString(R.string.UrlPrincipal_1);
        }
        else if(URL_2 == 1){
            return getString(R.string.UrlPrincipal_2);
        }

        boolean t_0 = false;
        boolean t_1 = false;
        boolean t_2 = false;
        // Each pass marks the next untried server, so the three passes cover servers 0, 1 and 2
        // exactly once.
        for(int t=0; t < 3; t++){

            int CodigoResposta = -1;
            HttpURLConnection conn = null;
            URL url = null;
            String NomeServer = "";
            String dominioWeb = "";

            BufferedReader bufferedReader = null;

            try {

                int ServidorEscolhido = 0;
                if(t_0 == false)
                {
                    t_0 = true;
                    NomeServer = getString(R.string.UrlPrincipal_0);
                }
                else if(t_1 == false) {
                    t_1 = true;
                    ServidorEscolhido = 1;
                    NomeServer = getString(R.string.UrlPrincipal_1);
                }
                else if(t_2 == false) {
                    t_2 = true;
                    ServidorEscolhido = 2;
                    NomeServer = getString(R.string.UrlPrincipal_2);
                }else{
                    t_0 = true;
                    NomeServer = getString(R.string.UrlPrincipal_0);
                }

                dominioWeb = getString(R.string.DominioServidor);

                String direcioniamento = "/versao.php";
                // The request URL is DominioServidor followed by the server name and
                // "/versao.php".
                url = new URL(dominioWeb + NomeServer + direcioniamento);

                // Abre a conexão
                conn = (HttpURLConnection) url.openConnection();
                // Waits 150 seconds for data and 15 seconds to connect, per server.
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                //Permite o envio de dados
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //Obtém o código de resposta
                CodigoResposta = conn.getResponseCode();

                if (CodigoResposta == HttpURLConnection.HTTP_OK) {

                    bufferedReader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    StringBuffer stringBuffer = new StringBuffer("");
                    String linha = "";

                    // Only the first line of the response body is read.
                    linha = bufferedReader.readLine();

                    if (linha != null) {
                        stringBuffer.append(linha);
                    }

                    bufferedReader.close();

                    // A closing brace is appended before parsing. A JSONException from parsing, or
                    // from get when "versao" is missing, falls into the catch, and the loop moves
                    // to the next server.
                    JSONObject obj = new JSONObject(stringBuffer.append("}").toString());
                    String versao = obj.get("versao").toString();


                    if(!versao.isEmpty()){
                        if(ServidorEscolhido == 0) {
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }
                        else if(ServidorEscolhido == 1) {
                            URL_1 = 1;
                            return getString(R.string.UrlPrincipal_1);
                        }
                        else if(ServidorEscolhido == 2) {
                            URL_2 = 1;
                            return getString(R.string.UrlPrincipal_2);
                        }
                        else{
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }
                    }

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Disconnects on every path. The reader close is wrapped because the reader stays
                // null when the response was not 200.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // When no server answered, server 0 is flagged and returned, so later calls skip probing.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }


    /**
     * Verifica se o modo Android TV está ativo.
     *
     */
    protected int VerModoTV() {

        int android_tv = 1;

        // Reads the android_tv setting from the player row with id '1'. It returns the default of
        // 1 when that row is missing.
        String vSQL = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = this.conexao.rawQuery(vSQL, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            android_tv = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));

        }
        cursor.close();
        return android_tv;
    }

    /**
     * Returns {tela, tela_layout} from the first row of dados. The table must have a row, or the
     * getInt calls throw.
     */
    private int[] SelecionaGrid() {

        Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        cursor.moveToFirst();
        int[] dados = {
                cursor.getInt(cursor.getColumnIndexOrThrow("tela")),
                cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))
        };
        cursor.close();

        return dados;
    }

    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String id_xtream, String Genero, int grid) {
        // The id and genre are bound as parameters. The limit is the int grid * 10 added to the
        // SQL text, and RANDOM() reshuffles the picks each time the view is built.
        String vSQL = "SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE Genero = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + (grid * 10);

        Cursor cursor = this.conexao.rawQuery(vSQL, new String[]{String.valueOf(Genero), String.valueOf(id_xtream)});
        List itens = new ArrayList();
        // Returns an empty list when no other title shares the genre, which leaves the grid empty.
        while (cursor.moveToNext())
        {
            ListaAssistirRelacionado objItem = new ListaAssistirRelacionado();
            String Nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream2 = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            objItem.Nome = Nome;
            objItem.imagem = imagem;
            objItem.id_xtream = id_xtream2;

            itens.add(objItem);
        }
        cursor.close();

        return itens;
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    /**
     * Loads imagem2 into the large artwork view and sets the play icon on the overlay view. Load
     * failures show the button_selectorcolor color instead of an image.
     */
    private void GlideImagem(ImageView imagem, ImageView imagemPlay, String imagem2){
        Glide.with(getActivity()).load(
                imagem2
        ).
                apply(
                        RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH)
                                .fitCenter()
                )
                .into(imagem);
        imagemPlay.setImageResource(R.drawable.icone_play);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
    }

    /**
     * Gerenciamento do banco de dados
     * Criando a conexão.
     */
    private void criarConexao(){
        try{
            //Cria ou abre o banco de dados.
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();

        }catch(SQLException ex){
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Expects three String params: user, id and type. It tries up to ten times and returns 1 on
     * HTTP 200. Any exception returns 0 at once, and ten non-200 answers return null.
     */
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object, Void, Integer> {


        @Override
        public Integer doInBackground(Object... params) {

            String Usuario = (String) params[0];
            String id_xtream = (String) params[1];
            String Tipo = (String) params[2];

            for(int t=0; t < 10; t++){

                int CodigoResposta = -1;
                HttpURLConnection conn = null;
                URL url;
                try {

                    // After the first successful probe, RetornarDominio returns the flagged
                    // server, so repeated attempts all target that server.
                    String NomeServer = RetornarDominio();
                    String dominioWeb = getString(R.string.DominioServidor);

                    String direcioniamento = "/APP_AtualizarFavoritos.php";
                    url = new URL(dominioWeb + NomeServer + direcioniamento );

                    // These three values become the form fields of the POST body.
                    JSONObject params2 = new JSONObject();
                    params2.put("usuario",    Usuario      );
                    params2.put("id_xtream",  id_xtream    );
                    params2.put("tipo",       Tipo         );
                    Log.e("params",params2.toString());

                    // Abre a conexão
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");

                    //Permite o envio de dados
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The body is written and the stream closed before getResponseCode, which
                    // sends the request and waits for the answer.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(params2));

                    writer.flush();
                    writer.close();
                    os.close();

                    //Obtém o código de resposta
                    CodigoResposta = conn.getResponseCode();

                    if(CodigoResposta == HttpURLConnection.HTTP_OK){
                        return 1;
                    }

                } catch (Exception e) {
                    return 0;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return null;
        }


        /**
         * Builds a form-encoded body from the JSON keys in iterator order. Keys and values are
         * encoded as UTF-8, and spaces become "+", so {"usuario":"u1","tipo":"F"} gives
         * "usuario=u1&tipo=F".
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while(itr.hasNext()){

                String key= itr.next();
                Object value = params.get(key);

                // The ampersand goes before every pair except the first, so the body has no
                // leading or trailing separator.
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
    }


}
