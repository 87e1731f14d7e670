/*
 * Fills a RecyclerView with radio categories, each row an image and a title, plus an optional
 * progress footer at the end while a further page loads. Callers append rows with add or addAll,
 * wrap a pending page in addLoadingFooter and removeLoadingFooter, and empty the list with clear;
 * these methods notify the RecyclerView of the exact positions they change. Tapping a row's image
 * or title, or pressing center or enter on its card in TV mode, replaces the content of
 * frame_container with a RadiosCategorias fragment. That fragment gets the row's title as its
 * "Categoria" argument. The grid setting picks one of three row layouts.
 */
package br1006.brazil.in.br.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import br1006.brazil.in.br.Listas.ListaRadiosFragmentCategorias;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.RadiosCategorias;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterRadiosFragmentCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and dispatched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Backing list; while isLoadingAdded is true its last element is an empty placeholder standing
     * for the footer. setMovies swaps the list without notifying the RecyclerView.
     */
    private List<ListaRadiosFragmentCategorias> movies;
    private Context context;
    private FragmentActivity fragmentActivity;
    private NestedScrollView nestedScrollView;
    /**
     * GRID_PAINEL_LAYOUT selects the row layout (3, 2 or anything else); VerModoTV equal to 1 adds
     * key and focus handling on each card.
     */
    private int GRID_PAINEL_LAYOUT, VerModoTV;
    /**
     * True while the last element of movies is the footer placeholder, which makes getItemViewType
     * report LOADING for that position.
     */
    private boolean isLoadingAdded = false;

    public AdapterRadiosFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        // Starts empty so add works before any setMovies call.
        movies = new ArrayList<>();
    }

    public List<ListaRadiosFragmentCategorias> getMovies() {
        return movies;
    }

    public void setMovies(List<ListaRadiosFragmentCategorias> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than ITEM or LOADING, and getItemViewType returns
        // just those two.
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

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        // Example: 3 inflates categoria_canais_3, 2 inflates categoria_canais_2, and 0, 1 or any
        // other value falls back to categoria_canais; all three must contain the ids MovieVH looks
        // up.
        if ( GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_canais_3, parent, false);
        }
        else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_canais_2, parent, false);
        }
        else{
            v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the switch, so the footer row also fetches its empty placeholder, which the
        // LOADING branch then ignores.
        final ListaRadiosFragmentCategorias movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // Listeners are set anew on every bind, replacing any earlier ones, so a recycled
                // holder acts on the row it currently shows.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {@Override
                public void onClick(View view) {

                    Fragment fragment =  new RadiosCategorias();
                    Bundle bundle = new Bundle();
                    bundle.putString("Categoria", movie.getTitle());
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container,fragment);
                    // Adding to the back stack lets the back key return to this category list
                    // instead of leaving the screen.
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
                });

                // The title opens the same fragment as the image.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {@Override
                public void onClick(View view) {
                    Fragment fragment =  new RadiosCategorias();
                    Bundle bundle = new Bundle();
                    bundle.putString("Categoria", movie.getTitle());
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container,fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                });

                // Returning true consumes the long press, so no click follows on release.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() { @Override
                public boolean onLongClick(View v) {
                    // Example: a title "Radio: Rock " becomes " Rock " after replace and "Rock"
                    // after trim; every occurrence of the prefix is removed, and titles without it
                    // are only trimmed.
                    String TextExibir = movie.getTitle().replace("Radio:", "").trim();
                    Toast.makeText(context,  TextExibir, Toast.LENGTH_LONG ).show();
                    return true;
                }
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() { @Override
                public boolean onLongClick(View v) {
                    String TextExibir = movie.getTitle().replace("Radio:", "").trim();
                    Toast.makeText(context,  TextExibir, Toast.LENGTH_LONG ).show();
                    return true;
                }
                });


                if (VerModoTV == 1) {

                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            switch (keyCode) {

                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    // Only the key-down event navigates, so one press opens the
                                    // fragment once rather than again on key-up.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                                        break;
                                    }
                                    Fragment fragment = new RadiosCategorias();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Categoria", movie.getTitle());
                                    fragment.setArguments(bundle);
                                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frame_container,fragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    break;

                                case KeyEvent.KEYCODE_DPAD_UP: /** Setinha para Cima */
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                                case KeyEvent.KEYCODE_DPAD_DOWN :/** Setinha para Baixo */
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;

                            }
                            // Returning false leaves every key, center and enter included, to the
                            // default handling as well, so arrow keys still move focus between
                            // cards.
                            return false;
                        }
                    });

                }

                // Glide loads the image center-cropped at high priority; the selector color fills
                // the view while loading and when loading fails, so the thumbnail has a drawable
                // for the focus tint below to act on.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);


                if (VerModoTV == 1) {

                    // Focus gives the image a white overlay tint, shows the border view and sets a
                    // black title background; losing focus clears the tint, hides the border and
                    // restores background_color.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            if (hasFocus) {

                                movieVH.thumbnail.getDrawable().setColorFilter(
                                        Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                // setBackground exists from Jelly Bean (API 16); older devices use
                                // the deprecated setBackgroundDrawable.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }

                            } else {

                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);

                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }

                        }

                        // Builds a new solid drawable on each call, so the title views never share
                        // one background instance.
                        public GradientDrawable setBackGroudTextBlack() {

                            GradientDrawable d = new GradientDrawable();
                            d.setColor(context.getResources().getColor(R.color.black));
                            return d;
                        }

                        public GradientDrawable setBackGroudTextNormal() {

                            GradientDrawable d = new GradientDrawable();
                            d.setColor(context.getResources().getColor(R.color.background_color));
                            return d;
                        }

                    });

                }

                // The shown title drops the prefix in the same way as the long-press toast.
                String TextExibir = movie.getTitle().replace("Radio:", "").trim();
                movieVH.iDNomeCategoriaExibir.setText(TextExibir);

                break;
            case LOADING:

                break;
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when setMovies was given null.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five categories plus the footer the size is 6, so position 5 is LOADING
        // and 0 to 4 are ITEM; without the flag the last row binds as an ordinary item.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaRadiosFragmentCategorias r) {
        movies.add(r);
        // Notifies only the new last position, so the rows already shown are not rebound.
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Inserts one element at a time, firing one notification for each.
     */
    public void addAll(List<ListaRadiosFragmentCategorias> moveResults) {
        for (ListaRadiosFragmentCategorias result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaRadiosFragmentCategorias r) {
        // indexOf matches by equals and takes the first match; when r is absent it returns -1 and
        // nothing changes.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is dropped first so no remaining row counts as the footer while items go;
        // removing index 0 repeatedly takes out every element, footer included, each with its own
        // notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before add so the placeholder, once it is last, is bound as the LOADING
        // row.
        isLoadingAdded = true;
        add(new ListaRadiosFragmentCategorias());
    }

    public void removeLoadingFooter() {
        // Removes whatever element is last, so call it only while the footer added by
        // addLoadingFooter is still at the end.
        isLoadingAdded = false;
        int position = movies.size() - 1;
        ListaRadiosFragmentCategorias item = getItem(position);
        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaRadiosFragmentCategorias getItem(int position) {
        return movies.get(position);
    }

    /**
     * Looks up the row views once per holder; the same ids are expected in all three row layouts.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public View ViewBorda;
        public CardView iDCardCategoriaFilmes;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaCanais);
            iDNomeCategoriaExibir =  (TextView) itemView.findViewById(R.id.IDNomeCategoriaCanais);
            iDCardCategoriaFilmes =  (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Footer holder with nothing to bind; item_progress supplies all of its content.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
