/*
 * Scroll listener for the favourite-show list that triggers the subclass's page loader when the
 * last loaded item is reached. Whether a request may start is decided by the subclass's loading
 * flag, last-page flag and page count.
 */
package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginacaoFavoritosShow extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosShow(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // isLoadingShow must switch to true as a load begins, because every scroll callback runs
        // this check again.
        if(!isLoadingShow() && !isLastPageShow()){
            // Example: 9 items with 3 views attached from position 6 gives 6 + 3 = 9, so a load
            // starts; -1 means nothing is laid out yet.
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCountShow() > 0){
                loadMoreItemsShow();
            }
        }
    }

    protected abstract void loadMoreItemsShow();
    public abstract int getTotalPageCountShow();
    public abstract boolean isLoadingShow();
    public abstract boolean isLastPageShow();



}
