/*
 * Builds a favourites screen from a local SQLite database, with six horizontally scrolling lists
 * for the favoritos codes C, R, F, S, K and W. onCreateView opens the connection and reads two
 * values from rows with id 1: the parental-control flag and the TV-mode value. It then asks each
 * TotalDePaginas method for a pair holding the last page index and the item count. A section with
 * items gets an adapter, a pagination scroll listener and its first page. An empty section is
 * hidden, and if all six are empty a no-favourites layout is shown. Each section keeps its own
 * page counter, loading flag and last-page flag; the listener reads them and the delayed
 * loadNextPage methods update them.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br1006.brazil.in.br.Adapter.AdapterFavoritosCanais;
import br1006.brazil.in.br.Adapter.AdapterFavoritosFilmes;
import br1006.brazil.in.br.Adapter.AdapterFavoritosKids;
import br1006.brazil.in.br.Adapter.AdapterFavoritosRadios;
import br1006.brazil.in.br.Adapter.AdapterFavoritosSeries;
import br1006.brazil.in.br.Adapter.AdapterFavoritosShow;
import br1006.brazil.in.br.Listas.ListaFavoritosCanais;
import br1006.brazil.in.br.Listas.ListaFavoritosFilmes;
import br1006.brazil.in.br.Listas.ListaFavoritosKids;
import br1006.brazil.in.br.Listas.ListaFavoritosRadios;
import br1006.brazil.in.br.Listas.ListaFavoritosSeries;
import br1006.brazil.in.br.Listas.ListaFavoritosShow;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;
import br1006.brazil.in.br.utils.PaginacaoFavoritosCanais;
import br1006.brazil.in.br.utils.PaginacaoFavoritosFilmes;
import br1006.brazil.in.br.utils.PaginacaoFavoritosKids;
import br1006.brazil.in.br.utils.PaginacaoFavoritosRadios;
import br1006.brazil.in.br.utils.PaginacaoFavoritosSeries;
import br1006.brazil.in.br.utils.PaginacaoFavoritosShow;

import java.util.List;

public class FavoritosFragment extends Fragment {

    /**
     * Bottom navigation owned by the host activity, looked up in onCreateView rather than in this
     * fragment's layout.
     */
    private BottomNavigationView navigation;

    /**
     * Outer scroll container of this fragment's layout; every section's adapter receives it.
     */
    private NestedScrollView nestedScrollView;

    /**
     * The helper is created lazily by criarConexao; conexao is the database handle shared by every
     * query and every createMovies call in this class.
     */
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    /**
     * Channel section state. currentPageCanais is a zero-based page counter starting at
     * PAGE_START_CANAIS. TOTAL_PAGES_CANAIS holds the last page index, not a page count.
     * isLoadingCanais is true from the moment a scroll asks for more until the delayed load runs.
     * isLastPageCanais stays set once the final page is in. The five groups below follow the same
     * rules for their own list.
     */
    private RecyclerView recyclerViewCanais;
    private AdapterFavoritosCanais adapterFavoritosCanais;
    private static final int PAGE_START_CANAIS = 0;
    private boolean isLoadingCanais = false;
    private boolean isLastPageCanais = false;
    /**
     * Set once in onCreateView from TotalDePaginasCanal; for 25 favourites it is ceil(2.5) - 1 =
     * 2, so pages 0, 1 and 2 exist.
     */
    private int TOTAL_PAGES_CANAIS;
    private int currentPageCanais = PAGE_START_CANAIS;

    /**
     * Radio section state, same rules as the channel group; its count never goes through the
     * parental-control filter.
     */
    private RecyclerView recyclerViewRadios;
    private AdapterFavoritosRadios adapterFavoritosRadios;
    private static final int PAGE_START_RADIOS = 0;
    private boolean isLoadingRadios = false;
    private boolean isLastPageRadios = false;
    private int TOTAL_PAGES_RADIOS;
    private int currentPageRadios = PAGE_START_RADIOS;

    /**
     * Film section state; like channels, its count depends on the parental-control flag, which
     * must be read before the count is computed.
     */
    private RecyclerView recyclerViewFilmes;
    private AdapterFavoritosFilmes adapterFavoritosFilmes;
    private static final int PAGE_START_FILMES = 0;
    private boolean isLoadingFilmes = false;
    private boolean isLastPageFilmes = false;
    private int TOTAL_PAGES_FILMES;
    private int currentPageFilmes = PAGE_START_FILMES;

    /**
     * Series section state, counted over every favourite with code S.
     */
    private RecyclerView recyclerViewSeries;
    private AdapterFavoritosSeries adapterFavoritosSeries;
    private static final int PAGE_START_SERIES = 0;
    private boolean isLoadingSeries = false;
    private boolean isLastPageSeries = false;
    private int TOTAL_PAGES_SERIES;
    private int currentPageSeries = PAGE_START_SERIES;

    /**
     * Kids section state, counted over every favourite with code K.
     */
    private RecyclerView recyclerViewKids;
    private AdapterFavoritosKids adapterFavoritosKids;
    private static final int PAGE_START_KIDS = 0;
    private boolean isLoadingKids = false;
    private boolean isLastPageKids = false;
    private int TOTAL_PAGES_KIDS;
    private int currentPageKids = PAGE_START_KIDS;

    /**
     * Show section state, counted over every favourite with code W.
     */
    private RecyclerView recyclerViewShow;
    private AdapterFavoritosShow adapterFavoritosShow;
    private static final int PAGE_START_SHOW = 0;
    private boolean isLoadingShow = false;
    private boolean isLastPageShow = false;
    private int TOTAL_PAGES_SHOW;
    private int currentPageShow = PAGE_START_SHOW;

    // CONTROLE DOS PAIS
    private String TOTAL_CONTROLE_PAIS = "N";

    // ANDROID TV
    private int VerModoTV = 1;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public FavoritosFragment() {
    }

    /**
     * Creates the fragment and attaches a fresh empty Bundle as its arguments.
     */
    public static FavoritosFragment newInstance(String param1, String param2) {
        FavoritosFragment fragment = new FavoritosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment to take part in the host's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View layout = inflater.inflate(R.layout.fragment_favoritos, container, false);

        // The connection must open before anything below, since VerificarControlePais, VerModoTV
        // and every TotalDePaginas and load method query conexao.
        criarConexao();

        nestedScrollView = layout.findViewById(R.id.nestedScrollViewFavoritos);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.Favoritos));

        // The bottom bar lives in the activity layout, so the lookup goes through getActivity();
        // the host must contain R.id.navigation.
        navigation = getActivity().findViewById(R.id.navigation);

        // MENU INFERIOR
        CheckPacote checkPacote = new CheckPacote();
        // Passes the context, the navigation view and the value 7 to CheckPacote.Pacotes before
        // the favourites item is marked below.
        checkPacote.Pacotes(getContext(), navigation, 7);

        // Marks the favourites tab as checked so the bottom bar shows this screen as the selected
        // one.
        MenuItem favoritos_ativo = navigation.getMenu().findItem(R.id.navigation_favoritos);
        favoritos_ativo.setCheckable(true);
        favoritos_ativo.setChecked(true);

        // CONTROLE DOS PAIS
        TOTAL_CONTROLE_PAIS = VerificarControlePais();

        // CANAIS
        int canais[] = TotalDePaginasCanal();
        // Index 0 is the last zero-based page and index 1 the number of favourites to show. The
        // parental-control flag is read first because TotalDePaginasCanal filters on it.
        TOTAL_PAGES_CANAIS = canais[0];

        // Read before any adapter is built, because every section passes this value to its adapter
        // constructor.
        VerModoTV = VerModoTV();

        // Only a section with at least one favourite gets its RecyclerView set up; the else branch
        // hides an empty one.
        if (canais[1] > 0){

            recyclerViewCanais = (RecyclerView) layout.findViewById(R.id.RecyclerViewFavoritosCanais);

            // Fixed size lets RecyclerView skip re-measuring itself when its items change. Turning
            // nested scrolling off leaves vertical scrolling to the enclosing NestedScrollView.
            recyclerViewCanais.setHasFixedSize(true);
            recyclerViewCanais.setNestedScrollingEnabled(false);

            // The adapter receives the context, the activity, the outer scroll view and the
            // TV-mode value read from the player table.
            adapterFavoritosCanais = new AdapterFavoritosCanais(getContext() , getActivity(), nestedScrollView, VerModoTV);

            // Horizontal and not reversed, so each section scrolls sideways while the sections
            // stack vertically in the scroll view.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewCanais.setLayoutManager(layoutManager);
            recyclerViewCanais.setItemAnimator(new DefaultItemAnimator());
            recyclerViewCanais.setAdapter(adapterFavoritosCanais);
            recyclerViewCanais.setNestedScrollingEnabled(false);
            // The listener asks for more through the overrides below. They read and write this
            // fragment's channel fields rather than state of their own.
            recyclerViewCanais.addOnScrollListener(new PaginacaoFavoritosCanais(layoutManager) {
                @Override
                protected void loadMoreItemsCanais() {
                    // The flag and page counter change at once, before the delay. If the listener
                    // checks again during the second before loadNextPageCanais runs,
                    // isLoadingCanais is already true.
                    isLoadingCanais = true;
                    currentPageCanais += 1;
                    // A Handler built with no arguments binds to the calling thread's looper, so
                    // the load runs about 1000 ms later on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageCanais();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountCanais() {
                    return TOTAL_PAGES_CANAIS;
                }

                @Override
                public boolean isLastPageCanais() {
                    return isLastPageCanais;
                }

                @Override
                public boolean isLoadingCanais() {
                    return isLoadingCanais;
                }
            });

            // Loads page 0 and decides whether a loading footer follows it.
            loadFirstPageCanais();

        }else {

            // ESCONDE LAYOUT
            LinearLayout LinearLayoutFavoritosCanais = (LinearLayout) layout.findViewById(R.id.LinearLayoutFavoritosCanais);
            // Hides the channel block's container when it has no favourites to show.
            LinearLayoutFavoritosCanais.setVisibility(View.GONE);

        }

        // RADIOS
        int radios[] = TotalDePaginasRadios();
        // The radio count is the raw number of favourites with code R; the parental flag plays no
        // part in it.
        TOTAL_PAGES_RADIOS = radios[0];

        if (radios[1] > 0){

            recyclerViewRadios = (RecyclerView) layout.findViewById(R.id.RecyclerViewFavoritosRadios);

            recyclerViewRadios.setHasFixedSize(true);
            recyclerViewRadios.setNestedScrollingEnabled(false);

            adapterFavoritosRadios = new AdapterFavoritosRadios(getContext() , getActivity(), nestedScrollView, VerModoTV);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewRadios.setLayoutManager(layoutManager);
            recyclerViewRadios.setItemAnimator(new DefaultItemAnimator());
            recyclerViewRadios.setAdapter(adapterFavoritosRadios);
            recyclerViewRadios.setNestedScrollingEnabled(false);
            // Same scroll pattern as channels, bound to the radio fields and loadNextPageRadios.
            recyclerViewRadios.addOnScrollListener(new PaginacaoFavoritosRadios(layoutManager) {
                @Override
                protected void loadMoreItemsRadios() {
                    isLoadingRadios = true;
                    currentPageRadios += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageRadios();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountRadios() {
                    return TOTAL_PAGES_RADIOS;
                }

                @Override
                public boolean isLastPageRadios() {
                    return isLastPageRadios;
                }

                @Override
                public boolean isLoadingRadios() {
                    return isLoadingRadios;
                }
            });

            // currentPageRadios is still 0 here, so the first-page test compares 0 with
            // TOTAL_PAGES_RADIOS.
            loadFirstPageRadios();

        }else{

            // ESCONDE LAYOUT
            LinearLayout LinearLayoutFavoritosRadios = (LinearLayout) layout.findViewById(R.id.LinearLayoutFavoritosRadios);
            LinearLayoutFavoritosRadios.setVisibility(View.GONE);

        }

        // FILMES
        int filmes[] = TotalDePaginasFilmes();
        // TotalDePaginasFilmes also reads TOTAL_CONTROLE_PAIS, so the film count can be smaller
        // than the number of stored favourites with code F.
        TOTAL_PAGES_FILMES = filmes[0];

        if (filmes[1] > 0){

            recyclerViewFilmes = (RecyclerView) layout.findViewById(R.id.RecyclerViewFavoritosFilmes);

            recyclerViewFilmes.setHasFixedSize(true);
            recyclerViewFilmes.setNestedScrollingEnabled(false);

            adapterFavoritosFilmes = new AdapterFavoritosFilmes(getContext() , getActivity(), nestedScrollView, VerModoTV);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewFilmes.setLayoutManager(layoutManager);
            recyclerViewFilmes.setItemAnimator(new DefaultItemAnimator());
            recyclerViewFilmes.setAdapter(adapterFavoritosFilmes);
            recyclerViewFilmes.setNestedScrollingEnabled(false);
            // Film listener; its getters expose isLoadingFilmes and isLastPageFilmes, which the
            // delayed load updates.
            recyclerViewFilmes.addOnScrollListener(new PaginacaoFavoritosFilmes(layoutManager) {
                @Override
                protected void loadMoreItemsFilmes() {
                    isLoadingFilmes = true;
                    currentPageFilmes += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageFilmes();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountFilmes() {
                    return TOTAL_PAGES_FILMES;
                }

                @Override
                public boolean isLastPageFilmes() {
                    return isLastPageFilmes;
                }

                @Override
                public boolean isLoadingFilmes() {
                    return isLoadingFilmes;
                }
            });

            loadFirstPageFilmes();

        }else{

            // ESCONDE LAYOUT
            LinearLayout LinearLayoutFavoritosFilmes = (LinearLayout) layout.findViewById(R.id.LinearLayoutFavoritosFilmes);
            LinearLayoutFavoritosFilmes.setVisibility(View.GONE);

        }

        // SERIES
        int series[] = TotalDePaginasSeries();
        // The series count covers every favourite with code S, with no filtering.
        TOTAL_PAGES_SERIES = series[0];

        if (series[1] > 0){

            recyclerViewSeries = (RecyclerView) layout.findViewById(R.id.RecyclerViewFavoritosSeries);

            recyclerViewSeries.setHasFixedSize(true);
            recyclerViewSeries.setNestedScrollingEnabled(false);

            adapterFavoritosSeries = new AdapterFavoritosSeries(getContext() , getActivity(), nestedScrollView, VerModoTV);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewSeries.setLayoutManager(layoutManager);
            recyclerViewSeries.setItemAnimator(new DefaultItemAnimator());
            recyclerViewSeries.setAdapter(adapterFavoritosSeries);
            recyclerViewSeries.setNestedScrollingEnabled(false);
            // Series listener, following the same page-counter and delay steps as the other
            // sections.
            recyclerViewSeries.addOnScrollListener(new PaginacaoFavoritosSeries(layoutManager) {
                @Override
                protected void loadMoreItemsSeries() {
                    isLoadingSeries = true;
                    currentPageSeries += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageSeries();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountSeries() {
                    return TOTAL_PAGES_SERIES;
                }

                @Override
                public boolean isLastPageSeries() {
                    return isLastPageSeries;
                }

                @Override
                public boolean isLoadingSeries() {
                    return isLoadingSeries;
                }
            });

            loadFirstPageSeries();

        }else{

            // ESCONDE LAYOUT
            LinearLayout LinearLayoutFavoritosSeries = (LinearLayout) layout.findViewById(R.id.LinearLayoutFavoritosSeries);
            LinearLayoutFavoritosSeries.setVisibility(View.GONE);

        }

        // KIDS
        int kids[] = TotalDePaginasKids();
        // The kids count covers every favourite with code K.
        TOTAL_PAGES_KIDS = kids[0];

        if (kids[1] > 0){

            recyclerViewKids = (RecyclerView) layout.findViewById(R.id.RecyclerViewFavoritosKids);

            recyclerViewKids.setHasFixedSize(true);
            recyclerViewKids.setNestedScrollingEnabled(false);

            adapterFavoritosKids = new AdapterFavoritosKids(getContext() , getActivity(), nestedScrollView, VerModoTV);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewKids.setLayoutManager(layoutManager);
            recyclerViewKids.setItemAnimator(new DefaultItemAnimator());
            recyclerViewKids.setAdapter(adapterFavoritosKids);
            recyclerViewKids.setNestedScrollingEnabled(false);
            recyclerViewKids.addOnScrollListener(new PaginacaoFavoritosKids(layoutManager) {
                @Override
                protected void loadMoreItemsKids() {
                    isLoadingKids = true;
                    currentPageKids += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageKids();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountKids() {
                    return TOTAL_PAGES_KIDS;
                }

                @Override
                public boolean isLastPageKids() {
                    return isLastPageKids;
                }

                @Override
                public boolean isLoadingKids() {
                    return isLoadingKids;
                }
            });

            loadFirstPageKids();

        }else{

            // ESCONDE LAYOUT
            LinearLayout LinearLayoutFavoritosKids = (LinearLayout) layout.findViewById(R.id.LinearLayoutFavoritosKids);
            LinearLayoutFavoritosKids.setVisibility(View.GONE);

        }

        // SHOW
        int show[] = TotalDePaginasShow();
        // The show count covers every favourite with code W.
        TOTAL_PAGES_SHOW = show[0];

        if (show[1] > 0){

            recyclerViewShow = (RecyclerView) layout.findViewById(R.id.RecyclerViewFavoritosShow);

            recyclerViewShow.setHasFixedSize(true);
            recyclerViewShow.setNestedScrollingEnabled(false);

            adapterFavoritosShow = new AdapterFavoritosShow(getContext() , getActivity(), nestedScrollView, VerModoTV);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewShow.setLayoutManager(layoutManager);
            recyclerViewShow.setItemAnimator(new DefaultItemAnimator());
            recyclerViewShow.setAdapter(adapterFavoritosShow);
            recyclerViewShow.setNestedScrollingEnabled(false);
            recyclerViewShow.addOnScrollListener(new PaginacaoFavoritosShow(layoutManager) {
                @Override
                protected void loadMoreItemsShow() {
                    isLoadingShow = true;
                    currentPageShow += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageShow();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountShow() {
                    return TOTAL_PAGES_SHOW;
                }

                @Override
                public boolean isLastPageShow() {
                    return isLastPageShow;
                }

                @Override
                public boolean isLoadingShow() {
                    return isLoadingShow;
                }
            });

            loadFirstPageShow();

        }else{

            // ESCONDE LAYOUT
            LinearLayout LinearLayoutFavoritosShow = (LinearLayout) layout.findViewById(R.id.LinearLayoutFavoritosShow);
            LinearLayoutFavoritosShow.setVisibility(View.GONE);

        }

        // NENHUM FAVORITO
        if (canais[1] == 0 && radios[1] == 0 && filmes[1] == 0 && series[1] == 0 && kids[1] == 0 && show[1] == 0){

            // MOSTRA LAYOUT NENHUM FAVORITO
            LinearLayout LinearLayoutNenhumFavorito = (LinearLayout) layout.findViewById(R.id.LinearLayoutNenhumFavorito);
            // Shown only when all six counts are zero. With the filter on, favourites that fail it
            // don't count, so this layout can appear while favoritos still holds rows with code C
            // or F.
            LinearLayoutNenhumFavorito.setVisibility(View.VISIBLE);

        }

        return layout;
    }

    /**
     * Reads the android_tv column of player row 1. When that row is missing, the method returns 1,
     * the same value the field starts with.
     */
    protected int VerModoTV(){

        int id_tv = 1;

        String STR_INFO_PLAYER = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(STR_INFO_PLAYER, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_tv = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return id_tv;

    }

    /**
     * Returns status_controle_pais from dados row 1. Only the value "S" turns on filtering in the
     * channel and film counts; any other value counts every favourite.
     */
    private String VerificarControlePais(){

        String STR_CONTROLE_PAIS = "SELECT status_controle_pais FROM dados WHERE id = '1'";
        String status_controle_pais;

        Cursor C_CONTROLE_PAIS = conexao.rawQuery(STR_CONTROLE_PAIS, null);
        // The row must exist, because the cursor is read right after moveToFirst without checking
        // its count.
        C_CONTROLE_PAIS.moveToFirst();
        status_controle_pais = C_CONTROLE_PAIS.getString(C_CONTROLE_PAIS.getColumnIndexOrThrow("status_controle_pais"));
        C_CONTROLE_PAIS.close();

        return status_controle_pais;

    }

    /**
     * Returns {last page index, visible count} for favourites with code C. With parental control
     * on, each favourite's id_xtream is looked up in canal. It counts only when a canal row
     * matches that id with a categoria other than Adultos, so a favourite whose id has no canal
     * row at all is left out as well. Otherwise the count is the number of favoritos rows with
     * code C.
     */
    private int[] TotalDePaginasCanal(){

        int count = 0;
        String id_canal;

        int total[] = new int[2];

        if (TOTAL_CONTROLE_PAIS.equals("S")){

            StringBuilder STR_COUNT = new StringBuilder();
            STR_COUNT.append("SELECT id_xtream FROM favoritos WHERE tipo = 'C'");
            STR_COUNT.append(" ORDER by id DESC");

            Cursor cCount = conexao.rawQuery(STR_COUNT.toString(), null);
            // One extra query runs for each favourite, so this loop issues as many lookups as
            // there are channel favourites.
            while (cCount.moveToNext()){

                id_canal = cCount.getString(cCount.getColumnIndexOrThrow("id_xtream"));

                StringBuilder STR_CANAIS = new StringBuilder();
                STR_CANAIS.append("SELECT id FROM canal WHERE id_xtream = ?");
                // CONTROLE DOS PAIS
                STR_CANAIS.append(" AND categoria != 'Adultos'");

                // conta apenas os favoritos que passam pelo controle dos pais
                Cursor cursor = conexao.rawQuery(STR_CANAIS.toString(), new String[]{String.valueOf(id_canal)});
                // Any matching row counts the favourite once, even if several canal rows share
                // that id_xtream.
                if (cursor.getCount() > 0) {
                    count++;
                }
                cursor.close();
            }

            cCount.close();

        } else {

            StringBuilder STR_CANAIS = new StringBuilder();
            STR_CANAIS.append("SELECT id_xtream FROM favoritos WHERE tipo = 'C'");
            STR_CANAIS.append(" ORDER by id DESC");

            // Without the filter, the stored row count is used as it is; ORDER BY has no effect on
            // getCount.
            Cursor cursor = conexao.rawQuery(STR_CANAIS.toString(), null);

            count = cursor.getCount();
            cursor.close();

        }

        // ceil(count / 10.0) - 1 gives the last zero-based page. 25 items give 3 - 1 = 2, 10 items
        // give 0, and 0 items give -1, a value reached only for sections that onCreateView hides.
        Double TOTAL_PAGINAS = Math.ceil(count / 10.0) - 1;

        total[0] = TOTAL_PAGINAS.intValue();
        total[1] = count;

        return total;

    }

    /**
     * Counts every favourite with code R, with no parental filtering, and derives the last page
     * index the same way as the channel count.
     */
    private int[] TotalDePaginasRadios(){

        int count = 0;
        int total[] = new int[2];

        StringBuilder STR_RADIOS = new StringBuilder();
        STR_RADIOS.append("SELECT id_xtream FROM favoritos WHERE tipo = 'R'");
        STR_RADIOS.append(" ORDER by id DESC");

        Cursor cursor = conexao.rawQuery(STR_RADIOS.toString(), null);
        count = cursor.getCount();
        cursor.close();

        // For 11 radios, ceil(1.1) - 1 = 1, so pages 0 and 1 exist.
        Double TOTAL_PAGINAS = Math.ceil(count / 10.0) - 1;

        total[0] = TOTAL_PAGINAS.intValue();
        total[1] = count;

        return total;

    }

    /**
     * Same shape as TotalDePaginasCanal for code F, but the parental check looks in filmes and
     * rejects rows whose Genero equals 'Filme: Adulto'.
     */
    private int[] TotalDePaginasFilmes(){

        int count = 0;
        String id_filme;

        int total[] = new int[2];

        if (TOTAL_CONTROLE_PAIS.equals("S")){

            StringBuilder STR_COUNT = new StringBuilder();
            STR_COUNT.append("SELECT id_xtream FROM favoritos WHERE tipo = 'F'");
            STR_COUNT.append(" ORDER by id DESC");

            Cursor cCount = conexao.rawQuery(STR_COUNT.toString(), null);
            while (cCount.moveToNext()){

                id_filme = cCount.getString(cCount.getColumnIndexOrThrow("id_xtream"));

                StringBuilder STR_FILMES = new StringBuilder();
                STR_FILMES.append("SELECT id FROM filmes WHERE id_xtream = ?");
                // CONTROLE DOS PAIS
                STR_FILMES.append(" AND Genero != 'Filme: Adulto' ");

                // conta apenas os favoritos que passam pelo controle dos pais
                Cursor cursor = conexao.rawQuery(STR_FILMES.toString(), new String[]{String.valueOf(id_filme)});
                if (cursor.getCount() > 0) {
                    count++;
                }
                cursor.close();
            }

            cCount.close();

        } else {

            StringBuilder STR_FILMES = new StringBuilder();
            STR_FILMES.append("SELECT id_xtream FROM favoritos WHERE tipo = 'F'");
            STR_FILMES.append(" ORDER by id DESC");

            Cursor cursor = conexao.rawQuery(STR_FILMES.toString(), null);
            count = cursor.getCount();
            cursor.close();

        }

        Double TOTAL_PAGINAS = Math.ceil(count / 10.0) - 1;

        total[0] = TOTAL_PAGINAS.intValue();
        total[1] = count;

        return total;

    }

    /**
     * Counts every favourite with code S and derives the last page index from it.
     */
    private int[] TotalDePaginasSeries(){

        int count = 0;
        int total[] = new int[2];

        StringBuilder STR_SERIES = new StringBuilder();
        STR_SERIES.append("SELECT id_xtream FROM favoritos WHERE tipo = 'S'");
        STR_SERIES.append(" ORDER by id DESC");

        Cursor cursor = conexao.rawQuery(STR_SERIES.toString(), null);
        count = cursor.getCount();
        cursor.close();

        Double TOTAL_PAGINAS = Math.ceil(count / 10.0) - 1;

        total[0] = TOTAL_PAGINAS.intValue();
        total[1] = count;

        return total;

    }

    /**
     * Counts every favourite with code K and derives the last page index from it.
     */
    private int[] TotalDePaginasKids(){

        int count = 0;
        int total[] = new int[2];

        StringBuilder STR_KIDS = new StringBuilder();
        STR_KIDS.append("SELECT id_xtream FROM favoritos WHERE tipo = 'K'");
        STR_KIDS.append(" ORDER by id DESC");

        Cursor cursor = conexao.rawQuery(STR_KIDS.toString(), null);
        count = cursor.getCount();
        cursor.close();

        Double TOTAL_PAGINAS = Math.ceil(count / 10.0) - 1;

        total[0] = TOTAL_PAGINAS.intValue();
        total[1] = count;

        return total;

    }

    /**
     * Counts every favourite with code W and derives the last page index from it.
     */
    private int[] TotalDePaginasShow(){

        int count = 0;
        int total[] = new int[2];

        StringBuilder STR_SHOW = new StringBuilder();
        STR_SHOW.append("SELECT id_xtream FROM favoritos WHERE tipo = 'W'");
        STR_SHOW.append(" ORDER by id DESC");

        Cursor cursor = conexao.rawQuery(STR_SHOW.toString(), null);
        count = cursor.getCount();
        cursor.close();

        // An empty result gives -1 here, as in the other counters.
        Double TOTAL_PAGINAS = Math.ceil(count / 10.0) - 1;

        total[0] = TOTAL_PAGINAS.intValue();
        total[1] = count;

        return total;

    }

    /**
     * Fills the channel list with page 0 and passes the parental flag, the same one the count
     * used. currentPageCanais is 0 here, so a footer is added only when TOTAL_PAGES_CANAIS is at
     * least 1. With 1 to 10 favourites the total is 0, and the list is marked finished at once.
     */
    private void loadFirstPageCanais() {

        List<ListaFavoritosCanais> movies = ListaFavoritosCanais.createMovies(PAGE_START_CANAIS, conexao, TOTAL_CONTROLE_PAIS);

        adapterFavoritosCanais.addAll(movies);

        if (currentPageCanais <= TOTAL_PAGES_CANAIS && TOTAL_PAGES_CANAIS != 0) {
            adapterFavoritosCanais.addLoadingFooter();
        }else {
            isLastPageCanais = true;
        }

    }

    /**
     * Runs from the delayed Runnable after a scroll request. The adapter's item count is read
     * before removeLoadingFooter and passed where the first load passed PAGE_START_CANAIS.
     */
    private void loadNextPageCanais() {

        List<ListaFavoritosCanais> movies = ListaFavoritosCanais.createMovies(adapterFavoritosCanais.getItemCount(), conexao, TOTAL_CONTROLE_PAIS);

        adapterFavoritosCanais.removeLoadingFooter();
        // Clearing the flag lets the listener request another page.
        isLoadingCanais = false;

        adapterFavoritosCanais.addAll(movies);

        // With a total of 2, the first load shows page 0 plus a footer. The first scroll loads
        // page 1 and keeps the footer, since 1 != 2. The second loads page 2 and sets the
        // last-page flag with no footer.
        if (currentPageCanais != TOTAL_PAGES_CANAIS) {
            adapterFavoritosCanais.addLoadingFooter();
        }else {
            isLastPageCanais = true;
        }

    }

    /**
     * First radio page; createMovies here takes no parental flag, matching the unfiltered count.
     */
    private void loadFirstPageRadios() {

        List<ListaFavoritosRadios> movies = ListaFavoritosRadios.createMovies(PAGE_START_RADIOS, conexao);

        adapterFavoritosRadios.addAll(movies);

        if (currentPageRadios <= TOTAL_PAGES_RADIOS && TOTAL_PAGES_RADIOS != 0) {
            adapterFavoritosRadios.addLoadingFooter();
        }else {
            isLastPageRadios = true;
        }

    }

    /**
     * Follows the loadNextPageCanais steps for radios: item count read, footer removed, flag
     * cleared, items appended, then the last-page check.
     */
    private void loadNextPageRadios() {

        List<ListaFavoritosRadios> movies = ListaFavoritosRadios.createMovies(adapterFavoritosRadios.getItemCount(), conexao);

        adapterFavoritosRadios.removeLoadingFooter();
        isLoadingRadios = false;

        adapterFavoritosRadios.addAll(movies);

        if (currentPageRadios != TOTAL_PAGES_RADIOS) {
            adapterFavoritosRadios.addLoadingFooter();
        }else {
            isLastPageRadios = true;
        }

    }

    /**
     * First film page; passes the same flag that TotalDePaginasFilmes used.
     */
    private void loadFirstPageFilmes() {

        List<ListaFavoritosFilmes> movies = ListaFavoritosFilmes.createMovies(PAGE_START_FILMES, conexao, TOTAL_CONTROLE_PAIS);

        adapterFavoritosFilmes.addAll(movies);

        if (currentPageFilmes <= TOTAL_PAGES_FILMES && TOTAL_PAGES_FILMES != 0) {
            adapterFavoritosFilmes.addLoadingFooter();
        }else {
            isLastPageFilmes = true;
        }

    }

    /**
     * Next film page, again passing TOTAL_CONTROLE_PAIS to createMovies.
     */
    private void loadNextPageFilmes() {

        List<ListaFavoritosFilmes> movies = ListaFavoritosFilmes.createMovies(adapterFavoritosFilmes.getItemCount(), conexao, TOTAL_CONTROLE_PAIS);

        adapterFavoritosFilmes.removeLoadingFooter();
        isLoadingFilmes = false;

        adapterFavoritosFilmes.addAll(movies);

        // Loading ends when the counter equals TOTAL_PAGES_FILMES; each request moves the counter
        // up by one from 0.
        if (currentPageFilmes != TOTAL_PAGES_FILMES) {
            adapterFavoritosFilmes.addLoadingFooter();
        }else {
            isLastPageFilmes = true;
        }

    }

    /**
     * First series page; a footer follows only when TOTAL_PAGES_SERIES is at least 1.
     */
    private void loadFirstPageSeries() {

        List<ListaFavoritosSeries> movies = ListaFavoritosSeries.createMovies(PAGE_START_SERIES, conexao);

        adapterFavoritosSeries.addAll(movies);

        if (currentPageSeries <= TOTAL_PAGES_SERIES && TOTAL_PAGES_SERIES != 0) {
            adapterFavoritosSeries.addLoadingFooter();
        } else{
            isLastPageSeries = true;
        }

    }

    /**
     * Next series page, with the footer removed before the new items are appended.
     */
    private void loadNextPageSeries() {

        List<ListaFavoritosSeries> movies = ListaFavoritosSeries.createMovies(adapterFavoritosSeries.getItemCount(), conexao);

        adapterFavoritosSeries.removeLoadingFooter();
        isLoadingSeries = false;

        adapterFavoritosSeries.addAll(movies);

        if (currentPageSeries != TOTAL_PAGES_SERIES) {
            adapterFavoritosSeries.addLoadingFooter();
        }else {
            isLastPageSeries = true;
        }

    }

    /**
     * First kids page, loaded the same way as the other unfiltered sections.
     */
    private void loadFirstPageKids() {

        List<ListaFavoritosKids> movies = ListaFavoritosKids.createMovies(PAGE_START_KIDS, conexao);

        adapterFavoritosKids.addAll(movies);

        if (currentPageKids <= TOTAL_PAGES_KIDS && TOTAL_PAGES_KIDS != 0) {
            adapterFavoritosKids.addLoadingFooter();
        }else {
            isLastPageKids = true;
        }

    }

    /**
     * Next kids page; the last-page flag is set once currentPageKids reaches TOTAL_PAGES_KIDS.
     */
    private void loadNextPageKids() {

        List<ListaFavoritosKids> movies = ListaFavoritosKids.createMovies(adapterFavoritosKids.getItemCount(), conexao);

        adapterFavoritosKids.removeLoadingFooter();
        isLoadingKids = false;

        adapterFavoritosKids.addAll(movies);

        if (currentPageKids != TOTAL_PAGES_KIDS) {
            adapterFavoritosKids.addLoadingFooter();
        }else {
            isLastPageKids = true;
        }

    }

    /**
     * First show page; with 10 or fewer favourites it is also the last page.
     */
    private void loadFirstPageShow() {

        List<ListaFavoritosShow> movies = ListaFavoritosShow.createMovies(PAGE_START_SHOW, conexao);

        adapterFavoritosShow.addAll(movies);

        if (currentPageShow <= TOTAL_PAGES_SHOW && TOTAL_PAGES_SHOW != 0) {
            adapterFavoritosShow.addLoadingFooter();
        }else {
            isLastPageShow = true;
        }

    }

    /**
     * Next show page, the final step in each section's scroll, delay and append cycle.
     */
    private void loadNextPageShow() {

        List<ListaFavoritosShow> movies = ListaFavoritosShow.createMovies(adapterFavoritosShow.getItemCount(), conexao);

        adapterFavoritosShow.removeLoadingFooter();
        isLoadingShow = false;

        adapterFavoritosShow.addAll(movies);

        if (currentPageShow != TOTAL_PAGES_SHOW) {
            adapterFavoritosShow.addLoadingFooter();
        }else {
            isLastPageShow = true;
        }

    }

    /**
     * Creates the helper only on the first call, then asks it for a writable database.
     */
    private void criarConexao() {
        try {
            if (dadosOpenHelper == null) {
                dadosOpenHelper = new DadosOpenHelper(getActivity());
            }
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
