/*
 * Feeds a RecyclerView with favourite series entries kept in one list, binding each to a card with
 * a Glide-loaded thumbnail and a title, and marks an optional final loading row through the
 * isLoadingAdded flag. Tapping the image or the title, or pressing Enter or D-pad centre in TV
 * mode, replaces frame_container with an AssistirSeries fragment that carries the entry's id under
 * "idVod" and pushes it on the back stack. The helper methods change the list and send matching
 * per-item notifications, while changes made straight on the list from getMovies or setMovies send
 * none. When VerModoTV is 1, cards also get key and focus listeners that highlight the focused
 * card.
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
import android.support.v4.app.FragmentManager;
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

import br1006.brazil.in.br.Listas.ListaFavoritosSeries;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirSeries;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterFavoritosSeries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; when a loading footer is present, it is an extra empty ListaFavoritosSeries at
     * the end.
     */
    private List<ListaFavoritosSeries> movies;
    private Context context;
    private FragmentActivity fragmentActivity;

    private NestedScrollView nestedScrollView;
    /**
     * Only the value 1 turns on the D-pad key and focus handling in onBindViewHolder; any other
     * value leaves cards with touch listeners only.
     */
    private int VerModoTV;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear; getItemViewType reads
     * it to decide whether the last position is the footer.
     */
    private boolean isLoadingAdded = false;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    public AdapterFavoritosSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int verModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.VerModoTV = verModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaFavoritosSeries> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; a null list makes
     * getItemCount report 0.
     */
    public void setMovies(List<ListaFavoritosSeries> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the switch, so footer positions also fetch an item; this works because the
        // footer is a real, empty entry in the list.
        final ListaFavoritosSeries movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                // Listeners are set again on every bind because holders are recycled; each closure
                // captures the movie at this position, so a reused card opens its current entry.
                final MovieVH movieVH = (MovieVH) holder;

                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replaces whatever fragment is in frame_container with the detail screen
                        // for this id and adds the transaction to the back stack, so Back returns
                        // to this list.
                        Fragment fragment = new AssistirSeries();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.getid_xtream());
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                // The title repeats the thumbnail's navigation, so either view opens the same
                // entry.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new AssistirSeries();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.getid_xtream());
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager2 = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                        fragmentTransaction2.replace(R.id.frame_container, fragment);
                        fragmentTransaction2.addToBackStack(null);
                        fragmentTransaction2.commit();
                    }
                });

                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                        return true;
                    }
                });

                // TV mode only: lets the remote's select key open the entry from the focused card.
                if (VerModoTV == 1){

                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode)
                            {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    // Enter and D-pad centre each send a DOWN and an UP event;
                                    // acting only on DOWN opens the fragment once per press.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                                        break;
                                    }
                                    Fragment fragment = new AssistirSeries();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("idVod", movie.getid_xtream());
                                    fragment.setArguments(bundle);
                                    FragmentManager fragmentManager3 = fragmentActivity.getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                                    fragmentTransaction3.replace(R.id.frame_container, fragment);
                                    fragmentTransaction3.addToBackStack(null);
                                    fragmentTransaction3.commit();
                                    break;

                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;

                            }

                            // Returning false leaves every key unconsumed, handled or not, so the
                            // framework still runs its default focus movement and click handling.
                            return false;
                        }
                    });

                }

                // Centre-crops the image into the thumbnail at high priority; the
                // button_selectorcolor colour shows while loading and when the load fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // In TV mode a focused card gets a white OVERLAY filter on the thumbnail, a
                // visible ViewBorda border and a black title background; losing focus undoes all
                // three.
                if (VerModoTV == 1){

                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // Redraws the image view so the changed colour filter shows at
                                // once.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists from API 16 (Jelly Bean); older devices go
                                // through setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }
                        // Each call builds a fresh solid-colour drawable, so title backgrounds are
                        // never shared between cards.
                        public GradientDrawable setBackGroudTextBlack()
                        {
                            GradientDrawable testDrawableDEcolor = new GradientDrawable();
                            testDrawableDEcolor.setColor(context.getResources().getColor(R.color.black));
                            return testDrawableDEcolor;
                        }

                        public GradientDrawable setBackGroudTextNormal()
                        {
                            GradientDrawable testDrawableNORMALcolor = new GradientDrawable();
                            testDrawableNORMALcolor.setColor(context.getResources().getColor(R.color.background_color));
                            return testDrawableNORMALcolor;
                        }
                    });
                }

                break;

            // The footer row's layout is static, so there is nothing to bind.
            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        return (movies == null) ? 0 : movies.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The footer is recognised by position alone: with 5 items and the flag set, position 4 is
        // LOADING and 0 to 3 are ITEM; with the flag clear, every position is ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */


    public void add(ListaFavoritosSeries r) {
        // Appends and announces the single new last index; for example, a list of 3 receives the
        // item at index 3 and sends notifyItemInserted(3).
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Sends one insert notification per element, and an empty list changes nothing. If a footer is
     * present, these items land after it, and the last of them becomes the LOADING position
     * instead of the footer.
     */
    public void addAll(List<ListaFavoritosSeries> moveResults) {
        for (ListaFavoritosSeries result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaFavoritosSeries r) {
        // indexOf matches with equals and takes the first match; an entry that is not in the list
        // is ignored and sends no notification.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared first, so the footer entry is removed as an ordinary item; index 0
        // is then removed repeatedly, with one removal notification per entry, until the list is
        // empty.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Appends an empty placeholder entry, which getItemViewType reports as LOADING while it stays
     * last.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaFavoritosSeries());
    }

    /**
     * Removes whatever sits at the last index, footer or not; on an empty list position is -1 and
     * getItem throws IndexOutOfBoundsException, so this needs a non-empty list.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaFavoritosSeries item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Delegates to List.get, so positions outside 0 to size-1 throw.
     */
    public ListaFavoritosSeries getItem(int position) {
        return movies.get(position);
    }


    /*
    View Holders
    _________________________________________________________________________________________________
     */

    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        /**
         * Looks up the image, title, card and border views once per holder, so each bind reuses
         * them without searching the layout again.
         */
        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holds the inflated progress_favoritos_filmes row; it keeps no view references because
     * nothing is bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
