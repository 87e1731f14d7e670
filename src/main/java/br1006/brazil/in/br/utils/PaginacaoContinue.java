/*
 * A scroll listener that asks a subclass to load the next page of the "Continue" list once the
 * last adapter item comes into view. The subclass supplies the loading, last-page and page-count
 * state that gates the request.
 */
package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginacaoContinue extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoContinue(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // onScrolled runs on every scroll step, so isLoadingContinue must return true once a load
        // starts, or the request repeats.
        if(!isLoadingContinue() && !isLastPageContinue()){
            // Example: 20 items with 5 views attached from position 15 gives 15 + 5 >= 20, so a
            // load starts; an empty list reports position -1 and is skipped.
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCountContinue() > 0){
                loadMoreItemsContinue();
            }
        }
    }

    protected abstract void loadMoreItemsContinue();
    public abstract int getTotalPageCountContinue();
    public abstract boolean isLoadingContinue();
    public abstract boolean isLastPageContinue();



}
