/*
 * Shows a screen of radio stations with three lists that all read from one SQLite connection
 * opened at the start of onCreateView: a grid of categories, a horizontal row of recently heard
 * radios, and a search grid that replaces both while the search box holds text. Each list keeps
 * its own paging state (a loading flag, a last-page flag, the current page and the last zero-based
 * page index). The category and search grids page when the enclosing NestedScrollView reaches its
 * bottom, while the recent row pages through a RecyclerView scroll listener. Further pages load
 * after a one-second Handler delay, behind a loading footer. onDestroyView detaches the scroll
 * listeners, and onDestroy drops pending loads and closes the database helper.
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

import br1006.brazil.in.br.Adapter.AdapterContinueRadio;
import br1006.brazil.in.br.Adapter.AdapterPesquisaRadios;
import br1006.brazil.in.br.Adapter.AdapterRadiosFragmentCategorias;
import br1006.brazil.in.br.Listas.ListaContinueRadio;
import br1006.brazil.in.br.Listas.ListaPesquisaRadios;
import br1006.brazil.in.br.Listas.ListaRadiosFragmentCategorias;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;
import br1006.brazil.in.br.utils.PaginacaoContinue;

import java.util.List;

public class RadioFragment extends Fragment
{
    /**
     * Created once per fragment instance in criarConexao and closed in onDestroy.
     */
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Writable database that every query here uses; the recent-row adapter also receives it
     * directly.
     */
    private SQLiteDatabase conexao;
    /**
     * Column count read from dados.tela; being static, all instances share the value read last. It
     * also sets the page size (ten rows of this many items) and is passed to the list builders.
     */
    private static int GRID_PAINEL;
    /**
     * tela_layout value handed to both grid adapters; it stays 1 until onCreateView reads the
     * database.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    private RecyclerView rv;
    private RecyclerView iDRadioPesquisa;
    /**
     * All three page starts are zero; PAGE_START also serves as the target in the scroll checks,
     * where a distance of 0 means the bottom was reached.
     */
    private static final int PAGE_START = 0;
    private static final int PAGE_START_CONTINUE = 0;
    private static final int PAGE_START_PESQUISAR = 0;
    /**
     * Category grid paging: isLoading is set while a delayed load is pending, isLastPage stops
     * further loads, and TOTAL_PAGES is the last zero-based page index (-1 when there are no
     * rows).
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;
    private AdapterRadiosFragmentCategorias adapter;
    private GridLayoutManager linearLayoutManager;
    private AdapterPesquisaRadios adapterPesquisa;
    private GridLayoutManager layoutManagerPesquisa;
    /**
     * Replaced by player.android_tv in onCreateView and passed to all three adapters.
     */
    private int VerModoTV = 1;
    /**
     * Search paging state, reset on every change of the query text.
     */
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int TOTAL_PAGES_PESQUISA ;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private TextView textViewCategoriaRadios;
    private AdapterContinueRadio adapterContinueAssistindo;
    private RecyclerView RecyclerViewContinueAssistindo;
    /**
     * Paging state of the recent row, with ten items per page.
     */
    private int TOTAL_PAGES_CONTINUE;
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private int currentPageContinue = PAGE_START_CONTINUE;
    private LinearLayout LinearLayoutContinueAssistindo;
    private NestedScrollView nestedScrollView;
    private BottomNavigationView navigation;

    /**
     * Both parameters are ignored, and the fragment gets an empty argument Bundle.
     */
    public static RadioFragment newInstance(String param1, String param2)
    {
        RadioFragment fragment = new RadioFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept in fields so onDestroyView can detach them; the search listener is swapped for a new
     * one on each query change.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Runs the delayed page loads; onDestroy removes everything still queued.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the search action is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must come first, because SelecionaGrid, VerModoTV and the page counts below all query
        // conexao.
        criarConexao();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Radios));

        // The bottom navigation belongs to the host activity, not to this fragment's layout.
        navigation = getActivity().findViewById(R.id.navigation);

        new CheckPacote().Pacotes(getContext(), this.navigation, 5);

        // Marks the radio tab as the selected one while this screen is shown.
        MenuItem item = navigation.getMenu().findItem(R.id.navigation_radio);
        item.setCheckable(true);
        item.setChecked(true);

        View rootView = inflater.inflate(R.layout.fragment_radios, container, false);

        // Has to run before TotalDePaginas, whose page size is GRID_PAINEL * 10.
        int[] grid = SelecionaGrid();
        this.GRID_PAINEL = grid[0];
        this.GRID_PAINEL_LAYOUT = grid[1];

        VerModoTV = VerModoTV();

        this.TOTAL_PAGES = TotalDePaginas();

        rv = rootView.findViewById(R.id.IDTodasasCategoriasRadios);
        nestedScrollView = rootView.findViewById(R.id.nestedScrollViewRadios);

        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // paging listens to it and not to the RecyclerView.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        adapter = new AdapterRadiosFragmentCategorias(this.getContext(), this.getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        linearLayoutManager = new GridLayoutManager(this.getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        // 8 dp between items, converted to pixels; with includeEdge the outer edges get the same
        // spacing.
        int spanCount = GRID_PAINEL;
        int spacing = 8;
        boolean includeEdge = true;
        rv.addItemDecoration(new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge));
        rv.setAdapter(adapter);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // Distance from the bottom of the scroll content to the bottom of the viewport;
                // e.g. content bottom 3000, height 1200 and scrollY 1800 give 0.
                int diff = (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                // Both grids' listeners sit on the same NestedScrollView, so the visibility test
                // keeps a hidden grid from paging. TOTAL_PAGES > 0 requires more than one page.
                if (rv.getVisibility() == View.VISIBLE && !isLoading() && !isLastPage() && diff == PAGE_START && TOTAL_PAGES > 0)
                {
                    // Setting the flag before posting keeps repeated scroll events at the bottom
                    // from queuing more loads during the delay.
                    isLoading = true;
                    currentPage += 1;

                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadNextPage();
                        }
                    }, 1000);
                }
            }

            // The anonymous listener reads the fragment's flags through these helpers.
            public boolean isLastPage()
            {
                return isLastPage;
            }

            public boolean isLoading()
            {
                return isLoading;
            }
        });

        // The first page is loaded at once; only later pages wait for scrolling.
        loadFirstPage();

        //PESQUISA

        iDRadioPesquisa  = rootView.findViewById(R.id.IDRadioPesquisa);
        textViewCategoriaRadios = rootView.findViewById(R.id.TextViewCategoriaRadios);

        // The search grid uses the same column count, layout value and spacing as the category
        // grid.
        adapterPesquisa = new AdapterPesquisaRadios(this.getContext(), this.getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(this.getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        iDRadioPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDRadioPesquisa.setItemAnimator(new DefaultItemAnimator());

        boolean includeEdge1 = true;
        iDRadioPesquisa.addItemDecoration(new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge1));
        iDRadioPesquisa.setAdapter(adapterPesquisa);
        iDRadioPesquisa.setNestedScrollingEnabled(false);

        //CONTINUE ASSISTINDO

        LinearLayoutContinueAssistindo = rootView.findViewById(R.id.LinearLayoutContinueOuvindoRadio);

        // Total[0] is the last zero-based page index and Total[1] the number of history rows.
        int[] Total = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE = Total[0];

        // With no history rows, the header and row are hidden and the recent-row adapter stays
        // null. An empty search later shows the container again, but these children stay hidden.
        if (Total[1] > 0)
        {
            RecyclerViewContinueAssistindo = rootView.findViewById(R.id.RecyclerViewContinueAssistindo);

            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            adapterContinueAssistindo = new AdapterContinueRadio(this.getContext(), this.getActivity(), conexao, nestedScrollView, VerModoTV);
            LinearLayoutManager layoutManagerContinue = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(layoutManagerContinue);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            // The anonymous subclass feeds the recent-row paging state to PaginacaoContinue
            // through the three getters, and supplies the load step in loadMoreItemsContinue.
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(layoutManagerContinue)
            {
                @Override
                protected void loadMoreItemsContinue()
                {
                    // Same guard-then-post sequence as the category grid: the flag blocks new
                    // loads until loadNextPageContinue clears it.
                    isLoadingContinue = true;
                    currentPageContinue += 1;

                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadNextPageContinue();
                        }
                    }, 1000);
                }

                @Override
                public int getTotalPageCountContinue()
                {
                    return TOTAL_PAGES_CONTINUE;
                }

                @Override
                public boolean isLastPageContinue()
                {
                    return isLastPageContinue;
                }

                @Override
                public boolean isLoadingContinue()
                {
                    return isLoadingContinue;
                }
            });

            loadFirstPageContinue();
        }
        else
        {
            rootView.findViewById(R.id.TextViewContinueOuvindo).setVisibility(View.GONE);
            rootView.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Reads android_tv from the player row whose id is '1'. When that row is missing, it returns
     * 1.
     */
    protected int VerModoTV()
    {
        int VerModoTV = 1;

        Cursor c = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);

        if (c.getCount() > 0)
        {
            c.moveToFirst();

            VerModoTV = c.getInt(c.getColumnIndexOrThrow("android_tv"));
        }

        c.close();

        return VerModoTV;
    }

    //CONTINUE ASSISTINDO

    private void loadFirstPageContinue()
    {

        // Loads the first ten history entries from offset 0.
        List<ListaContinueRadio> results = ListaContinueRadio.createMovies(PAGE_START_CONTINUE, conexao);
        adapterContinueAssistindo.addAll(results);

        // A footer appears only when the last page index is at least 1. E.g. 25 rows give index 2
        // and a footer, while 10 rows give index 0 and mark the last page at once.
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0)
        {
            adapterContinueAssistindo.addLoadingFooter();
        }
        else
        {
            isLastPageContinue = true;
        }
    }

    private void loadNextPageContinue()
    {
        // The offset is the adapter's item count, read before the footer is removed.
        List<ListaContinueRadio> results = ListaContinueRadio.createMovies(adapterContinueAssistindo.getItemCount(), conexao);

        adapterContinueAssistindo.removeLoadingFooter();
        isLoadingContinue = false;

        adapterContinueAssistindo.addAll(results);

        // Paging stops once the requested page equals the last index. With 25 rows (index 2),
        // pages 1 and 2 are loaded and the second sets isLastPageContinue.
        if (currentPageContinue != TOTAL_PAGES_CONTINUE)
        {
            adapterContinueAssistindo.addLoadingFooter();
        }
        else
        {
            isLastPageContinue = true;
        }
    }

    /**
     * Counts the history rows of type 'R' in assistidos_vod; the ORDER BY does not change the
     * count.
     */
    private int[] TotalDePaginasContinue()
    {
        String sql = "SELECT id FROM assistidos_vod WHERE tipo = 'R' ORDER by date DESC";
        Cursor cursor = conexao.rawQuery(sql, null);

        int Linha = cursor.getCount();
        cursor.close();
        int itemsPerPage = 10;

        // E.g. 25 rows give {ceil(2.5) - 1, 25} = {2, 25}, and 0 rows give {-1, 0}.
        int[] TotalDePaginas = {(int) Math.ceil((double) Linha / itemsPerPage) - 1, Linha};

        return TotalDePaginas;
    }

    //PESQUISA
    private void loadFirstPagePesquisa(String s)
    {
        // Clears the previous query's results before the first page of the new one is added.
        adapterPesquisa.clear();

        List<ListaPesquisaRadios> results = ListaPesquisaRadios.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, s);

        adapterPesquisa.addAll(results);

        // Same footer rule as the other lists: the footer is shown only when the last page index
        // is 1 or more.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0)
        {
            adapterPesquisa.addLoadingFooter();
        }
        else
        {
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String s)
    {
        // The offset is the adapter's item count, read before the footer is removed. The query
        // text is the one captured by the listener that scheduled this load.
        List<ListaPesquisaRadios> results = ListaPesquisaRadios.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, s);
        adapterPesquisa.removeLoadingFooter();

        isLoadingPesquisa = false;

        adapterPesquisa.addAll(results);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA)
        {
            adapterPesquisa.addLoadingFooter();
        }
        else
        {
            isLastPagePesquisa = true;
        }
    }

    private void loadFirstPage()
    {
        // First page of categories, sized from GRID_PAINEL.
        List<ListaRadiosFragmentCategorias> results = ListaRadiosFragmentCategorias.createMovies(PAGE_START, conexao, GRID_PAINEL, this.getContext());

        adapter.addAll(results);

        // With no categories (-1) or a single page (0), no footer is added and scrolling never
        // triggers a load.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0)
        {
            adapter.addLoadingFooter();
        }
        else
        {
            isLastPage = true;
        }
    }

    private void loadNextPage()
    {
        // The offset is the adapter's item count, read before the footer is removed.
        List<ListaRadiosFragmentCategorias> results = ListaRadiosFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, this.getContext());

        adapter.removeLoadingFooter();
        isLoading = false;

        adapter.addAll(results);

        // Paging ends when currentPage reaches TOTAL_PAGES.
        if (currentPage != TOTAL_PAGES)
        {
            adapter.addLoadingFooter();
        }
        else
        {
            isLastPage = true;
        }
    }

    /**
     * Returns {tela, tela_layout} from the first row of dados.
     */
    private int[] SelecionaGrid()
    {
        String selectGrid = "SELECT tela, tela_layout FROM dados";
        Cursor c = conexao.rawQuery(selectGrid, null);
        c.moveToFirst();

        int qtd = c.getInt(c.getColumnIndexOrThrow("tela"));
        int layout = c.getInt(c.getColumnIndexOrThrow("tela_layout"));
        c.close();

        int[] selectGrid1 = {qtd, layout};
        return selectGrid1;
    }

    /**
     * Counts distinct radio categories to set TOTAL_PAGES; GRID_PAINEL must already be set.
     */
    private int TotalDePaginas()
    {
        String sql = "SELECT DISTINCT categoria FROM radio ORDER by categoria ASC";
        Cursor cursor = conexao.rawQuery(sql, null);

        int Linha = cursor.getCount();
        cursor.close();
        int itemsPerPage = GRID_PAINEL * 10;

        // Last zero-based page index at ten grid rows per page, the rows a list call returns; with
        // GRID_PAINEL 3 a page holds 30, and 40 categories give ceil(40 / 30) - 1 = 1.
        int TotalDePaginas = (int) Math.ceil((double) Linha / itemsPerPage) - 1;

        return TotalDePaginas;
    }

    /**
     * Counts the radios whose nome contains the text. The text is bound as an argument, but % and
     * _ typed by the user still act as LIKE wildcards. E.g. 45 matches with GRID_PAINEL 3 give
     * ceil(45 / 30) - 1 = 1.
     */
    private int TotalDePaginasPesquisa(String s)
    {
        StringBuilder query = new StringBuilder();

        query.append("SELECT ");
        query.append("nome ");
        query.append("FROM radio ");
        query.append("WHERE nome ");
        query.append("LIKE ? ");
        query.append("ORDER by nome ASC");

        Cursor cursor = conexao.rawQuery(query.toString(), new String[]{"%" + s + "%"});

        int Linha = cursor.getCount();
        cursor.close();
        int itemsPerPage = GRID_PAINEL * 10;

        int TotalDePaginas = (int) Math.ceil((double) Linha / itemsPerPage) - 1;

        return TotalDePaginas;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflates the search menu and wires the SearchView each time the options menu is created.
        inflater.inflate(R.menu.menu_pesquisa, menu);

        MenuItem menuItem = menu.findItem(R.id.buscaNavegacao);

        SearchView searchView = (SearchView) menuItem.getActionView();

        search(searchView);
    }

    private void search(SearchView searchView)
    {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves submission to the SearchView's default handling, since
                // searching happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Clearing the text restores the category screen; old search results stay in the
                // adapter, hidden.
                if (newText.isEmpty())
                {
                    iDRadioPesquisa.setVisibility(View.GONE);
                    textViewCategoriaRadios.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                }
                else
                {
                    iDRadioPesquisa.setVisibility(View.VISIBLE);
                    textViewCategoriaRadios.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    iDRadioPesquisa.setNestedScrollingEnabled(false);
                    iDRadioPesquisa.setHasFixedSize(false);

                    // Drops the current child views before the new query's results are added.
                    iDRadioPesquisa.removeAllViewsInLayout();

                    // The page count and flags are reset before the new listener is attached and
                    // the first page loads, so no stale state from the last query applies.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);

                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // drop the listener of the previous query so only the current one pages
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener()
                    {
                        @Override
                        public void onScrollChanged()
                        {
                            int diff = (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                            // Same bottom-of-scroll rule as the category grid, here for the search
                            // grid.
                            if (iDRadioPesquisa.getVisibility() == View.VISIBLE && !isLoadingPesquisa() && !isLastPagePesquisa() && diff == PAGE_START && TOTAL_PAGES_PESQUISA > 0)
                            {
                                isLoadingPesquisa = true;
                                currentPagePesquisa += 1;
                                // The runnable compares this reference with the current listener
                                // to tell whether the query changed during the delay.
                                final ViewTreeObserver.OnScrollChangedListener self = this;

                                handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The runnable uses the text captured when this listener
                                        // was registered, and runs only while that listener is
                                        // still the current one.
                                        if (scrollListenerPesquisa == self) loadNextPagePesquisa(newText);
                                    }
                                }, 1000);
                            }
                        }

                        public boolean isLastPagePesquisa()
                        {
                            return isLastPagePesquisa;
                        }

                        public boolean isLoadingPesquisa()
                        {
                            return isLoadingPesquisa;
                        }
                    });

                    loadFirstPagePesquisa(newText);
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView()
    {
        // Listeners removed here stop old views from reacting to scrolls; the next onCreateView
        // adds fresh ones.
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (scrollListenerPesquisa != null)
        {
            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
            scrollListenerPesquisa = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Drops delayed page loads so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        dadosOpenHelper.close();
        super.onDestroy();
    }

    /**
     * E.g. 8 dp at a density of 2.0 gives 16 px.
     */
    private int dpToPx(int dp)
    {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Spaces grid items evenly, so each column's left and right offsets add up to the same gap.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
        {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // The column is the position modulo the span count, so every item is treated as one
            // column wide.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge)
            {
                // With spanCount 3 and spacing 24: column 0 gets left 24 and right 8, column 1
                // gets 16 and 16, and column 2 gets 8 and 24, so each inner gap is 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every item gets bottom spacing, so
                // vertical gaps are also equal.
                if (position < spanCount)
                { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
            else
            {
                // Without edges, spanCount 3 and spacing 24 give left/right 0/16, 8/8 and 16/0,
                // leaving the outer edges flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Each row after the first gets top spacing to separate it from the row above.
                if (position >= spanCount)
                {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Reuses one helper across view recreations and opens a writable database on each call. If
     * SQLException is thrown, a dialog shows its message.
     */
    private void criarConexao()
    {
        try
        {
            if (dadosOpenHelper == null)
            {
                dadosOpenHelper = new DadosOpenHelper(this.getActivity());
            }
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException ex)
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
