/*
 * Shows the detail screen for one TV channel, whose id arrives as the "idCanal" argument and is
 * looked up in the local SQLite database. onCreateView opens the database connection first, then
 * reads the display settings (EPG on or off, grid columns and item layout, TV mode) and the
 * channel row. It then fills the banner, an optional day picker and current-program line, a grid
 * of random channels from the same category, a cast button and a favourite toggle. Favourite
 * changes are written to the local table and also posted to a server by an AsyncTask, which picks
 * a reachable server path through RetornarDominio. The connection is closed in onDestroyView.
 */
package br1006.brazil.in.br.fragment;

import android.annotation.SuppressLint;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br1006.brazil.in.br.Espelhamento;
import br1006.brazil.in.br.InfoEPG;
import br1006.brazil.in.br.Listas.ListaAssistirRelacionado;
import br1006.brazil.in.br.Listas.ListaCanais;
import br1006.brazil.in.br.Listas.ListaEPG;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerCanal;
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
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Fragment for one channel; every query goes through the conexao field, so criarConexao must run
 * before any helper that reads the database.
 */
public class AssistirCanais extends Fragment {

    /**
     * Column count of the related-channels grid. It is static, so every onCreateView overwrites it
     * for all instances; it also sets the query LIMIT in ListaAssistirRelacionado.
     */
    public static int GRID_PAINEL;
    /**
     * Item layout variant read by the adapter: 3 and 2 pick alternative item layouts, and any
     * other value picks the default one. It stays 1 until the first onCreateView copies it from
     * the dados table.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * A value of 1 in EPGAtivo shows the EPG section. A value of 1 in VerModoTV attaches the
     * remote-control key and focus handlers. The constructor sets VerModoTV to 1, and onCreateView
     * replaces it with the stored setting.
     */
    private int EPGAtivo, VerModoTV;
    //--------------------------------------URL online-----------------------------------------------------//
    private int URL_0 = 0;
    /**
     * Together with URL_0, these flags remember which server path has already answered. The first
     * one set to 1 makes RetornarDominio return that path without touching the network. They
     * belong to this instance only.
     */
    private int URL_1 = 0;
    private int URL_2 = 0;
    /**
     * Created by criarConexao and closed in onDestroyView; conexao is the writable database shared
     * by every query in this fragment.
     */
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    /**
     * Kept as a field so the related-channel adapter can reach it from its key handler.
     */
    public NestedScrollView nestedScrollView;
    /**
     * Rows backing the related-channels adapter, filled once per onCreateView.
     */
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    /**
     * Grid of related channels; nested scrolling is turned off so it scrolls with the page.
     */
    public RecyclerView iDCanaisRelacionados;
    /**
     * Adapter over listaAssistirRelacionado; it reads static GRID_PAINEL_LAYOUT when it inflates
     * its items.
     */
    public RelacionadosCanais relacionadosCanais;
    /**
     * One entry per distinct day that has guide data, in ascending date order. Spinner positions
     * index straight into this list.
     */
    private List<ListaEPG> selecionarTituloEPG;

    /**
     * Sets TV mode on by default; onCreateView replaces it with the stored value.
     */
    public AssistirCanais() {
        // Required empty public constructor
        this.VerModoTV = 1;
    }

    /**
     * Both parameters are ignored and the arguments bundle is empty. onCreateView reads "idCanal"
     * from the arguments, so callers must put that key themselves, as the related-channel handlers
     * do.
     */
    public static AssistirCanais newInstance(String param1, String param2) {
        AssistirCanais fragment = new AssistirCanais();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing beyond the default; all setup happens in onCreateView.
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the whole screen in one pass. It opens the database, reads the settings and the
     * channel row, then wires the EPG, player, related-channel, cast, favourite and TV-mode
     * handlers. The handlers capture the local finals idCanal, dadosCanais, returnPlayerPadrao and
     * returnEspelhamento.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Canais));
        // Looks up the activity's bottom navigation bar so this screen can mark the TV tab as
        // selected.
        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(),navigation,4);
        //Define que o menu de canais esta checado/clicado
        @SuppressLint("RestrictedApi") Menu menuNav = navigation.getMenu();
        // Marks the TV tab as checked so the bar reflects this screen even when it was reached by
        // another route.
        MenuItem menuItem = menuNav.findItem(R.id.navigation_tv);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must come before VerificarEPGAtivo, SelecionaGrid, VerModoTV and RecebeDadosCanal, since
        // each of them queries conexao.
        criarConexao();
        View view = inflater.inflate(R.layout.fragment_canais_assistir, container, false);
        //----------------------------------------Verificar se EPG deverá saparecer-----------------------------------------------------//
        EPGAtivo = VerificarEPGAtivo();
        //------------------------------------Seleciona a quantidade de colunas do grid e se é lista ou grid-----------------------------------//
        int[] grid = SelecionaGrid();
        // Assigns the static fields through this, so the values apply to the adapter and to every
        // other instance.
        this.GRID_PAINEL = grid[0];
        this.GRID_PAINEL_LAYOUT = grid[1];
        //-----------------------------------------------Verificar se o modo TV está ativo----------------------------------------------//
        VerModoTV = VerModoTV();
        //-----------------------------------------------Id do canal definido--------------------------------------------------------\\
        final String idCanal = getArguments().getString("idCanal");
        //--------------------------------------------------setando id do scroll-------------------------------------------------------//
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.NestedScrollViewAssistirCanais);

        // returnPlayerPadrao is read by both the click and key handlers. Index 0 equal to "0"
        // opens the built-in PlayerCanal. Otherwise index 1 equal to "0" shows the install dialog,
        // and any other value starts the external player; index 2 is passed on in both cases.
        final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(getContext());

        // Banner image, which is also the click target; the play icon sits over it.
        final ImageView IDImagemTopoCanaisAssistir = (ImageView) view.findViewById(R.id.IDImagemTopoCanaisAssistir);
        final ImageView imagemPlay = (ImageView) view.findViewById(R.id.IDImagemTopoCanaisAssistirPlay);
        TextView nomeCanal = (TextView) view.findViewById(R.id.IDNomeDoCanal);
        TextView categoriaCanal = (TextView) view.findViewById(R.id.IDCategoriaCanais);
        //-----------------------------------------------Definir dados nas views--------------------------------------------------------------//
        final ListaCanais dadosCanais = RecebeDadosCanal(idCanal).get(0);
        // dadosCanais holds the single channel row. Its epg field keys the guide queries and its
        // categoria field picks the related channels.
        nomeCanal.setText(dadosCanais.nome);
        // Loads the banner asynchronously and sets the play overlay.
        GlideImagem(IDImagemTopoCanaisAssistir, imagemPlay, dadosCanais.imagem);
        categoriaCanal.setText(dadosCanais.categoria);

        //--------------------------------------------------Verificar se o EPG deve ser mostrado-------------------------------------------------------//
        if (this.EPGAtivo == 1){
            // Builds the day list first; the spinner titles and the selection below both come from
            // it.
            selecionarTituloEPG = SelecionarTituloEPG(dadosCanais.epg);

            // Each view is looked up here because both branches of the empty check below use them.
            Spinner spinner = (Spinner) view.findViewById(R.id.SpinnerCanaisEPG);
            RelativeLayout IDRelativeLayoutSpinnerCanais = (RelativeLayout) view.findViewById(R.id.RelativeLayoutSpinnerCanais);
            TextView IDTextViewEPGAgora = (TextView) view.findViewById(R.id.TextViewEPGAgora);
            // Stays 0, the earliest day, when no entry matches today.
            int position = 0;
            // Current instant in milliseconds; the two lines below turn it into two-digit day and
            // month strings, such as "05" and "03".
            long DataUniversal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo")).getTimeInMillis();
            String dia = DateFormat.format("dd", DataUniversal).toString();
            String mes = DateFormat.format("MM", DataUniversal).toString();

            // Spinner Drop down elements
            List<String> categories = new ArrayList<>();

            // Collects the spinner titles and finds today's entry. With days "04", "05", "06" of
            // month "03" and today 05/03, position becomes 1. If several entries matched, the last
            // one would win.
            for(int a = 0; a < selecionarTituloEPG.size(); a++){
                categories.add(selecionarTituloEPG.get(a).Titulo);
                if(selecionarTituloEPG.get(a).DiaNumero.contains(dia) && selecionarTituloEPG.get(a).MesNumero.contains(mes)){
                    position = a;
                }
            }

            //----------------------------Verificar se a lista está vazia para não mostrar dados-----------------------------------------//
            if(categories.size()>0){

                //----------------------------Verificar se há EPG já para mostrar ou não-----------------------------------------//
                final List<ListaEPGAgora> selecionarEPGAgora = SelecionarEPGAgora(dadosCanais.epg);
                // Shows the program airing now as its title plus a time range. A long press shows
                // the full text in a toast, and a tap opens InfoEPG with that program's id. With
                // no current program, the whole row is hidden.
                if(!selecionarEPGAgora.isEmpty()){
                    IDTextViewEPGAgora.setText(selecionarEPGAgora.get(0).titulo);
                    IDTextViewEPGAgora.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            Toast.makeText(AssistirCanais.this.getContext(), selecionarEPGAgora.get(0).titulo, Toast.LENGTH_LONG).show();
                            return true;
                        }
                    });
                    IDTextViewEPGAgora.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AssistirCanais.this.getContext(),InfoEPG.class);
                            intent.putExtra("idEPG", selecionarEPGAgora.get(0).idEpg);
                            startActivity(intent);
                        }
                    });
                }else{
                    // No program covers the current time, so the current-program row is hidden
                    // while the day picker stays.
                    RelativeLayout IDRelativeLayoutEPGAtual = (RelativeLayout) view.findViewById(R.id.RelativeLayoutEPGAtual);
                    IDRelativeLayoutEPGAtual.setVisibility(View.GONE);
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                spinner.setAdapter(dataAdapter);

                // Preselects today. The listener attached next is still told of this initial
                // selection once the spinner is laid out, so today's guide loads into the child
                // container without a tap.
                spinner.setSelection(position);

                // Each selection loads an EPGCanais child for that day and month of this channel's
                // guide.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        // The bundle carries the two-digit day and month and the channel's epg
                        // key, matching what SelecionarTituloEPG stored.
                        Fragment fragment = new EPGCanais();
                        Bundle bundle = new Bundle();
                        bundle.putString("DiaNumero", selecionarTituloEPG.get(position).DiaNumero);
                        bundle.putString("MesNumero", selecionarTituloEPG.get(position).MesNumero);
                        bundle.putString("canal", dadosCanais.epg);
                        fragment.setArguments(bundle);
                        // Uses the child fragment manager, so the guide lives inside
                        // IDContenerCanal of this fragment. Every selection adds a back-stack
                        // entry, so Back steps through earlier picks.
                        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.IDContenerCanal, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            }else{
                //-----------------------------------------------Esconder EPG e canais relacionados------------------------------------------------------//
                RelativeLayout IDRelativeBordaIDCanal = (RelativeLayout) view.findViewById(R.id.RelativeBordaIDCanal);
                RelativeLayout IDRelativeDescricaoRelacionadosCanais = (RelativeLayout) view.findViewById(R.id.RelativeDescricaoRelacionadosCanais);
                RelativeLayout IDRelativeLayoutEPGAtualSerie = (RelativeLayout) view.findViewById(R.id.RelativeLayoutEPGAtual);
                RelativeLayout IDRelativeLayoutLinhaEPGAtual = (RelativeLayout) view.findViewById(R.id.RelativeLayoutLinhaEPGAtual);
                FrameLayout IDContenerCanal = (FrameLayout) view.findViewById(R.id.IDContenerCanal);

                IDRelativeLayoutSpinnerCanais.setVisibility(View.GONE);
                IDRelativeBordaIDCanal.setVisibility(View.GONE);
                IDRelativeDescricaoRelacionadosCanais.setVisibility(View.GONE);
                IDRelativeLayoutEPGAtualSerie.setVisibility(View.GONE);
                IDRelativeLayoutLinhaEPGAtual.setVisibility(View.GONE);
                IDContenerCanal.setVisibility(View.GONE);
            }

        }else{
            //-----------------------------------------Layout vazio e escondido--------------------------------------------------------//
            RelativeLayout IDRelativeLayoutSpinnerCanais = (RelativeLayout) view.findViewById(R.id.RelativeLayoutSpinnerCanais);
            RelativeLayout IDRelativeBordaIDCanal = (RelativeLayout) view.findViewById(R.id.RelativeBordaIDCanal);
            RelativeLayout IDRelativeDescricaoRelacionadosCanais = (RelativeLayout) view.findViewById(R.id.RelativeDescricaoRelacionadosCanais);
            RelativeLayout IDRelativeLayoutEPGAtualSerie = (RelativeLayout) view.findViewById(R.id.RelativeLayoutEPGAtual);
            RelativeLayout IDRelativeLayoutLinhaEPGAtual = (RelativeLayout) view.findViewById(R.id.RelativeLayoutLinhaEPGAtual);
            FrameLayout IDContenerCanal = (FrameLayout) view.findViewById(R.id.IDContenerCanal);

            IDRelativeLayoutSpinnerCanais.setVisibility(View.GONE);
            IDRelativeBordaIDCanal.setVisibility(View.GONE);
            IDRelativeDescricaoRelacionadosCanais.setVisibility(View.GONE);
            IDRelativeLayoutEPGAtualSerie.setVisibility(View.GONE);
            IDRelativeLayoutLinhaEPGAtual.setVisibility(View.GONE);
            IDContenerCanal.setVisibility(View.GONE);
        }
        //---------------------------------------------------------Verificar se o plyer padrão já está definido e mandar abrir o player-----------------------------------------------------------------//
        IDImagemTopoCanaisAssistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-----------------------------------------------Verificar se player padrão já está definido------------------------------------------------//
                if(returnPlayerPadrao[0].equals("0")){
                    Intent intent = new Intent(getActivity(),PlayerCanal.class);
                    intent.putExtra("idCanal", idCanal);
                    intent.putExtra("TipoAssistir", "C");
                    startActivity(intent);
                }else{
                    // The external player is configured but index 1 says it is not installed, so
                    // the user is offered an install of the app named by index 2.
                    if (returnPlayerPadrao[1].equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AssistirCanais.this.getContext());
                        builder.setTitle(AssistirCanais.this.getContext().getString(R.string.Atencao));
                        builder.setMessage(AssistirCanais.this.getContext().getString(R.string.AlertaInstallAPPlayer));
                        builder.setPositiveButton(AssistirCanais.this.getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //-----------------------------------Instalar o player externo----------------------------------------------------------//
                                meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],AssistirCanais.this.getContext());
                            }
                        });
                        // Not cancelable and with only the Install button, so the dialog closes
                        // only through that button.
                        builder.setCancelable(false);
                        builder.show();
                    }else{
                        //-----------------------------------Abrir player externo----------------------------------------------------------//
                        meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],AssistirCanais.this.getContext(),idCanal,"C");
                    }
                }
            }
        });
        //--------------------------------------------------------Mostrar nome do canal caso clique e segure o banner do canal-----------------------------------------------------------------------------//
        IDImagemTopoCanaisAssistir.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(AssistirCanais.this.getContext(), dadosCanais.nome, Toast.LENGTH_LONG).show();
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });
        //------------------------------------------------------setando id para lista relacionados---------------------------------------------------------------------------//
        iDCanaisRelacionados = (RecyclerView) view.findViewById(R.id.IDCanaisRelacionados);
        //------------------------------------------------------Recebe lista dos canais relacionados para preencher a lista---------------------------------------------------------------------------//
        listaAssistirRelacionado = ListaAssistirRelacionado(idCanal, dadosCanais.categoria, GRID_PAINEL);
        relacionadosCanais = new RelacionadosCanais(getActivity(), listaAssistirRelacionado);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDCanaisRelacionados.setLayoutManager(mLayoutManager);
        // Spacing of 8 dp is turned into pixels for the current screen density, outer edges
        // included.
        iDCanaisRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCanaisRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDCanaisRelacionados.setAdapter(relacionadosCanais);
        // Lets the outer NestedScrollView scroll the whole page rather than the grid scrolling on
        // its own.
        iDCanaisRelacionados.setNestedScrollingEnabled(false);

        //---------------------------------------------Botão Opções de cast--------------------------------------------------------//
        RelativeLayout FilmeAssistirRelativeOpcoesCast = (RelativeLayout) view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView FilmeAssistirOpcoesCast = (ImageView) view.findViewById(R.id.FilmeAssistirOpcoesCast);
        //----------------------------------------------------------Verificar se espelhamento está disponível---------------------------------------------------------------//
        final Espelhamento espelhamento = new Espelhamento();
        final String[] returnEspelhamento = espelhamento.Espelhar(getContext());
        if(returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")){
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        }else{
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }
        // The two checks in this handler are separate ifs. Index 0 equal to "1" shows an
        // information dialog, and then index 2 decides between the install prompt and mirroring
        // through the app in index 3.
        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(returnEspelhamento[0].equals("1")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(AssistirCanais.this.getContext());
                    builder.setTitle(AssistirCanais.this.getString(R.string.Atencao));
                    builder.setMessage(AssistirCanais.this.getString(R.string.AndroidTVEspelhamento));
                    builder.setPositiveButton("Ok", null);
                    builder.setCancelable(false);
                    builder.show();
                }
                // "0" in index 2 offers to install the mirroring app named by index 3. Any other
                // value starts mirroring of this channel with type "C".
                if(returnEspelhamento[2].equals("0")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(AssistirCanais.this.getContext());
                    builder.setTitle(AssistirCanais.this.getString(R.string.Atencao));
                    builder.setMessage(AssistirCanais.this.getString(R.string.AlertaInstallAPPEspelhamento));
                    builder.setPositiveButton(AssistirCanais.this.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //-----------------------------------Instalar o app de espelhamento----------------------------------------------------------//
                            espelhamento.InstalarApp(returnEspelhamento[3],AssistirCanais.this.getContext());
                        }
                    });
                    // Like the player prompt, this dialog can only be left through its Install
                    // button.
                    builder.setCancelable(false);
                    builder.show();
                }else{
                    //-----------------------------------Realizar espelhamento----------------------------------------------------------//
                    espelhamento.RealizarEspelhamento(returnEspelhamento[3],AssistirCanais.this.getContext(),idCanal,"C");
                }

            }
        });
        // Favourite icon. Its first state comes from whether any favoritos row has this channel's
        // id_xtream.
        final ImageView IDOpcoesFavoritar = (ImageView) view.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        //--------------------------------------------------Verificar se o canal já está nos favoritos------------------------------------------------------------//
        String selectSQL;
        // The query is parameterized, so idCanal is bound and not spliced into the SQL.
        selectSQL = "SELECT id FROM favoritos WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(selectSQL, new String[]{ String.valueOf(idCanal) });
        if (cursor.getCount() > 0) {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        cursor.close();
        //---------------------------------------------Favoritar canal------------------------------------------------------------//
        IDOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String usuario;
                // Reads the user name from the dados row with id '1' and expects that row to
                // exist.
                String query = "SELECT usuario FROM dados WHERE id = '1'";
                Cursor cursor = conexao.rawQuery(query, null);
                cursor.moveToFirst();
                usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
                cursor.close();
                // execute runs doInBackground off the main thread, in the argument order usuario,
                // channel id, type "C".
                AssistirCanais.SalvarFavoritoBancoExterno atualizarFundo = new AssistirCanais.SalvarFavoritoBancoExterno();
                atualizarFundo.execute(usuario,idCanal,"C");

                //--------------------------------------------------Salvar ou remover o canal dos favoritos------------------------------------------------------------//
                String selectSQL;
                selectSQL = "SELECT id FROM favoritos WHERE id_xtream = ?";
                Cursor cursor1 = conexao.rawQuery(selectSQL, new String[]{ String.valueOf(idCanal) });
                // A present row means this tap removes the favourite; the delete drops every row
                // with this id_xtream.
                if (cursor1.getCount() > 0) {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] selection = { String.valueOf(idCanal) };
                    conexao.delete("favoritos", "id_xtream = ?", selection);
                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                } else {
                    IDOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues valores = new ContentValues();
                    valores.put("tipo", "C");
                    valores.put("id_xtream", idCanal);
                    // insertOrThrow throws SQLException instead of returning -1 when the insert
                    // fails.
                    conexao.insertOrThrow("favoritos", null, valores);
                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
                cursor1.close();
            }
        });
        //-----------------------------------------------------verificar se o modo tv está ativo ou não---------------------------------------------------------//
        if(this.VerModoTV == 1){
            //-----------------------------------setando id para fazer evento dos botões para televisão---------------------------------------------------------//
            RelativeLayout IDCanaisTopoImagem = (RelativeLayout) view.findViewById(R.id.CanaisTopoImagem);
            // Repeats the banner's click logic for remote-control input.
            IDCanaisTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // The key-up half of the press exits here, so one press opens the
                            // player only once.
                            if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                            //-----------------------------------------------Verificar se player padrão já está definido------------------------------------------------//
                            if(returnPlayerPadrao[0].equals("0")){
                                Intent intent = new Intent(getActivity(),PlayerCanal.class);
                                intent.putExtra("idCanal", idCanal);
                                intent.putExtra("TipoAssistir", "C");
                                startActivity(intent);
                            }else{
                                if (returnPlayerPadrao[1].equals("0")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AssistirCanais.this.getContext());
                                    builder.setTitle(AssistirCanais.this.getContext().getString(R.string.Atencao));
                                    builder.setMessage(AssistirCanais.this.getContext().getString(R.string.AlertaInstallAPPlayer));
                                    builder.setPositiveButton(AssistirCanais.this.getContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //-----------------------------------Instalar o player externo----------------------------------------------------------//
                                            meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2],AssistirCanais.this.getContext());
                                        }
                                    });
                                    builder.setCancelable(false);
                                    builder.show();
                                }else{
                                    //-----------------------------------Abrir player externo----------------------------------------------------------//
                                    meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2],AssistirCanais.this.getContext(),idCanal,"C");
                                }
                            }
                            break;
                    }
                    // The event is never consumed, so the view's own key handling still runs
                    // afterwards. Only the key-down action of these codes opens the player.
                    return false;
                }
            });
            // Gives visual feedback for remote-control focus by tinting the banner and showing a
            // border.
            IDCanaisTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean gainFocus) {
                    if (gainFocus){
                        // A white OVERLAY filter on the banner drawable brightens it while the
                        // container has focus.
                        IDImagemTopoCanaisAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        IDImagemTopoCanaisAssistir.invalidate();
                        // Here view is the focused container, so the border is searched among that
                        // container's children.
                        View Border = view.findViewById(R.id.ViewBordaAssistir);
                        Border.setVisibility(View.VISIBLE);
                    }
                    else{
                        // Focus lost, so the tint is removed and the border hidden again.
                        IDImagemTopoCanaisAssistir.getDrawable().clearColorFilter();
                        IDImagemTopoCanaisAssistir.invalidate();
                        View Border = view.findViewById(R.id.ViewBordaAssistir);
                        Border.setVisibility(View.GONE);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closing the helper closes conexao. The next onCreateView opens a fresh one through
        // criarConexao.
        super.onDestroyView();
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
    }

    //----------------------------------------------Ir para url online--------------------------------------------------------------//
    private String RetornarDominio(){

        // RetornarDominio returns the server path segment to use. Flags already set are checked
        // first, in order 0, 1, 2. Otherwise each of the three paths is tried in turn, and the
        // first whose versao.php gives a non-empty "versao" value is remembered and returned. It
        // does network I/O, so it must run off the main thread; here it is called from
        // doInBackground.
        BufferedReader reader = null;
        HttpURLConnection conn = null;

        //--------------------------------------------Cada doc url online é salvo nesses if's (url 0, 1 ,2)--------------------------------------------//
        if (this.URL_0 == 1){
            // Flags set by an earlier call short-circuit the network probe.
            return getString(R.string.UrlPrincipal_0);
        }
        if (this.URL_1 == 1){
            return getString(R.string.UrlPrincipal_1);
        }
        if (this.URL_2 == 1){
            return getString(R.string.UrlPrincipal_2);
        }

        //----------------------Realiza quantidade de testes em cada url para tentar salvar algum valor (não pode ser maior que 3)--------------------------------------//
        for(int b = 0; b < 3; b++){
            //--------------------------------A cada interação do for uma url diferente é testada (0, 1, 2)-----------------------------------//
            int x = b;

            // Selects the candidate path for this attempt: 0, 1 or 2.
            String urlAtualizada = "";
            //--------------------------------------------------------------------If para salvar a url em urlAtualizada------------------------------------------------------------------------------------------------//
            if (x == 0){
                urlAtualizada = getString(R.string.UrlPrincipal_0);
            }else if (x == 1){
                urlAtualizada = getString(R.string.UrlPrincipal_1);
            }else if (x == 2){
                urlAtualizada = getString(R.string.UrlPrincipal_2);
            }else{
                urlAtualizada = getString(R.string.UrlPrincipal_0);
            }

            try {
                // The full address is the server domain resource, then the candidate path, then
                // "/versao.php".
                String urlCompleta = getString(R.string.DominioServidor) + urlAtualizada + "/versao.php";
                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                // Each attempt may wait up to 15 s to connect and 150 s to read, so three failing
                // paths can take several minutes.
                conn.setReadTimeout(150000); //milliseconds
                conn.setConnectTimeout(15000); // milliseconds
                // POST with no body. getResponseCode sends the request and blocks until the status
                // arrives.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Only a 200 status leads to reading the body; any other status moves on to the
                // next path.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(input));

                    StringBuffer result = new StringBuffer("");
                    //--------------------------------------Apenas a primeira linha da resposta é lida---------------------------------------//
                    String line = reader.readLine();
                    // Only the first line of the body is used; an empty body leaves result empty.
                    if (line != null) {
                        result.append(line);
                    }

                    reader.close();
                    //-----------------------------------------------------Converter para json------------------------------------------------------//
                    result.append("}");
                    // A closing brace is appended before parsing. For example, a first line of
                    // {"versao":"7" becomes {"versao":"7"} and parses.
                    JSONObject json = new JSONObject(result.toString());
                    //--------------------------------------------------Pega versao do aplicativo-----------------------------------------------------//
                    String version = json.get("versao").toString();

                    // json.get throws when "versao" is missing, which lands in the catch below. A
                    // present but empty value falls through to the next path.
                    if( !version.isEmpty()){
                        if (x == 0){
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }else if (x == 1){
                            URL_1 = 1;
                            return  getString(R.string.UrlPrincipal_1);
                        }else if (x == 2){
                            URL_2 = 1;
                            return  getString(R.string.UrlPrincipal_2);
                        }else{
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the successful returns above.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // No path answered. Path 0 is marked and returned, so later calls in this instance skip
        // the probe entirely.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }
    //--------------------------------------------------------------Verificar se o modo tv está ativo------------------------------------------------------//
    protected int VerModoTV() {
        // Defaults to TV mode on when the player row with id '1' is missing.
        int TV = 1;
        @SuppressLint("SimpleDateFormat") String selectSQL = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(selectSQL, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return TV;
    }
    //----------------------------------------------Seleciona a quantidade de colunas do grid e se é lista ou grid--------------------------------------//
    private int[] SelecionaGrid(){
        // Index 0 holds the grid column count from tela and index 1 the item layout variant from
        // tela_layout. Both come from the first row of dados, so the table needs at least one row.
        int[] retorno = new int[2];
        @SuppressLint("SimpleDateFormat") String selectSQL = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(selectSQL, null);
        cursor.moveToFirst();
        retorno[0] = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        retorno[1] = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();
        return retorno;
    }
    //---------------------------------------------Verificar se o EPG deverá aparecer----------------------------------------------------//
    private int VerificarEPGAtivo(){
        // Reads epg_ativo from the first row of dados; 1 turns the EPG section on.
        int Ativo = 0;
        @SuppressLint("SimpleDateFormat") String selectSQL = "SELECT epg_ativo FROM dados";
        Cursor cursor = conexao.rawQuery(selectSQL, null);
        cursor.moveToFirst();
        Ativo = cursor.getInt(cursor.getColumnIndexOrThrow("epg_ativo"));
        cursor.close();
        return Ativo;
    }
    //-----------------------------------------Lista com canais relacionados e adicionar na classe ListaAssistirRelacionado------------------------------//
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String id_xtream_atual, String categoria, int gridPainel){
        @SuppressLint("SimpleDateFormat") String selectSQL;
        // Same category as the current channel, with the channel itself excluded. RANDOM() gives a
        // different selection on each visit. The LIMIT is joined in as an integer, while the two
        // text values are bound as parameters.
        selectSQL = "SELECT nome, imagem, id_xtream FROM canal WHERE categoria = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + (gridPainel * 10);
        Cursor cursor = conexao.rawQuery(selectSQL, new String[]{ String.valueOf(categoria), String.valueOf(id_xtream_atual) });
        List<ListaAssistirRelacionado> tarefaArrayList = new ArrayList<>();
        // Copies each row into a ListaAssistirRelacionado with name, image URL and id_xtream.
        while (cursor.moveToNext()) {
            ListaAssistirRelacionado tarefa = new ListaAssistirRelacionado();
            String RetornarNomeSerie = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            tarefa.Nome = RetornarNomeSerie;
            tarefa.imagem = imagem;
            tarefa.id_xtream = id_xtream;

            tarefaArrayList.add(tarefa);
        }
        cursor.close();
        return tarefaArrayList;
    }
    //-----------------------------------------------------------Selecionar e preencher lista de EPG do dia------------------------------------------//
    private List<ListaEPG> SelecionarTituloEPG(String canal){
        //-----------------Vai no banco de dados e seleciona as datas do epg do canal, uma entrada por dia---------------------------------------//
        String selectSQL = "SELECT DataInicial FROM epg_data WHERE canal = ? ORDER by DataInicial ASC";
        // Each guide row is one program, so several rows share a day; VerificarLista collapses
        // them to one entry per day and month.
        Cursor cursor = conexao.rawQuery(selectSQL, new String[]{ String.valueOf(canal) });
        List<ListaEPG> tarefaArrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ListaEPG tarefaEPG = new ListaEPG();
            String DataInicial;
            DataInicial = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            // DataInicial holds seconds since the epoch; times 1000 gives milliseconds. A
            // non-numeric value makes parseLong throw.
            cal.setTimeInMillis(Long.parseLong(DataInicial) * 1000);
            // EEE gives the short weekday name, and dd and MM give two-digit day and month, all in
            // the São Paulo calendar set above.
            String Dia = DateFormat.format("EEE", cal).toString();
            String Dia2 = DateFormat.format("dd", cal).toString();
            String Mes2 = DateFormat.format("MM", cal).toString();

            // Skips days already in the list; the first program of each day creates the entry,
            // since rows come in ascending start time.
            boolean VerificarSeJaFoiAdicionado = VerificarLista(Dia2, Mes2, tarefaArrayList);
            if(!VerificarSeJaFoiAdicionado){
                // Swaps the English short names Sun to Sat for localized string resources. Any
                // other text is kept as formatted.
                if(Dia.equals("Sun")){
                    Dia = getString(R.string.Domingo);
                }else if(Dia.equals("Mon")){
                    Dia = getString(R.string.Segunda);
                }else if(Dia.equals("Tue")){
                    Dia = getString(R.string.Terca);
                }else if(Dia.equals("Wed")){
                    Dia = getString(R.string.Quarta);
                }else if(Dia.equals("Thu")){
                    Dia = getString(R.string.Quinta);
                }else if(Dia.equals("Fri")){
                    Dia = getString(R.string.Sexta);
                }else if(Dia.equals("Sat")){
                    Dia = getString(R.string.Sabado);
                }
                // Keeps Mes2 as the two-digit month for matching, and turns Mes into the month
                // name string for the title.
                String Mes = Mes2;
                if(Mes.equals("01")){
                    Mes = getString(R.string.Janeiro);
                }else if(Mes.equals("02")){
                    Mes = getString(R.string.Fevereiro);
                }else if(Mes.equals("03")){
                    Mes = getString(R.string.Marco);
                }else if(Mes.equals("04")){
                    Mes = getString(R.string.Abril);
                }else if(Mes.equals("05")){
                    Mes = getString(R.string.Maio);
                }else if(Mes.equals("06")){
                    Mes = getString(R.string.Junho);
                }else if(Mes.equals("07")){
                    Mes = getString(R.string.Julho);
                }else if(Mes.equals("08")){
                    Mes = getString(R.string.Agosto);
                }else if(Mes.equals("09")){
                    Mes = getString(R.string.Setembro);
                }else if(Mes.equals("10")){
                    Mes = getString(R.string.Outubro);
                }else if(Mes.equals("11")){
                    Mes = getString(R.string.Novembro);
                }else if(Mes.equals("12")){
                    Mes = getString(R.string.Dezembro);
                }
                // Title is weekday, comma, two-digit day, "de", month name, for example "<Sunday
                // string>, 05 de <March string>". The numeric day and month stay for matching and
                // for the EPGCanais arguments.
                String Titulo = Dia + ", " + Dia2 + " de " + Mes;
                tarefaEPG.DiaNumero = Dia2;
                tarefaEPG.MesNumero = Mes2;
                tarefaEPG.Titulo = Titulo;
                tarefaArrayList.add(tarefaEPG);
            }
        }
        cursor.close();

        return tarefaArrayList;

    }
    //--------------------------------------------------Verificar se há dados na lista para evitar de mandar os mesmos dados repetidos----------//
    private boolean VerificarLista(String Dia, String Mes, List<ListaEPG> ListaDados){
        // Linear scan that matches with contains on the stored two-digit strings. It returns true
        // on the first day and month match.
        for(int a = 0; a < ListaDados.size(); a++){
            if(ListaDados.get(a).DiaNumero.contains(Dia) && ListaDados.get(a).MesNumero.contains(Mes)){
                return true;
            }
        }
        return false;
    }
    //--------------------------------------------Selecionar o programa do EPG que está passando agora----------------------------------------------------------//
    private List<ListaEPGAgora> SelecionarEPGAgora(String canal){
        // Returns a list with at most one element, or an empty one when nothing airs now.
        List<ListaEPGAgora> tarefaArrayList = new ArrayList<>();
        // Now in seconds, the same unit as DataInicial and DataFinal.
        long DataUniversal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo")).getTimeInMillis() / 1000;
        String selectSQL;
        // Selects programs where start ≤ now ≤ end for this channel. The channel is bound as a
        // parameter; the time is joined into the SQL as a quoted number.
        selectSQL = "SELECT id, titulo, DataInicial, DataFinal FROM epg_data WHERE canal = ? AND DataInicial <= '"+ DataUniversal +"' AND DataFinal >= '"+ DataUniversal +"'";
        Cursor cursor = conexao.rawQuery(selectSQL, new String[]{ String.valueOf(canal) });
        // Only the first matching row is used, even if programs overlap.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListaEPGAgora tarefa = new ListaEPGAgora();
            String titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
            String id_epg = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            String DataInicial = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
            String DataFinal = cursor.getString(cursor.getColumnIndexOrThrow("DataFinal"));
            // Start and end are shown as HH:mm in the São Paulo calendar. For example, 20:00 to
            // 21:30 yields "title\n20:00 - 21:30".
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            cal.setTimeInMillis(Long.parseLong(DataInicial) * 1000);
            String Dia = DateFormat.format("HH:mm", cal).toString();
            Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            cal2.setTimeInMillis(Long.parseLong(DataFinal) * 1000);
            String Fim = DateFormat.format("HH:mm", cal2).toString();
            tarefa.idEpg = id_epg;
            tarefa.titulo = titulo + "\n" + Dia + " - " + Fim;
            tarefaArrayList.add(tarefa);
        }
        cursor.close();
        return tarefaArrayList;
    }

    /**
     * Holds the current program's display text, including the time range, and its guide id for
     * InfoEPG.
     */
    private class ListaEPGAgora {
        public String titulo;
        public String idEpg;
    }
    //----------------------------------Coloca o link da imagem para o glide carregar com cache e redimensionar as imagens------------------------------------//
    private void GlideImagem(ImageView imagem, ImageView imagemPlay, String url){
        // Loads the banner through Glide's cache. The same color is shown while loading and on
        // failure, and the load runs at high priority.
        Glide.with(getActivity())
                .load(url)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imagem);
        // The play icon is a fixed drawable and does not wait for the banner load.
        imagemPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Returns a one-element list with image, name, category and epg key, or null when no channel
     * has this id_xtream.
     */
    public List<ListaCanais> RecebeDadosCanal(String idCanal){
        final ListaCanais tarefa = new ListaCanais();
        String rawQuery = "SELECT imagem, nome, categoria, epg FROM canal WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(rawQuery, new String[]{ String.valueOf(idCanal) });
        List<ListaCanais> tarefaArrayList = new ArrayList<>();
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            tarefa.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            tarefa.nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            tarefa.categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
            tarefa.epg = cursor.getString(cursor.getColumnIndexOrThrow("epg"));
            // The cursor is closed in both branches before returning.
            cursor.close();
            tarefaArrayList.add(tarefa);
            return tarefaArrayList;
        }else{
            cursor.close();
            return null;
        }
    }
    //------------------------------------------------Converter dp para px----------------------------------------//
    private int dpToPx(int dp) {
        // Converts dp to pixels with the display density and rounds the result. For example, 8 dp
        // at density 2.0 gives 16 px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    //---------------------------------------------------------------------classes para adaptar a lista com os dados------------------------------//
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * spanCount must match the grid's column count, and spacing is in pixels. includeEdge also
         * pads the outer left, right and top edges.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits the spacing between neighbours so every column ends up the same width. With 3
         * columns, 9 px and edges on, the columns get left/right of 9/3, 6/6 and 3/9, so each
         * inner gap is 3+6=9. Integer division rounds each share down.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top padding; after that, each row's bottom padding
                // provides the vertical gap.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same 3-column, 9 px case gives 0/6, 3/3 and 6/0, so the outer
                // sides stay flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top gap, and the first row stays flush with the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    //-----------------------------------------------------------------Lista dos canais relacionados---------------------------------------------//
    class RelacionadosCanais extends RecyclerView.Adapter<RelacionadosCanais.MyViewHolder> {
        /**
         * context loads the thumbnails and the focus-background colors; the list is shared with
         * the fragment's field.
         */
        private Context context;
        private List<ListaAssistirRelacionado> listaAssistirRelacionado;

        /**
         * Holds the thumbnail, name label, card and focus border of one grid item.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public CardView iDCardCategoriaFilmes;
            public View ViewBorda;
            public  MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemCategoriaCanais);
                iDNomeCategoria = (TextView) view.findViewById(R.id.IDNomeCategoriaCanais);
                // itemView is the view passed to super, so this matches the other lookups.
                iDCardCategoriaFilmes =(CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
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

                // Layout variant 3 or 2 picks an alternative item layout; any other value uses the
                // default one.
                if (AssistirCanais.GRID_PAINEL_LAYOUT == 3) {
                    itemView = LayoutInflater.from(parent.getContext()) .inflate(R.layout.categoria_canais_3, parent, false);
                } else if (AssistirCanais.GRID_PAINEL_LAYOUT == 2) {
                    itemView = LayoutInflater.from(parent.getContext()) .inflate(R.layout.categoria_canais_2, parent, false);
                } else {
                    itemView = LayoutInflater.from(parent.getContext()) .inflate(R.layout.categoria_canais, parent, false);
                }

                return new MyViewHolder(itemView);
            }

        @Override
        public void onBindViewHolder(final RelacionadosCanais.MyViewHolder holder, int position) {
            // Listeners are set again on every bind, so a recycled holder always acts on its
            // current channel.
            final ListaAssistirRelacionado movie = listaAssistirRelacionado.get(position);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Replaces the whole screen in the activity's frame_container with a new
                    // AssistirCanais for the chosen channel. The back stack entry lets Back return
                    // here.
                    Fragment fragment = new AssistirCanais();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", movie.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });
            // The name label opens the same channel screen as the thumbnail.
            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Fragment fragment = new AssistirCanais();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", movie.id_xtream);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

            // Long press shows the full name, which may be cut off in the grid.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(AssistirCanais.this.getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(AssistirCanais.this.getContext(), movie.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // In TV mode, the card handles remote-control Enter and center keys and reacts to
            // focus.
            if(AssistirCanais.this.VerModoTV == 1){
                holder.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                // Only the key-down half opens the channel, so one press gives one
                                // transaction.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment fragment = new AssistirCanais();
                                Bundle bundle = new Bundle();
                                bundle.putString("idCanal", movie.id_xtream);
                                fragment.setArguments(bundle);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();



                                break;
                            // Targets the current scroll position, so the page is not moved by
                            // this call. The event is not consumed, so focus still moves to the
                            // neighbouring item.
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());

                                break;
                        }
                        // Returning false leaves every key to the default handling after the
                        // actions above.
                        return false;
                    }
                });
            }
            // Loads the thumbnail through Glide's cache with the same placeholder and error color
            // as the banner.
            Glide.with(context)
                    .load(movie.imagem)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            holder.iDNomeCategoria.setText(movie.Nome);

            // On focus, the thumbnail is tinted, the border shown and the name given a black
            // background; losing focus reverses all three.
            if(AssistirCanais.this.VerModoTV == 1){
                holder.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @SuppressLint("ResourceType")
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
                    @SuppressLint("NewApi")
                    public void onFocusChange(View view, boolean gainFocus){
                        if (gainFocus){
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            // setBackground exists from API 16; older versions fall back to
                            // setBackgroundDrawable.
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                                holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                            }else{
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextBlack());
                            }
                        }
                        else{
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                                holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                            }else{
                                holder.iDNomeCategoria.setBackgroundDrawable(setBackGroudTextNormal());
                            }
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // One item per related-channel row.
            return listaAssistirRelacionado.size();
        }
    }
    //--------------------------------------------------Criar conexao com o banco-----------------------------------------------------//
    private void criarConexao() {
        // Opens the writable database. On SQLException it only shows a dialog with the message,
        // and conexao keeps its previous value.
        try {
            //cria a conexao com o banco
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException ex) {
            //cria uma mensagem de alerta
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
    //---------------------------------------------------Tarefa Assincrona para atualizar no banco de dados externo o favorito marcado------------------------//
    private class SalvarFavoritoBancoExterno extends AsyncTask<Object, Void, Integer> {

        //---------------------------------------------Passar o parametro para url--------------------------------------------------------//
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);

                // Puts "&" only between pairs, never before the first.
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
        public Integer doInBackground(Object... prm) {
            // Arguments are read by position, matching the execute call: user, channel id, type.
            String parametroUsuario = (String) prm[0];
            String parametroId_xtream = (String) prm[1];
            String parametroTipo = (String) prm[2];
            int contador = 0;
            // Up to 10 attempts. The result is 1 on an HTTP 200 and 0 as soon as any exception
            // occurs, and null if all 10 attempts return another status.
            while (contador < 10) {
                contador++;
                // This local shadows the database field of the same name, so inside the loop
                // conexao is the HTTP connection.
                HttpURLConnection conexao = null;
                try {
                    //-------------------------------Definir url para acessar internet---------------------------------------------------//
                    String urlCompleta = getString(R.string.DominioServidor) + RetornarDominio() + "/APP_AtualizarFavoritos.php";
                    URL url = new URL(urlCompleta);
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", parametroUsuario);//usuario, id_xtream, tipo
                    postDataParams.put("id_xtream", parametroId_xtream);
                    postDataParams.put("tipo", parametroTipo);

                    //------------------------------------Criar conexao---------------------------------------------------------------//
                    conexao = (HttpURLConnection) url.openConnection();

                    // The same timeouts as the probe apply: 15 s to connect and 150 s to read.
                    conexao.setReadTimeout(150000 /* milliseconds */);
                    conexao.setConnectTimeout(15000 /* milliseconds */);
                    conexao.setRequestMethod("POST");
                    conexao.setDoInput(true);
                    conexao.setDoOutput(true);

                    // Writing the body before getResponseCode is required, because reading the
                    // status sends the request.
                    OutputStream os = conexao.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    // Any status other than 200 leads to another attempt.
                    int responseCode = conexao.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        return 1;
                    }
                } catch (Exception e) {
                    // The first exception ends the task at once, and the finally block still
                    // disconnects.
                    return 0;
                } finally {
                    if (conexao != null) {
                        conexao.disconnect();
                    }
                }
            }

            return null;
        }
    }
}
