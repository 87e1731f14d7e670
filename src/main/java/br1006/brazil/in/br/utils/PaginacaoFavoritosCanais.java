/*
 * Scroll listener for the favourite-channel list that triggers the subclass's page loader once the
 * end of the loaded items is reached. The loading and last-page flags, together with the page
 * count, all come from the subclass.
 */
package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginacaoFavoritosCanais extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosCanais(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Scrolling fires this many times, so isLoadingCanais must turn true once a load starts,
        // or the loader is called repeatedly.
        if(!isLoadingCanais() && !isLastPageCanais()){
            // Example: 12 items with 4 attached views starting at position 8 gives 8 + 4 = 12, so
            // a load starts; a first position of -1 means nothing is laid out.
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCountCanais() > 0){
                loadMoreItemsCanais();
            }
        }
    }

    protected abstract void loadMoreItemsCanais();
    public abstract int getTotalPageCountCanais();
    public abstract boolean isLoadingCanais();
    public abstract boolean isLastPageCanais();



}
