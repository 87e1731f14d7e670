/*
 * Builds a shows screen from a local SQLite database: a horizontal row of featured shows, a paged
 * grid of categories, an optional paged "continue" row and a paged search grid fed by the action
 * bar SearchView. onCreateView opens the connection first, because every query in the fragment
 * goes through conexao, then reads the grid settings and page counts before it creates the
 * adapters that use them. The category and search grids page from scroll-change listeners on the
 * shared NestedScrollView: on reaching the bottom they set a loading flag, advance a page counter
 * and post the next load one second later on a main-looper handler. The continue row pages through
 * a PaginacaoContinue listener instead. Typing a query swaps the visible sections. onDestroyView
 * removes the scroll listeners, and onDestroy drops pending posts and closes the database helper.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import br1006.brazil.in.br.Adapter.AdapterContinueAssistindoShow;
import br1006.brazil.in.br.Adapter.AdapterPesquisaShow;
import br1006.brazil.in.br.Adapter.AdapterShowFragmetCategorias;
import br1006.brazil.in.br.Listas.ListDestaques;
import br1006.brazil.in.br.Listas.ListaContinueShow;
import br1006.brazil.in.br.Listas.ListaPesquisaShow;
import br1006.brazil.in.br.Listas.ListaShowFragmentCategorias;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;
import br1006.brazil.in.br.utils.PaginacaoContinue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ShowFragment extends Fragment {
    private AdapterContinueAssistindoShow adapterContinueAssistindo;
    private LinearLayout LinearLayoutContinueAssistindo;
    /**
     * Column count of both grids, read from the tela column of dados. It is static, so every
     * instance shares it, and each onCreateView overwrites it.
     */
    private static int GRID_PAINEL;
    /**
     * Layout mode read from tela_layout and passed unchanged to the category and search adapters.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    private AdapterPesquisaShow adapterPesquisa;
    private RecyclerView rvPesquisa;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    /**
     * Zero-based index of the last search page, not a page count. It is recomputed for every
     * non-empty query.
     */
    private int TOTAL_PAGES_PESQUISA;
    /**
     * Each page counter starts at 0 and is compared with its TOTAL_PAGES* field, which holds the
     * index of the last page, ceil(count/pageSize)-1.
     */
    private int currentPagePesquisa = PAGE_START_PESQUISAR;

    private static final int PAGE_START_CONTINUE = 0;
    private RecyclerView RecyclerViewContinueAssistindo;
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private int TOTAL_PAGES_CONTINUE;
    private int currentPageContinue = PAGE_START_CONTINUE;

    private AdapterShowFragmetCategorias adapter;
    private RecyclerView rv;
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;
    private BottomNavigationView navigation;
    private StoreAdapter mAdapter;
    private RecyclerView recyclerView;
    private List<ListDestaques> itemsList;
    private GridLayoutManager linearLayoutManager;
    private GridLayoutManager layoutManagerPesquisa;
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    private TextView textViewFilmesDestaque;
    private TextView textViewCategoriasFilmes;
    private NestedScrollView nestedScrollView;
    /**
     * 1 turns on the DPAD key and focus handlers in StoreAdapter and is passed to the other
     * adapters. It defaults to 1 until VerModoTV() reads the player table.
     */
    private int VerModoTV = 1;
    /**
     * Static so that a new name toast from a long press or a focus change cancels the previous
     * one, even one shown by another instance.
     */
    private static Toast addressToast;


    /**
     * The parameters are ignored, so the arguments bundle is always empty.
     */
    public static ShowFragment newInstance(String param1, String param2) {
        ShowFragment fragment = new ShowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ShowFragment() {
        // Required empty public constructor
    }


    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Separate from handler so that each search keystroke can cancel only pending search page
     * loads, without touching category or continue loads.
     */
    private final Handler handlerPesquisa = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search view is never wired up.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroyView() {
        // scrollListener is always assigned in onCreateView, so it is removed without a null
        // check. The search listener exists only after a non-empty query.
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (scrollListenerPesquisa != null) {
            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
            scrollListenerPesquisa = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops delayed page loads still queued, so that none of them runs against adapters and a
        // database helper that are being torn down.
        handler.removeCallbacksAndMessages(null);
        handlerPesquisa.removeCallbacksAndMessages(null);
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must run first: the action bar setup aside, every following step queries conexao.
        criarConexao();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.Shows));

        // The navigation view belongs to the activity layout, not to this fragment's view, so it
        // is looked up on the activity.
        navigation = (BottomNavigationView)getActivity().findViewById(R.id.navigation);
        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(),navigation,6);

        //Marcar botão de navegação atual
        MenuItem item = navigation.getMenu().findItem(R.id.navigation_show);
        item.setCheckable(true);
        item.setChecked(true);

        View v = inflater.inflate(R.layout.fragment_filmes, container, false);

        nestedScrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollViewFilmes);
        textViewFilmesDestaque = (TextView) v.findViewById(R.id.TextViewFilmesDestaque);
        textViewFilmesDestaque.setText(R.string.ShowsDestaque);

        // grid[0] is the span count and grid[1] the layout mode.
        int grid[] = SelecionaGrid();

        // GRID_PAINEL has to be set before TotalDePaginas, which divides by it, and before the
        // grid layout managers and decorations, which use it as the span count.
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];

        //Total de paginas
        TOTAL_PAGES = TotalDePaginas();

        // Read before any adapter is built, because the value is handed to the adapters and
        // StoreAdapter checks the field on every bind.
        VerModoTV = VerModoTV();

        recyclerView = (RecyclerView) v.findViewById(R.id.IDNovidadeFilmes);

        // The featured row is loaded in full here and never paged.
        itemsList = fetchStoreItems();

        mAdapter = new StoreAdapter(getActivity(), itemsList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        rv = (RecyclerView) v.findViewById(R.id.IDTodasasCategorias);

        adapter = new AdapterShowFragmetCategorias(getContext(),getActivity(),nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);

        // A grid despite the field name, with GRID_PAINEL columns stacked vertically.
        linearLayoutManager = new GridLayoutManager(getContext(),GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // The decoration receives the same span count as the layout manager, so its column
        // arithmetic matches the real columns.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);
        // With nested scrolling off, the whole page scrolls inside the NestedScrollView. That is
        // why paging listens to the scroll view rather than to the RecyclerView.
        rv.setNestedScrollingEnabled(false);

        //Paginação
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // diff is the number of pixels of the last child still below the visible area. For
                // example, bottom 3000, height 1200 and scrollY 1800 give 0, which means the page
                // is scrolled to the end.
                View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                        .getScrollY()));

                // The visibility check keeps the category grid from paging while search results
                // are shown, because both listeners watch the same scroll view.
                if (rv.getVisibility() == View.VISIBLE && !isLoading() && !isLastPage() && diff == 0) {
                    // TOTAL_PAGES of 0 or less means the first page already held everything, so no
                    // further load is scheduled.
                    if(TOTAL_PAGES > 0) {
                        // The flag is set before the post so that scroll events during the
                        // one-second delay cannot queue duplicate loads. The counter is advanced
                        // now so that loadNextPage compares the new page with TOTAL_PAGES.
                        isLoading = true;
                        currentPage += 1;

                        // handler is bound to the main looper, so loadNextPage runs
                        // on the UI thread one second later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNextPage();
                            }
                        }, 1000);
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

        // Fills page 0 and decides whether a loading footer is needed.
        loadFirstPage();

        // Pesquisar
        rvPesquisa = (RecyclerView) v.findViewById(R.id.IDFilmesPesquisa);

        textViewCategoriasFilmes = (TextView) v.findViewById(R.id.TextViewCategoriasFilmes);

        // Shares the span count, layout mode and TV flag with the category grid, so search results
        // look the same.
        adapterPesquisa = new AdapterPesquisaShow(getContext(),getActivity(),nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);

        layoutManagerPesquisa = new GridLayoutManager(getContext(),GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        rvPesquisa.setLayoutManager(layoutManagerPesquisa);
        rvPesquisa.setItemAnimator(new DefaultItemAnimator());
        rvPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rvPesquisa.setAdapter(adapterPesquisa);
        rvPesquisa.setNestedScrollingEnabled(false);

        // Continue Assitindo
        LinearLayoutContinueAssistindo = (LinearLayout)v.findViewById(R.id.LinearLayoutContinueAssistindo);

        // list[0] is the index of the last continue page and list[1] the number of watched rows.
        int[] list = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE = list[0];

        // With no watched rows, the header and the list are hidden and adapterContinueAssistindo
        // stays null. No continue paging is set up in that case.
        if (list[1] > 0) {

            //RecyclerView
            RecyclerViewContinueAssistindo = (RecyclerView) v.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            adapterContinueAssistindo = new AdapterContinueAssistindoShow(getContext(), getActivity(), nestedScrollView, conexao, VerModoTV);

            final LinearLayoutManager layoutManagerContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(layoutManagerContinue);
            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            //Paginação
            RecyclerViewContinueAssistindo.addOnScrollListener(new PaginacaoContinue(layoutManagerContinue) {
                @Override
                protected void loadMoreItemsContinue() {
                    isLoadingContinue = true;
                    currentPageContinue += 1;

                    // Uses handler rather than handlerPesquisa, so search keystrokes do not cancel
                    // it.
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
            // Only the inner title and list are hidden. The search code later toggles
            // LinearLayoutContinueAssistindo, but these two children stay gone.
            v.findViewById(R.id.TextViewContAssistindoFilmes).setVisibility(View.GONE);
            v.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Returns 1 when the player table has no row with id '1'. Otherwise it returns that row's
     * android_tv value.
     */
    protected int VerModoTV(){

        int result = 1;

        Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            result = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();

        return result;
    }

    /**
     * Example: 25 watched rows give TOTAL_PAGES_CONTINUE 2, and 0 <= 2 adds a footer. 7 rows give
     * 0, which marks the last page and adds no footer.
     */
    private void loadFirstPageContinue() {
        List<ListaContinueShow> movies = ListaContinueShow.createMovies(PAGE_START_CONTINUE, conexao);
        adapterContinueAssistindo.addAll(movies);
        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0) {
            adapterContinueAssistindo.addLoadingFooter();
        } else isLastPageContinue = true;
    }

    private void loadNextPageContinue() {
        // The query offset comes from the adapter's item count, read before the footer is removed,
        // not from currentPageContinue.
        List<ListaContinueShow> movies = ListaContinueShow.createMovies(adapterContinueAssistindo.getItemCount(), conexao);
        adapterContinueAssistindo.removeLoadingFooter();
        isLoadingContinue = false;

        adapterContinueAssistindo.addAll(movies);

        // Stops once the counter reaches the last-page index. With TOTAL 2, the first call (page
        // 1) re-adds the footer and the second call (page 2) sets isLastPageContinue.
        if (currentPageContinue != TOTAL_PAGES_CONTINUE) adapterContinueAssistindo.addLoadingFooter();
        else isLastPageContinue = true;
    }

    private int[] TotalDePaginasContinue(){

        int[] Lista = new int[2];

        int contador = 0;

        //Continue Assistido
        Cursor continueAssitindo = conexao.rawQuery("SELECT id FROM assistidos_vod WHERE tipo = 'W' ORDER by date DESC", null);
        contador = continueAssitindo.getCount();
        // Page size is 10. For example, 25 rows give ceil(2.5)-1 = 2 (pages 0 to 2), 10 rows give
        // 0, and 0 rows give -1, a case the caller hides.
        Lista[0] = (int) Math.ceil(contador / 10.0) - 1;
        Lista[1] = contador;
        continueAssitindo.close();

        return Lista;
    }

    /**
     * Clears earlier results because every query restarts paging from offset 0.
     */
    private void loadFirstPagePesquisa(String pesquisa) {
        adapterPesquisa.clear();
        List<ListaPesquisaShow> movies = ListaPesquisaShow.createMovies(PAGE_START_PESQUISAR, conexao,GRID_PAINEL,pesquisa);
        adapterPesquisa.addAll(movies);
        // TOTAL_PAGES_PESQUISA of 0 means every match fits in the first page, so the last-page
        // flag is set at once. The same holds for a negative value when there are no matches.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            adapterPesquisa.addLoadingFooter();
        } else isLastPagePesquisa = true;
    }

    private void loadNextPagePesquisa(String pesquisa) {
        // As with the continue row, the offset is the adapter's current item count, and newText is
        // the query captured by the listener that scheduled this call.
        List<ListaPesquisaShow> movies = ListaPesquisaShow.createMovies(adapterPesquisa.getItemCount(), conexao,GRID_PAINEL,pesquisa);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;

        adapterPesquisa.addAll(movies);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    private void loadFirstPage() {
        // Page 0 of categories. The span count goes to createMovies together with the connection
        // and the context.
        List<ListaShowFragmentCategorias> movies = ListaShowFragmentCategorias.createMovies(PAGE_START, conexao,GRID_PAINEL,getContext());
        adapter.addAll(movies);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {
            adapter.addLoadingFooter();
        } else isLastPage = true;
    }

    private void loadNextPage() {
        // The offset is the adapter's item count. The footer is removed only after the query, and
        // then isLoading is cleared so the scroll listener can schedule again.
        List<ListaShowFragmentCategorias> movies = ListaShowFragmentCategorias.createMovies(adapter.getItemCount(), conexao,GRID_PAINEL,getContext());
        adapter.removeLoadingFooter();
        isLoading = false;

        adapter.addAll(movies);

        // Same != last-index rule as the continue row: the footer stays until currentPage equals
        // TOTAL_PAGES.
        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }


    /**
     * Relies on dados holding a row, because moveToFirst is not checked. Only the first row is
     * read.
     */
    private int[] SelecionaGrid(){

        int[] grid = new int[2];

        Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados",null);
        cursor.moveToFirst();

        grid[0] = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        grid[1] = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();

        return grid;
    }

    /**
     * Counts the distinct genres plus two extra entries, with a page size of GRID_PAINEL*10. For
     * example, 4 columns and 78 genres give 80/40 = 2, and ceil(2)-1 = 1.
     */
    private int TotalDePaginas(){

        //Total de paginas
        int contador = 0;

        //Categorias
        Cursor categorias = conexao.rawQuery("SELECT DISTINCT Genero FROM `show` ORDER by Genero ASC",null);
        contador = categorias.getCount() + 2;
        categorias.close();
        int valor = (int) Math.ceil(contador / (double) (GRID_PAINEL * 10)) - 1;

        return valor;
    }

    /**
     * The text is bound as a parameter and wrapped in % for a substring match. A % or _ typed by
     * the user still acts as a LIKE wildcard. For example, 45 matches with 3 columns give
     * ceil(45/30)-1 = 1.
     */
    private int TotalDePaginasPesquisa(String pesquisa){

        //Total de paginas
        int contador = 0;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id FROM `show` WHERE NomeShow LIKE ?");
        sql.append(" ORDER by NomeShow ASC");

        Cursor categorias = conexao.rawQuery(sql.toString(), new String[]{"%" + pesquisa + "%"});
        contador = categorias.getCount();
        categorias.close();
        int valor =(int) Math.ceil(contador / (double) (GRID_PAINEL * 10)) - 1;

        return valor;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        menuInflater.inflate(R.menu.menu_pesquisa, menu);

        // The search item's action view is the SearchView whose listener drives the whole search
        // flow.
        MenuItem pesquisar = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) pesquisar.getActionView();
        search(searchView);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {

                // Cancels load posts from the previous text, so results for an old query are never
                // appended to the new one.
                handlerPesquisa.removeCallbacksAndMessages(null);
                // Clearing the query restores the browse sections and hides the search grid. The
                // search scroll listener stays attached but is blocked by its visibility check.
                if(newText.isEmpty()){

                    rvPesquisa.setVisibility(View.GONE);

                    textViewFilmesDestaque.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);

                    textViewCategoriasFilmes.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                }
                else{

                    rvPesquisa.setVisibility(View.VISIBLE);

                    textViewFilmesDestaque.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);

                    textViewCategoriasFilmes.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    rvPesquisa.setHasFixedSize(false);
                    // Detaches the old result views right away before the new query fills the
                    // grid.
                    rvPesquisa.removeAllViewsInLayout();

                    // All search paging state is reset for the new text, so a last-page flag from
                    // the previous query cannot block paging.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    //Paginação
                    // drop the listener of the previous query so only the current one pages
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                                    .getScrollY()));

                            // The bottom detection is the same as in the category listener, gated
                            // here on the search grid being visible.
                            if (rvPesquisa.getVisibility() == View.VISIBLE && !isLoadingPesquisa() && !isLastPagePesquisa() && diff == 0 ) {
                                if(TOTAL_PAGES_PESQUISA > 0) {
                                    isLoadingPesquisa = true;
                                    currentPagePesquisa += 1;

                                    handlerPesquisa.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // newText is captured per listener, so the delayed
                                            // load uses the query this listener was created for.
                                            loadNextPagePesquisa(newText);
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
                    loadFirstPagePesquisa(newText);
                }
                // The change is reported as handled, since results are shown while typing.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. The results
                // already come from onQueryTextChange.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for the featured row. As an inner class it uses the fragment's conexao, VerModoTV,
     * nestedScrollView and addressToast directly. A tap, or a DPAD press in TV mode, opens
     * AssistirShow for the item's idVod.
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
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemDestaqueFilmes);
                iDAssistido =(RelativeLayout)view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.card_view);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }

        public StoreAdapter(Context context, List<ListDestaques> movieList) {
            this.context = context;
            this.movieList = movieList;
        }

        @Override
        public StoreAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.destaques_vod_filmes, parent, false);

            return new StoreAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final StoreAdapter.MyViewHolder holder, int position) {

            // Each bind reattaches all listeners, so a recycled holder always acts on the item it
            // currently shows.
            final ListDestaques movie = movieList.get(position);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Fragment selectedFragment = new AssistirShow();
                    Bundle args = new Bundle();
                    // AssistirShow receives the show's id_xtream value under the "idVod" key.
                    args.putString("idVod", movie.idVod);
                    selectedFragment.setArguments(args);

                    // Begin the transaction
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, selectedFragment);
                    // Added to the back stack so that Back returns to this screen.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The name is looked up by id_xtream on each long press. The code expects the
                    // row to exist, because moveToFirst is not checked.
                    StringBuilder sql = new StringBuilder();
                    sql.append("SELECT NomeShow FROM `show` WHERE id_xtream = ?");
                    Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{movie.idVod});
                    cursor.moveToFirst();

                    String NomeShow = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
                    cursor.close();

                    // Cancelling first keeps rapid presses from stacking toasts.
                    if (addressToast != null) {addressToast.cancel();}

                    addressToast = Toast.makeText(getContext(), NomeShow, Toast.LENGTH_LONG);
                    addressToast.show();

                    // true marks the long press as consumed.
                    return true;
                }
            });

            // The key listener is attached only in TV mode, where the card is reached with a
            // remote.
            if(VerModoTV == 1) {
                holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // Reacting only to ACTION_DOWN opens the show once per press, not again on
                        // key-up.
                        if ((i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            Fragment selectedFragment = new AssistirShow();
                            Bundle args = new Bundle();
                            args.putString("idVod", movie.idVod);
                            selectedFragment.setArguments(args);

                            // Begin the transaction
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame_container, selectedFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        } else if (i == KeyEvent.KEYCODE_DPAD_UP || i == KeyEvent.KEYCODE_DPAD_DOWN) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }

                        // Returning false leaves the event unconsumed, so the default focus
                        // navigation still runs after this handler.
                        return false;
                    }
                });
            }

            // A solid color fills the image while it loads and replaces it if loading fails.
            Glide.with(context)
                    .load(movie.image)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            if(VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            // The white overlay and the visible border mark the focused card. Both
                            // are undone in the else branch when focus leaves.
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();

                            holder.ViewBorda.setVisibility(View.VISIBLE);

                            // Focusing a card also shows the show's name, as a long press does.
                            StringBuilder sql = new StringBuilder();
                            sql.append("SELECT NomeShow FROM `show` WHERE id_xtream = ?");
                            Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{movie.idVod});
                            cursor.moveToFirst();

                            String NomeShow = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
                            cursor.close();

                            if (addressToast != null) {
                                addressToast.cancel();
                            }

                            addressToast = Toast.makeText(getContext(), NomeShow, Toast.LENGTH_LONG);
                            addressToast.show();

                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();

                            holder.ViewBorda.setVisibility(View.GONE);
                        }

                    }
                });
            }

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT id FROM assistidos_vod WHERE id_xtream = ?");

            Cursor cursor = conexao.rawQuery(sql.toString(), new String[]{movie.idVod});

            // Reset to GONE first because holders are recycled, and a previous binding may have
            // left the marker visible. It is shown only when a watched row exists with a positive
            // id.
            holder.iDAssistido.setVisibility(View.GONE);
            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                if(cursor.getInt(cursor.getColumnIndexOrThrow("id")) > 0){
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
     * Walks novidade_show newest id first and looks up each entry's image in show. Entries with no
     * matching show row are skipped, so the list can be shorter than novidade_show.
     */
    private List<ListDestaques> fetchStoreItems() {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT `show` FROM novidade_show ORDER by id DESC");

        Cursor cursor = conexao.rawQuery(sql.toString(), null);
        List<ListDestaques> items = new ArrayList<>();

        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndexOrThrow("show"));

                //Localizar Imagem
                StringBuilder sql_image = new StringBuilder();

                sql_image.append("SELECT imagem FROM `show` WHERE id_xtream = ?");

                Cursor cursor_image = conexao.rawQuery(sql_image.toString(), new String[]{id});

                if (cursor_image.getCount() > 0) {
                    cursor_image.moveToFirst();

                    ListDestaques item = new ListDestaques();
                    item.image = cursor_image.getString(cursor_image.getColumnIndexOrThrow("imagem"));
                    item.idVod = id;

                    items.add(item);
                }
                cursor_image.close();
            }
        }
        cursor.close();

        return items;
    }

    /**
     * Gives every grid cell equal horizontal gaps. For 3 columns and spacing 24 with edges, the
     * left/right pairs are 24/8, 16/16 and 8/24, so every gap between neighbours is 8+16 = 24, the
     * same as the outer edges.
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

                // With edges included, only the first row gets top spacing. Every row gets bottom
                // spacing, so the vertical gap between rows equals spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, the spacing goes above every row except the first, so there is no
                // outer margin.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts with the display density. For example, at density 2.0, 8dp becomes 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    private void criarConexao() {

        // Reuses an open connection, so a recreated view does not open a second one.
        if (conexao != null && conexao.isOpen()) return;
        try {
            //Cria o BD
            dadosOpenHelper = new DadosOpenHelper(getActivity());

            //Abertura conexão para acesso de leitura e escrita
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            // On failure the error text is shown in a dialog, and conexao is left as it was.
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
