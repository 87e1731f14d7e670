/*
 * Shows the TV channel screen: a paged grid of channel categories, a horizontal "continue
 * watching" row, and a paged search grid that replaces both while the search box has text. All
 * three lists read from one SQLite connection that is opened in onCreateView and closed in
 * onDestroy. Grid size, TV mode and the parental-control flag are read from the database before
 * any list loads. Each list has its own loading flag, last-page flag and page counters. More rows
 * are loaded 1 second after the user reaches the end of the scroll view, or, for the horizontal
 * row, when its pagination listener asks.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import br1006.brazil.in.br.Adapter.AdapterCanalFragmentCategorias;
import br1006.brazil.in.br.Adapter.AdapterContinueCanais;
import br1006.brazil.in.br.Adapter.AdapterPesquisaCanais;
import br1006.brazil.in.br.Listas.ListaCanaisFragmentCategorias;
import br1006.brazil.in.br.Listas.ListaContinueCanais;
import br1006.brazil.in.br.Listas.ListaPesquisaCanais;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;
import br1006.brazil.in.br.utils.PaginacaoContinue;

import java.util.List;

/**
 * The category grid and the search grid each keep a zero-based page counter and a last page index.
 * The first page is loaded right away. Each later page bumps the counter before the delayed load,
 * and the load marks the list as finished once the counter equals the last index.
 */
public class CanaisFragment extends Fragment {

    public CanaisFragment() {
    }

    private BottomNavigationView navigation;

    private RecyclerView rv;
    private AdapterCanalFragmentCategorias adapter;
    private GridLayoutManager linearLayoutManager;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    private NestedScrollView nestedScrollView;

    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;
    /**
     * Static, so this column count is shared by every instance of this fragment in the process and
     * is overwritten each time a view is created.
     */
    private static int GRID_PAINEL;
    private static int GRID_PAINEL_LAYOUT = 1;

    private int VerModoTV = 1;

    private RecyclerView iDCanaisPesquisa;
    private TextView textViewCategoriaCanais;
    private AdapterPesquisaCanais adapterPesquisa;
    private GridLayoutManager layoutManagerPesquisa;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int TOTAL_PAGES_PESQUISA;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;

    private LinearLayout LinearLayoutContinueAssistindo;
    private RecyclerView RecyclerViewContinueAssistindo;
    private AdapterContinueCanais adapterContinueAssistindo;
    private static final int PAGE_START_CONTINUE = 0;
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private int TOTAL_PAGES_CONTINUE;
    private int currentPageContinue = PAGE_START_CONTINUE;

    /**
     * "S" turns on the filter that drops rows whose categoria is 'Adultos' from every count and
     * list query; any other value leaves them in.
     */
    private String TOTAL_CONTROLE_PAIS = "N";

    public static CanaisFragment newInstance(String param1, String param2) {
        CanaisFragment fragment = new CanaisFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Posts the delayed page loads on the main thread; onDestroy clears it so no queued load runs
     * after the connection is closed.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and the search box is never wired
        // up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppCompatActivity activity = (AppCompatActivity)  getActivity();

        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setTitle(getString(R.string.Canais));

        navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);

        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(),navigation,4);

        MenuItem item = navigation.getMenu().findItem(R.id.navigation_tv);
        item.setCheckable(true);
        item.setChecked(true);

        // Must come before SelecionaGrid, VerModoTV and the page counts, since all of them query
        // conexao.
        criarConexao();

        View view = inflater.inflate(R.layout.fragment_canais, container, false);

        int[] PegarDados = SelecionaGrid();

        GRID_PAINEL = PegarDados[0];
        GRID_PAINEL_LAYOUT = PegarDados[1];
        VerModoTV = VerModoTV();
        // TotalDePaginas and TotalDePaginasContinue read this flag, so it has to be assigned
        // before those calls.
        TOTAL_CONTROLE_PAIS = VerificarControlePais();
        TOTAL_PAGES = TotalDePaginas();

        rv = (RecyclerView) view.findViewById(R.id.IDTodasasCategoriasCanais);

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollViewCanais);

        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        adapter = new AdapterCanalFragmentCategorias(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        linearLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Spacing is 8dp converted to pixels, with outer edges included, and matches the column
        // count used by the layout manager.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // The last child of the scroll view is its content. diff is 0 only when the
                // content's bottom lines up with the bottom of the visible area, that is, when the
                // user has scrolled to the end.
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                // Loading only while the grid is visible keeps this listener idle during a search.
                // isLoading is set before the delayed load, so further scroll events in that 1
                // second do not queue more loads. TOTAL_PAGES > 0 skips paging when everything
                // fits on page 0.
                if (rv.getVisibility() == View.VISIBLE && !isLoading() && !isLastPage() && diff == 0 && TOTAL_PAGES > 0 ) {

                    isLoading = true;
                    currentPage += 1;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    }, 1000);
                }
            }

            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }
        });

        loadFirstPage();

        iDCanaisPesquisa = (RecyclerView) view.findViewById(R.id.IDCanaisPesquisa);
        textViewCategoriaCanais = (TextView) view.findViewById(R.id.TextViewCategoriaCanais);

        adapterPesquisa = new AdapterPesquisaCanais(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        iDCanaisPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDCanaisPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCanaisPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCanaisPesquisa.setAdapter(adapterPesquisa);
        iDCanaisPesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = (LinearLayout) view.findViewById(R.id.LinearLayoutContinueAssistindo);

        // reserva[0] is the last zero-based page index of the watched list, and reserva[1] is its
        // row count. A count of 0 hides the title and the list, and the adapter is then never
        // created.
        int[] reserva = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE = reserva[0];

        if (reserva[1] > 0){

            RecyclerViewContinueAssistindo = (RecyclerView) view.findViewById(R.id.RecyclerViewContinueAssistindo);

            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            adapterContinueAssistindo = new AdapterContinueCanais(getContext(), getActivity(), conexao, nestedScrollView, VerModoTV);

            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(horizontalLayoutManagaer);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            // The pagination helper reads the counters through these overrides.
            // loadMoreItemsContinue follows the same pattern as the grid: flag, bump the page,
            // then load after 1 second.
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(horizontalLayoutManagaer) {
                @Override
                protected void loadMoreItemsContinue() {
                    isLoadingContinue = true;
                    currentPageContinue += 1;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPageContinue();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountContinue() {
                    return TOTAL_PAGES_CONTINUE;
                }

                @Override
                public boolean isLastPageContinue() {
                    return isLastPageContinue;
                }

                @Override
                public boolean isLoadingContinue() {
                    return isLoadingContinue;
                }
            });

            loadFirstPageContinue();

        }else{
            view.findViewById(R.id.TextViewContinueAssistindoCanais).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns android_tv from the player row with id '1', or 1 when that row does not exist. The
     * value is passed to every adapter.
     */
    protected int VerModoTV(){

        int VER = 1;

        Cursor HistoricoPlayer = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);

        if (HistoricoPlayer.getCount() > 0){
            HistoricoPlayer.moveToFirst();
            VER = HistoricoPlayer.getInt(HistoricoPlayer.getColumnIndexOrThrow("android_tv"));
        }
        HistoricoPlayer.close();

        return VER;
    }

    /**
     * Reads the parental-control flag from the dados row with id '1'; see TOTAL_CONTROLE_PAIS for
     * how it is used.
     */
    private String VerificarControlePais(){

        Cursor HistoricoPlayer = conexao.rawQuery("SELECT status_controle_pais FROM dados WHERE id = '1'", null);
        HistoricoPlayer.moveToFirst();

        String status = HistoricoPlayer.getString(HistoricoPlayer.getColumnIndexOrThrow("status_controle_pais"));
        HistoricoPlayer.close();
        return status;
    }

    private void loadFirstPageContinue() {// CHAMADA NO INICIO

        List<ListaContinueCanais> movies = ListaContinueCanais.createMovies(PAGE_START_CONTINUE, conexao, TOTAL_CONTROLE_PAIS);
        adapterContinueAssistindo.addAll(movies);

        // A footer is added only if more pages may follow. For 10 or fewer watched items,
        // TOTAL_PAGES_CONTINUE is 0, so the row is marked as last at once.
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0  ) {
            adapterContinueAssistindo.addLoadingFooter();
        } else {
            isLastPageContinue = true;
        }
    }

    private void loadNextPageContinue() {

        // The adapter's current item count is passed to createMovies, where the first page passes
        // 0. The footer is removed only after that call.
        List<ListaContinueCanais> movies = ListaContinueCanais.createMovies(adapterContinueAssistindo.getItemCount(), conexao, TOTAL_CONTROLE_PAIS);
        adapterContinueAssistindo.removeLoadingFooter();

        isLoadingContinue = false;

        adapterContinueAssistindo.addAll(movies);

        // currentPageContinue was already raised by the pagination callback, so reaching the last
        // index here ends paging.
        if (currentPageContinue != TOTAL_PAGES_CONTINUE) {
            adapterContinueAssistindo.addLoadingFooter();
        } else {
            isLastPageContinue = true;
        }
    }

    private int[] TotalDePaginasContinue() {

        int[] reserva = new int[2];

        int Total;

        // With the filter on, each watched channel entry ('C') is counted only if its id_xtream
        // matches a channel outside 'Adultos'. That costs one extra query per watched row. Without
        // the filter, the plain row count is used.
        if (TOTAL_CONTROLE_PAIS.equals("S")){

            Cursor cursorContinueAssistindoCategorias = conexao.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'C' ORDER by date DESC", null);

            Total = 0;

            while (cursorContinueAssistindoCategorias.moveToNext()){

                StringBuilder sql = new StringBuilder();

                sql.append("SELECT id FROM canal ");
                sql.append("WHERE id_xtream = ? AND categoria != 'Adultos'");

                Cursor a = conexao.rawQuery(sql.toString(), new String[]{cursorContinueAssistindoCategorias.getString(cursorContinueAssistindoCategorias.getColumnIndexOrThrow("id_xtream"))});

                if (a.getCount() > 0){
                    Total = Total + 1;
                }

                a.close();

            }
            cursorContinueAssistindoCategorias.close();

        }else{

            Cursor cursorContinueAssistindo = conexao.rawQuery("SELECT id FROM assistidos_vod WHERE tipo = 'C' ORDER by date DESC", null);
            Total = cursorContinueAssistindo.getCount();
            cursorContinueAssistindo.close();

        }

        // Pages hold 10 items, and the result is the last zero-based page index. For example, 25
        // items give ceil(2.5) − 1 = 2, so pages 0 to 2 exist, and 0 items give −1.
        reserva[0] = (int) Math.ceil((double) (Total) / ((double) 10)) - 1 ;
        reserva[1] = Total;

        return reserva;

    }

    /**
     * Clears results of the previous query before adding page 0. It relies on TOTAL_PAGES_PESQUISA
     * and currentPagePesquisa having been reset by the caller first.
     */
    private void loadFirstPagePesquisa(String pesquisa) {// CHAMADA NO INICIO
        adapterPesquisa.clear();
        List<ListaPesquisaCanais> movies = ListaPesquisaCanais.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, pesquisa, TOTAL_CONTROLE_PAIS);
        adapterPesquisa.addAll(movies);

        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0  ) {
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String pesquisa) {

        // Same step order as loadNextPage: fetch using the current item count, drop the footer,
        // clear the loading flag, append, then decide whether another footer is needed.
        List<ListaPesquisaCanais> movies = ListaPesquisaCanais.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, pesquisa, TOTAL_CONTROLE_PAIS);
        adapterPesquisa.removeLoadingFooter();

        isLoadingPesquisa = false;

        adapterPesquisa.addAll(movies);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }
    }

    private void loadFirstPage() {// CHAMADA NO INICIO

        // Page 0 of the category grid. The footer rule matches the continue row: TOTAL_PAGES of 0
        // or −1 marks the grid as complete at once.
        List<ListaCanaisFragmentCategorias> movies = ListaCanaisFragmentCategorias.createMovies(PAGE_START, conexao, GRID_PAINEL, getContext(), TOTAL_CONTROLE_PAIS);
        adapter.addAll(movies);

        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0  ) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
    }

    private void loadNextPage() {

        List<ListaCanaisFragmentCategorias> movies = ListaCanaisFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, getContext(), TOTAL_CONTROLE_PAIS);
        adapter.removeLoadingFooter();

        isLoading = false;

        adapter.addAll(movies);

        // For example, with TOTAL_PAGES 1, page 0 adds a footer (0 <= 1). The scroll raises
        // currentPage to 1, and this check then sets isLastPage.
        if (currentPage != TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
    }

    /**
     * Reads the first row of dados: tela becomes the grid's column count and tela_layout is passed
     * to the adapters as their layout mode.
     */
    private int[] SelecionaGrid(){

        Cursor cursorGrid = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        cursorGrid.moveToFirst();

        int[] StartGrid = new int[2];

        StartGrid[0] = cursorGrid.getInt(cursorGrid.getColumnIndexOrThrow("tela"));
        StartGrid[1] = cursorGrid.getInt(cursorGrid.getColumnIndexOrThrow("tela_layout"));
        cursorGrid.close();

        return StartGrid;

    }

    /**
     * Counts distinct categories, filtered when the flag is "S". A page holds 10 rows of
     * GRID_PAINEL columns. For example, 45 categories in 3 columns give ceil(45/30) − 1 = 1, so
     * there are pages 0 and 1.
     */
    private int TotalDePaginas() {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT DISTINCT categoria FROM canal");

        if (TOTAL_CONTROLE_PAIS.equals("S")){
            sql.append(" WHERE categoria != 'Adultos' ");
        }else{
            sql.append(" ");
        }

        sql.append("ORDER by categoria ASC");

        Cursor CategoriasTotal = conexao.rawQuery(sql.toString(), null);

        int totalCategorias = CategoriasTotal.getCount();
        CategoriasTotal.close();
        return (int) Math.ceil((double) (totalCategorias) / (double) (10 * GRID_PAINEL)) - 1 ;
    }

    /**
     * Counts channel names containing the typed text, bound as a LIKE parameter wrapped in %, with
     * the same filter and the same 10 × GRID_PAINEL page size as the category grid.
     */
    private int TotalDePaginasPesquisa(String PesquisaTotal) {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT nome FROM canal ");
        sql.append("WHERE nome LIKE ?");

        if (TOTAL_CONTROLE_PAIS.equals("S")){
            sql.append(" AND categoria != 'Adultos' ");
        }else{
            sql.append(" ");
        }

        sql.append("ORDER by nome ASC");

        Cursor PesquisaObrasTotal = conexao.rawQuery(sql.toString(), new String[]{"%" + PesquisaTotal + "%"});

        int totalPesquisa = PesquisaObrasTotal.getCount();
        PesquisaObrasTotal.close();
        return (int) Math.ceil((double) (totalPesquisa) / (double) (10 * GRID_PAINEL)) - 1 ;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.menu_pesquisa, menu);
        // Wires the search box from the inflated menu each time the menu is created.
        search((SearchView) menu.findItem(R.id.buscaNavegacao).getActionView());
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; all
                // searching happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {

                // Clearing the text restores the browse views. The search scroll listener stays
                // registered but does nothing, since it only loads while the search grid is
                // visible.
                if (newText.isEmpty()){

                    iDCanaisPesquisa.setVisibility(View.GONE);
                    textViewCategoriaCanais.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);

                } else {

                    iDCanaisPesquisa.setVisibility(View.VISIBLE);
                    textViewCategoriaCanais.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);
                    iDCanaisPesquisa.setNestedScrollingEnabled(false);

                    iDCanaisPesquisa.setHasFixedSize(false);
                    iDCanaisPesquisa.removeAllViewsInLayout();

                    // The page count has to be computed and the counters reset before
                    // loadFirstPagePesquisa, which reads them to decide whether to add a footer.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);

                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // The listener captures newText, so later pages are fetched for the query that
                    // registered it.
                    // drop the listener of the previous query so only the current one pages
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {

                            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                            if (iDCanaisPesquisa.getVisibility() == View.VISIBLE && !isLoadingPesquisa() && !isLastPagePesquisa() && diff == 0 && TOTAL_PAGES_PESQUISA > 0 ) {
                                isLoadingPesquisa = true;
                                currentPagePesquisa += 1;
                                final ViewTreeObserver.OnScrollChangedListener listener = this;

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A runnable queued under an older query finds its
                                        // listener replaced during the 1 second delay and loads
                                        // nothing. The new query has already reset
                                        // isLoadingPesquisa.
                                        if (listener == scrollListenerPesquisa) {
                                            loadNextPagePesquisa(newText);
                                        }
                                    }
                                }, 1000);
                            }
                        }

                        public boolean isLastPagePesquisa() {
                            return isLastPagePesquisa;
                        }

                        public boolean isLoadingPesquisa() {
                            return isLoadingPesquisa;
                        }
                    });

                    loadFirstPagePesquisa(newText);

                }

                // Returning true marks the text change as handled here.
                return true;

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Both scroll listeners are registered on the scroll view's observer and are removed with
        // the view, so a recreated view does not keep stale ones.
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (scrollListenerPesquisa != null) {
            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
            scrollListenerPesquisa = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed loads are removed before the connection they would query is closed.
        handler.removeCallbacksAndMessages(null);
        if (conexao != null) {
            conexao.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Spreads the spacing across the columns so that every gap between neighbours equals spacing.
     * For example, with 3 columns and spacing 24 and edges included, the columns get left/right
     * 24/8, 16/16 and 8/24, so each inner gap is 8 + 16 = 24. Without edges, the outer sides get
     * 0.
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
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing in edge mode; every item gets bottom
                // spacing, so rows are separated once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Rounds the density-scaled value; for example, 8dp at a density of 2.0 becomes 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Reuses the existing helper if one is already set. On an SQLException the message is shown in
     * a dialog and conexao keeps its previous value.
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
