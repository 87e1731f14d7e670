/*
 * Lists the episodes of a series season, or of the whole genre, in a grid that loads one page of
 * tela * 10 episodes on each scroll to the end. onCreateView reads the arguments and grid
 * settings, builds the adapter through CriarAdapter, counts pages, loads page 0, and adds a footer
 * while more pages remain. Tabela, ColunaNome, Titulo, CriarAdapter, CarregarEpisodios and Rodape
 * are the hooks a subclass replaces to page another table with another adapter. The database is
 * opened per view and closed in onDestroyView.
 */
package br1006.brazil.in.br.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import br1006.brazil.in.br.Adapter.AdapterSerieTemporada;
import br1006.brazil.in.br.Listas.ListaTemporadaSerie;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.Utils;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.PaginationScrollListener;

/**
 * The episodes of one season, placed in IDContenerSerie by TemporadaFragment. Arguments:
 * "genero", the series' Genero, and "temporada", "Nome Sxx" or null for every episode of the
 * genre. Pages of tela * 10 episodes load as the grid scrolls; a card opens AssistirSeries.
 */
public class SerieTemporada extends Fragment {

    /**
     * Protected so subclasses can pass these to their own adapter and list queries.
     */
    protected SQLiteDatabase conexao;
    protected String Genero;
    protected String Temporada;
    protected int GRID_PAINEL;
    protected int GRID_PAINEL_LAYOUT;
    protected int VerModoTV;
    protected ScrollView scrollView;
    private AdapterSerieTemporada adapter;
    /**
     * Whatever CriarAdapter returned, so the item count also works when a subclass supplies a
     * different adapter.
     */
    private RecyclerView.Adapter lista;
    /**
     * Pages beyond page 0; -1 or 0 when one page holds everything.
     */
    private int TOTAL_PAGES = 0;
    private int currentPage = 0;
    private boolean isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        View view = inflater.inflate(R.layout.filmes_da_categoria, container, false);
        Genero = getArguments().getString("genero");
        Temporada = getArguments().getString("temporada");

        int[] grade = Utils.Grade(conexao);
        GRID_PAINEL = grade[0];
        GRID_PAINEL_LAYOUT = grade[1];
        VerModoTV = grade[2];

        // Must be found before CriarAdapter runs, since the adapter is given this scroll view.
        scrollView = (ScrollView) view.findViewById(R.id.NestedScrollViewCategoria);
        ((TextView) view.findViewById(R.id.IDExibeNomeCategoriaFilmes)).setText(Temporada != null ? Temporada : Titulo());
        view.findViewById(R.id.main_progress_filmes_categoria).setVisibility(View.GONE);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaFilmes);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Kept in lista because a subclass's adapter is not the private adapter field.
        rv.setAdapter(lista = CriarAdapter());
        rv.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            // A page loads at once, on the scroll that asks for it.
            @Override
            public boolean isLoading() {
                return false;
            }
        });

        // The count uses the Tabela and ColunaNome hooks, so a subclass pages its own table.
        TOTAL_PAGES = TotalDePaginas();
        CarregarEpisodios(0);
        // With 0 or fewer further pages no footer is shown and the listener never loads more,
        // because it also requires a positive total.
        if (TOTAL_PAGES > 0) {
            Rodape(true);
        } else {
            isLastPage = true;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (conexao != null) {
            conexao.close();
            // Cleared so nothing goes on using the closed database.
            conexao = null;
        }
    }

    private void loadNextPage() {
        // Taken while the footer is still present.
        int posicao = lista.getItemCount();
        Rodape(false);
        CarregarEpisodios(posicao);
        // With TOTAL_PAGES 2, the second scroll load brings currentPage to 2 and ends paging with
        // no footer.
        if (currentPage != TOTAL_PAGES) {
            Rodape(true);
        } else {
            isLastPage = true;
        }
    }

    // Pages of GRID_PAINEL * 10 episodes, counted from 0 as in the other category screens.
    private int TotalDePaginas() {
        // With a season such as "Nome S01", the match is on the name column LIKE "%Nome S01%";
        // without one, every row of the genre counts.
        String sql = "SELECT id FROM " + Tabela() + " WHERE Genero = ?" + (Temporada != null ? " AND " + ColunaNome() + " LIKE ?" : "");
        String[] argumentos = Temporada != null ? new String[]{String.valueOf(Genero), "%" + Temporada + "%"} : new String[]{String.valueOf(Genero)};
        Cursor cursor = conexao.rawQuery(sql, argumentos);
        // With GRID_PAINEL 3, 45 episodes give ceil(45/30) - 1 = 1 further page.
        int total = (int) Math.ceil((double) cursor.getCount() / (GRID_PAINEL * 10)) - 1;
        cursor.close();
        return total;
    }

    protected String Tabela() {
        return "series";
    }

    protected String ColunaNome() {
        return "NomeSerie";
    }

    protected String Titulo() {
        // For example "Serie: Drama" becomes "Drama".
        return Genero.replace("Serie:", "").trim();
    }

    protected RecyclerView.Adapter CriarAdapter() {
        // Sets the private field that this class's CarregarEpisodios and Rodape use.
        adapter = new AdapterSerieTemporada(getContext(), getActivity(), conexao, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        return adapter;
    }

    // The position is the row count with the footer, which createMovies turns into the offset.
    protected void CarregarEpisodios(int posicao) {
        adapter.addAll(ListaTemporadaSerie.createMovies(posicao, Genero, Temporada, conexao, GRID_PAINEL));
    }

    /**
     * Adds the loading row while more pages remain and removes it before each new page is added.
     */
    protected void Rodape(boolean mostrar) {
        if (mostrar) {
            adapter.addLoadingFooter();
        } else {
            adapter.removeLoadingFooter();
        }
    }
}
