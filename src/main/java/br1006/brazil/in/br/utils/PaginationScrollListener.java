package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the end of the list is on screen, unless a load is running or the
 * last page was reached. The paging of the category screens; PaginacaoContinue is its twin.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if(!isLoading() && !isLastPage()){
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCount() > 0){
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();
    public abstract int getTotalPageCount();
    public abstract boolean isLoading();
    public abstract boolean isLastPage();
}
