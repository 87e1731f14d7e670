/*
 * Shows one radio station's detail screen, loaded by id from the local SQLite database, with a
 * cover image that starts playback, favorite and cast controls, and a grid of random stations from
 * the same category. onCreateView opens the database first, then reads the grid settings, the
 * TV-mode flag and the station row, and then wires every listener. The adapter and the item
 * decoration read the span count, layout choice and TV flag that this pass stores in fields.
 * Toggling a favorite updates the local favoritos table and starts an AsyncTask that posts the
 * change to a server, whose base domain RetornarDominio finds by probing up to three configured
 * hosts and caches in per-instance flags. Tapping a related station replaces this fragment with a
 * new instance for that id on the back stack.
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
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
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
import br1006.brazil.in.br.Listas.ListaCanais;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerStream;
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

public class OuvirRadio extends Fragment {

    public RecyclerView iDCanaisRelacionados;
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    public RelacionadosCanais relacionadosCanais;
    /**
     * Connection opened by criarConexao in onCreateView and closed with the view through
     * dadosOpenHelper; every query helper in this class reads through it, so it must be set before
     * any of them runs.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    /**
     * Span count of the related-stations grid, taken from the dados table; it is static, so all
     * instances share it and each new view overwrites it.
     */
    public static int GRID_PAINEL;
    /**
     * Chooses the tile layout in RelacionadosCanais.onCreateViewHolder: 3 and 2 pick their own
     * layouts, and any other value picks the default one.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * When 1, the D-pad key and focus handlers are installed on the header and on each tile; it is
     * read from the player table and stays 1 when no row exists.
     */
    private int VerModoTV = 1;

    /**
     * Cache flags for RetornarDominio: once a domain answers, or all three fail, the matching flag
     * becomes 1 and later calls return that domain without any request. They are instance fields,
     * so a new fragment probes again.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    public NestedScrollView nestedScrollView;

    /**
     * Only idCanal is written into the arguments, under the key that onCreateView and the tile
     * click handlers also use; a fragment built any other way must supply that key.
     */
    public static OuvirRadio newInstance(String idCanal,String categoria) {
        OuvirRadio fragment = new OuvirRadio();
        Bundle args = new Bundle();
        args.putString("idCanal", idCanal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Casts the host to AppCompatActivity and uses its support action bar, so the activity
        // must provide both; the title is reset on every view creation.
        ActionBar AB = ((AppCompatActivity) getActivity()).getSupportActionBar();
        AB.setTitle(getString(R.string.Radios));

        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        CheckPacote check = new CheckPacote();
        check.Pacotes(getContext(), navigation, 5);
        // Marks the radio tab as checked in the activity's bottom navigation, so the menu matches
        // this screen also when it is reached through the back stack.
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_radio);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must run before SelecionaGrid, VerModoTV and RecebeDadosCanal below, since all of them
        // query through conexao.
        criarConexao();

        final View rootView = inflater.inflate(R.layout.fragment_radio_ouvir, container, false);

        int[] retornaGrid = SelecionaGrid();

        // Both values are stored before the layout manager and adapter are built, because the
        // layout manager uses the span count and onCreateViewHolder reads the layout choice.
        GRID_PAINEL = retornaGrid[0];
        GRID_PAINEL_LAYOUT = retornaGrid[1];

        VerModoTV = VerModoTV();

        Bundle parameters = getArguments(); //ID
        // getArguments must hold idCanal, as set by newInstance or by the tile click listeners; it
        // feeds every lookup and player call on this screen.
        final String idCanal = parameters.getString("idCanal");

        final ImageView IDImagemTopoCanaisAssistir = (ImageView) rootView.findViewById(R.id.IDImagemTopoCanaisAssistir);
        final ImageView imagemPlay = (ImageView) rootView.findViewById(R.id.IDImagemTopoCanaisAssistirPlay);
        TextView textoNome = (TextView) rootView.findViewById(R.id.IDNomeDoCanal);
        TextView textoCategoria = (TextView) rootView.findViewById(R.id.IDCategoriaCanais);
        nestedScrollView =(NestedScrollView) rootView.findViewById(R.id.NestedScrollViewOuvirRadio);

        final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // The returned array drives the play action: index 0 "0" selects the built-in
        // PlayerStream; otherwise index 1 "0" leads to an install prompt, and the value at index 2
        // is passed to the install or external-player call.
        final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(getContext());

        // Looks up the station in the radio table; the first element holds its name, image and
        // category.
        List<ListaCanais> it = RecebeDadosCanal(idCanal);
        final ListaCanais dadosCanais = it.get(0);
        textoNome.setText(dadosCanais.nome);
        GlideImagem(IDImagemTopoCanaisAssistir,imagemPlay,dadosCanais.imagem);
        // Removes every "Radio:" occurrence and trims, so a stored category "Radio: Rock" shows as
        // "Rock"; the related-stations query below still uses the unmodified value.
        String categoria =dadosCanais.categoria.replace("Radio:","").trim();
        textoCategoria.setText(categoria);

        // A tap plays the station with the built-in player, an install prompt or the external
        // player, chosen from returnPlayerPadrao; "R" is passed as the content type for radio.
        IDImagemTopoCanaisAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (returnPlayerPadrao[0].equals("0")) {
                    Intent intent = new Intent(getActivity(), PlayerStream.class);
                    intent.putExtra("idCanal", idCanal);
                    intent.putExtra("TipoAssistir","R");
                    startActivity(intent);
                } else {
                    if (returnPlayerPadrao[1].equals("0")) {
                        // The dialog is not cancelable and has only the install button, so it
                        // stays open until that button is pressed.
                        AlertDialog.Builder mensagemCota = new AlertDialog.Builder(getContext());
                        mensagemCota.setTitle(getContext().getString(R.string.Atencao));
                        mensagemCota.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                        mensagemCota.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                            }
                        });
                        mensagemCota.setCancelable(false);
                        mensagemCota.show();
                    } else {
                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), idCanal, "R");
                    }
                }
            }
        });

        // A long press shows the full station name in a toast; returning true marks the event as
        // handled, so no click follows it.
        IDImagemTopoCanaisAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Toast.makeText(getContext(), dadosCanais.nome, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        iDCanaisRelacionados = (RecyclerView) rootView.findViewById(R.id.IDCanaisRelacionados);
        // Loads GRID_PAINEL * 5 random stations of the same category; with 3 columns that is at
        // most 15 tiles, i.e. five full rows.
        listaAssistirRelacionado = ListaAssistirRelacionado(idCanal, dadosCanais.categoria, GRID_PAINEL);
        relacionadosCanais = new RelacionadosCanais(getActivity(), listaAssistirRelacionado);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDCanaisRelacionados.setLayoutManager(mLayoutManager);
        // 8dp spacing with includeEdge true gives equal gaps between tiles and along the outer
        // edges, as worked through in GridSpacingItemDecoration.
        iDCanaisRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCanaisRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDCanaisRelacionados.setAdapter(relacionadosCanais);
        // Nested scrolling is off, so the grid scrolls together with the enclosing
        // NestedScrollView instead of on its own.
        iDCanaisRelacionados.setNestedScrollingEnabled(false);


        RelativeLayout FilmeAssistirRelativeOpcoesCast = (RelativeLayout) rootView.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView FilmeAssistirOpcoesCast = (ImageView) rootView.findViewById(R.id.FilmeAssistirOpcoesCast);
        final Espelhamento espelhamento = new Espelhamento();
        // Index 0 "1" or index 1 "0" hides the cast button; otherwise the cast icon is shown.
        // Index 2 and the value at index 3 are read on click.
        final String[] returnEspelhamento =espelhamento.Espelhar(getContext());

        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        } else {
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }

        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 "1" shows the Android TV notice; the index 2 check below is evaluated on
                // the same click regardless of this one.
                if (returnEspelhamento[0].equals("1")) {
                    AlertDialog.Builder mensagemCota = new AlertDialog.Builder(getContext());
                    mensagemCota.setTitle(getString(R.string.Atencao));
                    mensagemCota.setMessage(getString(R.string.AndroidTVEspelhamento));
                    mensagemCota.setPositiveButton("Ok", null);
                    mensagemCota.setCancelable(false);
                    mensagemCota.show();
                }
                // Index 2 "0" offers to install using the value at index 3; otherwise mirroring
                // starts with that value, the station id and type "R".
                if (returnEspelhamento[2].equals("0")) {
                    AlertDialog.Builder mensagemCota = new AlertDialog.Builder(getContext());
                    mensagemCota.setTitle(getString(R.string.Atencao));
                    mensagemCota.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                    mensagemCota.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            espelhamento.InstalarApp(returnEspelhamento[3], getContext());
                        }
                    });
                    mensagemCota.setCancelable(false);
                    mensagemCota.show();
                } else {
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3], getContext(), idCanal, "R");
                }

            }
        });


        final ImageView IDOpcoesFavoritar  = (ImageView) rootView.findViewById(R.id.SerieAssistirOpcoesFavoritar);

        // The favorite icon's starting state comes from whether favoritos holds any row for this
        // id; any count above zero shows the filled icon.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id FROM favoritos WHERE id_xtream = ?");
        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{idCanal});
        int cont = cursor.getCount();
        cursor.close();
        if (cont > 0) {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        }else{
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }

        IDOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String usuario;

                // Reads the user name from the first row of dados; the table must have a row,
                // because getString on a cursor with no current row throws.
                final Cursor cursorCanais = conexao.rawQuery("SELECT usuario FROM dados", null);

                cursorCanais.moveToFirst();

                usuario = cursorCanais.getString(cursorCanais.getColumnIndexOrThrow("usuario"));
                cursorCanais.close();
                String tipo = "R";

                // The server request is started before the local toggle and carries the same user,
                // id and "R" whether the station is being added or removed.
                SalvarFavoritoBancoExterno taskSalvarUltimoAssistir = new SalvarFavoritoBancoExterno();
                taskSalvarUltimoAssistir.execute(usuario,idCanal,tipo);


                // The local state is read again on every click instead of being kept in a field,
                // so each toggle follows what the table holds at that moment.
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT id FROM favoritos WHERE id_xtream = ?");
                Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{idCanal});
                int cont = cursor.getCount();
                cursor.close();
                if (cont > 0) {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] args = new String[]{String.valueOf(idCanal)};
                    // Deletes every row with this id, so duplicate favorites are all removed by
                    // one click.
                    conexao.delete("favoritos", "id_xtream = ?", args);
                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                }else{
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues valoresAtualizar = new ContentValues();
                    valoresAtualizar.put("tipo","R");
                    valoresAtualizar.put("id_xtream",idCanal);
                    // insertOrThrow raises SQLException when the insert fails instead of returning
                    // -1.
                    conexao.insertOrThrow("favoritos",null,valoresAtualizar);
                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
            }
        });


        // With TV mode on, the header area also reacts to Enter and D-pad center and shows a focus
        // highlight.
        if (VerModoTV == 1) {
            RelativeLayout CanaisTopoImagem = (RelativeLayout) rootView.findViewById(R.id.CanaisTopoImagem);
            CanaisTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Acts only on ACTION_DOWN, so one press does not start playback a second time
                    // on its ACTION_UP.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {

                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent intent = new Intent(getActivity(), PlayerStream.class);
                            intent.putExtra("idCanal", idCanal);
                            intent.putExtra("TipoAssistir","R");
                            startActivity(intent);
                        } else {
                            if (returnPlayerPadrao[1].equals("0")) {
                                AlertDialog.Builder mensagemCota = new AlertDialog.Builder(getContext());
                                mensagemCota.setTitle(getContext().getString(R.string.Atencao));
                                mensagemCota.setMessage(getContext().getString(R.string.AlertaInstallAPPlayer));
                                mensagemCota.setPositiveButton(getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], getContext());
                                    }
                                });
                                mensagemCota.setCancelable(false);
                                mensagemCota.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], getContext(), idCanal, "R");
                            }
                        }
                    }
                    // Returning false leaves the key event unconsumed, so the view's default key
                    // handling still runs.
                    return false;
                }

            });


            CanaisTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The white OVERLAY filter brightens the current drawable to mark focus
                        // and the border view is shown; both are undone on focus loss, and
                        // invalidate forces the redraw.
                        IDImagemTopoCanaisAssistir.getDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.OVERLAY);
                        IDImagemTopoCanaisAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.VISIBLE);
                    } else {
                        IDImagemTopoCanaisAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoCanaisAssistir.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.GONE);
                    }
                }
            });
        }


        return rootView;
    }


    /**
     * Returns the first configured domain whose versao.php answers, trying UrlPrincipal_0, then
     * _1, then _2, one per loop pass. It does network I/O, so it has to run off the main thread;
     * here doInBackground calls it.
     */
    private String RetornarDominio() {
        // A cached success skips all network work: after _1 has answered once, URL_1 is 1 and this
        // method returns _1 at once.
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        }
        if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        }
        if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        }
        String DominioFinal;
        int[] verificarUrl = new int[]{0, 0, 0};
        int Action = 0;
        // Three passes, one per domain; verificarUrl marks each domain as tried, so every pass
        // takes the next untried one.
        while (Action < 3) {
            Action++;
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            String InputPrametros0 = null;

            // The full request base is DominioServidor followed by the chosen domain, and
            // "/versao.php" is appended below.
            String UrlServidor = "";
            // index of the domain tested in this attempt
            int UrlTestada;


            try {


                if (verificarUrl[0] == 0) {
                    DominioFinal = getString(R.string.UrlPrincipal_0);
                    verificarUrl[0] = 1;
                    UrlTestada = 0;
                    UrlServidor = getString(R.string.DominioServidor) + DominioFinal;
                } else if (verificarUrl[1] == 0) {
                    DominioFinal = getString(R.string.UrlPrincipal_1);
                    verificarUrl[1] = 1;
                    UrlTestada = 1;
                    UrlServidor = getString(R.string.DominioServidor) + DominioFinal;
                } else if (verificarUrl[2] == 0) {
                    DominioFinal = getString(R.string.UrlPrincipal_2);
                    verificarUrl[2] = 1;
                    UrlTestada = 2;
                    UrlServidor = getString(R.string.DominioServidor) + DominioFinal;
                } else {
                    DominioFinal = getString(R.string.UrlPrincipal_0);
                    verificarUrl[0] = 1;
                    UrlTestada = 0;
                    UrlServidor = getString(R.string.DominioServidor) + DominioFinal;
                }


                URL url = new URL(UrlServidor + "/versao.php");

                connection = (HttpURLConnection) url.openConnection();
                // Connecting waits up to 15 s and each read up to 150 s, so one unresponsive host
                // can hold the method a long time before the next is tried.
                connection.setReadTimeout(150000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // No body is written; getResponseCode sends the bare POST and waits for the
                // status.
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    StringBuffer buffer = new StringBuffer("");
                    String linha = "";

                    // The loop ends after its first append, so only the first line of the body is
                    // used.
                    while ((linha = reader.readLine()) != null) {
                        buffer.append(linha);
                        break;
                    }
                    reader.close();

                    InputPrametros0 = buffer.append("}").toString();

                    JSONObject jsonObject = new JSONObject(InputPrametros0);

                    String Versao = jsonObject.get("versao").toString();

                    // A non-empty versao value counts as success: the tested index sets its cache
                    // flag and that domain is returned.
                    if (!Versao.isEmpty()) {
                        if (UrlTestada == 0) {
                            DominioFinal = getString(R.string.UrlPrincipal_0);
                            URL_0 = 1;
                        } else if (UrlTestada == 1) {
                            DominioFinal = getString(R.string.UrlPrincipal_1);
                            URL_1 = 1;
                        } else if (UrlTestada == 2) {
                            DominioFinal = getString(R.string.UrlPrincipal_2);
                            URL_2 = 1;
                        } else {
                            DominioFinal = getString(R.string.UrlPrincipal_0);
                            URL_0 = 1;
                        }
                        return DominioFinal;
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as a timeout, an I/O error or unparsable JSON, is logged
                // and the loop moves on to the next domain.
                e.printStackTrace();

            } finally {
                // Runs on every pass, including the early return, so each attempt disconnects its
                // connection.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When all three attempts fail, the first domain is cached and returned anyway, so later
        // calls do not probe again.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }

    /**
     * Reads android_tv from the player row with id 1; with no such row the result stays 1.
     */
    protected int VerModoTV() {

        int Resultado = 1;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT android_tv FROM player WHERE id = '1'");
        Cursor cursor = conexao.rawQuery(sql.toString(), null);
        int cont = cursor.getCount();
        if (cont > 0) {
            cursor.moveToFirst();
            Resultado = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();


        return Resultado;
    }

    /**
     * Returns {tela, tela_layout} from the first row of dados: index 0 is the span count and index
     * 1 the tile layout choice. A dados row must exist, since reading an empty cursor throws.
     */
    private int[] SelecionaGrid() {
        final Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        cursor.moveToFirst();
        int[] parameters = {cursor.getInt(cursor.getColumnIndexOrThrow("tela")),
                cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};
        cursor.close();
        return parameters;
    }

    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String idAssistir, String Categoria, int Quatidade) {
        StringBuilder queryCanais = new StringBuilder();
        // Category is matched exactly and the current station is excluded by id; ORDER BY RANDOM
        // gives a new selection each time the view is built. Fewer matches give a shorter list,
        // and none give an empty grid.
        queryCanais.append("SELECT nome, imagem, id_xtream FROM radio WHERE categoria = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + (Quatidade * 5));

        Cursor CursorCanaisRandon = conexao.rawQuery(queryCanais.toString(), new String[]{Categoria, idAssistir});

        List<ListaAssistirRelacionado> listas = new ArrayList<>();

        while (CursorCanaisRandon.moveToNext()) {
            ListaAssistirRelacionado listaAssistirRelacionado = new ListaAssistirRelacionado();

            String nome = CursorCanaisRandon.getString(CursorCanaisRandon.getColumnIndexOrThrow("nome"));
            String imagem = CursorCanaisRandon.getString(CursorCanaisRandon.getColumnIndexOrThrow("imagem"));
            String id_xtream = CursorCanaisRandon.getString(CursorCanaisRandon.getColumnIndexOrThrow("id_xtream"));

            listaAssistirRelacionado.Nome = nome;
            listaAssistirRelacionado.imagem = imagem;
            listaAssistirRelacionado.id_xtream = id_xtream;

            listas.add(listaAssistirRelacionado);
        }
        CursorCanaisRandon.close();

        return listas;
    }



    /**
     * Loads the station image into the header, with a color placeholder while loading and on error
     * at high priority, then sets the play icon on the second view.
     */
    private void GlideImagem(ImageView imageView,ImageView icon,String imagem) {

        Glide.with(getActivity()).load(imagem)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter()).into(imageView);
        icon.setImageResource(R.drawable.icone_play);
    }

    /**
     * Returns a one-element list when the id matches and null when it does not; if the id appears
     * more than once, only the first row is used.
     */
    public List<ListaCanais> RecebeDadosCanal(String idCanal) {
        StringBuilder sql = new StringBuilder();


        sql.append("SELECT imagem, nome, categoria FROM radio WHERE id_xtream = ?");

        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{idCanal});


        int cont = cursor.getCount();
        List<ListaCanais> listas = new ArrayList<>();

        if (cont > 0) {

            cursor.moveToFirst();
            ListaCanais item = new ListaCanais();

            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String titulo = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
            // The cursor is closed once the three columns are read, before the item is filled; the
            // other branch closes it too.
            cursor.close();

            item.imagem = imagem;
            item.nome = titulo;
            item.categoria = categoria;

            listas.add(item);

            return listas;

        } else {
            cursor.close();
            return null;
        }


    }

    private class ListaEPGAgora {
        public String idEpg;
        public String titulo;
    }

    /**
     * Adapter for the related-stations grid: the tile layout follows GRID_PAINEL_LAYOUT, and
     * tapping a tile opens that station in a new OuvirRadio.
     */
    class RelacionadosCanais extends RecyclerView.Adapter<RelacionadosCanais.MyViewHolder> {
        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        /**
         * Holds the views of one tile; in TV mode iDCardCategoriaFilmes receives the key and focus
         * handlers, and ViewBorda is the border shown on focus.
         */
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
                ViewBorda = view.findViewById(R.id.ViewBorda);

            }
        }

        public RelacionadosCanais(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        @Override
        public RelacionadosCanais.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            // GRID_PAINEL_LAYOUT is read from the outer fragment at creation time, so all tiles
            // built after onCreateView use the layout stored there.
            if (GRID_PAINEL_LAYOUT == 3){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais_3, parent, false);
            }else if(GRID_PAINEL_LAYOUT == 2){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais_2, parent, false);
            }else{
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_canais, parent, false);
            }

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final OuvirRadio.RelacionadosCanais.MyViewHolder holder, int position) {

            final ListaAssistirRelacionado canal = listaAssistirRelacionado.get(position);

            // Tapping the image or the name replaces frame_container with a new OuvirRadio for
            // that id; addToBackStack lets Back return to the station shown before.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v4.app.Fragment newFragment = new OuvirRadio();
                    Bundle args = new Bundle();
                    args.putString("idCanal", canal.id_xtream);
                    newFragment.setArguments(args);
                    android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v4.app.Fragment newFragment = new OuvirRadio();
                    Bundle args = new Bundle();
                    args.putString("idCanal", canal.id_xtream);
                    newFragment.setArguments(args);
                    android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });

            // Long presses show the full station name without navigating; returning true keeps the
            // click from firing as well.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(getContext(), canal.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(getContext(), canal.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // In TV mode the card treats Enter or D-pad center like a tap. Listeners are set again
            // on every bind, so a recycled holder always acts on its current item.
            if (VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {

                        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            android.support.v4.app.Fragment newFragment = new OuvirRadio();
                            Bundle args = new Bundle();
                            args.putString("idCanal", canal.id_xtream);
                            newFragment.setArguments(args);
                            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, newFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }


                        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }

                        // Returning false leaves the event unconsumed, so D-pad focus movement
                        // still happens after these actions.
                        return false;
                    }

                });
            }


            // Glide is bound to the adapter's context, the activity passed in onCreateView, and
            // shows the placeholder color until the tile image loads or if it fails.
            Glide.with(context).load(canal.imagem)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH)).into(holder.thumbnail);

            holder.iDNomeCategoria.setText(canal.Nome);

            if (VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // On focus the image is brightened, the border shown and the label given a
                        // black background; losing focus restores all three.
                        if (hasFocus) {
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            // setBackground exists from API 16 (JELLY_BEAN); older devices take
                            // the deprecated setBackgroundDrawable with the same drawable.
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
            // The count is the size of the list passed in; the adapter does not change it later.
            return listaAssistirRelacionado.size();
        }

        /**
         * A new GradientDrawable is made on each call, so no two labels share one drawable's
         * state; the normal variant below works the same with background_color.
         */
        public GradientDrawable setBackGroudTextBlack() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(context.getResources().getColor(R.color.black));
            return drawable;
        }

        public GradientDrawable setBackGroudTextNormal() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(context.getResources().getColor(R.color.background_color));
            return drawable;
        }


    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; a tile's column is its adapter position modulo this value.
         */
        private int spanCount;
        /**
         * Gap in pixels between tiles; onCreateView passes dpToPx(8).
         */
        private int spacing;
        /**
         * When true, the outer edges also get the full gap and every row gets a bottom gap; when
         * false, only the gaps between tiles are set.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits each gap across the two tiles beside it, so every column ends up with the same
         * width left for content.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 24, column 0 gets left 24 and right 8, column 1
                // left 16 and right 16, column 2 left 8 and right 24; neighbours add up to 24 each
                // time (8+16, 16+8).
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every row gets a bottom gap, which then also
                // serves as the gap below the tiles above the next row.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same example without edges: column 0 gets left 0 and right 16, column 1 left 8
                // and right 8, column 2 left 16 and right 0, and rows after the first get a top
                // gap of 24.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts dp to whole pixels with the screen density; at density 3.0, 8dp gives 24, and at
     * 1.5 it gives 12.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Closes the database helper together with the view; the next onCreateView reopens it through
     * criarConexao.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
    }

    /**
     * Opens a writable database through DadosOpenHelper; on SQLException the error message is
     * shown in a dialog and conexao is left unassigned.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {

            AlertDialog.Builder parent = new AlertDialog.Builder(getActivity());
            parent.setTitle("Erro");
            parent.setMessage(ex.getMessage());
            parent.setNeutralButton("OK", null);
            parent.show();
        }
    }

    /**
     * Sends one favorite change (user, station id, type) to APP_AtualizarFavoritos.php on the
     * server found by RetornarDominio, off the main thread.
     */
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object, Void, Integer> {

        @Override
        public Integer doInBackground(Object... parameters) {

            String usuarioMessege = (String) parameters[0];
            String idMessege = (String) parameters[1];
            String tipoMessege = (String) parameters[2];
            int p = 0;

            // Up to 10 attempts: the task returns 1 on HTTP 200 and 0 on the first exception,
            // without retrying, and null after ten non-200 replies.
            while (p < 10) {
                p++;

                HttpURLConnection connection = null;

                try {
                    // Each attempt resolves the domain again; after one successful probe,
                    // RetornarDominio returns the cached domain without a request.
                    String UrlServidor = getString(R.string.DominioServidor) + RetornarDominio();
                    String UrlParam = UrlServidor + "/APP_AtualizarFavoritos.php";

                    URL url = new URL(UrlParam);
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("usuario", usuarioMessege);
                    jsonParam.put("id_xtream", idMessege);
                    jsonParam.put("tipo", tipoMessege);


                    connection = (HttpURLConnection) url.openConnection();


                    connection.setReadTimeout(150000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    // The form-encoded body is written as UTF-8; closing the writer and stream
                    // completes the body before getResponseCode reads the status.
                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(jsonParam));
                    writer.flush();
                    writer.close();
                    os.close();


                    int responseCode = connection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return 1;
                    }
                } catch (Exception e) {
                    return 0;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            return null;

        }

        /**
         * Joins each key and value as key=value with "&" between pairs, each side URL-encoded in
         * UTF-8; a user value "a b" and type "R" give "usuario=a+b" and "tipo=R" as two of the
         * pairs.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                // The first pair gets no "&", so the string never starts with a separator; an
                // empty object yields an empty string.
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
