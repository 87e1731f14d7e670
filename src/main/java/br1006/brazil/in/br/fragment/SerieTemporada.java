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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br1006.brazil.in.br.Adapter.AdapterSerieTemporada;
import br1006.brazil.in.br.Listas.ListaTemporadaSerie;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.utils.PaginationScrollListener;

/**
 * The episodes of one season, placed in IDContenerSerie by TemporadaFragment. Arguments:
 * "genero", the series' Genero, and "temporada", "Nome Sxx" or null for every episode of the
 * genre. Pages of tela * 10 episodes load as the grid scrolls; a card opens AssistirSeries.
 */
public class SerieTemporada extends Fragment {

    protected SQLiteDatabase conexao;
    protected String Genero;
    protected String Temporada;
    protected int GRID_PAINEL = 3;
    protected int GRID_PAINEL_LAYOUT = 1;
    protected int VerModoTV = 1;
    protected ScrollView scrollView;
    private AdapterSerieTemporada adapter;
    private int TOTAL_PAGES = 0;
    private int currentPage = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        View view = inflater.inflate(R.layout.filmes_da_categoria, container, false);
        Genero = getArguments().getString("genero");
        Temporada = getArguments().getString("temporada");

        Cursor grid = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        if (grid.moveToFirst()) {
            GRID_PAINEL = grid.getInt(0);
            GRID_PAINEL_LAYOUT = grid.getInt(1);
        }
        grid.close();
        Cursor tv = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if (tv.moveToFirst()) {
            VerModoTV = tv.getInt(0);
        }
        tv.close();

        scrollView = (ScrollView) view.findViewById(R.id.NestedScrollViewCategoria);
        ((TextView) view.findViewById(R.id.IDExibeNomeCategoriaFilmes)).setText(Temporada != null ? Temporada : Titulo());
        view.findViewById(R.id.main_progress_filmes_categoria).setVisibility(View.GONE);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.IDExibeCategoriaFilmes);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(CriarAdapter());
        rv.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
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

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        TOTAL_PAGES = TotalDePaginas();
        CarregarEpisodios(0);
        if (TOTAL_PAGES > 0) {
            Rodape(true);
        } else {
            isLastPage = true;
        }
        return view;
    }

    private void loadNextPage() {
        int posicao = ItensNaLista();
        Rodape(false);
        isLoading = false;
        CarregarEpisodios(posicao);
        if (currentPage != TOTAL_PAGES) {
            Rodape(true);
        } else {
            isLastPage = true;
        }
    }

    // Pages of GRID_PAINEL * 10 episodes, counted from 0 as in the other category screens.
    private int TotalDePaginas() {
        String sql = "SELECT id FROM " + Tabela() + " WHERE Genero = ?" + (Temporada != null ? " AND " + ColunaNome() + " LIKE ?" : "");
        String[] argumentos = Temporada != null ? new String[]{String.valueOf(Genero), "%" + Temporada + "%"} : new String[]{String.valueOf(Genero)};
        Cursor cursor = conexao.rawQuery(sql, argumentos);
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
        return Genero.replace("Serie:", "").trim();
    }

    protected RecyclerView.Adapter CriarAdapter() {
        adapter = new AdapterSerieTemporada(getContext(), getActivity(), conexao, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        return adapter;
    }

    // The position is the row count with the footer, which createMovies turns into the offset.
    protected void CarregarEpisodios(int posicao) {
        adapter.addAll(ListaTemporadaSerie.createMovies(posicao, Genero, Temporada, conexao, GRID_PAINEL));
    }

    protected int ItensNaLista() {
        return adapter.getItemCount();
    }

    protected void Rodape(boolean mostrar) {
        if (mostrar) {
            adapter.addLoadingFooter();
        } else {
            adapter.removeLoadingFooter();
        }
    }
}
