/*
 * Builds a fragment screen backed by a local SQLite database. It shows a horizontal row of
 * featured items, an optional horizontal row of previously watched items, and a paged grid of
 * entries read from the kids table, plus a search grid that replaces all three while a query is
 * typed. onCreateView opens the database first, reads the grid column count and layout from the
 * dados table, computes page totals, then wires each list to its adapter and paging trigger. The
 * main grid and the search grid page when the NestedScrollView reaches its exact bottom, and the
 * watched row pages through a PaginacaoContinue scroll listener. Each trigger sets a loading flag,
 * advances a page counter and posts the load one second later on a shared Handler; the load clears
 * the flag and uses the page total to decide whether to keep a loading footer or mark the last
 * page.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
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

import br1006.brazil.in.br.Adapter.AdapterContinueKids;
import br1006.brazil.in.br.Adapter.AdapterPesquisaKids;
import br1006.brazil.in.br.Adapter.AdapterTodosKids;
import br1006.brazil.in.br.Listas.ListDestaques;
import br1006.brazil.in.br.Listas.ListaContinueKids;
import br1006.brazil.in.br.Listas.ListaPesquisaKids;
import br1006.brazil.in.br.Listas.ListaTodosKids;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;
import br1006.brazil.in.br.utils.PaginacaoContinue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class KidsFragment extends Fragment {

    /**
     * recyclerView holds the horizontal featured row and rv holds the vertical grid fed by
     * AdapterTodosKids; the search callback toggles both.
     */
    private RecyclerView recyclerView,rv;
    private List<ListDestaques> itemsList;
    private StoreAdapter mAdapter;
    private AdapterTodosKids adapter;
    private GridLayoutManager linearLayoutManager;
    /**
     * Static, so the column count read from dados is shared by every instance of this fragment and
     * is overwritten each time a view is created.
     */
    private static int GRID_PAINEL;
    private static int GRID_PAINEL_LAYOUT = 1;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    private static Toast addressToast;
    private NestedScrollView nestedScrollView;
    private BottomNavigationView navigation;
    private RecyclerView iDSeriePesquisa;
    private GridLayoutManager layoutManagerPesquisa;
    private AdapterPesquisaKids adapterPesquisa;
    private AdapterContinueKids adapterContinueAssistindo;
    private TextView textViewTodasasSeries, textViewSeriesDestaque;
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Paging state for the main grid: isLoading blocks a second trigger while a delayed load is
     * pending, isLastPage stops triggers once the total is reached, and currentPage is compared
     * with TOTAL_PAGES after each load.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * PAGE_START is a static constant, so it is initialized before any instance field and the
     * forward reference is legal.
     */
    private int currentPage = PAGE_START;
    /**
     * Index of the last page, computed as ceil(rows / (GRID_PAINEL * 10)) - 1; it is -1 when the
     * query returns no rows.
     */
    private int TOTAL_PAGES;
    private static final int PAGE_START = 0;

    /**
     * Search paging state; the search callback resets it to its start values for every new
     * non-empty query.
     */
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;

    /**
     * Paging state for the watched row, driven by the PaginacaoContinue callbacks instead of the
     * NestedScrollView listener.
     */
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private int currentPageContinue = PAGE_START_CONTINUE;
    private int TOTAL_PAGES_PESQUISA;

    private static final int PAGE_START_CONTINUE = 0;
    private LinearLayout LinearLayoutContinueAssistindo;
    private RecyclerView RecyclerViewContinueAssistindo;
    private int TOTAL_PAGES_CONTINUE;
    private static final int PAGE_START_PESQUISAR = 0;

    /**
     * Starts at 1 and is replaced in onCreateView by the android_tv value; when it is 1, the
     * featured row adds D-pad key and focus handling.
     */
    private int VerModoTV = 1;
    /**
     * Created on the thread that constructs the fragment and shared by every delayed page load;
     * onDestroy clears all its pending callbacks.
     */
    private final Handler handler = new Handler();

    public KidsFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the fragment gets an empty argument Bundle.
     */
    public static KidsFragment newInstance(String param1, String param2) {
        KidsFragment fragment = new KidsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the host activity never invokes onCreateOptionsMenu, so the search
        // field would not be installed.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the activity's action bar title and marks the kids item in the activity's bottom
        // navigation as checked, so the navigation reflects this screen when the fragment is
        // reached by other means.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.Kids));
        navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        CheckPacote check = new CheckPacote();
        check.Pacotes(getContext(), navigation, 3);
        MenuItem item = (MenuItem)navigation.getMenu().findItem(R.id.navigation_kids);
        item.setCheckable(true);
        item.setChecked(true);

        // Must run before every query below, because all of them use conexao.
        criarConexao();
        View v = inflater.inflate(R.layout.fragment_series, container, false);

        rv = (RecyclerView) v.findViewById(R.id.IDTodasasSeries);

        nestedScrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollViewSeries);

        // Read before TotalDePaginas, which divides by GRID_PAINEL, and before the grid layout
        // managers and spacing decorations are built with it.
        int[] grid = SelecionaGrid();
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];
        TOTAL_PAGES = TotalDePaginas();

        VerModoTV = VerModoTV();
        recyclerView = (RecyclerView) v.findViewById(R.id.IDNovidadeSeries);
        textViewSeriesDestaque = (TextView) v.findViewById(R.id.TextViewSeriesDestaque);
        textViewSeriesDestaque.setText(R.string.KidsDestaque);
        // Loaded once per view creation; the featured row does not page.
        itemsList = fetchStoreItems();
        mAdapter = new StoreAdapter(getActivity(), itemsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        //ADAPTER TODAS AS SERIE
        adapter = new AdapterTodosKids(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        // Despite its name this is a vertical GridLayoutManager with GRID_PAINEL columns, and it
        // matches the span count passed to GridSpacingItemDecoration.
        linearLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);
        // Nested scrolling is off so the NestedScrollView scrolls the whole page and the grid lays
        // out at full height, which is why paging watches the outer scroll position rather than
        // the RecyclerView.
        rv.setNestedScrollingEnabled(false);

        // The listener is kept in a field so onDestroyView can remove the same instance from the
        // observer.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = nestedScrollView.getChildAt(nestedScrollView
                        .getChildCount() - 1);

                // Distance from the bottom of the scroll view's last child to the bottom of the
                // visible window. For example, a child bottom of 3000, a height of 1200 and
                // scrollY 1800 give 0, meaning the page is scrolled fully down.
                int diff = (view.getBottom() - (nestedScrollView
                        .getHeight() + nestedScrollView
                        .getScrollY()));
                // The visibility check keeps the main grid from paging while the search grid
                // replaces it, since both listeners watch the same scroll view.
                if (rv.getVisibility() == View.VISIBLE && !isLoading() && !isLastPage()) {
                    if (diff == 0) {
                        // A total of 0 or -1 means everything fits on the first page, so no load
                        // is scheduled.
                        if (TOTAL_PAGES > 0) {
                            isLoading = true;
                            // currentPage advances before the delayed load so that loadNextPage
                            // compares the new page number with TOTAL_PAGES.
                            currentPage += 1;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadNextPage();
                                }
                            }, 1000);
                        }
                    }
                }
            }

            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }
        });

        // load first page
        loadFirstPage();
        // FIM DO ADAPTER TODAS AS SERIE

        // ADAPTER PESQUISA
        iDSeriePesquisa = (RecyclerView) v.findViewById(R.id.IDSeriePesquisa);

        textViewTodasasSeries = (TextView) v.findViewById(R.id.TextViewTodasasSeries);
        adapterPesquisa = new AdapterPesquisaKids(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDSeriePesquisa.setLayoutManager(layoutManagerPesquisa);
        iDSeriePesquisa.setItemAnimator(new DefaultItemAnimator());
        iDSeriePesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDSeriePesquisa.setAdapter(adapterPesquisa);
        iDSeriePesquisa.setNestedScrollingEnabled(false);

        //ADAPTER CONTINUE ASSISTINDO
        LinearLayoutContinueAssistindo = (LinearLayout) v.findViewById(R.id.LinearLayoutContinueAssistindo);
        // Index 0 is the last page index for the watched row and index 1 is the raw row count; a
        // count of 0 hides the title and list instead of building an adapter.
        int[] paginasContinue = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE = paginasContinue[0];
        if (paginasContinue[1] > 0) {
            RecyclerViewContinueAssistindo = (RecyclerView) v.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            adapterContinueAssistindo = new AdapterContinueKids(getContext(), getActivity(), nestedScrollView, conexao, VerModoTV);
            LinearLayoutManager mLayoutManagerContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(mLayoutManagerContinue);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            // PaginacaoContinue decides from the layout manager when to call loadMoreItemsContinue
            // and asks the three query methods below whether a load is allowed.
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(mLayoutManagerContinue) {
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
        } else {
            // The adapter and RecyclerViewContinueAssistindo field stay null on this path, so no
            // code path here uses them when there are no watched rows.
            v.findViewById(R.id.TextViewContinueAssistindoSeries).setVisibility(View.GONE);
            v.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }
        //FIM DO CONTINUE ASSISTINDO

        return v;
    }

    /**
     * Returns the android_tv column of the player row with id '1', or 1 when that row does not
     * exist.
     */
    protected int VerModoTV() {
        String sql = "SELECT android_tv FROM player WHERE id = '1'";
        int ativo = 1;
        Cursor cursor = conexao.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ativo = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return ativo;
    }

    /**
     * Starts at offset PAGE_START. A footer is added only when there is more than one page; with a
     * total of 0 or -1 the row is marked as finished at once.
     */
    private void loadFirstPageContinue() {
        List<ListaContinueKids> results = ListaContinueKids.createMovies(PAGE_START, conexao);

        adapterContinueAssistindo.addAll(results);
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }

    /**
     * The offset passed to createMovies is the adapter's item count, read before
     * removeLoadingFooter runs. The new page number is compared for equality with the total, so
     * with a total of 2 the loads at pages 1 and 2 add, then drop, the footer.
     */
    private void loadNextPageContinue() {
        List<ListaContinueKids> results = ListaContinueKids.createMovies(adapterContinueAssistindo.getItemCount(), conexao);

        adapterContinueAssistindo.removeLoadingFooter();
        isLoadingContinue = false;

        adapterContinueAssistindo.addAll(results);
        if (currentPageContinue != TOTAL_PAGES_CONTINUE) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }

    /**
     * Pages for the watched row hold 10 items. For example, 25 rows of type 'K' give ceil(2.5) - 1
     * = 2, meaning pages 0, 1 and 2.
     */
    private int[] TotalDePaginasContinue() {
        int array[] = new int[2];
        String sql = "SELECT id FROM assistidos_vod WHERE tipo = 'K' ORDER by date DESC";
        Cursor cursor = conexao.rawQuery(sql, null);
        // A double, so the division below is not truncated before ceil runs.
        double FILMES_PAGINAS = cursor.getCount();
        cursor.close();
        int PRIMEIRO = (int) Math.ceil((FILMES_PAGINAS / 10)) - 1;
        array[0] = PRIMEIRO;
        array[1] = (int) FILMES_PAGINAS;
        return array;
    }

    /**
     * Clears the results of the previous query first, because the same adapter is reused for every
     * typed text.
     */
    private void loadFirstPagePesquisa(String query) {
        adapterPesquisa.clear();
        List<ListaPesquisaKids> results = ListaPesquisaKids.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, query);

        adapterPesquisa.addAll(results);
        // With a total of 0 or -1 the single loaded page is the last one, so no footer is shown
        // and the scroll listener will not trigger.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Receives the query text captured by the listener that scheduled it, so later pages use the
     * same filter as the first page.
     */
    private void loadNextPagePesquisa(String query) {
        List<ListaPesquisaKids> results = ListaPesquisaKids.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, query);

        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;

        adapterPesquisa.addAll(results);
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * Loads from offset PAGE_START with the column count and context passed to createMovies; the
     * footer rule matches the other first-page loaders.
     */
    private void loadFirstPage() {
        List<ListaTodosKids> results = ListaTodosKids.createMovies(PAGE_START, conexao, GRID_PAINEL, getContext());

        adapter.addAll(results);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Resets isLoading before adding results, which reopens the scroll trigger for the next bottom
     * reach unless this load sets isLastPage.
     */
    private void loadNextPage() {
        List<ListaTodosKids> results = ListaTodosKids.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, getContext());

        adapter.removeLoadingFooter();
        isLoading = false;

        adapter.addAll(results);
        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Reads the first row of the dados table: tela becomes the grid column count and tela_layout
     * is passed to the grid adapters.
     */
    private int[] SelecionaGrid() {
        String sql = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(sql, null);
        cursor.moveToFirst();
        int SELECIONA = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        int SELECIONA_LAYOUT = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();

        return new int[]{SELECIONA, SELECIONA_LAYOUT};
    }

    /**
     * Counts distinct Genero values in kids with pages of GRID_PAINEL * 10 entries. For example,
     * 45 values with 3 columns give ceil(1.5) - 1 = 1, so two pages.
     */
    private int TotalDePaginas() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT Genero FROM kids ORDER by");
        sql.append(" Genero ASC");
        Cursor cursor = conexao.rawQuery(sql.toString(), null);
        double FILMES_PAGINAS = cursor.getCount();
        cursor.close();

        int PRIMEIRO = (int) Math.ceil((FILMES_PAGINAS / (GRID_PAINEL * 10))) - 1;
        return PRIMEIRO;
    }

    /**
     * Same page math as TotalDePaginas, filtered by a bound LIKE argument that wraps the text in %
     * wildcards so it matches anywhere in Genero.
     */
    private int TotalDePaginasPesquisa(String search) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT Genero FROM kids WHERE Genero LIKE ? ORDER by");
        sql.append(" Genero ASC");
        Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{"%" + search + "%"});
        double FILMES_PAGINAS = cursor.getCount();
        cursor.close();
        int PRIMEIRO = (int) Math.ceil((FILMES_PAGINAS / (GRID_PAINEL * 10))) - 1;
        return PRIMEIRO;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pesquisa, menu);

        // Get the SearchView
        SearchView searchView = (SearchView) menu.findItem(R.id.buscaNavegacao).getActionView();
        // Call the search function
        search(searchView);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Clearing the text restores the featured row, the main grid and the watched row
                // section and hides the search grid; the search listener stays registered but its
                // visibility check keeps it idle.
                if (newText.isEmpty()) {
                    iDSeriePesquisa.setVisibility(View.GONE);
                    textViewSeriesDestaque.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    textViewTodasasSeries.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                } else {
                    iDSeriePesquisa.setVisibility(View.VISIBLE);
                    textViewSeriesDestaque.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    textViewTodasasSeries.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    iDSeriePesquisa.setNestedScrollingEnabled(false);
                    iDSeriePesquisa.setHasFixedSize(false);
                    iDSeriePesquisa.removeAllViewsInLayout();
                    // The total must be computed before loadFirstPagePesquisa, which reads it to
                    // decide between a footer and the last-page flag.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);

                    // Reset for every keystroke, because the previous query may have finished its
                    // pages or left a load pending.
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // drop the listener of the previous query so only the current one pages
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            View view = nestedScrollView.getChildAt(nestedScrollView
                                    .getChildCount() - 1);

                            int diff = (view.getBottom() - (nestedScrollView
                                    .getHeight() + nestedScrollView
                                    .getScrollY()));

                            if (iDSeriePesquisa.getVisibility() == View.VISIBLE && !isLoadingPesquisa() && !isLastPagePesquisa()) {
                                if (diff == 0) {
                                    // your pagination code
                                    if (TOTAL_PAGES_PESQUISA > 0) {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;
                                        // The listener keeps a reference to itself so the delayed
                                        // runnable can check whether it is still the current one.
                                        final ViewTreeObserver.OnScrollChangedListener self = this;

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // newText is captured by this listener. A delayed
                                                // load runs only while the listener that
                                                // registered it is still the current one.
                                                if (scrollListenerPesquisa == self) loadNextPagePesquisa(newText);
                                            }
                                        }, 1000);
                                    }
                                }
                            }
                        }

                        public boolean isLastPagePesquisa() {
                            return isLastPagePesquisa;
                        }

                        public boolean isLoadingPesquisa() {
                            return isLoadingPesquisa;
                        }
                    };
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa);

                    loadFirstPagePesquisa(newText);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Removes both scroll listeners from the scroll view's observer so they no longer fire for
        // a view that is being torn down; the search field is nulled so a later search does not
        // try to remove it again.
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
        // Drops pending delayed page loads so none of them runs after the fragment is destroyed,
        // then closes the database helper.
        handler.removeCallbacksAndMessages(null);
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
    }

    /**
     * Walks novidade_kids from the highest id down and looks up each referenced item's image in
     * kids. Items with no matching row are skipped, so the list can be shorter than the table; an
     * empty table gives an empty list.
     */
    private List<ListDestaques> fetchStoreItems() {
        String novidade = "SELECT kids FROM novidade_kids ORDER by" + " id DESC";
        Cursor cursor = conexao.rawQuery(novidade, null);
        List<ListDestaques> listaNA = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String ID_XTREAM = cursor.getString(cursor.getColumnIndexOrThrow("kids"));
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT imagem FROM kids WHERE id_xtream = ?");
                Cursor cursorFilme = conexao.rawQuery(sql.toString(), new String[]{ID_XTREAM});
                String imagemFilme = "";
                if (cursorFilme.getCount() > 0) {
                    cursorFilme.moveToFirst();
                    imagemFilme = cursorFilme.getString(cursorFilme.getColumnIndexOrThrow("imagem"));
                    ListDestaques tb = new ListDestaques();
                    tb.image = imagemFilme;
                    tb.idVod = ID_XTREAM;
                    listaNA.add(tb);
                }
                cursorFilme.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return listaNA;
    }

    /**
     * Converts density-independent pixels to rounded pixels; for example, 8dp at density 2.0 gives
     * 16.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Inner, non-static class so it can read conexao, VerModoTV, nestedScrollView and the static
     * toast of the enclosing fragment.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {
        private List<ListDestaques> movieList;
        private Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public RelativeLayout iDAssistido;
            public CardView card_view;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemDestaqueSerie);
                iDAssistido = (RelativeLayout) view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.card_view);
                ViewBorda = (View) view.findViewById(R.id.ViewBorda);
            }
        }

        public StoreAdapter(Context context, List<ListDestaques> movieList) {
            this.context = context;
            this.movieList = movieList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.destaques_vod_series, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Listeners are set again on every bind because holders are recycled and must point to
            // the item currently bound.
            final ListDestaques movie = movieList.get(position);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new AssistirKids();
                    Bundle bundle = new Bundle();
                    bundle.putString("idVod", movie.idVod);
                    fragment.setArguments(bundle);
                    // Replaces the fragment in frame_container with AssistirKids and passes the
                    // item id as idVod; adding to the back stack lets the back key return to this
                    // screen.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            // long click listener
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    StringBuilder sql = new StringBuilder();
                    sql.append("SELECT NomeKids FROM kids WHERE id_xtream = ?");
                    Cursor cursorVod = conexao.rawQuery(sql.toString(), new String[]{movie.idVod});
                    // Reads the item name by id for display in a long toast.
                    cursorVod.moveToFirst();
                    String nomeVod = cursorVod.getString(cursorVod.getColumnIndexOrThrow("NomeKids"));
                    cursorVod.close();

                    // The toast is a static field, so a new long press or focus cancels the toast
                    // left by any earlier one, even from another instance.
                    if (addressToast != null) {
                        addressToast.cancel();
                    }

                    addressToast = Toast.makeText(getContext(), nomeVod, Toast.LENGTH_LONG);
                    addressToast.show();
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });

            if (VerModoTV == 1) {
                holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // In TV mode, a D-pad center or Enter press opens the item with the same
                        // transaction as a touch click.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                            Fragment fragment = new AssistirKids();
                            Bundle bundle = new Bundle();
                            bundle.putString("idVod", movie.idVod);
                            fragment.setArguments(bundle);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.frame_container, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                        if (i == KeyEvent.KEYCODE_DPAD_UP || i == KeyEvent.KEYCODE_DPAD_DOWN) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        // Returning false leaves the key event unconsumed, so default focus
                        // movement still happens.
                        return false;
                    }
                });
            }

            // The button_selectorcolor color is shown both while loading and on failure, so the
            // thumbnail is never left empty.
            Glide.with(context).load(movie.image)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            if (VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // On focus, a white OVERLAY filter brightens the image and the border
                            // view appears; losing focus clears the filter and hides the border,
                            // so only the focused card stays highlighted.
                            holder.thumbnail.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);

                            StringBuilder sql = new StringBuilder();
                            sql.append("SELECT NomeKids FROM kids WHERE id_xtream = ?");
                            Cursor cursorVod = conexao.rawQuery(sql.toString(), new String[]{movie.idVod});
                            cursorVod.moveToFirst();
                            String nomeVod = cursorVod.getString(cursorVod.getColumnIndexOrThrow("NomeKids"));
                            cursorVod.close();

                            if (addressToast != null) {
                                addressToast.cancel();
                            }

                            addressToast = Toast.makeText(getContext(), nomeVod, Toast.LENGTH_LONG);
                            addressToast.show();
                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // The badge is hidden before the lookup because recycled holders may still show it
            // from an earlier item; it is shown only when assistidos_vod has a row for this id
            // with an id above 0.
            holder.iDAssistido.setVisibility(View.GONE);
            String sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursor = conexao.rawQuery(sql, new String[]{movie.idVod});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int id_assistido = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                if (id_assistido > 0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            cursor.close();
        }

        @Override
        public int getItemCount() {
            return movieList.size();
        }
    }

    /**
     * Gives each grid cell insets that depend on its column so that every gap has the same width.
     * With 3 columns and a spacing of 24 with edges, columns 0, 1 and 2 get left/right of 24/8,
     * 16/16 and 8/24, so each inner gap is 8 + 16 = 24.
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
            int position = parent.getChildAdapterPosition(view);
            // Column is derived from the adapter position, which assumes every item takes exactly
            // one span.
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing with edges; every row gets bottom spacing,
                // so vertical gaps also equal the spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges, rows after the first get top spacing only, so there is no spacing
                // above the first row or below the last one.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Reuses an existing helper and always fetches the writable database again. If opening fails
     * with SQLException, a dialog shows the message and conexao keeps the value it had before.
     */
    private void criarConexao(){
        try{
            if (dadosOpenHelper == null) {
                dadosOpenHelper = new DadosOpenHelper(getActivity());
            }
            conexao = dadosOpenHelper.getWritableDatabase();
        }catch (SQLException ex){
            AlertDialog.Builder dlg  = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK",null);
            dlg.show();
        }
    }
}
