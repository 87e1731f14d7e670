/*
 * Feeds a RecyclerView with radio entries found by a category search, inflating one of several
 * grid cell layouts plus a progress row that acts as a pagination footer. The views being bound
 * and the pagination helpers share one list, and the footer is an empty entry appended to it.
 * While isLoadingAdded is set, getItemViewType renders the last position as the progress row
 * instead of an entry. Tapping an image or title, or pressing Enter or D-pad center on a card in
 * TV mode, replaces frame_container with an OuvirRadio fragment that carries the entry's id under
 * "idCanal". In TV mode, focus changes also restyle the focused card.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br1006.brazil.in.br.Listas.ListaPesquisaCategoriaRadio;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.OuvirRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/*
 * This Class is a RecyclerAdapter that provide data to
 * the UI elements inside RecyclerView
 */
public class AdapterPesquisaRadioCategoria extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the Toasts, the Glide loads and the color lookups made during binding.
     */
    private Context context;
    /**
     * View type constants that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    /**
     * True from addLoadingFooter until removeLoadingFooter or clear runs; while it is set, the
     * last list element is shown as the progress row.
     */
    private boolean isLoadingAdded = false;
    /**
     * Backing list shared by binding and the pagination helpers; while a footer is present, its
     * last element is an empty placeholder entry, not real data.
     */
    private List<ListaPesquisaCategoriaRadio> movies;
    /**
     * Its support fragment manager performs every navigation to the player fragment.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Scroll container touched when D-pad up or down reaches a card in TV mode.
     */
    private ScrollView scrollViewCanaisCategoria;
    /**
     * Chooses the cell layout in getViewHolder: 3 and 2 each have their own layout, while 1 and
     * any other value use the default layout.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 adds key and focus listeners to cards; any other value leaves cards with
     * touch listeners only.
     */
    private int VerModoTV;

    /*
     * This is RecyclerAdapter constructor
     * here we instantiate our adapter.
     */
    public AdapterPesquisaRadioCategoria(Context context, FragmentActivity fragmentActivity, ScrollView scrollViewCanaisCategoria, int GRIDPAINEL, int VERMODOTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.scrollViewCanaisCategoria = scrollViewCanaisCategoria;
        this.GRID_PAINEL_LAYOUT = GRIDPAINEL;
        this.VerModoTV = VERMODOTV;
        // Starts empty, so add and getItemViewType work before any data arrives.
        movies = new ArrayList<>();
    }

    /*
     * Method provide a list of our movies.
     */
    public List<ListaPesquisaCategoriaRadio> getMovies() {
        // Returns the live list rather than a copy, and changes made through it send no
        // notification to the RecyclerView.
        return movies;
    }

    public void setMovies(List<ListaPesquisaCategoriaRadio> movies) {
        // Replaces the list without any notify call; with null, getItemCount reports 0, but
        // getItemViewType and add would throw NullPointerException.
        this.movies = movies;
    }

    /*
     * Method handles ViewHolder objects creation activity, here we inflate our layout
     * and return holder object. pass the inflated view to view
     * holder class constructor and when it created return to the
     * RecyclerView to use it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Handles only the two types getItemViewType can return; each one gets its own holder
        // class.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent,inflater);
                break;
            case LOADING:
                // Inflated with attachToRoot false because the RecyclerView attaches item views
                // itself.
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = null;// inflate the layout
        // Example: a value of 3 inflates categoria_canais_exibir_3, while 0 or 5 inflate
        // categoria_canais_exibir.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_canais_exibir_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2){
            v1 = inflater.inflate(R.layout.categoria_canais_exibir_2, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 1){
            v1 = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Read before the switch, so for the footer row this is the empty placeholder, which the
        // LOADING branch ignores.
        ListaPesquisaCategoriaRadio movie = movies.get(position); // Movie
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Listeners are set again on every bind and replace those left from the entry that
                // a recycled holder showed before, so each closure captures the current movie.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the entry id under "idCanal" and adds the replace to the back
                        // stack, so Back returns to this list; commit schedules the transaction
                        // rather than running it at once.
                        Fragment newFragment = new OuvirRadio();
                        Bundle bundle = new Bundle();
                        bundle.putString( "idCanal", movie.getIDVod());
                        newFragment.setArguments(bundle);
                        android.support.v4.app.FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, newFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
                movieVH.iDNomeCategoriaExibirCanais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment newFragment = new OuvirRadio();
                        Bundle bundle = new Bundle();
                        bundle.putString( "idCanal", movie.getIDVod());
                        newFragment.setArguments(bundle);
                        android.support.v4.app.FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, newFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });
                // A long press on the image or the title shows the full title in a long Toast.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });
                movieVH.iDNomeCategoriaExibirCanais.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
                // The card gets key handling only in TV mode, where navigation comes from a remote
                // or D-pad.
                if (VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            // Reacts only to ACTION_DOWN, so one press opens the player once and
                            // not again on key release.
                            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                                Fragment newFragment = new OuvirRadio();
                                Bundle bundle = new Bundle();
                                bundle.putString( "idCanal", movie.getIDVod());
                                newFragment.setArguments(bundle);
                                android.support.v4.app.FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.frame_container, newFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                            // For vertical D-pad keys, both calls target the ScrollView's current
                            // position; returning false afterwards lets every key continue to
                            // default focus handling.
                            if((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP)){
                                scrollViewCanaisCategoria.fling(0);
                                scrollViewCanaisCategoria.smoothScrollTo(scrollViewCanaisCategoria.getScrollX(), scrollViewCanaisCategoria.getScrollY());
                            }return false;
                        }
                    });
                }
                // Loads the image center-cropped at high priority, and shows the selector color
                // while loading and when loading fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibirCanais.setText(movie.getTitle());

                if (VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Both helpers build a fresh solid-color drawable on each focus change,
                        // black for the focused state and the normal background color otherwise.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.black));
                            return gradientDrawable;
                        }
                        public  GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.background_color));
                            return gradientDrawable;
                        }
                        @Override
                        public void onFocusChange(View view, boolean gainFocus) {
                            // Gaining focus overlays white on the thumbnail, shows the border view
                            // and darkens the title background; losing focus undoes all three.
                            if (gainFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists only from API 16 (Jelly Bean), so older
                                // devices use setBackgroundDrawable instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibirCanais.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            }else{
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibirCanais.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }
                    });
                }

                break;

            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, so the RecyclerView sees zero rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 entries plus a footer make size 11, so position 10 returns LOADING and
        // positions 0 to 9 return ITEM; without the flag, position 10 would return ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   =======================================================================
            Helpers - Pagination
   _______________________________________________________________________
*/

    public void add(ListaPesquisaCategoriaRadio r) {
        // Appends, then announces only the new last position, so existing rows are not rebound.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaPesquisaCategoriaRadio> moveResults) {
        // Sends one insert notification per element; a null argument throws when the loop starts.
        for (ListaPesquisaCategoriaRadio result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaPesquisaCategoriaRadio r) {
        // indexOf matches with equals, so the first equal element is removed; if none matches,
        // nothing changes.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first so that no row is treated as the footer while elements are
        // removed.
        isLoadingAdded = false;
        // Removes index 0 repeatedly, each time with its own removal notification, until the list
        // is empty; three elements give three notifications.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The flag is set before appending, so getItemViewType already reports LOADING for the new
     * last position when that row is bound.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaPesquisaCategoriaRadio());
    }

    public void removeLoadingFooter() {
        // Removes whatever element is last, on the assumption that it is the footer; on an empty
        // list getItem(-1) throws IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaPesquisaCategoriaRadio result = getItem(position);

        // Skips the removal only when the stored last element is null.
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaPesquisaCategoriaRadio getItem(int position) {
        // Follows List.get, so a position outside 0 to size-1 throws.
        return movies.get(position);
    }

    /*
   =======================================================================
           Helper - View Holder
   _______________________________________________________________________
*/
    /*
 * ViewHolder class here, we get reference from the row layout file
 * the item views as object and set the data to be shown in every row
 * in our RecyclerView list.
 */
    protected class MovieVH extends RecyclerView.ViewHolder {
        /**
         * Found once for each holder; every cell layout used by getViewHolder needs these ids,
         * otherwise the matching field is null.
         */
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibirCanais;
        /**
         * Card that takes the key and focus listeners in TV mode.
         */
        public CardView iDCardCategoriaFilmes;
        /**
         * Border that is visible only while the card has focus.
         */
        public View ViewBorda;
        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaCanaisExibir);
            iDNomeCategoriaExibirCanais = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibirCanais);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holder for the progress row; it keeps no views because binding does nothing for LOADING.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
