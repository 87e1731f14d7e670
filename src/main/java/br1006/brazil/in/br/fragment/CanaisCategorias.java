/*
 * Shows the channels of the category named by the "Categoria" argument as a paged grid read from a
 * local SQLite database. A second grid pages through that category's channels whose name matches
 * the search bar text. onCreateView opens the database, reads the grid's column count and layout
 * code and the TV mode, computes the last page index, attaches a PaginationScrollListener and
 * schedules the first page one second later. Each grid keeps its own page counter, total, loading
 * and last-page flags and Handler. Typing resets the search state, and clearing the text only
 * swaps which grid is visible.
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

import br1006.brazil.in.br.Adapter.AdapterCanaisCategorias;
import br1006.brazil.in.br.Adapter.AdapterPesquisaCanaisCategoria;
import br1006.brazil.in.br.Listas.ListaCategoriaCanaisExibir;
import br1006.brazil.in.br.Listas.ListaPesquisarCategoriaCanais;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.PaginationScrollListener;

import java.util.List;

public class CanaisCategorias extends Fragment
{
    private RecyclerView rv;
    private AdapterCanaisCategorias adapter;
    private GridLayoutManager linearLayoutManager;
    private ScrollView scrollViewCanaisCategoria;
    private ProgressBar progressBar;
    /**
     * Column count read from the dados table. It is static, so every instance of this fragment
     * shares the value most recently read; it also sets the page size as GRID_PAINEL * 10.
     */
    private static int GRID_PAINEL;
    /**
     * Layout code passed to both adapters; the initial 1 is always replaced in onCreateView before
     * either adapter is built.
     */
    private static int GRID_PAINEL_LAYOUT    = 1;
    private static final int PAGE_START_PESQUISAR   = 0;
    // Total de paginas da pesquisa (GRID_PAINEL * 10 itens por pagina)
    private int TOTAL_PAGES_PESQUISA = 0;
    // Indicador de sessao de carregamento
    private boolean isLoadingPesquisa = false;
    // Indicador de ultima pagina
    private boolean isLastPagePesquisa = false;
    // pagina atual
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private RecyclerView iDCategoriaPesquisa;
    private GridLayoutManager layoutManagerPesquisa;
    private AdapterPesquisaCanaisCategoria adapterPesquisa;
    private SQLiteDatabase conexao;
    private String Categoria;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Posts the delayed loads of the main grid; kept apart from handlerPesquisa so that clearing
     * search callbacks never cancels a pending main-grid load.
     */
    private final Handler handler = new Handler();
    private final Handler handlerPesquisa = new Handler();
    private static final int PAGE_START     = 0;
    // Total pages (GRID_PAINEL * 10 items per page)
    private int TOTAL_PAGES = 0;
    // Loading Session Indicator
    private boolean isLoading = false;
    // Last Page Indicator
    private boolean isLastPage = false;
    // current page
    private int currentPage = PAGE_START;
    /**
     * TV mode flag from the player table, handed to both adapters; stays 1 when that table has no
     * row with id '1'.
     */
    private int VerModoTV = 1;
    // Configuração do Layout
    private TextView iDExibeNomeCategoriaCanais;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Canais));
        // Assumes the host activity's layout has a BottomNavigationView with id navigation; the TV
        // item is marked checked so the bar reflects this screen.
        BottomNavigationView bottomView = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        MenuItem menuItem = bottomView.getMenu().findItem(R.id.navigation_tv);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Criar conexao com o banco de dados
        criarConexao();

        // Directing the View
        View view           = inflater.inflate(R.layout.canais_da_categoria, container, false);

        // Categoria
        Categoria           = getArguments().getString("Categoria" );

        // Layout do GRID
        int[] CodigosGrid   = SelecionaGrid();
        // SelecionaGrid must run before TotalDePaginas and before the layout managers are built,
        // since both the page count and the span count use GRID_PAINEL.
        GRID_PAINEL         = CodigosGrid[0];
        GRID_PAINEL_LAYOUT  = CodigosGrid[1];

        VerModoTV           = VerModoTV();

        // Zero-based index of the last page, or -1 when the category has no channels (see
        // TotalDePaginas).
        TOTAL_PAGES         = TotalDePaginas(Categoria);

        // Definir no Grid
        rv                  = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaCanais);
        iDExibeNomeCategoriaCanais                = (TextView) view.findViewById(R.id.IDExibeNomeCategoriaCanais);
        scrollViewCanaisCategoria                 = (ScrollView) view.findViewById(R.id.ScrollViewCanaisCategoria);
        progressBar         = ( ProgressBar ) view.findViewById(R.id.main_progress_canais_categoria);

        // Obter Adapter
        adapter             = new AdapterCanaisCategorias( getContext(), getActivity(), scrollViewCanaisCategoria, GRID_PAINEL_LAYOUT, VerModoTV );

        // Uses the same span count as the spacing decoration below, so the decoration's column
        // arithmetic matches the real columns.
        linearLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // 8 dp of gap between cells and along the outer edges, converted to pixels for the current
        // screen.
        rv.addItemDecoration(new GridSpacingItemDecoration( GRID_PAINEL, dpToPx( 8 ), true ) );
        rv.setAdapter(adapter);

        // Evento de Paginação e Scroll (Scroll)
        rv.addOnScrollListener(new PaginationScrollListener( linearLayoutManager )
        {
            @Override
            protected void loadMoreItems()
            {
                // Set before the delayed post so the scroll listener does not request another page
                // while this one is still waiting for its one-second delay.
                isLoading = true;

                currentPage += 1;

                // Mostrar conteudo após 1 segundo
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount()
            {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage()
            {
                return isLastPage;
            }

            @Override
            public boolean isLoading()
            {
                return isLoading;
            }
        });

        // Mostrar conteudo após 1 segundo
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadFirstPage();
            }
        }, 1000);

        // Definir no Grid
        iDCategoriaPesquisa = (RecyclerView) view.findViewById(R.id.IDCategoriaPesquisa);

        // Obter Adapter da pesquisa
        adapterPesquisa = new AdapterPesquisaCanaisCategoria( getContext(), getActivity(), scrollViewCanaisCategoria, GRID_PAINEL_LAYOUT, VerModoTV );

        layoutManagerPesquisa = new GridLayoutManager( getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        iDCategoriaPesquisa.setLayoutManager(layoutManagerPesquisa);
        iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCategoriaPesquisa.addItemDecoration(new GridSpacingItemDecoration( GRID_PAINEL, dpToPx( 8 ), true ) );
        iDCategoriaPesquisa.setAdapter(adapterPesquisa);

        return view;
    }

    /**
     * Reads the android_tv column of the player row whose id is '1'; without such a row the
     * default of 1 is returned. Needs conexao opened by criarConexao first.
     */
    protected int VerModoTV()
    {
        String selectQuery  = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor       = conexao.rawQuery(selectQuery, null);
        int video_tela      = 1;
        if( cursor.getCount() > 0 )
        {
            cursor.moveToFirst();
            video_tela      = cursor.getInt( cursor.getColumnIndexOrThrow("android_tv") );
        }
        cursor.close();
        return video_tela;
    }

    /**
     * Reads only the first row of dados and needs at least one row, since getInt on an empty
     * cursor throws. Returns {tela, tela_layout}, that is {column count, layout code}.
     */
    private int[] SelecionaGrid()
    {
        // Returns from SQLITE the number of columns and the layout to be applied in the GRID
        String selectQuery  = "SELECT tela, tela_layout FROM dados";
        Cursor cursor       = conexao.rawQuery( selectQuery, null );
        cursor.moveToFirst();
        int Layout1         = cursor.getInt( cursor.getColumnIndexOrThrow("tela") );
        int Layout2         = cursor.getInt( cursor.getColumnIndexOrThrow("tela_layout") );
        cursor.close();
        int[] Layout        = {Layout1, Layout2 };
        return Layout;
    }

    /**
     * Starts a search listing from scratch: clears old results, then loads page 0 for the given
     * text. The footer is shown only when more than one page exists; TOTAL_PAGES_PESQUISA of 0
     * (one page) or -1 (no matches) marks the list as finished at once.
     */
    private void loadFirstPagePesquisa(String Pesquisar)
    {
        // Clean Adapter
        adapterPesquisa.clear();

        List<ListaPesquisarCategoriaCanais> results = ListaPesquisarCategoriaCanais.createMovies( PAGE_START_PESQUISAR, conexao, GRID_PAINEL, Categoria, Pesquisar );
        adapterPesquisa.addAll(results);

        // if not Last Page, display loading footer
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0 )
        {
            adapterPesquisa.addLoadingFooter();
        }
        else
        {
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String Pesquisar)
    {
        // The start argument is the adapter's item count, taken while the loading footer is still
        // in the list; the footer is removed only after the query.
        List<ListaPesquisarCategoriaCanais> results = ListaPesquisarCategoriaCanais.createMovies( adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, Categoria, Pesquisar );
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(results);
        // Reaching the last index ends paging. Example with TOTAL_PAGES_PESQUISA = 2: page 1 adds
        // a footer, page 2 equals the total and sets isLastPagePesquisa.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA)
        {
            // Add loading footer
            adapterPesquisa.addLoadingFooter();
        }
        else
        {
            isLastPagePesquisa = true;
        }
    }

    /**
     * Runs on the UI thread from the delayed post: hides the spinner, shows page 0 and the
     * category name, and decides whether scrolling may fetch more. With TOTAL_PAGES at 0 or -1
     * there is only one page or none, so the footer is skipped.
     */
    private void loadFirstPage()
    {
        List<ListaCategoriaCanaisExibir> results = ListaCategoriaCanaisExibir.createMovies( PAGE_START, Categoria, conexao, GRID_PAINEL );

        // Circle Loading
        progressBar.setVisibility( View.GONE );
        adapter.addAll(results);
        iDExibeNomeCategoriaCanais.setText( Categoria );

        // if not Last Page, display loading footer
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0 )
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
        // Offset comes from the adapter's current item count rather than currentPage, and the
        // loading flag is cleared only after the results are in.
        List<ListaCategoriaCanaisExibir> results = ListaCategoriaCanaisExibir.createMovies( adapter.getItemCount(), Categoria, conexao, GRID_PAINEL );
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(results);

        // Example with TOTAL_PAGES = 2: first page adds a footer; scrolling makes currentPage 1,
        // which is not 2, so another footer; the next scroll makes it 2 and ends paging.
        if (currentPage != TOTAL_PAGES)
        {
            // Add loading footer
            adapter.addLoadingFooter();
        }
        else
        {
            isLastPage = true;
        }
    }

    /**
     * Returns the zero-based index of the last page for a category, with page size GRID_PAINEL *
     * 10. Example with 4 columns (40 per page): 95 rows gives 95/40 = 2.375, ceil 3, minus 1 = 2,
     * so pages 0 to 2; 40 rows gives 0; 0 rows gives -1.
     */
    private int TotalDePaginas( String genero )
    {
        StringBuilder queryList = new StringBuilder();

        queryList.append("SELECT id FROM canal WHERE categoria = ?");
        String selectQuery = queryList.toString();
        Cursor cursor = conexao.rawQuery(selectQuery, new String[]{ String.valueOf( genero ) });

        // Define o número maximo de paginas
        double x = (double) cursor.getCount() / (double) (GRID_PAINEL * 10);
        cursor.close();
        int y = (int) Math.ceil( x );
        y = y - 1;
        return y;
    }

    /**
     * Same page arithmetic as TotalDePaginas but counts only channels whose nome contains the
     * text. The text is bound as a parameter and wrapped in %, so any % or _ the user types still
     * acts as a LIKE wildcard.
     */
    private int TotalDePaginasPesquisa( String genero, String Pesquisar )
    {
        StringBuilder queryList = new StringBuilder();

        queryList.append("SELECT id_xtream FROM canal WHERE categoria = ? AND nome LIKE ? ORDER by nome ASC");
        String selectQuery = queryList.toString();
        Cursor cursor = conexao.rawQuery(selectQuery, new String[]{ String.valueOf( genero ), "%" + Pesquisar + "%" });

        // Define o número maximo de paginas
        double x = (double) cursor.getCount() / (double) (GRID_PAINEL * 10);
        cursor.close();
        int y = (int) Math.ceil( x );
        y = y - 1;
        return y;
    }

    public static CanaisCategorias newInstance( String param1, String param2 )
    {
        // The arguments Bundle starts empty; onCreateView reads "Categoria" from it, so that key
        // has to be set before the fragment is shown.
        CanaisCategorias fragment = new CanaisCategorias();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Needed so the fragment's onCreateOptionsMenu is called and the search bar appears in the
        // action bar.
        setHasOptionsMenu( true );
    }

    @Override
    public void onDestroy()
    {
        // Drops pending delayed page loads so none of them runs against destroyed views after this
        // point.
        handler.removeCallbacksAndMessages( null );
        handlerPesquisa.removeCallbacksAndMessages( null );
        // Closing the helper closes conexao, so this has to come after the callbacks that query it
        // are removed.
        if ( dadosOpenHelper != null ) dadosOpenHelper.close();
        super.onDestroy();
    }

    // Barra de Pesquisa
    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        inflater.inflate( R.menu.menu_pesquisa, menu );

        // Search Bar
        final MenuItem buscaNavegacao = menu.findItem( R.id.buscaNavegacao );
        // The menu item's action view is expected to be the support SearchView; the listener is
        // attached once per menu creation.
        final SearchView searchView = ( SearchView ) buscaNavegacao.getActionView();
        search( searchView );
    }

    // Panel Search
    private void search( SearchView searchView )
    {
        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit( String query ) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow each keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange( final String newText )
            {

                // Clearing the text only swaps visibility; the search grid keeps its old adapter
                // contents and listener until the next non-empty query rebuilds them.
                if( newText.isEmpty() )
                {
                    // Mostra o Grid que tem todos os Canais Listados
                    iDCategoriaPesquisa.setVisibility( View.GONE );
                    iDExibeNomeCategoriaCanais.setVisibility( View.VISIBLE );
                    rv.setVisibility( View.VISIBLE );
                }
                else
                {
                    // Mostra o Grid que tem os Canais Filtrados
                    iDCategoriaPesquisa.setVisibility( View.VISIBLE );
                    iDExibeNomeCategoriaCanais.setVisibility( View.GONE );
                    rv.setVisibility( View.GONE );

                    // disable nested scrolling
                    iDCategoriaPesquisa.setNestedScrollingEnabled(false);

                    iDCategoriaPesquisa.setHasFixedSize(false);

                    // remove previous views from the layout
                    iDCategoriaPesquisa.removeAllViewsInLayout();

                    // limit pages
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa( Categoria, newText );

                    // Loading Session Indicator
                    isLoadingPesquisa = false;

                    // Last Page Indicator
                    isLastPagePesquisa = false;

                    // current page
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // Event Paging and Scroll ( Scroll )
                    // drop the listener of the previous query so only the current one pages
                    iDCategoriaPesquisa.clearOnScrollListeners();
                    // Also cancels a delayed loadNextPagePesquisa still queued for the previous
                    // text, which would otherwise append its results to the new list.
                    handlerPesquisa.removeCallbacksAndMessages( null );
                    iDCategoriaPesquisa.addOnScrollListener(new PaginationScrollListener( layoutManagerPesquisa )
                    {
                        @Override
                        protected void loadMoreItems()
                        {
                            isLoadingPesquisa = true;

                            // Incremented before the delayed load so loadNextPagePesquisa compares
                            // the page it is about to show with TOTAL_PAGES_PESQUISA.
                            currentPagePesquisa = currentPagePesquisa + 1;

                            // Loading Effect
                            handlerPesquisa.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // newText is captured per listener, so each later page uses
                                    // the query this listener was created for.
                                    loadNextPagePesquisa( newText );
                                }
                            }, 1000);
                        }

                        @Override
                        public int getTotalPageCount()
                        {
                            return TOTAL_PAGES_PESQUISA;
                        }

                        @Override
                        public boolean isLastPage()
                        {
                            return isLastPagePesquisa;
                        }

                        @Override
                        public boolean isLoading()
                        {
                            return isLoadingPesquisa;
                        }
                    });

                    // Runs synchronously after the state reset above, so page 0 of the new query
                    // replaces the old results at once, without the one-second delay.
                    loadFirstPagePesquisa( newText );
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        return super.onOptionsItemSelected( item );
    }


    /**
     * Converts density-independent pixels to whole pixels for this screen. Example: 8 dp at
     * density 2.0 gives 16 px.
     */
    private int dpToPx( int dp )
    {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /* SQLITE */
    private void criarConexao()
    {
        // Criar conexão e base de dados
        try {
            // Closes any previous helper before replacing it, so a repeated onCreateView leaves no
            // helper open.
            if ( dadosOpenHelper != null ) dadosOpenHelper.close();
            dadosOpenHelper = new DadosOpenHelper( getActivity() );
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch ( SQLException ex ) {
            // On failure the message is shown in a dialog and conexao is not updated, so any later
            // query uses whatever value it already had.
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /* RecyclerView Grid */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration( int spanCount, int spacing, boolean includeEdge)
        {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Gives each cell left/right insets so that every gap between columns equals spacing.
         * Integer division is used, so with spacing not divisible by spanCount the insets are
         * rounded down.
         */
        @Override
        public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
        {
            // Position is the cell's index in the adapter, and the modulo assumes every item spans
            // one column.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if ( includeEdge )
            {
                // includeEdge example, spanCount 3, spacing 24: column 0 gets 24/8, column 1 gets
                // 16/16, column 2 gets 8/24 (left/right). Adjacent insets sum to 24 and the outer
                // edges get 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset; every row gets a bottom one, so vertical
                // gaps are also one spacing each.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
            else
            {
                // Without edges, same example: column 0 gets 0/16, column 1 gets 8/8, column 2
                // gets 16/0. Inner gaps are still 24 and the outer edges are zero.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row but the first gets a top inset, so rows are separated without padding
                // the top of the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
