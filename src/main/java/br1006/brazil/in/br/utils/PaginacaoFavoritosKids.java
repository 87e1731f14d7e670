/*
 * Scroll listener for the favourite kids list that asks the subclass for another page when the
 * last loaded item becomes visible. The subclass owns the loading, last-page and page-count state
 * that allows the request.
 */
package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginacaoFavoritosKids extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosKids(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // isLoadingKids must become true as soon as loading starts, because this check runs on
        // every scroll callback.
        if(!isLoadingKids() && !isLastPageKids()){
            // Example: 30 items with 6 views attached from position 24 gives 24 + 6 = 30, so a
            // load starts; -1 means no item is laid out.
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCountKids() > 0){
                loadMoreItemsKids();
            }
        }
    }

    protected abstract void loadMoreItemsKids();
    public abstract int getTotalPageCountKids();
    public abstract boolean isLoadingKids();
    public abstract boolean isLastPageKids();



}
