/*
 * Shows the movies of one category from the local SQLite database as a paged grid, plus a second
 * grid of search results filtered by movie name within the same category. When the view is
 * created, it reads several settings from the database: grid columns, item layout, TV mode and the
 * parental-control flag. It then computes the index of the last page and loads page 0. After that,
 * a scroll listener loads further pages after a one-second delay, using the adapter's current item
 * count as the query offset. Each change of search text recomputes the search page count, resets
 * the search paging state, swaps in a fresh scroll listener and reloads the search grid from the
 * start.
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

import br1006.brazil.in.br.Adapter.AdapterFilmesCategorias;
import br1006.brazil.in.br.Adapter.AdapterPesquisaFilmesCategoria;
import br1006.brazil.in.br.Listas.ListaCategoriaFilmesExibir;
import br1006.brazil.in.br.Listas.ListaPesquisarCategoriaFilmes;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.PaginationScrollListener;

import java.util.List;

public class FilmesCategorias extends Fragment{

    private AdapterFilmesCategorias adapter;
    private AdapterPesquisaFilmesCategoria adapterPesquisa;

    private DadosOpenHelper dadosOpenHelper;
    /**
     * Single database handle opened in criarConexao and handed to both adapters and every query
     * here, so it must be open before any of them run.
     */
    private SQLiteDatabase conexao;

    private TextView iDExibeNomeCategoriaFilmes;

    private GridLayoutManager layoutManagerPesquisa;
    private GridLayoutManager linearLayoutManager;
    /**
     * Pages are counted from zero, matching the zero-based last-page index that TotalDePaginas
     * returns.
     */
    private static final int PAGE_START = 0;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Holds the index of the last page, not the number of pages, so 2 pages give 1 and an empty
     * category gives -1.
     */
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;
    /**
     * Replaced in onCreateView by the stored flag; the value "S" adds a clause that excludes the
     * genre 'Filme: Adulto' from the page-count queries.
     */
    private String TOTAL_CONTROLE_PAIS = "N";

    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int TOTAL_PAGES_PESQUISA;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    /**
     * One shared handler for search loads, so a new query can cancel delayed loads still pending
     * from the previous one.
     */
    private final Handler handlerPesquisa = new Handler();


    private RecyclerView rv;

    //Grid Painel
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Static, so the value is shared by every instance of this fragment and overwritten each time
     * onCreateView runs.
     */
    private static int GRID_PAINEL = 0;

    // Categoria
    private String Categoria;

    private ProgressBar progressBar;
    private int Novaposicao = 0;
    private RecyclerView iDCategoriaPesquisa;

    private int VerModoTV = 1;

    private ScrollView nestedScrollView;



    public FilmesCategorias() {
    }

    /**
     * The arguments bundle is created empty, and onCreateView reads "Categoria" from it, so the
     * caller has to put that key in before the view is built.
     */
    public static FilmesCategorias newInstance(String param1, String param2) {
        FilmesCategorias fragment = new FilmesCategorias();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Acessar o AppCompat
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.getSupportActionBar().setTitle(getString(R.string.Filmes));

        // Marks the movies tab of the activity's bottom navigation as selected while this fragment
        // is shown.
        BottomNavigationView navigationView = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        MenuItem item =navigationView.getMenu().findItem(R.id.navigation_filmes);
        item.setCheckable(true);
        item.setChecked(true);

        // Opens conexao first, because every query below, and both adapters, use it.
        criarConexao();

        View view = inflater.inflate(R.layout.filmes_da_categoria, container, false);
        Categoria = getArguments().getString("Categoria");


        //Número de Colunas e layout do Grid
        int[] grid = SelecionaGrid();
        GRID_PAINEL = grid[0];
        GRID_PAINEL_LAYOUT = grid[1];

        VerModoTV = VerModoTV();


        // Must run before TotalDePaginas, which builds its adult-genre filter from
        // TOTAL_CONTROLE_PAIS.
        TOTAL_CONTROLE_PAIS = VerificarControlePais();

        TOTAL_PAGES = TotalDePaginas(Categoria);

        rv = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaFilmes);
        iDExibeNomeCategoriaFilmes = (TextView) view.findViewById(R.id.IDExibeNomeCategoriaFilmes);
        nestedScrollView = (ScrollView) view.findViewById(R.id.NestedScrollViewCategoria);

        progressBar = (ProgressBar) view.findViewById(R.id.main_progress_filmes_categoria);
        adapter = new AdapterFilmesCategorias(getContext(), getActivity(), conexao, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);

        // GRID_PAINEL becomes the span count, orientation 1 is vertical, and layout is not
        // reversed.
        linearLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL,1,false);

        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new FilmesCategorias.GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag and the page number change at once, before the delay, so isLoading()
                // reports a load in progress during the wait.
                isLoading = true;
                currentPage += 1;

                // A new Handler is made for each load, so these delayed loads are not cancelled by
                // the search code's removeCallbacksAndMessages.
                new Handler().postDelayed(new Runnable() {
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




        // The search grid is set up like the main grid but with its own adapter and layout
        // manager, so the two paging states stay apart.
        iDCategoriaPesquisa = (RecyclerView) view.findViewById(R.id.IDCategoriaPesquisa);
        adapterPesquisa = new AdapterPesquisaFilmesCategoria(getContext(), getActivity(), conexao, nestedScrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        layoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL,1,false);
        iDCategoriaPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCategoriaPesquisa.addItemDecoration(new FilmesCategorias.GridSpacingItemDecoration(GRID_PAINEL, dpToPx(8), true));
        iDCategoriaPesquisa.setAdapter(adapterPesquisa);

        // The heading strips the "Filme:" prefix, so "Filme: Drama" becomes "Drama", and it turns
        // the year and "recentes" keys into readable titles.
        String sItemName = Categoria.replace("Filme:", "").trim();
        if (sItemName.equals("2018")){
           sItemName = "Lançamentos 2018"; 
        }else if (sItemName.equals("2019")){
            sItemName = "Lançamentos 2019";
        }else if (sItemName.equals("recentes")){
            sItemName = "Recentes Adicionados";
        }
        iDExibeNomeCategoriaFilmes.setText(sItemName);

        return view;
    }

    /**
     * Returns the android_tv value of the player row with id 1, or 1 when that row is absent.
     */
    protected int VerModoTV(){
        int result=1;

        final Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        } else {
            result=1;
        }
        cursor.close();

        return result;
    }

    /**
     * Expects a dados row with id 1; on an empty result, moveToFirst fails and the getString read
     * throws.
     */
    private String VerificarControlePais() {
        final Cursor cursor = conexao.rawQuery("SELECT status_controle_pais FROM dados WHERE id = '1'",null);
        String Pais;
        cursor.moveToFirst();

        Pais = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
        cursor.close();
        return Pais;
    }

    /**
     * Takes tela (column count) and tela_layout from the first dados row, with no WHERE, and
     * returns them in that order as {columns, layout}.
     */
    private int[] SelecionaGrid() {
        final Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        cursor.moveToFirst();
        int[] grid = new int[] { cursor.getInt(cursor.getColumnIndexOrThrow("tela")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout")) };
        cursor.close();
        return grid;
    }



    /**
     * Clears first because it runs again for each new query; results start at offset 0.
     */
    private void loadFirstPagePesquisa(String PesquisarPesquisa) {
        adapterPesquisa.clear();
        List<ListaPesquisarCategoriaFilmes> movies = ListaPesquisarCategoriaFilmes.createMovies(PAGE_START, conexao, GRID_PAINEL, Categoria, PesquisarPesquisa, TOTAL_CONTROLE_PAIS );
        adapterPesquisa.addAll(movies);


        // Adds the footer only when there is a second page: with TOTAL_PAGES_PESQUISA 0 (one page)
        // or -1 (no rows), the search is marked finished at once.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }

    /**
     * The query offset is the adapter's item count at this moment, read before the footer is
     * removed; clearing isLoadingPesquisa lets the listener ask for the next page.
     */
    private void loadNextPagePesquisa(String PesquisarPesquisa) {
        List<ListaPesquisarCategoriaFilmes> movies = ListaPesquisarCategoriaFilmes.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL,Categoria,PesquisarPesquisa, TOTAL_CONTROLE_PAIS);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else isLastPagePesquisa = true;
    }



    /**
     * Hides the progress bar once the first rows are in the adapter.
     */
    private void loadFirstPage() {
        List<ListaCategoriaFilmesExibir> movies = ListaCategoriaFilmesExibir.createMovies(PAGE_START,Categoria, conexao, GRID_PAINEL, TOTAL_CONTROLE_PAIS );
        progressBar.setVisibility(View.GONE);
        adapter.addAll(movies);

        // Example: with TOTAL_PAGES 1, 0 <= 1 adds a footer; with TOTAL_PAGES 0 or -1, isLastPage
        // is set and scrolling loads nothing more.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Runs after loadMoreItems has already raised currentPage, so the offset, taken from the item
     * count, moves past the rows already shown.
     */
    private void loadNextPage() {
        List<ListaCategoriaFilmesExibir> movies = ListaCategoriaFilmesExibir.createMovies(adapter.getItemCount(), Categoria, conexao, GRID_PAINEL, TOTAL_CONTROLE_PAIS);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(movies);

        // Example: with TOTAL_PAGES 1, the first scroll raises currentPage to 1, this check fails
        // and paging stops after two pages.
        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
    }


    /**
     * Counts the matching rows and divides by GRID_PAINEL*10, taken as rows per page, then returns
     * ceil minus one as the last page index.
     */
    private int TotalDePaginas(String Categorias){
        int TOT_LINHAS;
        double Total_De_Paginas;
        double Total_Colunas;

        String ATV_ADULTO = "";
        // "S" removes the adult genre from every count below; any other value counts all genres.
        if (TOTAL_CONTROLE_PAIS.equals("S")){
            ATV_ADULTO = " AND Genero != 'Filme: Adulto'";
        }else{
            ATV_ADULTO = "";
        }

        // The year keys match on anolancamento instead of Genero, using the raw category string as
        // the year.
        if ("2018".equals(Categorias) || "2019".equals(Categorias)){

            String ANO = Categorias;
            String MOSTRA_ANOS = "SELECT id FROM filmes WHERE anolancamento = ?" + ATV_ADULTO +" ORDER by id DESC";
            final Cursor cursor = conexao.rawQuery(MOSTRA_ANOS, new String[]{ANO});
            TOT_LINHAS = cursor.getCount();
            cursor.close();
            Total_Colunas = TOT_LINHAS;
            // Example: 45 rows on a 3-column grid give 45/30 = 1.5, ceil 2, and the method returns
            // 1.
            Total_De_Paginas = Total_Colunas / (GRID_PAINEL * 10);
            int Paginas = (int) Math.ceil(Total_De_Paginas);
            return Paginas-1;



        }else if ("recentes".equals(Categorias)){
            // Recentes: limitado a 100 filmes
            TOT_LINHAS = 100;
            // Example: on a 3-column grid, 100/30 = 3.33, ceil 4, and the method returns 3.
            Total_De_Paginas = (double) TOT_LINHAS / (GRID_PAINEL * 10);
            int Paginas = (int) Math.ceil(Total_De_Paginas);
            return Paginas-1;


        }else{
            String NOME_CATEGORIA = Categorias;
            // Any other category must equal the Genero value exactly.
            String MOSTRA_NOME_CATEGORIA = "SELECT id FROM filmes WHERE Genero = ?" + ATV_ADULTO;
            final Cursor cursor = conexao.rawQuery(MOSTRA_NOME_CATEGORIA, new String[]{NOME_CATEGORIA});
            TOT_LINHAS = cursor.getCount();
            cursor.close();
            Total_Colunas = TOT_LINHAS;
            Total_De_Paginas = Total_Colunas / (GRID_PAINEL * 10);
            int Paginas = (int) Math.ceil(Total_De_Paginas);
            return Paginas-1;
        }

    }


    /**
     * Same page arithmetic as TotalDePaginas, but it also filters on NomeFilme containing the
     * text. It has no "recentes" branch because no search box is shown for that category.
     */
    private int TotalDePaginasPesquisa(String Categorias, String PesquisarTeste){
        int TOT_LINHAS;
        double Total_De_Paginas;
        double Total_Colunas;

        String ATV_ADULTO = "";
        if (TOTAL_CONTROLE_PAIS.equals("S")){
            ATV_ADULTO = " AND Genero != 'Filme: Adulto'";
        }else{
            ATV_ADULTO = "";
        }

        if ("2018".equals(Categorias) || "2019".equals(Categorias)){

            String ANO = Categorias;
            String MOSTRA_ANOS = "SELECT id_xtream FROM filmes WHERE anolancamento = ? AND NomeFilme LIKE ?" + ATV_ADULTO +" ORDER by id DESC";
            // The text is bound as a parameter, so quotes are harmless, but a typed % or _ still
            // acts as a LIKE wildcard.
            final Cursor cursor = conexao.rawQuery(MOSTRA_ANOS, new String[]{ANO, "%" + PesquisarTeste + "%"});
            TOT_LINHAS = cursor.getCount();
            cursor.close();
            Total_Colunas = TOT_LINHAS;
            Total_De_Paginas = Total_Colunas / (GRID_PAINEL * 10);
            int Paginas = (int) Math.ceil(Total_De_Paginas);
            return Paginas-1;

        }else{
            String NOME_CATEGORIA = Categorias;
            String MOSTRA_NOME_CATEGORIA = "SELECT id_xtream FROM filmes WHERE Genero = ? AND NomeFilme LIKE ?"+ATV_ADULTO+" ORDER by NomeFilme ASC";
            final Cursor cursor = conexao.rawQuery(MOSTRA_NOME_CATEGORIA, new String[]{NOME_CATEGORIA, "%" + PesquisarTeste + "%"});
            TOT_LINHAS = cursor.getCount();
            cursor.close();
            Total_Colunas = TOT_LINHAS;
            Total_De_Paginas = Total_Colunas / (GRID_PAINEL * 10);
            int Paginas = (int) Math.ceil(Total_De_Paginas);
            return Paginas-1;
        }
                
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The "recentes" category gets no search menu at all.
        if (!"recentes".equals(Categoria)) {
            inflater.inflate(R.menu.menu_pesquisa, menu);
            MenuItem pesquinsa = menu.findItem(R.id.buscaNavegacao);
            SearchView searchView = (SearchView) pesquinsa.getActionView();
            search(searchView);
        }
    }

    private void search(SearchView searchView) {
        if (!"recentes".equals(Categoria)) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the SearchView's default handling; results
                    // already follow each keystroke.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Clearing the text only swaps visibility back to the main grid and heading;
                    // the search adapter and its paging state are left as they were.
                    if (newText.isEmpty()) {
                        iDCategoriaPesquisa.setVisibility(View.GONE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.VISIBLE);
                    } else {
                        iDCategoriaPesquisa.setVisibility(View.VISIBLE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.GONE);
                        rv.setVisibility(View.GONE);

                // The page count is computed before the reset below so the new listener reads the
                // count for this query.
                TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(Categoria, newText);

                        // Drops delayed next-page loads of the earlier query, which would
                        // otherwise append its results to the new list.
                        handlerPesquisa.removeCallbacksAndMessages(null);
                        isLoadingPesquisa = false;
                        isLastPagePesquisa = false;
                        currentPagePesquisa = PAGE_START_PESQUISAR;

                        // drop the listener of the previous query so only the current one pages
                        iDCategoriaPesquisa.clearOnScrollListeners();
                        // Each listener captures its own newText, so delayed loads always query
                        // the text that created it.
                        iDCategoriaPesquisa.addOnScrollListener(new PaginationScrollListener(layoutManagerPesquisa) {
                            @Override
                            protected void loadMoreItems() {
                                isLoadingPesquisa = true;
                                currentPagePesquisa += 1;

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
                    return true;
                }
            });
        }
    }




    /**
     * Passes every item to the default handling; no menu item is handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    /**
     * Converts density-independent pixels using the display metrics and rounds, so 8 dp gives 16
     * px at density 2.0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * On SQLException, the error message is shown in a dialog and conexao stays unassigned.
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

    /**
     * Spaces grid cells so that the gaps between columns are equal. Left and right insets are
     * shared out by column, and includeEdge chooses whether the outer edges get a full gap too.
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
            // Assumes every item takes exactly one span, so that the position modulo the column
            // count gives its column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 24: columns get left/right of 24/8, 16/16
                // and 8/24, so every inner gap and both outer edges are 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spanCount 3 and spacing 24: columns get left/right of 0/16, 8/8 and
                // 16/0, giving 24 between columns and none at the outer edges.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
