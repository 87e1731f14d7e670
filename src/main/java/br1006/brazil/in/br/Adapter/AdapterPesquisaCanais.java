/*
 * Feeds a RecyclerView with channel search results appended page by page through addAll. The
 * caller adds and removes a progress row around each page load and calls clear before a new
 * search. onCreateViewHolder picks that progress row or a channel card layout by the grid setting.
 * onBindViewHolder fills the card and wires tap, long press and, in TV mode, remote keys and focus
 * styling. Every way of opening a channel ends in AbrirCanal, which swaps AssistirCanais into
 * frame_container.
 */
package br1006.brazil.in.br.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import br1006.brazil.in.br.Listas.ListaPesquisaCanais;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirCanais;

/*
 * The channel search results of CanaisFragment, with a loading footer while a page loads. A row
 * opens the channel's page, AssistirCanais, with "idCanal".
 */
public class AdapterPesquisaCanais extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types from getItemViewType; LOADING only applies to the last position while
     * isLoadingAdded is true.
     */
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    private Context context;
    private boolean isLoadingAdded = false;
    /**
     * Results plus, during a load, one empty placeholder at the end that stands for the footer
     * row.
     */
    private List<ListaPesquisaCanais> movies = new ArrayList<>();
    private FragmentActivity fragmentActivity;
    /**
     * Scroll container of the search screen, used by the TV key handler when focus moves up or
     * down.
     */
    private NestedScrollView nestedScrollView;
    /**
     * 3 or 2 pick the matching card layout and any other value picks categoria_canais_exibir;
     * VerModoTV equal to 1 turns on the remote listeners.
     */
    private int GRID_PAINEL_LAYOUT;
    private int VerModoTV;

    public AdapterPesquisaCanais(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRIDPAINEL, int VERMODOTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRIDPAINEL;
        this.VerModoTV = VERMODOTV;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            return new LoadingVH(inflater.inflate(R.layout.item_progress, parent, false));
        }
        // Example: GRIDPAINEL 2 inflates categoria_canais_exibir_2, while 0 or 5 keep the default
        // layout.
        int layout = R.layout.categoria_canais_exibir;
        if (GRID_PAINEL_LAYOUT == 3) {
            layout = R.layout.categoria_canais_exibir_3;
        } else if (GRID_PAINEL_LAYOUT == 2) {
            layout = R.layout.categoria_canais_exibir_2;
        }
        return new MovieVH(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer placeholder carries no channel data.
        if (getItemViewType(position) != ITEM) {
            return;
        }
        final ListaPesquisaCanais movie = movies.get(position);
        final MovieVH movieVH = (MovieVH) holder;
        // Listeners are replaced on every bind, so a recycled card always opens and names its
        // current channel.
        View.OnClickListener abrirCanal = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbrirCanal(movie);
            }
        };
        View.OnLongClickListener mostrarNome = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                return true;
            }
        };
        movieVH.thumbnail.setOnClickListener(abrirCanal);
        movieVH.iDNomeCategoriaExibir.setOnClickListener(abrirCanal);
        movieVH.thumbnail.setOnLongClickListener(mostrarNome);
        movieVH.iDNomeCategoriaExibir.setOnLongClickListener(mostrarNome);
        // Set only in TV mode; the mode is fixed for the adapter, so a recycled card never mixes
        // modes.
        if (VerModoTV == 1) {
            movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_DOWN opens the channel once per press of Enter or
                    // centre.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                        AbrirCanal(movie);
                    }
                    // Smooth-scrolling to the current position halts any smooth scroll still
                    // running while focus moves between rows.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                        nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                    // Unconsumed, so the default focus search still moves to the next card.
                    return false;
                }
            });
            // Focus adds a white overlay, the border and a black title background; losing it
            // clears the filter and restores background_color, and invalidate redraws the image.
            movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean gainFocus) {
                    GradientDrawable fundo = new GradientDrawable();
                    if (gainFocus) {
                        movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        fundo.setColor(context.getResources().getColor(R.color.black));
                    } else {
                        movieVH.thumbnail.getDrawable().clearColorFilter();
                        fundo.setColor(context.getResources().getColor(R.color.background_color));
                    }
                    movieVH.thumbnail.invalidate();
                    movieVH.ViewBorda.setVisibility(gainFocus ? View.VISIBLE : View.GONE);
                    movieVH.iDNomeCategoriaExibir.setBackground(fundo);
                }
            });
        }
        // Placeholder and error image are the same colour, so the image view always has a drawable
        // for the focus listener to filter.
        Glide.with(context)
                .load(movie.getImage())
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH))
                .into(movieVH.thumbnail);
        movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());
    }

    /**
     * The channel is identified by getIDXtream as "idCanal"; the back stack entry makes Back
     * return to the results.
     */
    private void AbrirCanal(ListaPesquisaCanais movie) {
        Fragment NewFragment = new AssistirCanais();
        Bundle ArgBundle = new Bundle();
        ArgBundle.putString("idCanal", movie.getIDXtream());
        NewFragment.setArguments(ArgBundle);
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, NewFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Example: three results plus the footer make four items, so position 3 is LOADING.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * One insertion notice per appended result; an empty list changes nothing.
     */
    public void addAll(List<ListaPesquisaCanais> moveResults) {
        for (ListaPesquisaCanais result : moveResults) {
            movies.add(result);
            notifyItemInserted(movies.size() - 1);
        }
    }

    /**
     * Resets the footer flag too, so a search cleared mid-load does not treat the next last result
     * as the footer; with no items it notifies an empty range.
     */
    public void clear() {
        isLoadingAdded = false;
        int removidos = movies.size();
        movies.clear();
        notifyItemRangeRemoved(0, removidos);
    }

    /**
     * Call once per load; the footer is an empty ListaPesquisaCanais.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        movies.add(new ListaPesquisaCanais());
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Removes the last item whatever it is, so it must follow addLoadingFooter; on an empty list
     * remove(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = movies.size() - 1;
        movies.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Channel cards use their own image and title ids; the card id and ViewBorda are shared with
     * the film layouts.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaCanaisExibir);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibirCanais);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Wraps item_progress; onBindViewHolder returns before touching it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
