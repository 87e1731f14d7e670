/*
 * Shows series from a local SQLite database in four sections: a horizontal featured strip, a grid
 * of all series, a horizontal continue-watching row shown only when watched series exist, and a
 * search grid that replaces the other sections while the query text is non-empty. onCreateView
 * calls criarConexao before anything else because every query helper and adapter reads through
 * conexao. The all-series and search grids page on NestedScrollView scroll changes, loading one
 * second after the bottom is reached, while the continue row pages through PaginacaoContinue.
 * Choosing a featured item opens AssistirSeries in frame_container and adds the change to the back
 * stack.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br1006.brazil.in.br.Adapter.AdapterContinueSeries;
import br1006.brazil.in.br.Adapter.AdapterPesquisarSeries;
import br1006.brazil.in.br.Adapter.AdapterTodasSeries;
import br1006.brazil.in.br.Listas.ListDestaques;
import br1006.brazil.in.br.Listas.ListaContinueSeries;
import br1006.brazil.in.br.Listas.ListaPesquisaSerie;
import br1006.brazil.in.br.Listas.ListaTodasSeries;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;
import br1006.brazil.in.br.utils.PaginacaoContinue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class SeriesFragment extends Fragment {
    /**
     * GRID_PAINEL is the column count of both grids and a factor of their page size;
     * GRID_PAINEL_LAYOUT is handed to both grid adapters. Being static, they are shared by every
     * instance and rewritten from the dados table in each onCreateView.
     */
    private static int GRID_PAINEL = 0,GRID_PAINEL_LAYOUT=1;
    private GridLayoutManager linearLayoutManager;
    private AdapterTodasSeries adapter;
    private AdapterPesquisarSeries adapterPesquisa;
    private AdapterContinueSeries adapterContinueAssistindo;
    /**
     * Each holds the index of the last page, that is the page count minus one, because page
     * counters start at zero and are compared against these values.
     */
    private  int TOTAL_PAGES = 0,TOTAL_PAGES_CONTINUE=0;
    private static final int PAGE_START = 0,PAGE_START_PESQUISAR=0,PAGE_START_CONTINUE=0;
    /**
     * isLoading blocks a second load from being scheduled during the one-second delay; isLastPage
     * stops paging once the final page has been added. The search and continue sections keep their
     * own copies of this pair.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private boolean isLoadingPesquisa= false;
    private boolean isLastPagePesquisa = false;
    /**
     * Search paging state is reset on every new non-empty query, so one query's counters never
     * carry into the next.
     */
    private int currentPagePesquisa = PAGE_START_PESQUISAR,TOTAL_PAGES_PESQUISA=0;
    private boolean isLoadingContinue= false;
    private boolean isLastPageContinue = false;
    /**
     * VerModoTV comes from the player table; the value 1 turns on the D-pad key and focus handling
     * of featured cards.
     */
    private int currentPageContinue = PAGE_START_CONTINUE,VerModoTV=1;
    /**
     * rv lists all series, iDSeriePesquisa lists search results, and
     * RecyclerViewContinueAssistindo is looked up and bound only when watched series exist.
     */
    private RecyclerView rv,iDSeriePesquisa,RecyclerViewContinueAssistindo;
    private NestedScrollView nestedScrollView;
    private DadosOpenHelper dadosOpenHelper;
    private GridLayoutManager layoutManagerPesquisa;
    /**
     * Opened in criarConexao and shared by every query helper, by StoreAdapter and by
     * AdapterContinueSeries; it stays unassigned if opening the database throws SQLException.
     */
    private SQLiteDatabase conexao;
    private BottomNavigationView navigation;
    private RecyclerView recyclerView;
    private List<ListDestaques> itemsList;
    private StoreAdapter mAdapter;
    /**
     * Static so that a new name toast can cancel the one still showing instead of queuing behind
     * it, even after the fragment is recreated.
     */
    private static Toast addressToast;
    private TextView textViewSeriesDestaque,textViewTodasasSeries;
    private LinearLayout LinearLayoutContinueAssistindo;
    public static SeriesFragment newInstance(String param1, String param2) {
        SeriesFragment fragment = new SeriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Non-null only while a search query is active; search and onDestroyView remove it from the
     * observer.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;
    /**
     * Kept in a field so onDestroyView can unregister exactly this instance from the same
     * observer.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Enabling the options menu makes the framework call onCreateOptionsMenu, which installs the
     * search action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);}

    @Override
    public void onDestroyView() {
        // The scroll view's tree observer keeps references to both listeners; removing them here
        // stops them firing, and reaching this fragment, after its view is gone.
        ViewTreeObserver observer = nestedScrollView.getViewTreeObserver();
        observer.removeOnScrollChangedListener(scrollListener);
        if (scrollListenerPesquisa != null) {
            observer.removeOnScrollChangedListener(scrollListenerPesquisa);
            scrollListenerPesquisa = null;
        }
        super.onDestroyView();
    }

    /**
     * Order matters here: the connection must be open before any query; SelecionaGrid must run
     * before TotalDePaginas because page size uses GRID_PAINEL; and VerModoTV must be read before
     * the adapters receive it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Series));
        // The bottom navigation belongs to the host activity, so it is found there rather than in
        // this fragment's layout; the series item is then marked checked.
        navigation = getActivity().findViewById(R.id.navigation);
        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(),navigation,2);
        MenuItem menu = navigation.getMenu().findItem(R.id.navigation_series);
        menu.setCheckable(true);
        menu.setChecked(true);
        // Must precede every query below, since they all use conexao.
        criarConexao();
        final View view = inflater.inflate(R.layout.fragment_series, container, false);
        rv =  view.findViewById(R.id.IDTodasasSeries);
        nestedScrollView = view.findViewById(R.id.nestedScrollViewSeries);


        // resposta[0] is the grid column count and resposta[1] the layout value passed to the
        // adapters.
        int[] resposta = SelecionaGrid();
        GRID_PAINEL = resposta[0];
        GRID_PAINEL_LAYOUT = resposta[1];
        TOTAL_PAGES = TotalDePaginas();
        VerModoTV =VerModoTV();

        recyclerView = (RecyclerView) view.findViewById(R.id.IDNovidadeSeries);
        textViewSeriesDestaque = view.findViewById(R.id.TextViewSeriesDestaque);
        textViewSeriesDestaque.setText(R.string.SeriesDestaque);
        // The featured list is loaded once per view creation and is not paged.
        itemsList = fetchStoreItems();
        mAdapter = new StoreAdapter(getActivity(), itemsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter receives the scroll view, the layout value and the TV flag, so those fields
        // must already be set.
        adapter = new AdapterTodasSeries(getContext(),getActivity(),nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);
        linearLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());
        // Same spacing as the search grid; dpToPx(8) turns 8dp into pixels for the screen density,
        // for example 16px at density 2.0.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));

        rv.setAdapter(adapter);
        // Nested scrolling is off on every list, so the single NestedScrollView does the vertical
        // scrolling; that is why paging watches its scroll changes rather than the lists.
        rv.setNestedScrollingEnabled(false);
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // The scroll view's last child holds all sections; its bottom edge marks the end
                // of the scrollable content.
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                // diff is the distance from the content's bottom to the visible bottom: a child
                // bottom of 3000, height 1200 and scrollY 1800 give 0, which means the end is
                // reached.
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                // The visibility test keeps the grid from paging while search results are shown,
                // since both listeners watch the same scroll view.
                if (rv.getVisibility() == View.VISIBLE && !isLoading() && !isLastPage()) {
                    // A page is requested only at exactly zero distance and only when more than
                    // one page exists; TOTAL_PAGES is 0 for a single page.
                    if (diff == 0 && TOTAL_PAGES > 0) {
                        isLoading = true;
                        // The counter advances before the load, so loadNextPage can compare it
                        // with TOTAL_PAGES to decide whether another footer is needed.
                        currentPage += 1;
                        // The Handler is created on the main thread, so loadNextPage runs there a
                        // second later; isLoading stays true until then, ignoring further scroll
                        // events.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNextPage();
                            }
                        }, 1000);
                    }
                }

            }
            // These read the outer fields at call time, so the listener always sees the current
            // paging state.
            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }
        });
        // Page 0 is added after the listener exists; later pages arrive only through scrolling.
        loadFirstPage();
        iDSeriePesquisa = view.findViewById(R.id.IDSeriePesquisa);
        textViewTodasasSeries = view.findViewById(R.id.TextViewTodasasSeries);

        // Built up front but only shown once a query is typed; it shares the column count and
        // layout value with the all-series grid.
        adapterPesquisa = new AdapterPesquisarSeries(getContext(),getActivity(),nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        iDSeriePesquisa.setLayoutManager(layoutManagerPesquisa);

        iDSeriePesquisa.setItemAnimator(new DefaultItemAnimator());
        iDSeriePesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));

        iDSeriePesquisa.setAdapter(adapterPesquisa);
        iDSeriePesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = view.findViewById(R.id.LinearLayoutContinueAssistindo);
        // po[0] is the last page index of watched series and po[1] the number of watched series
        // rows.
        int[] po = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE =po[0];

        // With no watched series the continue adapter and list field are never set; the only path
        // to loadNextPageContinue is the listener attached inside this branch.
        if(po[1]>0) {
            RecyclerViewContinueAssistindo = view.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            // The adapter receives conexao itself and so depends on the connection opened above.
            adapterContinueAssistindo = new AdapterContinueSeries(getContext(), getActivity(), nestedScrollView, conexao,VerModoTV);

            final LinearLayoutManager mLayoutManagerContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(mLayoutManagerContinue);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            // PaginacaoContinue decides when to call loadMoreItemsContinue; the overrides below
            // feed it the fragment's current continue-row state.
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(mLayoutManagerContinue) {
                @Override
                protected void loadMoreItemsContinue() {
                    // Same pattern as the grid: mark loading, advance the page, then load one
                    // second later on the main thread.
                    isLoadingContinue = true;
                    currentPageContinue += 1;

                    new Handler().postDelayed(new Runnable() {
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
        }
        else{
            // Only the header and list are hidden; the surrounding LinearLayoutContinueAssistindo
            // stays and is toggled by search.
            view.findViewById(R.id.TextViewContinueAssistindoSeries).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Reads android_tv from the player row with id 1 and returns 1 when no such row exists.
     */
    protected int VerModoTV(){
        String listaPlayer = "SELECT android_tv FROM player WHERE id" + " = '" + 1 + "'";
        Cursor cursor = conexao.rawQuery(listaPlayer, null);
        int modo = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            modo = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return modo;
    }
    /**
     * Loads offset 0 and adds a loading footer only while pages remain: 25 watched rows give
     * TOTAL_PAGES_CONTINUE 2, so page 0 gets a footer; 7 rows give 0, so the row is marked as
     * complete.
     */
    private void loadFirstPageContinue() {
        List<ListaContinueSeries> movies = ListaContinueSeries.createMovies(PAGE_START,conexao);
        adapterContinueAssistindo.addAll(movies);
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }

    /**
     * The next offset is the adapter's item count, read before the footer is removed.
     */
    private void loadNextPageContinue() {
        List<ListaContinueSeries> movies = ListaContinueSeries.createMovies(adapterContinueAssistindo.getItemCount(),conexao);
        adapterContinueAssistindo.removeLoadingFooter();
        isLoadingContinue = false;
        adapterContinueAssistindo.addAll(movies);
        // currentPageContinue was already advanced, so reaching TOTAL_PAGES_CONTINUE means this
        // was the final page and no footer is added.
        if (currentPageContinue != TOTAL_PAGES_CONTINUE) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }
    /**
     * Counts watched series rows, those with tipo 'S', at ten per page.
     */
    private int[] TotalDePaginasContinue(){
        int[] f = new int[2];
        String listaPlayer = "SELECT id FROM assistidos_vod WHERE tipo = 'S' ORDER by date DESC";

        Cursor cursor = conexao.rawQuery(listaPlayer, null);
        f[1] = cursor.getCount();
        double g = cursor.getCount();
        // The count is a double so the division is not truncated: 25 rows give ceil(2.5)-1 = 2, 10
        // rows give 0, and 0 rows give -1.
        f[0]= (int) Math.ceil(g/10)-1;
        cursor.close();
        return f;
    }
    /**
     * Clears the previous query's results before loading offset 0 of the new one; the column count
     * and query text go to the list builder.
     */
    private void loadFirstPagePesquisa(String pesquisar) {
        adapterPesquisa.clear();
        List<ListaPesquisaSerie> movies = ListaPesquisaSerie.createMovies(PAGE_START_PESQUISAR,conexao,GRID_PAINEL,pesquisar);
        adapterPesquisa.addAll(movies);
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Uses the same captured query as the first page, with the adapter's current item count as the
     * offset.
     */
    private void loadNextPagePesquisa(String pesquisar) {
        List<ListaPesquisaSerie> movies = ListaPesquisaSerie.createMovies(adapterPesquisa.getItemCount(),conexao,GRID_PAINEL,pesquisar);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);
        // currentPagePesquisa was advanced before this load, so equality with TOTAL_PAGES_PESQUISA
        // marks the final page.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Adds offset 0 of all series; a footer is added only when TOTAL_PAGES is above zero.
     */
    private void loadFirstPage() {
        List<ListaTodasSeries> movies = ListaTodasSeries.createMovies(PAGE_START,conexao,GRID_PAINEL,getContext());
        adapter.addAll(movies);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * The offset is the adapter's item count taken before the footer is removed, and isLoading is
     * cleared so the scroll listener can request the next page.
     */
    private void loadNextPage() {
        List<ListaTodasSeries> movies = ListaTodasSeries.createMovies(adapter.getItemCount(),conexao,GRID_PAINEL,getContext());
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(movies);
        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Expects at least one row in dados; with an empty table the getInt calls throw because the
     * cursor has no current row.
     */
    private int[] SelecionaGrid(){
        String listaPlayer ="SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(listaPlayer, null);
        cursor.moveToFirst();
        int dados[] ={cursor.getInt(cursor.getColumnIndexOrThrow("tela")), cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};
        cursor.close();
        return dados;
    }
    /**
     * Counts distinct genres in pages of GRID_PAINEL*10: with 3 columns and 45 genres,
     * ceil(45/30)-1 = 1, meaning pages 0 and 1.
     */
    private int TotalDePaginas(){
        String listaPlayer = "SELECT DISTINCT Genero FROM series ORDER by Genero ASC";
        Cursor cursor = conexao.rawQuery(listaPlayer, null);
        double g = cursor.getCount();
        double f = GRID_PAINEL*10;
        cursor.close();
        return (int) Math.ceil(g/f)-1;
    }
    /**
     * Same page arithmetic, limited to genres containing the query text.
     */
    private int TotalDePaginasPesquisa(String nome){
        StringBuilder listaPlayer = new StringBuilder();
        listaPlayer.append("SELECT DISTINCT Genero FROM series ").append("WHERE Genero LIKE ? ").append("ORDER by Genero ASC");
        // The query is bound as an argument and wrapped in %, so it matches anywhere in Genero; a
        // % or _ typed by the user acts as a LIKE wildcard.
        Cursor cursor = conexao.rawQuery(listaPlayer.toString(), new String[]{"%" + nome + "%"});

        double g = cursor.getCount();
        double ff = GRID_PAINEL*10;
        cursor.close();
        return (int) Math.ceil(g/ff)-1;
    }
    /**
     * Inflates menu_pesquisa and connects the SearchView in its buscaNavegacao item to the search
     * handling.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pesquisa, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.buscaNavegacao).getActionView();
        search(searchView);
    }
    private void search(SearchView searchView)
    {
        // The search runs on every text change, not only on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            public boolean onQueryTextChange(final String newText)
            {
                // An empty query restores all normal sections and removes the search scroll
                // listener so it no longer pages.
                if (newText.isEmpty()) {
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                        scrollListenerPesquisa = null;
                    }
                    iDSeriePesquisa.setVisibility(View.GONE);
                    textViewSeriesDestaque.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    textViewTodasasSeries.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                }
                else {
                    // A non-empty query hides every normal section and shows only the search grid.
                    iDSeriePesquisa.setVisibility(View.VISIBLE);
                    textViewSeriesDestaque.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    textViewTodasasSeries.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);
                    iDSeriePesquisa.setNestedScrollingEnabled(false);
                    iDSeriePesquisa.setHasFixedSize(false);
                    // Drops the views of the previous results right away, before the new page
                    // count and first page are loaded.
                    iDSeriePesquisa.removeAllViewsInLayout();

                    // The page count for the new query is computed and the flags reset, so a
                    // previous query's last-page flag cannot block paging.
                    TOTAL_PAGES_PESQUISA =  TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // This listener captures newText, so each page it loads uses the query that
                    // was current when it was registered.
                    // drop the listener of the previous query so only the current one pages
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    // Same end-of-content test as the grid listener, but with no visibility check
                    // because this listener exists only while search is shown.
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {

                            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                            if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                if (diff == 0 && TOTAL_PAGES_PESQUISA > 0) {
                                    isLoadingPesquisa = true;
                                    currentPagePesquisa += 1;
                                    // self is captured so the delayed run can check that this
                                    // listener is still the current one.
                                    final ViewTreeObserver.OnScrollChangedListener self = this;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the query changed within the one-second delay,
                                            // the load is skipped so results from an old query are
                                            // not appended to the new list.
                                            if (scrollListenerPesquisa == self) loadNextPagePesquisa(newText);
                                        }
                                    }, 1000);
                                }
                            }

                        }
                        public boolean isLastPagePesquisa() {
                            return isLastPagePesquisa;
                        }

                        public boolean isLoadingPesquisa() {
                            return isLoadingPesquisa;
                        }
                    });
                    // Page 0 is loaded after the listener is registered; later pages come only
                    // from scrolling.
                    loadFirstPagePesquisa(newText);
                }
                return true;

            }
            // Returning false leaves submit to the SearchView's default handling, since results
            // are already shown on each text change.
            public boolean onQueryTextSubmit(final String query)
            {
                return false;
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Walks novidade_serie newest first by id and looks up each series' image by id_xtream; ids
     * with no match in series are skipped, so the list can be shorter than the table.
     */
    private List<ListDestaques> fetchStoreItems() {
        String processa = "SELECT serie FROM novidade_serie ORDER by id DESC";
        Cursor cursor = conexao.rawQuery(processa,null);
        List<ListDestaques> storeItems = new ArrayList<>();
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                String processaStream = "SELECT imagem FROM series WHERE id_xtream = ?";
                // One extra query runs for each featured row.
                Cursor cursorRequest = conexao.rawQuery(processaStream, new String[]{cursor.getString(cursor.getColumnIndexOrThrow("serie"))});
                if (cursorRequest.getCount()>0) {
                    cursorRequest.moveToFirst();
                    ListDestaques storeItem = new ListDestaques();
                    storeItem.image = cursorRequest.getString(cursorRequest.getColumnIndexOrThrow("imagem"));
                    storeItem.idVod = cursor.getString(cursor.getColumnIndexOrThrow("serie"));
                    storeItems.add(storeItem);
                }
                cursorRequest.close();
            }while (cursor.moveToNext());
        }
        cursor.close();

        return storeItems;
    }
    /**
     * Binds ListDestaques items to destaques_vod_series cards. As an inner class it uses the
     * fragment's conexao, VerModoTV, nestedScrollView and activity directly.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {
        private Context context;
        private List<ListDestaques> movieList;
        public StoreAdapter(Context context, List<ListDestaques> storeItems) {
            this.context = context;
            this.movieList = storeItems;
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public CardView card_view;
            public View ViewBorda;
            public RelativeLayout iDAssistido;
            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemDestaqueSerie);
                iDAssistido = view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.card_view);
                ViewBorda = (View) view.findViewById(R.id.ViewBorda);
            }
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.destaques_vod_series, parent, false);
            return new MyViewHolder(itemView);
        }
        /**
         * Listeners and the watched badge are set again on every bind, replacing the values a
         * recycled holder kept from its previous item.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ListDestaques storeItem = movieList.get(position);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragmentTwo = new AssistirSeries();
                    Bundle args = new Bundle();
                    args.putString("idVod", storeItem.idVod);
                    fragmentTwo.setArguments(args);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragmentTwo);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            // The name query expects a series row for this id; fetchStoreItems only added items
            // whose id matched a series row when the list was built.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String processa = "SELECT NomeSerie FROM series WHERE id_xtream = ?";
                    Cursor cursorRequest = conexao.rawQuery(processa, new String[]{storeItem.idVod});
                    cursorRequest.moveToFirst();
                    String nome_canal = cursorRequest.getString(cursorRequest.getColumnIndexOrThrow("NomeSerie"));
                    cursorRequest.close();
                    if (addressToast != null) {
                        addressToast.cancel();
                    }
                    addressToast = Toast.makeText(getContext(), nome_canal, Toast.LENGTH_LONG);
                    addressToast.show();

                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
            // In TV mode, center or enter on the focused card opens the same screen as a tap.
            if(VerModoTV==1) {
                holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only ACTION_DOWN opens the screen, so one press does not open it twice
                        // on release; up and down are handled for any action.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                            Fragment fragmentTwo = new AssistirSeries();
                            Bundle args = new Bundle();
                            args.putString("idVod", storeItem.idVod);
                            fragmentTwo.setArguments(args);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, fragmentTwo);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }  else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        // Returning false lets the key continue to default handling, such as
                        // moving focus.
                        return false;
                    }
                });
            }
            // The button_selectorcolor color fills the card while loading and when loading fails.
            Glide.with(context).load(storeItem.image)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                    .into(holder.thumbnail);
            if(VerModoTV==1) {
                // In TV mode the focused card gets a white overlay, a visible border and a toast
                // with the series name; losing focus undoes the tint and border.
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.thumbnail.getDrawable().setColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);

                            String processa = "SELECT NomeSerie FROM series WHERE id_xtream = ?";
                            Cursor cursorRequest = conexao.rawQuery(processa, new String[]{storeItem.idVod});
                            cursorRequest.moveToFirst();
                            String nome_canal = cursorRequest.getString(cursorRequest.getColumnIndexOrThrow("NomeSerie"));
                            cursorRequest.close();
                            if (addressToast != null) {
                                addressToast.cancel();
                            }
                            addressToast = Toast.makeText(getContext(), nome_canal, Toast.LENGTH_LONG);
                            addressToast.show();
                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // The watched badge is hidden first because recycled holders keep the previous item's
            // visibility; it is shown only when the first matching assistidos_vod row has an id
            // above zero.
            String location = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursorRegi = conexao.rawQuery(location, new String[]{storeItem.idVod});
            holder.iDAssistido.setVisibility(View.GONE);
            if (cursorRegi.getCount()>0) {
                cursorRegi.moveToFirst();
                int id = cursorRegi.getInt(cursorRegi.getColumnIndexOrThrow("id"));
                if(id>0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }

            }
            cursorRegi.close();
        }

        @Override
        public int getItemCount() {
            return movieList.size();
        }
    }
    /**
     * Spreads spacing so columns stay equal width: with 3 columns, spacing 24 and edges included,
     * left/right insets are 24/8, 16/16 and 8/24, so every gap between and around cards is 24.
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

        /**
         * Multiplying before dividing by spanCount keeps integer rounding small; the trailing
         * comments give the same values as fractions.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With edges included, only the first row gets top spacing and every item gets
                // bottom spacing, so rows are separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, every row except the first gets top spacing and no outer margin
                // is added.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Converts using the current display density and rounds to the nearest pixel: 8dp at density
     * 2.625 gives 21px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    /**
     * Opens the database in writable mode through DadosOpenHelper.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }

    }
}
