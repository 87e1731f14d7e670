/*
 * Loads more favourite series when the user scrolls to the last loaded item, leaving the actual
 * loading to the subclass. The subclass's loading, last-page and page-count answers decide whether
 * a request may start.
 */
package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginacaoFavoritosSeries extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosSeries(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // This check repeats on every scroll step, so isLoadingSeries must read true once a load
        // begins, or the loader is triggered again.
        if(!isLoadingSeries() && !isLastPageSeries()){
            // Example: 16 items with 4 attached views starting at position 12 gives 16 >= 16, so a
            // load starts; a first position of -1 blocks it.
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCountSeries() > 0){
                loadMoreItemsSeries();
            }
        }
    }

    protected abstract void loadMoreItemsSeries();
    public abstract int getTotalPageCountSeries();
    public abstract boolean isLoadingSeries();
    public abstract boolean isLastPageSeries();



}
