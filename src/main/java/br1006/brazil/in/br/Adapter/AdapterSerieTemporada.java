/*
 * Shows a grid of ListaTemporadaSerie entries in a RecyclerView, kept in an in-memory list, with
 * an optional progress footer at the end. Each bind does four things: it loads the poster with
 * Glide, sets the title, and wires tap, long-press and key handlers that open an AssistirSeries
 * fragment in frame_container, passing the entry's idVod. It also queries the assistidos_vod table
 * on the caller's SQLite connection to show or hide a watched badge. When the TV flag is 1, the
 * card also handles D-pad keys and focus highlighting, and it holds the supplied ScrollView still.
 * The footer is a placeholder element marked by isLoadingAdded, so addLoadingFooter and
 * removeLoadingFooter must bracket any appends.
 */
package br1006.brazil.in.br.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

import br1006.brazil.in.br.Listas.ListaTemporadaSerie;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirSeries;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout variant, TV flag, database and host activity are fixed at construction and read on
 * every bind, so changing them means building a new adapter.
 */
@SuppressWarnings("ALL")


public class AdapterSerieTemporada extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View Types
    private static final int ITEM = 0;
    /**
     * These view type codes are returned by getItemViewType and switched on when creating and
     * binding; only the last position can be LOADING, and only while the footer flag is set.
     */
    private static final int LOADING = 1;
    /**
     * This is the outer scroll container that the TV key handler holds still on up and down
     * presses; it is used nowhere else.
     */
    private final ScrollView scrollViewTemporada;
    private Context context;
    private List<ListaTemporadaSerie> movies;
    /**
     * This flag is true while the last element is the placeholder appended by addLoadingFooter;
     * removeLoadingFooter and clear reset it.
     */
    private boolean isLoadingAdded = false;
    private FragmentActivity fragmentActivity;
    /**
     * When VerModoTV equals 1, key and focus handlers are added; GRID_PAINEL_LAYOUT picks the item
     * layout.
     */
    private int VerModoTV, GRID_PAINEL_LAYOUT;
    /**
     * This open connection comes from the caller and is queried once per item bind; the adapter
     * never closes it.
     */
    private SQLiteDatabase conexao;
    public AdapterSerieTemporada(Context context, FragmentActivity fragmentActivityTemporada, SQLiteDatabase conexaoTemporada, ScrollView scrollViewTemporadas, int globalGrid, int TV) {
        this.context = context;
        this.fragmentActivity = fragmentActivityTemporada;
        this.conexao = conexaoTemporada;
        this.scrollViewTemporada = scrollViewTemporadas;
        this.GRID_PAINEL_LAYOUT = globalGrid;
        this.VerModoTV = TV;
        // The adapter starts with its own empty list, so add and addLoadingFooter work before any
        // setMovies call.
        movies = new ArrayList<>();
    }

    public List<ListaTemporadaSerie> getMovies() {
        return movies;
    }
    /**
     * This stores the given list reference without notifying the RecyclerView, so the caller has
     * to notify afterwards; later add and remove calls change that same list.
     */
    public void setMovies(List<ListaTemporadaSerie> movies) {
        this.movies = movies;
    }
    /**
     * getItemViewType only returns ITEM or LOADING; any other type matches no case and yields
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new AdapterSerieTemporada.LoadingVH(v2);
                break;
        }

        return viewHolder;
    }

    /**
     * The layout is chosen from GRID_PAINEL_LAYOUT: 3 inflates categoria_filmes_exibir_3, 2
     * inflates categoria_filmes_exibir_2, and any other value such as 1, 4 or 0 inflates
     * categoria_filmes_exibir. Each variant goes into MovieVH, so each must hold the ids it looks
     * up.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        if(GRID_PAINEL_LAYOUT == 3){
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_3, parent, false);
        }else if(GRID_PAINEL_LAYOUT == 2){
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_2, parent, false);
        }else{
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        }
        viewHolder = new AdapterSerieTemporada.MovieVH(v1);
        return viewHolder;
    }


    /**
     * Holders are recycled, so every listener, the image, the title and the badge are set again on
     * each bind; that is how the handlers capture the current entry. The element is read before
     * the type switch, so the footer placeholder is fetched but unused.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListaTemporadaSerie movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final AdapterSerieTemporada.MovieVH movieVH = (AdapterSerieTemporada.MovieVH) holder;
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new AssistirSeries fragment receives the entry's idVod under "idVod"
                        // and replaces frame_container; addToBackStack(null) lets Back return to
                        // this grid.
                        Fragment cat_rest = new AssistirSeries();
                        Bundle bundle = new Bundle();

                        bundle.putString("idVod", movie.getIDVod());
                        cat_rest.setArguments(bundle);
                        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        // Pra add o layout em cima dos fragment
                        transaction.replace(R.id.frame_container, cat_rest);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                // Tapping the title text opens the same screen as tapping the poster.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Fragment cat_rest = new AssistirSeries();
                        Bundle bundle = new Bundle();

                        bundle.putString("idVod", movie.getIDVod());
                        cat_rest.setArguments(bundle);
                        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        // Pra add o layout em cima dos fragment
                        transaction.replace(R.id.frame_container, cat_rest);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });
                // A long press on the title shows the same title toast and also consumes the
                // press.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();

                        return true;
                    }
                });
                // In TV mode only, the card's key listener lets the remote open the entry and
                // keeps vertical D-pad moves from scrolling the outer ScrollView.
                if(VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Enter and D-pad center open the entry on ACTION_DOWN; the repeat
                            // count is not checked here, so every down event of these keys starts
                            // a transaction.
                            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                                // ENTER FOI PRECIONADO
                                Fragment cat_rest = new AssistirSeries();
                                Bundle bundle = new Bundle();

                                bundle.putString("idVod", movie.getIDVod());
                                cat_rest.setArguments(bundle);
                                FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction transaction = manager.beginTransaction();
                                // Pra add o layout em cima dos fragment
                                transaction.replace(R.id.frame_container, cat_rest);
                                transaction.addToBackStack(null);
                                transaction.commit();

                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                // CIMA OU BAIXO FOI PRECIONADO
                                scrollViewTemporada.fling(0);
                                // A zero-velocity fling and then a smooth scroll to the current
                                // offsets ask the ScrollView to stay where it is while focus moves
                                // between cards.
                                scrollViewTemporada.smoothScrollTo(scrollViewTemporada.getScrollX(), scrollViewTemporada.getScrollY());
                            }
                            // Returning false leaves every key unconsumed, so the framework's own
                            // focus search still handles the D-pad.
                            return false;
                        }
                    });
                }
                // The poster is center-cropped; button_selectorcolor fills the view while loading
                // and when the load fails, and HIGH priority ranks these requests above lower
                // ones.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // In TV mode, focus shows as a white overlay on the poster, a visible border view
                // and a black title background; losing focus reverses all three.
                if(VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View p1, boolean p2)
                        {
                            if (p2) {
                                // FOCO ATIVADO
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // The color filter changes the drawable in place, so invalidate is
                                // needed to redraw the ImageView with it.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists from API 16 (Jelly Bean); older devices use
                                // the deprecated setBackgroundDrawable with the same drawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    //noinspection deprecation
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                // FOCO DESATIVADO
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    //noinspection deprecation
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }
                        // A new solid drawable is built on each call, black here and
                        // background_color in the next helper, so every focus change allocates
                        // one.
                        public GradientDrawable setBackGroudTextBlack()
                        {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.black));
                            return gradientDrawable;
                        }
                        public GradientDrawable setBackGroudTextNormal()
                        {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.background_color));
                            return gradientDrawable;
                        }
                    });
                }

                // VERIFICA NO BANCO SE O ITEM JÁ FOI ASSISTIDO
                String query;
                // For the watched check, the idVod is bound as a query argument and is never
                // pasted into the SQL text.
                Cursor c;
                query = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
                c = conexao.rawQuery(query, new String[]{String.valueOf(movie.getIDVod())});
                // The badge is hidden first so that a recycled holder never keeps the previous
                // entry's badge.
                movieVH.iDAssistido.setVisibility(View.GONE);
                if(c.getCount() > 0){
                    c.moveToFirst();
                    // Only the first matching row is read, and its id must be above 0; a row whose
                    // id is 0 leaves the badge hidden.
                    if(c.getInt(c.getColumnIndexOrThrow("id")) > 0){
                        // USUARIO JÁ ASSISTIU ESSE FILME
                        movieVH.iDAssistido.setVisibility(View.VISIBLE);
                    }
                }
                // The cursor is closed on every path through this branch before the next bind
                // opens another.
                c.close();

                break;

            case LOADING:
                // Do nothing
                break;
        }

    }

    /**
     * This reports 0 if setMovies was given null.
     */
    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }


    /**
     * The type depends only on position: with five elements and the flag set, position 4 is
     * LOADING and positions 0 to 3 are ITEM, whatever object sits at 4.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
        Helpers
    _________________________________________________________________________________________________
     */

    public void add(ListaTemporadaSerie r) {
        // Only the new last position is notified, so existing rows are not rebound.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Elements are added one at a time, with one insert notification each; an empty list changes
     * nothing.
     */
    public void addAll(List<ListaTemporadaSerie> moveResults) {
        for (ListaTemporadaSerie result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf matches by equals, so with duplicates only the first match is removed; an element
     * that is absent is ignored.
     */
    public void remove(ListaTemporadaSerie r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is reset first, then position 0 is removed until the list is empty, with one
     * removal notification per element.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The flag is set before the placeholder is appended so the new last position reports LOADING;
     * anything appended later while the flag is set takes the LOADING type itself.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaTemporadaSerie());
    }

    /**
     * Precondition: the list is not empty and its last element is the footer placeholder; the flag
     * is cleared whether or not anything is removed.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaTemporadaSerie result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * This throws IndexOutOfBoundsException for a position outside the list.
     */
    public ListaTemporadaSerie getItem(int position) {
        return movies.get(position);
    }


    /*
        View Holders
    _________________________________________________________________________________________________
     */

    /**
     * Main list's content ViewHolder
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        /**
         * These views are looked up once per holder. ViewBorda is the border shown on focus,
         * iDAssistido is the watched badge, and iDCardCategoriaFilmes takes the TV key and focus
         * listeners.
         */
        public ImageView thumbnail;
        public View ViewBorda;
        private TextView iDNomeCategoriaExibir;
        public RelativeLayout iDAssistido;
        public CardView iDCardCategoriaFilmes;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDAssistido = itemView.findViewById(R.id.IDAssistido);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * This holds the inflated item_progress footer; nothing is bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
