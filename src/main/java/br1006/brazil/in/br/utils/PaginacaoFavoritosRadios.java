/*
 * Requests the next page of favourite radios from the subclass once scrolling reaches the end of
 * the loaded items. The request is allowed only while the subclass reports no load in progress,
 * more pages to come and a page count above zero.
 */
package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginacaoFavoritosRadios extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosRadios(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // The loading flag has to be raised at the start of loadMoreItemsRadios, since scrolling
        // keeps calling this check.
        if(!isLoadingRadios() && !isLastPageRadios()){
            // Example: with 8 items and 3 views attached from position 5, 5 + 3 >= 8 starts a
            // load; an empty list reports -1 and is skipped.
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCountRadios() > 0){
                loadMoreItemsRadios();
            }
        }
    }

    protected abstract void loadMoreItemsRadios();
    public abstract int getTotalPageCountRadios();
    public abstract boolean isLoadingRadios();
    public abstract boolean isLastPageRadios();



}
