/*
 * Detects when the favourite-film list has scrolled to its last loaded item and asks the subclass
 * for more. Whether a request may start is decided by the subclass's loading flag, last-page flag
 * and page count.
 */
package br1006.brazil.in.br.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PaginacaoFavoritosFilmes extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosFilmes(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getChildCount();
        int totalItem = layoutManager.getItemCount();
        int firtsVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Each scroll step calls this, so isLoadingFilmes has to report true while a page loads,
        // or the request is sent again.
        if(!isLoadingFilmes() && !isLastPageFilmes()){
            // The attached view count plus the first visible position reaching the item count
            // means the last item is shown. Example: 4 + 6 >= 10 with 10 items starts a load.
            if((totalItemCount + firtsVisibleItem >= totalItem) && (firtsVisibleItem >= 0) && getTotalPageCountFilmes() > 0){
                loadMoreItemsFilmes();
            }
        }
    }

    protected abstract void loadMoreItemsFilmes();
    public abstract int getTotalPageCountFilmes();
    public abstract boolean isLoadingFilmes();
    public abstract boolean isLastPageFilmes();



}
