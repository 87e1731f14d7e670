/*
 * Feeds a RecyclerView with the episodes of one kids season, appended by addAll, while the caller
 * brackets each page load with addLoadingFooter and removeLoadingFooter. onCreateViewHolder picks
 * a progress row for the footer or an episode card layout by the grid setting. onBindViewHolder
 * fills the card and wires tap, long press and, in TV mode, remote keys and focus styling. It then
 * queries assistidos_vod on the caller's open database for the watched badge. Every way of opening
 * an episode ends in AbrirEpisodio, which swaps AssistirKids into frame_container.
 */
package br1006.brazil.in.br.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import br1006.brazil.in.br.Listas.ListaTemporadaKids;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirKids;

/**
 * The kids twin of AdapterSerieTemporada: the episode grid of one kids season, with the watched
 * badge and a loading footer. A card opens AssistirKids with "idVod".
 */
public class AdapterKidsTemporada extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types from getItemViewType; LOADING is only ever the last position, and only while the
     * footer flag is set.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Scroll container of the season screen, kept so the TV key handler can halt its scrolling
     * when focus moves up or down.
     */
    private final ScrollView scrollViewTemporada;
    private Context context;
    /**
     * Episodes plus, while loading, one empty placeholder at the end; keeping the footer in the
     * same list keeps getItemCount and positions in step with the RecyclerView.
     */
    private List<ListaTemporadaKids> movies = new ArrayList<>();
    /**
     * True exactly between addLoadingFooter and removeLoadingFooter; getItemViewType reads it to
     * treat the last item as the footer.
     */
    private boolean isLoadingAdded = false;
    private FragmentActivity fragmentActivity;
    /**
     * VerModoTV equal to 1 turns on the remote-control listeners; GRID_PAINEL_LAYOUT 2 or 3 picks
     * the matching card layout, and any other value picks the default.
     */
    private int VerModoTV, GRID_PAINEL_LAYOUT;
    /**
     * Owned by the caller; every episode bind queries it, so it must stay open while the adapter
     * is in use.
     */
    private SQLiteDatabase conexao;

    public AdapterKidsTemporada(Context context, FragmentActivity fragmentActivityTemporada, SQLiteDatabase conexaoTemporada, ScrollView scrollViewTemporadas, int globalGrid, int TV) {
        this.context = context;
        this.fragmentActivity = fragmentActivityTemporada;
        this.conexao = conexaoTemporada;
        this.scrollViewTemporada = scrollViewTemporadas;
        this.GRID_PAINEL_LAYOUT = globalGrid;
        this.VerModoTV = TV;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            return new LoadingVH(inflater.inflate(R.layout.item_progress, parent, false));
        }
        // Example: GRID_PAINEL_LAYOUT 3 gives categoria_filmes_exibir_3, 2 gives the _2 layout,
        // and 0, 1 or any other value keeps this default.
        int layout = R.layout.categoria_filmes_exibir;
        if (GRID_PAINEL_LAYOUT == 3) {
            layout = R.layout.categoria_filmes_exibir_3;
        } else if (GRID_PAINEL_LAYOUT == 2) {
            layout = R.layout.categoria_filmes_exibir_2;
        }
        return new MovieVH(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer's placeholder item is empty, so there is nothing to bind.
        if (getItemViewType(position) != ITEM) {
            return;
        }
        final ListaTemporadaKids movie = movies.get(position);
        final MovieVH movieVH = (MovieVH) holder;
        // Image and title share one click and one long-press listener, set again on every bind so
        // a recycled holder never keeps the previous episode.
        View.OnClickListener abrirEpisodio = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirEpisodio(movie);
            }
        };
        // Returning true consumes the long press, so no click follows the toast with the full
        // title.
        View.OnLongClickListener mostrarNome = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                return true;
            }
        };
        movieVH.thumbnail.setOnClickListener(abrirEpisodio);
        movieVH.iDNomeCategoriaExibir.setOnClickListener(abrirEpisodio);
        movieVH.thumbnail.setOnLongClickListener(mostrarNome);
        movieVH.iDNomeCategoriaExibir.setOnLongClickListener(mostrarNome);
        // VerModoTV never changes for the adapter, so every card gets these listeners or none
        // does.
        if (VerModoTV == 1) {
            movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN opens the episode, so one press of Enter or centre opens it
                    // once and not again on key release.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        AbrirEpisodio(movie);
                    }
                    // Flinging at zero speed and then smooth-scrolling to the current position
                    // halts any scroll still running while the RecyclerView moves focus to the
                    // next row.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        scrollViewTemporada.fling(0);
                        scrollViewTemporada.smoothScrollTo(scrollViewTemporada.getScrollX(), scrollViewTemporada.getScrollY());
                    }
                    // The key stays unconsumed, so the default focus search still moves to the
                    // neighbouring card.
                    return false;
                }
            });
            movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean gainFocus) {
                    // On focus the image gets a white overlay, the border shows and the title
                    // turns black; on losing focus the filter is cleared and background_color
                    // comes back. invalidate redraws the image with the changed filter.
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
        // The same colour is both placeholder and error image, so the card always has a drawable,
        // which the focus listener's getDrawable relies on.
        Glide.with(context)
                .load(movie.getImage())
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH))
                .into(movieVH.thumbnail);
        movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

        // VERIFICA NO BANCO SE O ITEM JÁ FOI ASSISTIDO
        Cursor c = conexao.rawQuery("SELECT id FROM assistidos_vod WHERE id_xtream = ?", new String[]{String.valueOf(movie.getIDVod())});
        // The badge shows only when assistidos_vod holds a row for this episode's id with a
        // positive id. No row hides it, which also resets a recycled card.
        movieVH.iDAssistido.setVisibility(c.moveToFirst() && c.getInt(0) > 0 ? View.VISIBLE : View.GONE);
        c.close();
    }

    /**
     * The episode id travels as the "idVod" argument, and the back stack entry makes Back return
     * to the season grid.
     */
    private void AbrirEpisodio(ListaTemporadaKids movie) {
        Fragment cat_rest = new AssistirKids();
        Bundle bundle = new Bundle();
        bundle.putString("idVod", movie.getIDVod());
        cat_rest.setArguments(bundle);
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, cat_rest);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Example: four episodes plus the footer make five items, so position 4 is LOADING and 0 to 3
     * are ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends and notifies one insertion per result; an empty list changes nothing.
     */
    public void addAll(List<ListaTemporadaKids> moveResults) {
        for (ListaTemporadaKids result : moveResults) {
            movies.add(result);
            notifyItemInserted(movies.size() - 1);
        }
    }

    /**
     * Call once per load, before removeLoadingFooter; the footer is an empty ListaTemporadaKids.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        movies.add(new ListaTemporadaKids());
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Removes whatever item is last, so it must follow addLoadingFooter; on an empty list
     * remove(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = movies.size() - 1;
        movies.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Looks up the card's views once per holder; the card and ViewBorda serve only the TV
     * listeners, and iDAssistido is the watched badge.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View ViewBorda;
        private TextView iDNomeCategoriaExibir;
        public RelativeLayout iDAssistido;
        public CardView iDCardCategoriaFilmes;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDAssistido = (RelativeLayout) itemView.findViewById(R.id.IDAssistido);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Wraps the item_progress row; nothing is ever bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
