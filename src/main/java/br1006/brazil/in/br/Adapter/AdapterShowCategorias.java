/*
 * Shows a grid of ListaCategoriaShowExibir entries in a RecyclerView, kept in an in-memory list,
 * with an optional progress footer in the last slot. Binding loads each poster through Glide and
 * sets the title. It wires tap, long-press and Enter handlers that swap an AssistirShow fragment,
 * carrying the entry's idVod, into frame_container. It also checks the caller's SQLite
 * assistidos_vod table to toggle a watched badge. With the TV flag at 1, the card gets focus
 * highlighting and stops the given ScrollView from moving on vertical D-pad keys. isLoadingAdded
 * marks the last element as a placeholder between addLoadingFooter and removeLoadingFooter.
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

import br1006.brazil.in.br.Listas.ListaCategoriaShowExibir;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirShow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid size, TV flag, connection and activity are captured once here and consulted on each
 * bind; the adapter has no setters for them.
 */
@SuppressWarnings("ALL")


public class AdapterShowCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View Types
    private static final int ITEM = 0;
    /**
     * Only the last position can report LOADING, and only while isLoadingAdded is true; every
     * other position is ITEM.
     */
    private static final int LOADING = 1;
    /**
     * Despite its name, this field is a plain ScrollView, and the TV key handler is its only user.
     */
    private final ScrollView nestedScrollView;
    private Context context;
    private List<ListaCategoriaShowExibir> movies;
    /**
     * This flag is set by addLoadingFooter and reset by removeLoadingFooter and clear; it marks
     * the last list element as a placeholder.
     */
    private boolean isLoadingAdded = false;
    private FragmentActivity fragmentActivity;
    /**
     * VerModoTV must equal 1 to add the key and focus listeners; GRID_PAINEL_LAYOUT selects which
     * item layout is inflated.
     */
    private int VerModoTV, GRID_PAINEL_LAYOUT;
    /**
     * The caller owns this connection; every item bind runs one query on it, and nothing here
     * closes it.
     */
    private SQLiteDatabase conexao;

    public AdapterShowCategorias(Context context, FragmentActivity fragmentActivityShowExibir, SQLiteDatabase conexaoShowExibir, ScrollView scrollViewCategoriasShow, int globalGrid, int TV) {
        this.context = context;
        this.fragmentActivity = fragmentActivityShowExibir;
        this.conexao = conexaoShowExibir;
        this.nestedScrollView = scrollViewCategoriasShow;
        this.GRID_PAINEL_LAYOUT = globalGrid;
        this.VerModoTV = TV;
        // An empty list is created up front so the helpers can append before setMovies is ever
        // called.
        movies = new ArrayList<>();
    }

    public List<ListaCategoriaShowExibir> getMovies() {
        return movies;
    }
    /**
     * The reference is swapped without any notify call, so the caller must notify the
     * RecyclerView; the list passed in is the one later helpers modify.
     */
    public void setMovies(List<ListaCategoriaShowExibir> movies) {
        this.movies = movies;
    }
    /**
     * A view type other than ITEM or LOADING falls through the switch and returns null.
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
                viewHolder = new LoadingVH(v2);
                break;
        }

        return viewHolder;
    }

    /**
     * Only the values 3 and 2 select a special layout; for example a grid value of 5 inflates
     * categoria_filmes_exibir. All three layouts feed MovieVH, so they must share its view ids.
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
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }


    /**
     * Listeners and content are reassigned on every bind because holders are reused; without this,
     * a recycled card would open the entry it showed earlier. The element at position is read even
     * for the footer slot, where it is ignored.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListaCategoriaShowExibir movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The fragment gets the entry's idVod as its "idVod" argument and replaces
                        // whatever is in frame_container; the back stack entry lets Back come back
                        // here.
                        Fragment cat_rest = new AssistirShow();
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
                // The title text is a second tap target with the same effect as the poster.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Fragment cat_rest = new AssistirShow();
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
                // The title's long press repeats the poster's toast and also returns true to
                // consume the press.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();

                        return true;
                    }
                });
                // The key listener is added only in TV mode, where the remote drives the UI.
                if(VerModoTV == 1){
                    movieVH.IDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only the first ACTION_DOWN of Enter or D-pad center counts, since
                            // the repeat count must be 0, so holding the key starts one
                            // transaction.
                            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                                // ENTER FOI PRECIONADO
                                Fragment cat_rest = new AssistirShow();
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
                                nestedScrollView.fling(0);
                                // The zero-velocity fling and the smooth scroll to the current
                                // offsets together request no movement, so the ScrollView stays
                                // put while focus shifts.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            }
                            // Every key is left unconsumed, so the default D-pad focus handling
                            // still runs after this listener.
                            return false;
                        }
                    });
                }
                // Poster loading uses center crop, shows button_selectorcolor as both the
                // placeholder and the error image, and marks the request HIGH priority.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // The focus listener is added only in TV mode; gaining focus tints the poster,
                // shows the border and darkens the title, and losing focus restores each.
                if(VerModoTV == 1){
                    movieVH.IDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View p1, boolean p2)
                        {
                            if (p2) {
                                // FOCO ATIVADO
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // Because setColorFilter mutates the drawable rather than the
                                // view, invalidate is needed for the change to appear.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // API 16 introduced setBackground; below it, the deprecated
                                // setBackgroundDrawable takes the same drawable.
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
                        // These two helpers return a fresh GradientDrawable per call, black for
                        // focus and background_color otherwise.
                        private GradientDrawable setBackGroudTextBlack()
                        {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.black));
                            return gradientDrawable;
                        }
                        private GradientDrawable setBackGroudTextNormal()
                        {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.background_color));
                            return gradientDrawable;
                        }
                    });
                }

                // VERIFICA NO BANCO SE O ITEM JÁ FOI ASSISTIDO
                String query;
                // The watched lookup passes idVod as a bound argument to the query, turned into a
                // String.
                Cursor c;
                query = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
                c = conexao.rawQuery(query, new String[]{String.valueOf(movie.getIDVod())});
                // The badge starts hidden on each bind, which clears whatever a reused holder
                // showed; only a stored row can turn it on.
                movieVH.iDAssistido.setVisibility(View.GONE);
                if(c.getCount() > 0){
                    c.moveToFirst();
                    // Only the first row is checked, and it counts only when its id is greater
                    // than 0.
                    if(c.getInt(c.getColumnIndexOrThrow("id")) > 0){
                        // USUARIO JÁ ASSISTIU ESSE FILME
                        movieVH.iDAssistido.setVisibility(View.VISIBLE);
                    }
                }
                // The cursor is released right after the single read.
                c.close();

                break;

            case LOADING:
                // Do nothing
                break;
        }

    }

    /**
     * A null list, possible after setMovies(null), counts as 0 items.
     */
    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }


    /**
     * For example, with three elements and the flag set, position 2 is LOADING; once the flag is
     * cleared, the same position is ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
        Helpers
    _________________________________________________________________________________________________
     */

    public void add(ListaCategoriaShowExibir r) {
        // The insert notification covers just the appended index, leaving other rows untouched.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Each element triggers its own insert notification; an empty argument adds nothing.
     */
    public void addAll(List<ListaCategoriaShowExibir> moveResults) {
        for (ListaCategoriaShowExibir result : moveResults) {
            add(result);
        }
    }

    /**
     * The element is found through equals, so only the first equal element goes; if there is no
     * match, nothing happens.
     */
    public void remove(ListaCategoriaShowExibir r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The footer flag is dropped, then the head element is removed repeatedly, with one
     * notification per removal, until none remain.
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
     * The flag comes first so the appended placeholder's position already reads as LOADING; any
     * element appended while the flag is still set takes that type instead.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaCategoriaShowExibir());
    }

    /**
     * This expects a non-empty list whose last element is the footer; it clears the flag and
     * removes that last slot if it is not null.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaCategoriaShowExibir result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * List.get throws for any position outside 0 to size minus 1.
     */
    public ListaCategoriaShowExibir getItem(int position) {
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
         * These fields are resolved once when the holder is built. ViewBorda appears on focus,
         * iDAssistido is the watched badge, and IDCardCategoriaFilmes receives the TV listeners.
         */
        public ImageView thumbnail;
        public View ViewBorda;
        private TextView iDNomeCategoriaExibir;
        public RelativeLayout iDAssistido;
        public CardView IDCardCategoriaFilmes;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDAssistido = itemView.findViewById(R.id.IDAssistido);
            IDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * This wraps the inflated item_progress view; no data is bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
