/*
 * Shows the detail screen for one show stored in the local SQLite table `show`: its cover image,
 * name and genre, a play action, a cast action, a favourite toggle and a grid of random related
 * shows of the same genre. onCreateView opens the database through criarConexao before anything
 * else, because the grid settings, TV-mode flag, show row, related list and favourite state all
 * come from that one connection, and onDestroyView closes it. Playing and casting hand off to
 * MeuPlayerPadrao and Espelhamento, whose string flags choose between the built-in player, an
 * install prompt or an external app. Toggling a favourite changes the local favoritos table and
 * posts the change to a server on an AsyncTask, which picks a reachable base URL through
 * RetornarDominio. Choosing a related show replaces this fragment with a new instance for that id,
 * on the back stack.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br1006.brazil.in.br.Espelhamento;
import br1006.brazil.in.br.Listas.ListaAssistirRelacionado;
import br1006.brazil.in.br.Listas.ListaShow;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerVod;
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

public class AssistirShow extends Fragment {
    /**
     * Copy of the android_tv column, loaded in onCreateView; when it equals 1 the remote-control
     * key and focus listeners are attached to the top image here and to every card in the adapter.
     */
    private int VerModoTV = 1;
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Static, so the value written in onCreateView is what RelacionadosCanais.onCreateViewHolder
     * reads to pick the item layout; every instance of this fragment shares the one value.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Column count of the related grid, taken from the tela column; it also sets the spacing
     * decoration's span and caps the related query at five rows per column.
     */
    public static int GRID_PAINEL;
    public RecyclerView iDCanaisRelacionados;
    public RelacionadosCanais relacionadosCanais;
    /**
     * Set to 1 when RetornarDominio settles on a base URL, so later calls on the same fragment
     * return it without probing the network again. Because the early checks in RetornarDominio run
     * first, at most one of the three is ever set.
     */
    private int URL_0 = 0, URL_1 = 0, URL_2 = 0;
    /**
     * Kept as a field because the adapter's key listener scrolls this view when the remote moves
     * up or down.
     */
    public NestedScrollView nestedScrollView;

    /**
     * Builds the fragment with an empty arguments bundle; neither parameter is read. onCreateView
     * expects an "idVod" string argument, which the adapter's click handlers supply through their
     * own bundle.
     */
    public static AssistirShow newInstance(String param1, String param2) {
        AssistirShow fragment = new AssistirShow();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AssistirShow() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the host to be an AppCompatActivity with a support action bar; the
        // title is set to the shows string each time the view is created.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar ac = appCompatActivity.getSupportActionBar();
        ac.setTitle(getString(R.string.Shows));
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        CheckPacote pacote = new CheckPacote();
        pacote.Pacotes(getContext(), bottomNavigationView, 6);
        // Marks the show tab of the bottom navigation as checkable and checked for as long as this
        // screen is displayed.
        MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.navigation_show);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        // Must run before the reads below, since SelecionaGrid, VerModoTV, RecebeDadosCanal,
        // ListaAssistirRelacionado and the favourite query all use the conexao it opens.
        criarConexao();
        View rootView = inflater.inflate(R.layout.fragment_show, container, false);
        // The first row of dados gives the column count and the item layout variant; both are
        // stored in statics before the adapter is created so onCreateViewHolder sees them.
        int[] checkGrid = SelecionaGrid();
        GRID_PAINEL = checkGrid[0];
        GRID_PAINEL_LAYOUT = checkGrid[1];
        VerModoTV = VerModoTV();
        // getArguments() must return a bundle here, so this fragment has to be created with one
        // carrying the show id under "idVod".
        final String idVod = getArguments().getString("idVod");
        final ImageView IDImagemTopoCanaisAssistir = (ImageView) rootView.findViewById(R.id.IDImagemTopoCanaisAssistir);
        final ImageView IDImagemTopoCanaisAssistirPlay = (ImageView) rootView.findViewById(R.id.IDImagemTopoCanaisAssistirPlay);
        final TextView IDNomeDoCanal = (TextView) rootView.findViewById(R.id.IDNomeDoCanal);
        final TextView IDCategoriaCanais = (TextView) rootView.findViewById(R.id.IDCategoriaCanais);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.NestedScrollViewOuvirRadio);
        final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // Read once per view; the same flag array drives both the click handler and the TV key
        // handler below, so changes to the player choice take effect on the next onCreateView.
        final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(getContext());
        List<ListaShow> listaShow = RecebeDadosCanal(idVod);
        // RecebeDadosCanal adds at most one row, so element 0 is the only entry when the id exists
        // in the table.
        final ListaShow dadosCanais = listaShow.get(0);
        IDNomeDoCanal.setText(dadosCanais.nome);
        // The print image is preferred; the cover image is used when print is null, empty, or
        // holds the literal text "null" as stored.
        if (dadosCanais.print == null || dadosCanais.print.isEmpty() || dadosCanais.print.equals("null")) {
            GlideImagem(IDImagemTopoCanaisAssistir, IDImagemTopoCanaisAssistirPlay, dadosCanais.imagem);
        } else {
            GlideImagem(IDImagemTopoCanaisAssistir, IDImagemTopoCanaisAssistirPlay, dadosCanais.print);
        }
        // Removes the "Show:" prefix from the genre for display, e.g. "Show: Rock" becomes "Rock";
        // the unmodified value is still passed to the related-shows query.
        IDCategoriaCanais.setText(dadosCanais.categoria.replace("Show:", "").trim());

        IDImagemTopoCanaisAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 equal to "0" opens the built-in PlayerVod with type "W"; otherwise flag 1
                // equal to "0" offers installing the app named by flag 2, and any other value
                // launches that app directly.
                if (returnPlayerPadrao[0].equals("0")) {
                    Intent assistirVod = new Intent(getActivity(), PlayerVod.class);
                    assistirVod.putExtra("IdVod", idVod);
                    assistirVod.putExtra("TipoAssistir", "W");
                    startActivity(assistirVod);
                } else {
                    if (returnPlayerPadrao[1].equals("0")) {
                        AlertDialog.Builder alerta;
                        alerta = new AlertDialog.Builder(getContext());
                        alerta.setTitle(getContext().getString(R.string.Atencao));
                        alerta.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                        alerta.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                            }
                        });
                        alerta.setCancelable(false);
                        alerta.show();
                    } else {
                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), idVod, "W");
                    }
                }
            }
        });

        IDImagemTopoCanaisAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getContext(), dadosCanais.nome, Toast.LENGTH_LONG).show();
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });

        iDCanaisRelacionados = (RecyclerView) rootView.findViewById(R.id.IDCanaisRelacionados);
        // Loads up to GRID_PAINEL * 5 random shows of the same genre, excluding the current id,
        // before the adapter is built over that list.
        listaAssistirRelacionado = ListaAssistirRelacionado(idVod, dadosCanais.categoria, GRID_PAINEL);
        relacionadosCanais = new RelacionadosCanais(getActivity(), listaAssistirRelacionado);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, 1, false);
        iDCanaisRelacionados.setLayoutManager(layoutManager);
        // Adds 8 dp gaps around every cell, including the outer edges, with the same span as the
        // layout manager so the column maths in the decoration match the grid.
        iDCanaisRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCanaisRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDCanaisRelacionados.setAdapter(relacionadosCanais);
        // Turned off so the RecyclerView does not scroll on its own and the surrounding
        // NestedScrollView scrolls the whole page.
        iDCanaisRelacionados.setNestedScrollingEnabled(false);
        final RelativeLayout FilmeAssistirRelativeOpcoesCast = (RelativeLayout) rootView.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView FilmeAssistirOpcoesCast = (ImageView) rootView.findViewById(R.id.FilmeAssistirOpcoesCast);
        final Espelhamento espelhamento = new Espelhamento();
        final String[] returnEspelhamento = espelhamento.Espelhar(getContext());
        // The cast row is hidden when flag 0 is "1" or flag 1 is "0"; otherwise only its icon is
        // set.
        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        } else {
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }

        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks below run one after the other, not as alternatives: the notice for
                // flag 0 is shown first, and then flag 2 still decides between the install dialog
                // and mirroring with the app named by flag 3.
                if (returnEspelhamento[0].equals("1")) {
                    AlertDialog.Builder alerta;
                    alerta = new AlertDialog.Builder(getContext());
                    alerta.setTitle(getString(R.string.Atencao));
                    alerta.setMessage(getString(R.string.AndroidTVEspelhamento));
                    alerta.setPositiveButton("Ok", null);
                    alerta.setCancelable(false);
                    alerta.show();
                }
                if (returnEspelhamento[2].equals("0")) {
                    AlertDialog.Builder alerta;
                    alerta = new AlertDialog.Builder(getContext());
                    alerta.setTitle(getString(R.string.Atencao));
                    alerta.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                    alerta.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            espelhamento.InstalarApp(returnEspelhamento[3], getContext());
                        }
                    });
                    alerta.setCancelable(false);
                    alerta.show();
                } else {
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3], getContext(), idVod, "W");
                }
            }
        });


        final ImageView IDOpcoesFavoritar = (ImageView) rootView.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        StringBuilder selectFavoritos = new StringBuilder();
        selectFavoritos.append("SELECT id FROM favoritos WHERE id_xtream = ?");
        // The favourite icon starts filled when any favoritos row has this id, and as an outline
        // otherwise.
        Cursor read = conexao.rawQuery(selectFavoritos.toString(), new String[]{idVod});
        if (read.getCount() > 0) {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        read.close();

        IDOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The user name comes from the first row of dados; the remote request is sent with
                // it before the local table changes, and the same request goes out whether the
                // show is being marked or unmarked.
                Cursor readUsuarioSqlite = conexao.rawQuery("SELECT usuario FROM dados", null);
                readUsuarioSqlite.moveToFirst();
                String usuario = readUsuarioSqlite.getString(readUsuarioSqlite.getColumnIndexOrThrow("usuario"));
                readUsuarioSqlite.close();
                new SalvarFavoritoBancoExterno().execute(usuario, idVod, "W");

                StringBuilder selectFavoritos = new StringBuilder();
                selectFavoritos.append("SELECT id FROM favoritos WHERE id_xtream = ?");
                // Queried again at click time, so each press toggles against the table's current
                // state rather than the state when the view was built.
                Cursor read = conexao.rawQuery(selectFavoritos.toString(), new String[]{idVod});
                if (read.getCount() > 0) {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] params = new String[]{String.valueOf(idVod)};
                    // Removes every favoritos row with this id, so duplicates are cleared
                    // together.
                    conexao.delete("favoritos", "id_xtream = ?", params);
                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                } else {
                    // Marking inserts one row with type "W"; the icon and toast change before the
                    // insert runs.
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues values;
                    values = new ContentValues();
                    values.put("tipo", "W");
                    values.put("id_xtream", idVod);
                    conexao.insertOrThrow("favoritos", null, values);
                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
                read.close();
            }
        });


        // The remote-control handling below is attached only when TV mode is 1; touch devices rely
        // on the click listeners above.
        if (VerModoTV == 1) {
            final RelativeLayout relativeLayoutTopoImagem = (RelativeLayout) rootView.findViewById(R.id.CanaisTopoImagem);
            relativeLayoutTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_DOWN keeps one press of the centre or enter key from
                    // starting playback twice, once for the press and once for the release.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent assistirVod = new Intent(getActivity(), PlayerVod.class);
                            assistirVod.putExtra("IdVod", idVod);
                            assistirVod.putExtra("TipoAssistir", "W");
                            startActivity(assistirVod);
                        } else {
                            if (returnPlayerPadrao[1].equals("0")) {
                                AlertDialog.Builder alerta;
                                alerta = new AlertDialog.Builder(getContext());
                                alerta.setTitle(getContext().getString(R.string.Atencao));
                                alerta.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                                alerta.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                                    }
                                });
                                alerta.setCancelable(false);
                                alerta.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), idVod, "W");
                            }
                        }
                    }
                    // Returning false leaves the key event unconsumed, so other handlers and the
                    // default focus navigation still receive it.
                    return false;
                }
            });
            // While the top image area has focus, a white overlay filter and a border view mark
            // it; losing focus removes the filter and hides the border again.
            relativeLayoutTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isOnFocus) {
                    if (isOnFocus) {
                        IDImagemTopoCanaisAssistir.getDrawable()
                                .setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoCanaisAssistir.invalidate();
                        view.findViewById(R.id.ViewBordaAssistir).setVisibility(View.VISIBLE);
                    } else {
                        IDImagemTopoCanaisAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoCanaisAssistir.invalidate();
                        view.findViewById(R.id.ViewBordaAssistir).setVisibility(View.GONE);
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Returns the path part of the server base URL, later prefixed with DominioServidor. A cached
     * choice from the URL flags is returned at once; otherwise each candidate is probed by POSTing
     * to versao.php. It performs network I/O, so it is called from the AsyncTask's background
     * thread.
     */
    private String RetornarDominio() {
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        } else {
            boolean URL_0_ERROR = false, URL_1_ERROR = false, URL_2_ERROR = false;
            // Each pass takes the next untried candidate and marks it tried before connecting, so
            // pass i probes candidate i; for example, if the first probe throws, the second pass
            // tries UrlPrincipal_1.
            for (int i = 0; i < 3; i++) {
                BufferedReader bufferedReader = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    String caminho;
                    if (!URL_0_ERROR) {
                        caminho = getString(R.string.UrlPrincipal_0);
                        URL_0_ERROR = true;
                    } else if (!URL_1_ERROR) {
                        caminho = getString(R.string.UrlPrincipal_1);
                        URL_1_ERROR = true;
                    } else if (!URL_2_ERROR) {
                        caminho = getString(R.string.UrlPrincipal_2);
                        URL_2_ERROR = true;
                    } else {
                        caminho = getString(R.string.UrlPrincipal_0);
                    }

                    String MeuDominio = getString(R.string.DominioServidor);
                    caminho = MeuDominio + caminho;
                    caminho = caminho + "/versao.php";

                    URL url = new URL(caminho);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Allows 15 seconds to connect and 150 seconds to read each probe's reply.
                    httpURLConnection.setReadTimeout(150000);
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setRequestMethod("POST");
                    // setDoInput and setDoOutput method depict handling of both send and receive
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);

                    // Any status other than 200 leaves this candidate without result, and the loop
                    // moves on to the next one.
                    if (httpURLConnection.getResponseCode() == 200) {
                        // Receive response as inputStream
                        bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuffer stringBuffer = new StringBuffer("");
                        // Read the output from bufferedReader
                        String linha = bufferedReader.readLine();
                        if (linha != null) {
                            stringBuffer.append(linha);
                        }
                        bufferedReader.close();
                        StringBuffer response = stringBuffer.append("}");
                        JSONObject JSONResult = new JSONObject(response.toString());
                        if (!JSONResult.get("versao").toString().isEmpty()) {
                            // The pass index tells which candidate answered, so the matching flag
                            // is set and the same URL is cached for later calls.
                            if (i == 0) {
                                URL_0 = 1;
                                return getString(R.string.UrlPrincipal_0);
                            } else if (i == 1) {
                                URL_1 = 1;
                                return getString(R.string.UrlPrincipal_1);
                            } else if (i == 2) {
                                URL_2 = 1;
                                return getString(R.string.UrlPrincipal_2);
                            } else {
                                URL_0 = 1;
                                return getString(R.string.UrlPrincipal_0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed connection or unparsable reply is only logged; the finally block
                    // still disconnects and closes the reader before the next candidate is tried.
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                    try {
                        if (bufferedReader != null)
                            bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // When no candidate answers successfully, the first URL is cached and returned, so later
        // calls skip probing altogether.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }

    /**
     * Returns the android_tv value from the player row with id '1', or 1 when that row is missing,
     * so TV navigation is on by default.
     */
    protected int VerModoTV() {
        int pos = 1;
        String pegar_player = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor ler = conexao.rawQuery(pegar_player, null);
        if (ler.getCount() > 0) {
            ler.moveToFirst();
            pos = ler.getInt(ler.getColumnIndexOrThrow("android_tv"));
        }
        ler.close();
        return pos;
    }

    /**
     * Reads tela and tela_layout from the first row of dados; the cursor is not checked for rows,
     * so the table is expected to hold one.
     */
    private int[] SelecionaGrid() {
        String select = "SELECT tela, tela_layout FROM dados";
        Cursor leitura = conexao.rawQuery(select, null);
        leitura.moveToFirst();
        int tela = leitura.getInt(leitura.getColumnIndexOrThrow("tela"));
        int tela_layout = leitura.getInt(leitura.getColumnIndexOrThrow("tela_layout"));
        leitura.close();
        return new int[]{tela, tela_layout};
    }

    /**
     * Picks random shows sharing the genre string and having a different id_xtream; each row
     * becomes one ListaAssistirRelacionado with name, image and id.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String idCanal, String categoria, int GRID_PAINEL) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT NomeShow, imagem, id_xtream FROM `show` ");
        query.append("WHERE Genero = ?");
        query.append(" AND id_xtream != ?");
        query.append(" ORDER BY RANDOM() LIMIT ");
        // The limit is appended as a number, e.g. a three-column grid gives LIMIT 15, which fills
        // five rows.
        query.append((GRID_PAINEL * 5));
        Cursor cursor = conexao.rawQuery(query.toString(), new String[]{categoria, idCanal});
        List<ListaAssistirRelacionado> getListaAssistirRelacionado = new ArrayList<>();
        ListaAssistirRelacionado listaAssistirRelacionado;
        while (cursor.moveToNext()) {
            String Nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
            String capa = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
            listaAssistirRelacionado = new ListaAssistirRelacionado();
            listaAssistirRelacionado.Nome = Nome;
            listaAssistirRelacionado.imagem = capa;
            listaAssistirRelacionado.id_xtream = id;
            getListaAssistirRelacionado.add(listaAssistirRelacionado);
        }
        cursor.close();
        return getListaAssistirRelacionado;
    }

    /**
     * Loads the link into the top image with a coloured placeholder used while loading and on
     * error, at high priority; the play icon is set on the second view right away, whether or not
     * the load succeeds.
     */
    private void GlideImagem(ImageView imageView, ImageView imageViewPlay, String link) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCropTransform();
        requestOptions = requestOptions.placeholder(R.color.button_selectorcolor);
        requestOptions = requestOptions.error(R.color.button_selectorcolor);
        requestOptions = requestOptions.priority(Priority.HIGH);
        requestOptions = requestOptions.fitCenter();
        Glide.with(getActivity())
                .load(link)
                .apply(requestOptions)
                .into(imageView);
        imageViewPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Returns a list holding the single show row for the id, or null rather than an empty list
     * when no row matches.
     */
    public List<ListaShow> RecebeDadosCanal(String idCanal) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT imagem, print, NomeShow, Genero, tempo FROM `show` WHERE id_xtream = ?");
        Cursor cursor = conexao.rawQuery(builder.toString(), new String[]{idCanal});
        List<ListaShow> getListaCanais = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListaShow listaCanais = new ListaShow();
            listaCanais.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            listaCanais.nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
            listaCanais.categoria = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
            listaCanais.print = cursor.getString(cursor.getColumnIndexOrThrow("print"));
            listaCanais.tempo = cursor.getString(cursor.getColumnIndexOrThrow("tempo"));
            getListaCanais.add(listaCanais);
        } else {
            cursor.close();
            return null;
        }

        cursor.close();
        return getListaCanais;
    }

    private class ListaEPGAgora {
        public String idEpg;
        public String titulo;
    }

    /**
     * Splits a fixed pixel gap between grid cells so every column ends up with the same width. For
     * spacing 24 and three columns with edges included, columns get left/right insets of 24/8,
     * 16/16 and 8/24, giving 24 px between neighbours and at both outer edges.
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
            // The column comes from the adapter position modulo the span, which assumes every item
            // occupies exactly one span.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer arithmetic: the left inset falls by spacing/spanCount per column while
                // the right inset grows by the same step, so the right inset of one column plus
                // the left of the next always add up to spacing.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; each row gets a bottom gap, so rows are
                // spacing apart with spacing above and below the grid.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the gap is shared only between neighbours: for spacing 24 and
                // three columns, insets are 0/16, 8/8 and 16/0, and only rows after the first
                // receive a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Binds the related shows to grid cards; clicks, long presses and, in TV mode, key and focus
     * events are attached per bind, and it reads the fragment's static layout choice and TV flag.
     */
    class RelacionadosCanais extends RecyclerView.Adapter<RelacionadosCanais.MyViewHolder> {
        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public CardView iDCardCategoriaFilmes;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemCategoriaCanais);
                iDNomeCategoria = (TextView) view.findViewById(R.id.IDNomeCategoriaCanais);
                iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = (View) view.findViewById(R.id.ViewBorda);
            }
        }

        public RelacionadosCanais(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // Layout variant 3 or 2 selects its matching card layout; any other value falls back
            // to the default categoria_canais layout.
            if (GRID_PAINEL_LAYOUT == 3) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais_3, parent, false);
            } else if (GRID_PAINEL_LAYOUT == 2) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais_2, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais, parent, false);
            }
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The image and the title both open the same target, and each bind sets fresh
            // listeners, so a recycled holder always acts on its current item.
            final ListaAssistirRelacionado movie = listaAssistirRelacionado.get(position);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment;
                    Bundle bundle;
                    fragment = new AssistirShow();
                    bundle = new Bundle();
                    bundle.putString("idVod", movie.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replaces the current content with a new detail fragment for the chosen id
                    // and records the transaction on the back stack, so the back key returns to
                    // this show.
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment;
                    Bundle bundle;
                    fragment = new AssistirShow();
                    bundle = new Bundle();
                    bundle.putString("idVod", movie.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            // Long pressing either the image or the title shows the full name in a toast and
            // consumes the press so no click follows.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            if (VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Centre or enter on a focused card opens that show the same way as a
                        // touch click; the event is still returned unconsumed.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                            Fragment fragment;
                            Bundle bundle;
                            fragment = new AssistirShow();
                            bundle = new Bundle();
                            bundle.putString("idVod", movie.id_xtream);
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_container, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        // Up and down keys ask the outer scroll view to smooth-scroll to its
                        // current offsets; returning false keeps normal focus movement.
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        return false;
                    }
                });
            }

            // Same placeholder, error colour and priority as the top image, but without the
            // fitCenter step.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCropTransform();
            requestOptions = requestOptions.placeholder(R.color.button_selectorcolor);
            requestOptions = requestOptions.error(R.color.button_selectorcolor);
            requestOptions = requestOptions.priority(Priority.HIGH);

            Glide.with(context)
                    .load(movie.imagem)
                    .apply(requestOptions)
                    .into(holder.thumbnail);

            holder.iDNomeCategoria.setText(movie.Nome);
            if (VerModoTV == 1) {
                // In TV mode, focus on a card overlays white on its thumbnail, shows its border
                // view and gives the title a black background; losing focus clears the filter,
                // hides the border and restores the normal background colour.
                holder.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable gdDefault = new GradientDrawable();
                        gdDefault.setColor(context.getResources().getColor(R.color.black));
                        return gdDefault;
                    }

                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable gdDefault = new GradientDrawable();
                        gdDefault.setColor(context.getResources().getColor(R.color.background_color));
                        return gdDefault;
                    }

                    @Override
                    public void onFocusChange(View view, boolean isOnFocus) {
                        if (isOnFocus) {
                            holder.thumbnail.getDrawable()
                                    .setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            // View.setBackground exists only from API 16 (Jelly Bean), so older
                            // releases use the deprecated setBackgroundDrawable.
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
        }

        @Override
        public int getItemCount() {
            // Sized from the list passed in at construction, which onCreateView builds from the
            // related-shows query.
            return listaAssistirRelacionado.size();
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen, e.g. 8 dp at
     * density 2.0 gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Posts a favourite change to the server off the main thread; execute takes the user name, the
     * show id and the type, in that order.
     */
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object, Void, Integer> {

        /**
         * Builds a form-encoded body from the JSON keys, encoding each key and value as UTF-8,
         * e.g. usuario "a b" and tipo "W" become usuario=a+b&tipo=W among the pairs.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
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

        @Override
        public Integer doInBackground(Object... objects) {
            String usuario = (String) objects[0];
            String id_xtream = (String) objects[1];
            String key_live_vod = (String) objects[2];
            int cont = 0;
            while (cont < 10) {
                cont++;
                HttpURLConnection httpURLConnection = null;
                try {
                    // RetornarDominio runs on this worker thread; after its first success the
                    // cached URL makes each later attempt skip the probing.
                    String caminho = getString(R.string.DominioServidor) + RetornarDominio();
                    caminho = caminho + "/APP_AtualizarFavoritos.php";
                    URL url;
                    url = new URL(caminho);
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("id_xtream", id_xtream);
                    postDataParams.put("tipo", key_live_vod);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setReadTimeout(150000);
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setRequestMethod("POST");
                    // setDoInput and setDoOutput method depict handling of both send and receive
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    // The body is written and the streams closed before getResponseCode, which
                    // sends the request and waits for the status.
                    OutputStream os = httpURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    String query = getPostDataString(postDataParams);
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = httpURLConnection.getResponseCode(); // To Check for 200
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }
                } catch (Exception e) {
                    return 0;
                } finally {
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Closing the helper when the view goes away pairs with criarConexao opening it in each
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
    }

    /**
     * Opens a writable database through a new DadosOpenHelper and keeps both, so onDestroyView can
     * close the helper; on SQLException the message is shown in a dialog instead of being thrown.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog
                    .Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
