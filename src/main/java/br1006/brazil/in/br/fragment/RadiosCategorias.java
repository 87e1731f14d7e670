/*
 * Shows the radios of one category in a grid that loads tela * 10 radios per page as it scrolls,
 * plus a second grid for searches within the category. Each grid's paging is a Paginas object that
 * counts its pages with a query, loads page 0 at once, and then adds a page with a loading footer
 * on each scroll to the end. A non-empty search text hides the category grid and title and starts
 * a fresh Paginas on the search grid. Both grids read the database opened in onCreateView and
 * closed in onDestroyView.
 */
package br1006.brazil.in.br.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import br1006.brazil.in.br.Adapter.AdapterPesquisaRadioCategoria;
import br1006.brazil.in.br.Adapter.AdapterRadiosCategorias;
import br1006.brazil.in.br.Listas.ListaCategoriaRadiosExibir;
import br1006.brazil.in.br.Listas.ListaPesquisaCategoriaRadio;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.Utils;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.PaginationScrollListener;

/**
 * The radios of one category (argument "Categoria", the raw radio.categoria), the radio twin of
 * CanaisCategorias: a grid paged by tela * 10 radios and a search inside the category. A radio
 * opens OuvirRadio.
 */
public class RadiosCategorias extends Fragment {

    private SQLiteDatabase conexao;
    private String Categoria;
    private int GRID_PAINEL;
    private int GRID_PAINEL_LAYOUT;
    private int VerModoTV;
    private RecyclerView rv;
    private RecyclerView iDCategoriaPesquisa;
    private TextView iDExibeNomeCategoria;
    private AdapterRadiosCategorias adapter;
    private AdapterPesquisaRadioCategoria adapterPesquisa;
    /**
     * Kept so the next search can detach the old listener; the category grid's Paginas needs no
     * reference.
     */
    private Paginas paginasPesquisa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu, and so the search box, is never called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.Radios));
        BottomNavigationView bottomView = (BottomNavigationView) getActivity().findViewById(R.id.navigation);
        MenuItem menuItem = bottomView.getMenu().findItem(R.id.navigation_radio);
        // Marked checkable before it is checked so the radio tab shows as selected while this
        // screen is open.
        if (menuItem != null) {
            menuItem.setCheckable(true);
            menuItem.setChecked(true);
        }

        conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        View view = inflater.inflate(R.layout.canais_da_categoria, container, false);
        Categoria = getArguments().getString("Categoria");

        // Holds the column count, the card layout, and the TV mode flag, in that order.
        int[] grade = Utils.Grade(conexao);
        GRID_PAINEL = grade[0];
        GRID_PAINEL_LAYOUT = grade[1];
        VerModoTV = grade[2];

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.ScrollViewCanaisCategoria);
        iDExibeNomeCategoria = (TextView) view.findViewById(R.id.IDExibeNomeCategoriaCanais);
        // For example "Radio: Estilo 10" is shown as "Estilo 10".
        iDExibeNomeCategoria.setText(Categoria.replace("Radio:", "").trim());
        // Pages load synchronously, so the progress bar is never needed.
        view.findViewById(R.id.main_progress_canais_categoria).setVisibility(View.GONE);

        rv = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaCanais);
        adapter = new AdapterRadiosCategorias(getContext(), getActivity(), scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        Grade(rv, adapter);
        // Must follow Grade, because Paginas casts the grid's GridLayoutManager; it registers
        // itself on the grid and loads page 0.
        new Paginas(rv, null);

        iDCategoriaPesquisa = (RecyclerView) view.findViewById(R.id.IDCategoriaPesquisa);
        adapterPesquisa = new AdapterPesquisaRadioCategoria(getContext(), getActivity(), scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        Grade(iDCategoriaPesquisa, adapterPesquisa);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (conexao != null) {
            conexao.close();
        }
    }

    /**
     * Gives a grid GRID_PAINEL columns, scrolling vertically.
     */
    private void Grade(RecyclerView lista, RecyclerView.Adapter adapterLista) {
        lista.setLayoutManager(new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false));
        lista.setItemAnimator(new DefaultItemAnimator());
        lista.setAdapter(adapterLista);
    }

    /** The paging of one grid: the whole category, or the matches of one search text. */
    private class Paginas extends PaginationScrollListener {
        private final RecyclerView lista;
        private final String texto;
        private final int totalPaginas;
        private int paginaAtual = 0;
        private boolean ultimaPagina = false;

        Paginas(RecyclerView lista, String texto) {
            // The listener reads positions from the grid's own layout manager, so Grade must have
            // run on this list.
            super((GridLayoutManager) lista.getLayoutManager());
            this.lista = lista;
            this.texto = texto;
            // Needs texto already set, since the text chooses which count query runs.
            totalPaginas = TotalDePaginas();
            lista.addOnScrollListener(this);
            // Page 0 loads before the footer so the footer ends up after its rows.
            Carregar(0);
            // A total of 0 or less means everything fits on page 0, so no footer is shown and
            // scrolling never asks for more.
            if (totalPaginas > 0) {
                Rodape(true);
            } else {
                ultimaPagina = true;
            }
        }

        private int TotalDePaginas() {
            Cursor cursor = texto == null
                    ? conexao.rawQuery("SELECT id FROM radio WHERE categoria = ?", new String[]{String.valueOf(Categoria)})
                    : conexao.rawQuery("SELECT id_xtream FROM radio WHERE categoria = ? AND nome LIKE ?", new String[]{String.valueOf(Categoria), "%" + texto + "%"});
            // Pages are counted from 0. With GRID_PAINEL 3, a page holds 30 rows. 61 rows give
            // ceil(61/30) - 1 = 2 further pages, 30 rows give 0, and no rows give -1.
            int total = (int) Math.ceil((double) cursor.getCount() / (GRID_PAINEL * 10)) - 1;
            cursor.close();
            return total;
        }

        private void Carregar(int posicao) {
            if (texto == null) {
                adapter.addAll(ListaCategoriaRadiosExibir.createMovies(posicao, Categoria, conexao, GRID_PAINEL));
            } else {
                adapterPesquisa.addAll(ListaPesquisaCategoriaRadio.createMovies(posicao, conexao, GRID_PAINEL, Categoria, texto));
            }
        }

        /**
         * Routes the footer to the adapter of the grid this object pages: the category grid when
         * texto is null, otherwise the search grid.
         */
        private void Rodape(boolean mostrar) {
            if (texto == null && mostrar) {
                adapter.addLoadingFooter();
            } else if (texto == null) {
                adapter.removeLoadingFooter();
            } else if (mostrar) {
                adapterPesquisa.addLoadingFooter();
            } else {
                adapterPesquisa.removeLoadingFooter();
            }
        }

        /**
         * Detaches this listener so a replaced search can no longer add rows to the search grid.
         */
        void Parar() {
            lista.removeOnScrollListener(this);
        }

        @Override
        protected void loadMoreItems() {
            paginaAtual += 1;
            // Read before the footer is removed, so the count includes the footer row.
            int posicao = lista.getAdapter().getItemCount();
            Rodape(false);
            Carregar(posicao);
            // With a total of 2, the second call raises paginaAtual to 2 and marks the last page
            // without adding a footer.
            if (paginaAtual != totalPaginas) {
                Rodape(true);
            } else {
                ultimaPagina = true;
            }
        }

        @Override
        public int getTotalPageCount() {
            return totalPaginas;
        }

        @Override
        public boolean isLastPage() {
            return ultimaPagina;
        }

        // A page loads at once, on the scroll that asks for it.
        @Override
        public boolean isLoading() {
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pesquisa, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.buscaNavegacao).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle submission itself; results already
                // follow each change of text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty text shows the category grid and title again and leaves the search
                // grid's rows as they are.
                boolean pesquisando = !newText.isEmpty();
                iDCategoriaPesquisa.setVisibility(pesquisando ? View.VISIBLE : View.GONE);
                iDExibeNomeCategoria.setVisibility(pesquisando ? View.GONE : View.VISIBLE);
                rv.setVisibility(pesquisando ? View.GONE : View.VISIBLE);
                if (pesquisando) {
                    // A new text replaces the paging of the previous one.
                    if (paginasPesquisa != null) {
                        paginasPesquisa.Parar();
                    }
                    // Cleared before the new Paginas so its page 0 starts at position 0 of an
                    // empty adapter.
                    adapterPesquisa.clear();
                    paginasPesquisa = new Paginas(iDCategoriaPesquisa, newText);
                }
                return true;
            }
        });
    }
}
