/*
 * Lists the episodes of a kids season by reusing SerieTemporada's paging over table kids and
 * column NomeKids, with its own adapter.
 */
package br1006.brazil.in.br.fragment;

import android.support.v7.widget.RecyclerView;

import br1006.brazil.in.br.Adapter.AdapterKidsTemporada;
import br1006.brazil.in.br.Listas.ListaTemporadaKids;

/**
 * The episodes of one kids season, placed in IDContenerSerie by TemporadaFragmentKids: the kids
 * twin of SerieTemporada over table kids, whose cards open AssistirKids.
 */
public class KidsTemporada extends SerieTemporada {

    /**
     * The base class's private adapter is never set here, so loading and the footer below must use
     * this field instead.
     */
    private AdapterKidsTemporada adapter;

    @Override
    protected String Tabela() {
        return "kids";
    }

    @Override
    protected String ColunaNome() {
        return "NomeKids";
    }

    @Override
    protected String Titulo() {
        // For example "Kids: Desenhos" becomes "Desenhos" when no season is given.
        return Genero.replace("Kids:", "").trim();
    }

    @Override
    protected RecyclerView.Adapter CriarAdapter() {
        // Runs during the base onCreateView, after scrollView, conexao and the grid values are
        // set.
        adapter = new AdapterKidsTemporada(getContext(), getActivity(), conexao, scrollView, GRID_PAINEL_LAYOUT, VerModoTV);
        return adapter;
    }

    @Override
    protected void CarregarEpisodios(int posicao) {
        adapter.addAll(ListaTemporadaKids.createMovies(posicao, Genero, Temporada, conexao, GRID_PAINEL));
    }

    @Override
    protected void Rodape(boolean mostrar) {
        if (mostrar) {
            adapter.addLoadingFooter();
        } else {
            adapter.removeLoadingFooter();
        }
    }
}
