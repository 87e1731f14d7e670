/*
 * Shows a paged grid of shows for one category and, unless the category is "recentes", a search
 * box that filters that category by name into a second paged grid. onCreateView opens the
 * database, reads the grid settings and the page count, attaches a PaginationScrollListener to the
 * main RecyclerView and loads the first page. Each later page is fetched on a main-thread handler
 * one second after the listener asks for it. Typing in the search view switches which grid is
 * visible, recounts the matching pages, resets the search paging state and replaces the search
 * list's scroll listener. Both grids share one connection, column count and spacing decoration,
 * and onDestroy cancels pending loads before closing the database helper.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br1006.brazil.in.br.Adapter.AdapterPesquisaShowCategoria;
import br1006.brazil.in.br.Adapter.AdapterShowCategorias;
import br1006.brazil.in.br.Listas.ListaCategoriaShowExibir;
import br1006.brazil.in.br.Listas.ListaPesquisarCategoriaShow;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.PaginationScrollListener;

import java.util.List;

public class ShowCategorias extends Fragment {

    /**
     * currentPage and TOTAL_PAGES are zero-based page indexes: TOTAL_PAGES is the index of the
     * last page, so paging stops when currentPage reaches it. isLoading and isLastPage are what
     * the scroll listener reads back through its callbacks.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;

    /**
     * Same paging state as above, kept separately for the search grid and reset on each new query.
     */
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int TOTAL_PAGES_PESQUISA;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private AdapterShowCategorias adapter;
    private AdapterPesquisaShowCategoria adapterPesquisa;
    private ScrollView nestedScrollView;
    private ProgressBar progressBar;
    private TextView iDExibeNomeCategoriaFilmes;
    private RecyclerView rv,iDCategoriaPesquisa;

    private String Categoria;
    /**
     * Static, so the column count and layout code are shared by every instance; onCreateView
     * overwrites both from the dados table before any adapter or decoration is built. GRID_PAINEL
     * has no initializer and starts at 0; only GRID_PAINEL_LAYOUT starts at 1.
     */
    private static int GRID_PAINEL,GRID_PAINEL_LAYOUT = 1;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    private GridLayoutManager layoutManagerPesquisa,linearLayoutManager;
    private int Novaposicao= 0;
    private int VerModoTV = 1;
    /**
     * Both handlers post to the main looper, so delayed page loads touch the adapters on the UI
     * thread; the search handler is separate so a new query can cancel only pending search loads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Handler handlerPesquisa = new Handler(Looper.getMainLooper());


    /**
     * The returned fragment carries an empty argument bundle; onCreateView reads "Categoria" from
     * it and calls replace on the value, so a caller must add that key before the view is created.
     */
    public static ShowCategorias newInstance(String title, String subtitle) {

        ShowCategorias fragment = new ShowCategorias();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which is where the search view is set up.
        setHasOptionsMenu(true);
    }

    /**
     * The cast requires the host to be an AppCompatActivity that has a support action bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Shows));
        // Must run first, because SelecionaGrid, VerModoTV and TotalDePaginas all query conexao.
        criarConexao();
        View view = inflater.inflate(R.layout.filmes_da_categoria, container, false);
        this.Categoria = getArguments().getString("Categoria");
        // grid[0] is the column count used as the span count below; grid[1] is the layout code
        // passed to both adapters.
        int grid [] = SelecionaGrid();
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];
        VerModoTV = VerModoTV();
        this.TOTAL_PAGES  = TotalDePaginas(this.Categoria);
        rv = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaFilmes);
        iDExibeNomeCategoriaFilmes = (TextView) view.findViewById(R.id.IDExibeNomeCategoriaFilmes);
        nestedScrollView = (ScrollView) view.findViewById(R.id.NestedScrollViewCategoria);
        progressBar = view.findViewById(R.id.main_progress_filmes_categoria);

        adapter = new AdapterShowCategorias(getContext(), getActivity(), conexao,nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);
        linearLayoutManager = new GridLayoutManager(getContext(),GRID_PAINEL,GridLayoutManager.VERTICAL,false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // dpToPx(8) gives the gap in pixels for the current screen; true also pads the outer
        // edges.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before posting and cleared only inside loadNextPage, so
                // isLoading() reports true to the listener through the one-second delay and the
                // load itself. currentPage advances here, ahead of the load it names.
                isLoading = true;
                currentPage += 1;
                // load the next page after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        loadFirstPage();
/*
        ****Recycler Pesquisar
         */
        iDCategoriaPesquisa = (RecyclerView) view.findViewById(R.id.IDCategoriaPesquisa);
        adapterPesquisa = new AdapterPesquisaShowCategoria(getContext(), getActivity(),conexao, nestedScrollView,GRID_PAINEL_LAYOUT,VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(),GRID_PAINEL,GridLayoutManager.VERTICAL,false);
        iDCategoriaPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCategoriaPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCategoriaPesquisa.setAdapter(adapterPesquisa);


        // Strips the "Show:" prefix for the heading, e.g. "Show: Drama" becomes "Drama";
        // "recentes" gets a readable label instead.
        String cortar_categoria = this.Categoria.replace("Show:", "").trim();
        if(cortar_categoria.equals("recentes")){
            cortar_categoria = "Recentes Adicionados";
        }
        iDExibeNomeCategoriaFilmes.setText(cortar_categoria);

        return view;
    }

    /**
     * Selecionar Android TV
     */
    protected int VerModoTV() {
        // Reads the flag from the player row with id 1; if there is no such row, the default 1 is
        // returned.
        final Cursor resultado_adroid_app = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        int android_tv = 1;
        if (resultado_adroid_app.getCount() > 0) {
            resultado_adroid_app.moveToFirst();
            android_tv = resultado_adroid_app.getInt(resultado_adroid_app.getColumnIndexOrThrow("android_tv"));
        }
        resultado_adroid_app.close();
        return android_tv;
    }

    /**
     * Selecionar GRID
     */
    private int[] SelecionaGrid() {

        // Reads only the first row of dados and expects one to exist, because getInt follows
        // moveToFirst without checking its result.
        Cursor resultado = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        resultado.moveToFirst();
        int[] grid = new int[]{
                resultado.getInt(resultado.getColumnIndexOrThrow("tela")),
                resultado.getInt(resultado.getColumnIndexOrThrow("tela_layout"))
        };
        resultado.close();
        return grid;
    }

    /**
     * Pesquisar Show
     * @param texto
     */
    private void loadFirstPagePesquisa(String texto){
        // Clears earlier results first so a new query never appends to the previous one's list;
        // TOTAL_PAGES_PESQUISA has already been set by the query listener.
        adapterPesquisa.clear();
        List<ListaPesquisarCategoriaShow> listaPesquisaShow = ListaPesquisarCategoriaShow.createMovies(PAGE_START,conexao,GRID_PAINEL,Categoria,texto);
        adapterPesquisa.addAll(listaPesquisaShow);

        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String texto){
        // Uses the adapter's item count as the starting point, where the first page uses
        // PAGE_START.
        List<ListaPesquisarCategoriaShow> listaPesquisaShow = ListaPesquisarCategoriaShow.createMovies(adapterPesquisa.getItemCount(),conexao,GRID_PAINEL,Categoria,texto);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(listaPesquisaShow);

        // Ends paging once the page just loaded has the last index; e.g. with TOTAL_PAGES_PESQUISA
        // 2 the footer stays after pages 0 and 1 and is dropped after page 2.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
            adapterPesquisa.addLoadingFooter();
        } else {
            isLastPagePesquisa = true;
        }
    }

    /**
     * Exibir Shows
     */

    private void loadFirstPage() {
        List<ListaCategoriaShowExibir> listaCategoria = ListaCategoriaShowExibir.createMovies(PAGE_START,this.Categoria,conexao,GRID_PAINEL);
        // The progress bar is hidden once the first batch is built.
        progressBar.setVisibility(View.GONE);
        adapter.addAll(listaCategoria);
        // A footer is added only when a later page exists. Example: 3 columns and 95 rows give
        // TOTAL_PAGES 3, so a footer follows. 30 rows or fewer give 0 and no rows give -1, and
        // both mark the list as finished.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
    }

    private void loadNextPage() {
        List<ListaCategoriaShowExibir> listaCategoria = ListaCategoriaShowExibir.createMovies(adapter.getItemCount(),this.Categoria,conexao,GRID_PAINEL);
        adapter.removeLoadingFooter();
        // Cleared here, after the delayed post has run, so the listener may request the next page
        // again.
        isLoading = false;
        adapter.addAll(listaCategoria);
        // Example with TOTAL_PAGES 3: pages 1 and 2 keep the footer and page 3 sets isLastPage,
        // giving four pages in all.
        if (currentPage != TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
    }

    /*
    ****Conta o total de paginas shows
     */
    private int TotalDePaginas(String nomeGenero) {
        //LEITURA DE DADOS
        StringBuilder sql = new StringBuilder();

        //Obtendo dados do banco...
        double sum_rows = 0;
        // A page holds GRID_PAINEL * 10 rows, and each branch returns the ceiling of rows over
        // that, minus one, which is the last zero-based page index. "2018" and "2019" count by
        // release year, any other name by genre.
        if("2018".equals(nomeGenero) || "2019".equals(nomeGenero)) {
            sql.append("SELECT id FROM `show` ");
            sql.append("WHERE anolancamento = ? ");
            sql.append("ORDER by id DESC");//Exibir conteúdo mais recente em primeiro plano.

            Cursor resultado = conexao.rawQuery(sql.toString(), new String[]{nomeGenero});
            sum_rows = resultado.getCount();
            resultado.close();
            return (int) Math.ceil(sum_rows / (double) (GRID_PAINEL * 10)) - 1;
        }else if("recentes".equals(nomeGenero)){
            // The recent list is counted as a fixed 100 rows rather than queried; with 3 columns
            // that gives ceil(100 / 30) - 1 = 3.
            sum_rows = 100;
            return (int) Math.ceil(sum_rows / (double) (GRID_PAINEL * 10)) - 1;
        }else{
            sql.append("SELECT id FROM `show` WHERE Genero = ?");

            Cursor resultado = conexao.rawQuery(sql.toString(), new String[]{nomeGenero});
            sum_rows = resultado.getCount();
            resultado.close();
            return (int) Math.ceil(sum_rows / (double) (GRID_PAINEL * 10)) - 1;
        }
    }

    /*
      ****Conta o total de paginas pesquisar
     */
    private int TotalDePaginasPesquisa(String nomeGenero,String texto) {
        //LEITURA DE DADOS
        StringBuilder sql = new StringBuilder();
        // The text is wrapped in % so LIKE matches it anywhere in NomeShow, and it is bound as an
        // argument rather than spliced into the SQL.
        String[] argumentos = {nomeGenero, "%" + texto + "%"};

        //Obtendo dados do banco...
        double sum_rows = 0;
        // Mirrors TotalDePaginas with the name filter added. There is no "recentes" branch because
        // the search menu is not created for that category.
        if("2018".equals(nomeGenero) || "2019".equals(nomeGenero)) {
            sql.append("SELECT id_xtream FROM `show` ");
            sql.append("WHERE anolancamento = ? ");
            sql.append("AND NomeShow LIKE ? ");
            sql.append("ORDER by id DESC");//Exibir conteúdo mais recente em primeiro plano.
        }else{
            sql.append("SELECT id_xtream FROM `show` WHERE Genero = ? ");
            sql.append("AND NomeShow LIKE ? ");
            sql.append("ORDER by NomeShow ASC");
        }
        Cursor resultado = conexao.rawQuery(sql.toString(), argumentos);
        sum_rows = resultado.getCount();
        resultado.close();
        return (int) Math.ceil(sum_rows / (double) (GRID_PAINEL * 10)) - 1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No search menu is built for the recent list.
        if(!"recentes".equals(this.Categoria)){
            inflater.inflate(R.menu.menu_pesquisa, menu);
            MenuItem item = menu.findItem(R.id.buscaNavegacao);
            SearchView searchView = (SearchView) item.getActionView();
            search(searchView);
        }

    }

    private void search(SearchView searchViewAndroidActionBar) {
        if(!"recentes".equals(this.Categoria)) {
            searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(final String newText) {
                    // Cancels any delayed page load from the previous text so it cannot append to
                    // the new results.
                    handlerPesquisa.removeCallbacksAndMessages(null);
                    // Empty text restores the category list and heading; the search grid keeps its
                    // items but is hidden.
                    if (newText.isEmpty()) {
                        iDCategoriaPesquisa.setVisibility(View.GONE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.VISIBLE);
                    } else {
                        iDCategoriaPesquisa.setVisibility(View.VISIBLE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.GONE);
                        rv.setVisibility(View.GONE);
                        // The count and paging state are reset before the listener and the first
                        // page are set up, because loadFirstPagePesquisa reads
                        // TOTAL_PAGES_PESQUISA and currentPagePesquisa.
                        TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(Categoria, newText);
                        isLoadingPesquisa = false;
                        isLastPagePesquisa = false;
                        currentPagePesquisa = PAGE_START_PESQUISAR;
                        // drop the listener of the previous query so only the current one pages
                        iDCategoriaPesquisa.clearOnScrollListeners();
                        // Each listener captures its own newText, so later pages are fetched with
                        // the same query that produced the first page.
                        iDCategoriaPesquisa.addOnScrollListener(new PaginationScrollListener(layoutManagerPesquisa) {
                            @Override
                            protected void loadMoreItems() {
                                isLoadingPesquisa = true;
                                currentPagePesquisa += 1;
                                // load the next page after a short delay
                                handlerPesquisa.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadNextPagePesquisa(newText);
                                    }
                                }, 1000);
                            }

                            @Override
                            public int getTotalPageCount() {
                                return TOTAL_PAGES_PESQUISA;
                            }

                            @Override
                            public boolean isLastPage() {
                                return isLastPagePesquisa;
                            }

                            @Override
                            public boolean isLoading() {
                                return isLoadingPesquisa;
                            }
                        });
                        loadFirstPagePesquisa(newText);
                    }
                    // Returning true marks the change as handled.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the SearchView's default handling; results
                    // already update on every keystroke.
                    return false;
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Pending delayed loads are removed before the helper is closed, so none of them runs
        // against a closed database.
        handler.removeCallbacksAndMessages(null);
        handlerPesquisa.removeCallbacksAndMessages(null);
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
        super.onDestroy();
    }

    /**
     * Pads each cell so the gaps between columns are equal. The column is taken as position %
     * spanCount, which assumes each item fills exactly one column.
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
                // Example with spanCount 3 and spacing 24: the columns get left/right 24/8, 16/16
                // and 8/24, so the outer edges are 24 and each inner gap is 8 + 16 = 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With the same numbers and no edges, the columns get 0/16, 8/8 and 16/0; the
                // outer edges are 0 and the inner gaps stay 24.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts using the display density and rounds the result, e.g. 8 dp at density 2.0 gives 16
     * px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * The helper is created once and reused, which lets onDestroy close it; on SQLException an
     * alert shows the message and conexao is not assigned.
     */
    private void criarConexao() {
        try {
            //criar ou abrir banco para acesso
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
