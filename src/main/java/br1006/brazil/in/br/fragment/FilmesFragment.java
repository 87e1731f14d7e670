/*
 * Builds the movies screen from a local SQLite database. It shows a horizontal strip of featured
 * films, a paged grid of categories, an optional horizontal strip of films being watched, and a
 * paged search grid that replaces the other sections while the search box holds text. onCreateView
 * opens the connection, reads the settings (grid columns, layout, parental flag, TV mode) and the
 * page counts, then wires each RecyclerView to its adapter. The category and search grids page
 * when the NestedScrollView reaches exactly its bottom; each load is posted to a shared Handler
 * one second later and starts at the adapter's current item count. Page totals are zero-based
 * last-page indexes, and loading and last-page flags stop duplicate or extra loads.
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

import br1006.brazil.in.br.Adapter.AdapterContinueAssistindo;
import br1006.brazil.in.br.Adapter.AdapterFilmesFragmentCategorias;
import br1006.brazil.in.br.Adapter.AdapterPesquisaFilmes;
import br1006.brazil.in.br.Listas.ListDestaques;
import br1006.brazil.in.br.Listas.ListaContinue;
import br1006.brazil.in.br.Listas.ListaFilmesFragmentCategorias;
import br1006.brazil.in.br.Listas.ListaPesquisaFilmes;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.CheckPacote;
import br1006.brazil.in.br.utils.PaginacaoContinue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class FilmesFragment extends Fragment {

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    /**
     * Column count read from dados.tela in onCreateView. It is static, so every instance shares
     * it, and it also sets the grid decorations and the page size (columns × 10 items per page).
     */
    private static int GRID_PAINEL;
    /**
     * Layout setting from dados.tela_layout, passed unchanged to the category and search adapters.
     */
    private static int GRID_PAINEL_LAYOUT = 1;

    private StoreAdapter mAdapter;
    private List<ListDestaques> itemsList;

    private BottomNavigationView navigation;
    private RecyclerView recyclerView;

    private AdapterFilmesFragmentCategorias adapter;
    private GridLayoutManager linearLayoutManager;
    private RecyclerView rv;
    private NestedScrollView nestedScrollView;
    private TextView textViewFilmesDestaque,textViewCategoriasFilmes;
    /*Paginacao*/
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page totals hold the index of the last page, so 0 means a single page and −1 means no items;
     * currentPage counts the pages loaded after the first.
     */
    private int TOTAL_PAGES = 0,TOTAL_PAGES_PESQUISA = 0, currentPage = PAGE_START;
    /**
     * "S" turns on the parental filter, which drops the 'Filme: Adulto' genre from the counts and
     * is forwarded to the list builders; it is read from dados in onCreateView.
     */
    private String TOTAL_CONTROLE_PAIS = "N";
    /*Pesquisar*/
    private RecyclerView rvPesquisa;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private AdapterPesquisaFilmes adapterPesquisa;
    private GridLayoutManager layoutManagerPesquisa;
    /*Continue Assistindo*/
    private LinearLayout LinearLayoutContinueAssistindo;
    private RecyclerView RecyclerViewContinueAssistindo;
    private static final int PAGE_START_CONTINUE = 0;
    private boolean isLoadingContinue = false;
    private boolean isLastPageContinue = false;
    private int TOTAL_PAGES_CONTINUE = 0,currentPageContinue = PAGE_START_CONTINUE;
    private AdapterContinueAssistindo adapterContinueAssistindo;

    /**
     * 1, the default when the player row is missing, adds remote-control key and focus handling to
     * the featured cards and is passed to the other adapters.
     */
    private int VerModoTV = 1;

    /**
     * Both parameters are ignored; the fragment gets an empty argument Bundle.
     */
    public static FilmesFragment newInstance(String param1, String param2) {
        FilmesFragment fragment = new FilmesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced on each non-empty search change; a delayed search load compares itself against this
     * field to drop loads queued for an earlier query.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Shared by all delayed page loads, so onDestroy can cancel any that are still pending.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the search box gets wired.
        setHasOptionsMenu(true);
    }
    @Override
    public void onDestroyView() {
        // The listeners live on the scroll view's tree observer, so they are detached here.
        // Clearing the search listener also makes a pending delayed search load see a mismatch and
        // skip.
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (scrollListenerPesquisa != null) {
            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
            scrollListenerPesquisa = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        // Drops queued page loads before the database helper is closed, so none of them runs on a
        // closed connection.
        handler.removeCallbacksAndMessages(null);
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.Filmes));
        // Marks the movies item in the activity's bottom navigation as checked when this screen
        // opens.
        navigation = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        new CheckPacote().Pacotes(getContext(),navigation, 1);
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_filmes);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        // Must run before any query below, since every settings and page-count read uses conexao.
        criarConexao();

        View view = inflater.inflate(R.layout.fragment_filmes, container, false);
        nestedScrollView = view.findViewById(R.id.nestedScrollViewFilmes);

        textViewFilmesDestaque = view.findViewById(R.id.TextViewFilmesDestaque);
        textViewFilmesDestaque.setText(R.string.FilmesDestaque);

        // Order matters: the column count feeds TotalDePaginas, and the parental flag must be read
        // before TotalDePaginas and TotalDePaginasContinue, which filter on it.
        int [] GRID = SelecionaGrid();
        GRID_PAINEL = GRID[0];
        GRID_PAINEL_LAYOUT =  GRID[1];
        TOTAL_CONTROLE_PAIS = VerificarControlePais();
        TOTAL_PAGES = TotalDePaginas();
        VerModoTV = VerModoTV();

        recyclerView = view.findViewById(R.id.IDNovidadeFilmes);
        // The featured list is read once, when the view is created, and is not paged.
        itemsList = fetchStoreItems();
        mAdapter = new StoreAdapter(getActivity(), itemsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

         /*Categorias*/
        rv = view.findViewById(R.id.IDTodasasCategorias);
        adapter = new AdapterFilmesFragmentCategorias(getContext(),getActivity(),nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);
        linearLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Gaps of 8 dp with the outer edges included; the search grid uses the same setup.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);
        // The grid scrolls inside the NestedScrollView, so paging is driven by that outer view's
        // scroll listener below rather than by the RecyclerView.
        rv.setNestedScrollingEnabled(false);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // The last child is the scroll content, and diff is how far its bottom lies below
                // the visible bottom edge, so 0 means fully scrolled down. Example: content bottom
                // 3000, viewport 1000 and scrollY 2000 give 0, which triggers a load.
                View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                if (diff == 0) {
                    // Skipped while a search hides the category grid, while a load is pending, or
                    // after the last page. A TOTAL_PAGES of 0 or less means everything fit on the
                    // first page.
                    if (rv.getVisibility() == View.VISIBLE && !isLoading() && !isLastPage()) {
                        if (TOTAL_PAGES > 0  ){
                            // The flag is set before the one-second delay, so repeated scroll
                            // events at the bottom do not queue more loads; loadNextPage clears
                            // it.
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
                }
            }

            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }
        });

        // The first page loads right away; later pages come from the scroll listener.
        loadFirstPage();

        /*Pesquisar*/
        rvPesquisa = view.findViewById(R.id.IDFilmesPesquisa);
        textViewCategoriasFilmes = view.findViewById(R.id.TextViewCategoriasFilmes);
        adapterPesquisa = new AdapterPesquisaFilmes(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_LAYOUT,VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false);

        rvPesquisa.setLayoutManager(layoutManagerPesquisa);
        rvPesquisa.setItemAnimator(new DefaultItemAnimator());
        rvPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rvPesquisa.setAdapter(adapterPesquisa);
        rvPesquisa.setNestedScrollingEnabled(false);


        /*** Continue Assistindo ***/
        LinearLayoutContinueAssistindo = view.findViewById(R.id.LinearLayoutContinueAssistindo);
        // Returns [last page index, watched film count]; the count decides whether the section is
        // built at all.
        int [] PaginaContinue = TotalDePaginasContinue();
        TOTAL_PAGES_CONTINUE = PaginaContinue[0];

        // Only a positive count builds the strip; with 0 films the page index would be −1.
        if(PaginaContinue[1] > 0) {

            RecyclerViewContinueAssistindo = (RecyclerView) view.findViewById(R.id.RecyclerViewContinueAssistindo);
            RecyclerViewContinueAssistindo.setHasFixedSize(true);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            // This adapter receives the open connection directly, unlike the other adapters.
            adapterContinueAssistindo = new AdapterContinueAssistindo(getContext(), getActivity(), nestedScrollView, conexao, VerModoTV);


            LinearLayoutManager mLayoutManagerContinue = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerViewContinueAssistindo.setLayoutManager(mLayoutManagerContinue);

            RecyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            RecyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            RecyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            // PaginacaoContinue watches the horizontal strip and calls these hooks. They mirror
            // the category paging: mark loading, advance the page, then load one second later.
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
        }
        else{
            // With no watched films the header and the strip are hidden, and
            // adapterContinueAssistindo stays null, so no continue loads run.
            view.findViewById(R.id.TextViewContAssistindoFilmes).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }

        return view;
    }
    /**
     * Reads android_tv from the player row with id 1 and keeps the default 1 when that row is
     * missing.
     */
    protected int VerModoTV(){
        int VerModoTV = 1;
        Cursor info = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if(info.getCount() > 0){
            info.moveToFirst();
            VerModoTV = info.getInt(info.getColumnIndexOrThrow("android_tv"));
        }
        info.close();
        return VerModoTV;
    }
    /**
     * Reads the parental-control flag from the dados row with id 1; the query expects that row to
     * exist.
     */
    private String VerificarControlePais(){
        String status_controle_pais = "N";
        String Selecionar = "SELECT status_controle_pais FROM dados WHERE id = '"+1+"'";
        Cursor info = conexao.rawQuery(Selecionar, null);
        info.moveToFirst();
        status_controle_pais = info.getString(info.getColumnIndexOrThrow("status_controle_pais"));
        info.close();
        return  status_controle_pais;
    }


    /**
     * Example: 25 watched films give TOTAL_PAGES_CONTINUE 2, so 0 <= 2 adds a loading footer. 8
     * films give 0, and the strip is marked complete at once.
     */
    private void loadFirstPageContinue() {
        List<ListaContinue> items =  ListaContinue.createMovies(PAGE_START, conexao, TOTAL_CONTROLE_PAIS);
        adapterContinueAssistindo.addAll(items);

        if (currentPageContinue <= TOTAL_PAGES_CONTINUE && TOTAL_PAGES_CONTINUE != 0)
            adapterContinueAssistindo.addLoadingFooter();
        else
            isLastPageContinue = true;
    }
    /**
     * The offset is the adapter's item count, read before the footer is removed. The footer goes
     * back on only until currentPageContinue reaches the last page index.
     */
    private void loadNextPageContinue() {
        List<ListaContinue> items = ListaContinue.createMovies(adapterContinueAssistindo.getItemCount(), conexao, TOTAL_CONTROLE_PAIS);
        adapterContinueAssistindo.removeLoadingFooter();
        isLoadingContinue = false;
        adapterContinueAssistindo.addAll(items);
        if (currentPageContinue != TOTAL_PAGES_CONTINUE)
            adapterContinueAssistindo.addLoadingFooter();
        else
            isLastPageContinue = true;
    }
    /**
     * With the parental flag "S", a watched film counts only if filmes has a matching row whose
     * genre is not 'Filme: Adulto'; otherwise every row of type 'F' counts. Pages hold 10 items:
     * 25 films give ceil(2.5) − 1 = 2, and 0 films give −1.
     */
    private int[] TotalDePaginasContinue() {
        int[] intArray = new int[2];
        int Answer = 0;
        String Selecionar;
        if(TOTAL_CONTROLE_PAIS.equals("S")){
            Selecionar = "SELECT id_xtream FROM assistidos_vod WHERE tipo = 'F' ORDER by date DESC";
            Cursor contagem = conexao.rawQuery(Selecionar, null);
            int ControlePais = 0;
            while (contagem.moveToNext()) {
                String id_xtream = contagem.getString(contagem.getColumnIndexOrThrow("id_xtream"));
                String SelecionarFilme = "SELECT id FROM filmes WHERE id_xtream = ? AND Genero != 'Filme: Adulto'";
                Cursor info = conexao.rawQuery(SelecionarFilme, new String[]{id_xtream});
                if(info.getCount() > 0) {
                    ControlePais += 1;
                }
                info.close();
            }
            contagem.close();
            Answer = ControlePais;
        }
        else{
            Selecionar = "SELECT id FROM assistidos_vod WHERE tipo = 'F' ORDER by date DESC";
            Cursor info = conexao.rawQuery(Selecionar, null);
            Answer = info.getCount();
            info.close();
        }
        double Teste = Answer;
        double Paginas  = Teste / 10.0;
        // Page count minus one, which is the zero-based index of the last page.
        double PaginasCeil = (int) Math.ceil(Paginas) - 1;
        intArray[0] = (int) PaginasCeil;
        intArray[1] = (int) Answer;
        return intArray;
    }

    /**
     * Clears earlier results before adding the first page of matches. TOTAL_PAGES_PESQUISA must be
     * set first: with no matches it is −1, so 0 <= −1 fails and the search is marked complete.
     */
    private void loadFirstPagePesquisa(String Pesquisar) {
        adapterPesquisa.clear();
        List<ListaPesquisaFilmes> items =  ListaPesquisaFilmes.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, Pesquisar, TOTAL_CONTROLE_PAIS);
        adapterPesquisa.addAll(items);
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0)
            adapterPesquisa.addLoadingFooter();
        else
            isLastPagePesquisa = true;
    }
    /**
     * Same offset and footer rules as loadNextPage, applied to the search adapter and to the text
     * captured by the listener that queued the load.
     */
    private void loadNextPagePesquisa(String Pesquisar) {
        List<ListaPesquisaFilmes> items = ListaPesquisaFilmes.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, Pesquisar, TOTAL_CONTROLE_PAIS);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(items);
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA)
            adapterPesquisa.addLoadingFooter();
        else
            isLastPagePesquisa = true;
    }


    /**
     * Example: a TOTAL_PAGES of 2 adds a footer so more can load. A TOTAL_PAGES of 0 means one
     * page, so isLastPage is set and the scroll listener never loads.
     */
    private void loadFirstPage() {
        List<ListaFilmesFragmentCategorias> items =  ListaFilmesFragmentCategorias.createMovies(PAGE_START, conexao, GRID_PAINEL,getContext(),TOTAL_CONTROLE_PAIS);
        adapter.addAll(items);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0)
            adapter.addLoadingFooter();
        else
            isLastPage = true;
    }

    /**
     * The offset is the adapter's item count, read before its footer is removed; paging ends when
     * the page counter reaches TOTAL_PAGES.
     */
    private void loadNextPage() {
        List<ListaFilmesFragmentCategorias> items = ListaFilmesFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL,getContext(),TOTAL_CONTROLE_PAIS);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(items);
        if (currentPage != TOTAL_PAGES)
            adapter.addLoadingFooter();
        else
            isLastPage = true;
    }

    /**
     * Takes the first dados row: tela is the grid column count and tela_layout is the adapter
     * layout setting.
     */
    private int[]  SelecionaGrid() {
        String Qtd = "SELECT tela, tela_layout FROM dados";
        Cursor info = conexao.rawQuery(Qtd, null);
        info.moveToFirst();
        int[] intArray = new int[2];
        intArray[0] = info.getInt(info.getColumnIndexOrThrow("tela"));
        intArray[1] = info.getInt(info.getColumnIndexOrThrow("tela_layout"));
        info.close();
        return intArray;
    }
    /**
     * Counts distinct genres, filtered by the parental flag, adds 2 and divides by columns × 10.
     * Example: 28 genres and 3 columns give 30 / 30 = 1 and ceil 1 − 1 = 0, a single page; 29
     * genres give index 1.
     */
    private int TotalDePaginas() {
        String Selecionar = "SELECT DISTINCT Genero FROM filmes"+
                (TOTAL_CONTROLE_PAIS.equals("S") ? " WHERE Genero != 'Filme: Adulto' " : " ")+
                "ORDER by Genero ASC";
        Cursor info = conexao.rawQuery(Selecionar, null);
        double Paginas  =   2 + info.getCount();
        info.close();
        double GridPaineis = GRID_PAINEL * 10;
        Paginas  = Paginas / GridPaineis;
        int answer = (int) Math.ceil(Paginas) - 1;
        return   answer;
    }
    /**
     * Counts films whose name contains the text, which is bound as a LIKE argument between %
     * wildcards. Example: 45 matches and 3 columns give 45 / 30 = 1.5 and ceil 2 − 1 = 1, one
     * extra page.
     */
    private int TotalDePaginasPesquisa(String Pesquisar) {
        String Selecionar = "SELECT id FROM filmes WHERE NomeFilme LIKE ?"+
                                (TOTAL_CONTROLE_PAIS.equals("S") ? " AND Genero != 'Filme: Adulto' " : " ")+
                                "ORDER by NomeFilme ASC";
        Cursor info = conexao.rawQuery(Selecionar, new String[]{"%" + Pesquisar + "%"});
        double PaginasPesquisa  = info.getCount();
        info.close();
        double GridPaineisPesquisa = GRID_PAINEL * 10;
            PaginasPesquisa  = PaginasPesquisa / GridPaineisPesquisa;
        int answer = (int) Math.ceil(PaginasPesquisa) - 1;
        return   answer;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Options menu
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem searchActionBar = menu.findItem(R.id.buscaNavegacao);
        // The search box is the action view of the menu item; search attaches the query listener
        // to it.
        SearchView searchView = (SearchView) searchActionBar.getActionView();
        search(searchView);
    }
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {
                //show search results while typing, restore the default lists when cleared
                if(newText.isEmpty()){
                    // Clearing the text only toggles visibility. The last search listener stays
                    // registered but does nothing while rvPesquisa is hidden.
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
                    rvPesquisa.removeAllViewsInLayout();

                    // Each change restarts paging: the total is recomputed for the new text, and
                    // the flags and page counter are reset before the first page loads.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // A listener is registered on every non-empty text change, keeping the newText
                    // it was created with; the previous query's listener is dropped first, so only
                    // the current one pages.
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {

                            // Same bottom-of-content test as the category listener, but it acts
                            // only while the results grid is shown.
                            View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                            int diff = (view.getBottom() - (nestedScrollView.getHeight()  + nestedScrollView.getScrollY()));

                            if(diff == 0){
                                if (rvPesquisa.getVisibility() == View.VISIBLE && !isLoadingPesquisa() && !isLastPagePesquisa() ) {
                                    if(TOTAL_PAGES_PESQUISA > 0) {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;
                                        // Captured so the delayed run can check that it is still
                                        // the current listener. A newer query or onDestroyView
                                        // swaps or clears scrollListenerPesquisa, and the load is
                                        // then skipped.
                                        final ViewTreeObserver.OnScrollChangedListener listener = this;
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener == scrollListenerPesquisa) {
                                                    loadNextPagePesquisa(newText);
                                                }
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
                    });

                loadFirstPagePesquisa(newText);

                }
                // Returning true marks the change as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow each text change.
                return false;
            }
        });

    }
    //click options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Featured ids come from novidade_filme, newest first. Each is looked up in filmes for its
     * image, and ids without a matching film are left out.
     */
    private List<ListDestaques> fetchStoreItems() {
        String Selecionar = "SELECT filme FROM novidade_filme ORDER by id DESC";
        Cursor info = conexao.rawQuery(Selecionar, null);
        List<ListDestaques> items = new ArrayList<>();
        if(info.getCount() > 0) {
            while (info.moveToNext()) {
                String filme = info.getString(info.getColumnIndexOrThrow("filme"));
                String SelecionarImagem = "SELECT imagem FROM filmes WHERE id_xtream = ?";
                Cursor imagem = conexao.rawQuery(SelecionarImagem, new String[]{filme});
                if(imagem.getCount() > 0) {
                    imagem.moveToFirst();
                    ListDestaques destaque = new ListDestaques();
                    destaque.image = imagem.getString(imagem.getColumnIndexOrThrow("imagem"));
                    destaque.idVod = filme;
                    items.add(destaque);
                }
                imagem.close();
            }
        }
        info.close();
        return items;
    }

    /**
     * Adapter for the horizontal featured strip. It reads conexao, VerModoTV and the shared toast
     * from the enclosing fragment.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private List<ListDestaques> movieList;
        private Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public CardView card_view;
            public RelativeLayout iDAssistido;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.IDImagemDestaqueFilmes);
                iDAssistido = (RelativeLayout) view.findViewById(R.id.IDAssistido);
                card_view = (CardView) view.findViewById(R.id.card_view);
                ViewBorda = (View) view.findViewById(R.id.ViewBorda);
            }
        }

        public StoreAdapter(Context mContext, List<ListDestaques> movieList) {
            this.context = mContext;
            this.movieList = movieList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.destaques_vod_filmes, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final StoreAdapter.MyViewHolder holder, int position) {
            final ListDestaques movie = movieList.get(position);

            // Opens AssistirFilmes for this film in frame_container, passing its id as "idVod";
            // adding to the back stack lets Back return here.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() { public void onClick (View v) {
                Fragment fragment = new AssistirFilmes();
                Bundle bundle = new Bundle();
                bundle.putString("idVod", movie.idVod);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }});

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // A long press shows the film's name; the query expects the film row to exist.
                    String Selecionar = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                    Cursor info = conexao.rawQuery(Selecionar, new String[]{movie.idVod});
                    info.moveToFirst();
                    String NomeFilme = info.getString(info.getColumnIndexOrThrow("NomeFilme"));
                    // The shared static toast is cancelled first, so rapid presses replace the
                    // message instead of queueing it.
                    if (addressToast != null) {
                        addressToast.cancel();
                    }
                    addressToast = Toast.makeText(getContext(), NomeFilme, Toast.LENGTH_LONG);
                    addressToast.show();
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });

            // Only in TV mode: center or Enter on key-down opens the film, as a tap does.
            if(VerModoTV == 1) { holder.card_view.setOnKeyListener(new View.OnKeyListener() { public boolean onKey(final View view, final int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    Fragment fragment = new AssistirFilmes();
                    Bundle bundle = new Bundle();
                    bundle.putString("idVod", movie.idVod);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                }
                // Returning false leaves the event unconsumed, so default handling such as moving
                // focus still runs.
                return false;
            }});
            }

            // Loads the poster cropped to fill; the color resource shows while loading and on
            // failure.
            Glide.with(context)
                    .load(movie.image)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            // TV-mode focus styling: on focus the card gets a white overlay, a border and the name
            // toast; losing focus undoes the overlay and the border.
            if(VerModoTV == 1) { holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() { public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    holder.thumbnail.invalidate();
                    holder.ViewBorda.setVisibility(View.VISIBLE);
                    /*Pega Nome do Filme*/
                    String Selecionar = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                    Cursor info = conexao.rawQuery(Selecionar, new String[]{movie.idVod});
                    info.moveToFirst();
                    String NomeFilme = info.getString(info.getColumnIndexOrThrow("NomeFilme"));
                    if (addressToast != null) {
                        addressToast.cancel();
                    }
                    addressToast = Toast.makeText(getContext(), NomeFilme, Toast.LENGTH_LONG);
                    addressToast.show();
                } else {
                    holder.thumbnail.getDrawable().clearColorFilter();
                    holder.thumbnail.invalidate();
                    holder.ViewBorda.setVisibility(View.GONE);
                }
            }});
            }

            // Holders are recycled, so the badge is reset on every bind. Without this, a watched
            // film's badge would show on the next film bound to the same holder.
            holder.iDAssistido.setVisibility(View.GONE);
            String Selecionar = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor info = conexao.rawQuery(Selecionar, new String[]{movie.idVod});
            // The watched badge is cleared above and switched on here: a row in assistidos_vod
            // with id 1 or more marks the film.
            if(info.getCount() > 0) {
                info.moveToFirst();
                int id = info.getInt(info.getColumnIndexOrThrow("id"));
                if(id >= 1){
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            info.close();

        }
        @Override
        public int getItemCount() {
            return movieList.size();
        }
    }

    /**
     * Static, so all featured cards and instances share one toast, and each new name cancels the
     * previous one.
     */
    private static Toast addressToast;
    /**
     * Example: 8 dp at density 2.0 gives 16 px, rounded to the nearest pixel.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    /**
     * Any earlier helper is closed before a new one opens. An SQLException is shown in a dialog
     * with its message instead of being thrown.
     */
    private void criarConexao(){
        try {

            if (dadosOpenHelper != null) {
                dadosOpenHelper.close();
            }
            dadosOpenHelper= new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();

        }catch (SQLException ex){
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
    /**
     * Spreads a fixed gap across grid columns so that each column's total side offset comes out
     * about the same.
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
                // Each column gets spacing − column·spacing/spanCount on the left and
                // (column+1)·spacing/spanCount on the right, so inner gaps and outer edges all
                // equal spacing. Example: 3 columns at 24 px give left/right 24/8, 16/16 and 8/24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every row gets a bottom gap.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get 0 and each inner gap still sums to spacing.
                // Example: 3 columns at 24 px give 0/16, 8/8 and 16/0, and rows after the first
                // get a top gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
