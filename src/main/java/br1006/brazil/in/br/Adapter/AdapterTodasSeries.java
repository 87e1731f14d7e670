/*
 * Feeds a RecyclerView with series cards plus an optional loading footer, and opens a
 * TemporadaFragment for the chosen series. The list grows through add and addAll, and
 * addLoadingFooter appends a blank element that getItemViewType reports as LOADING while the
 * footer flag stays set. onBindViewHolder fills each card with a Glide image and the title minus
 * its "Serie:" prefix. Image taps, label taps and TV center/Enter presses all lead to the same
 * fragment transaction, with the raw title as the "Serie" argument. With VerModoTV equal to 1,
 * cards also get focus styling and D-pad handling on the shared scroll view.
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

import br1006.brazil.in.br.Listas.ListaTodasSeries;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.TemporadaFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterTodasSeries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types from getItemViewType: ITEM gets a series card, and LOADING gets the item_progress
     * layout.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Source of the fragment manager for every navigation path in onBindViewHolder.
     */
    private FragmentActivity fragmentActivity;
    /**
     * The scroll view passed to this adapter's constructor.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Chooses the card layout in getViewHolder: 3 and 2 map to their own layouts, and anything
     * else maps to categoria_filmes.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * Positions RecyclerView asks about index straight into this list, including the footer's
     * position.
     */
    private List<ListaTodasSeries> movies;
    /**
     * Used for Glide loads, toasts and colour resources.
     */
    private Context context;
    /**
     * While true, the last list element is the blank footer rather than a series.
     */
    private boolean isLoadingAdded = false;
    /**
     * Only the value 1 installs the TV key and focus listeners.
     */
    private int VerModoTV;

    public AdapterTodasSeries(Context context,  FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }



    public List<ListaTodasSeries> getMovies() {
        return movies;
    }

    /**
     * Installs the caller's list without any change notification; a null list makes getItemCount
     * return 0.
     */
    public void setMovies(List<ListaTodasSeries> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than ITEM or LOADING, which getItemViewType never
        // returns.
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
        // Example: 3 selects categoria_filmes_3 and 2 selects categoria_filmes_2, while 0, 1 or 5
        // all select categoria_filmes.
        if(GRID_PAINEL_LAYOUT ==3){
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        }else if(GRID_PAINEL_LAYOUT ==2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        }else{
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type switch, so the blank footer element is fetched here too, but its
        // title is only used in the ITEM branch.
        final ListaTodasSeries movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;


                // Re-registered on every bind, so a recycled holder's listeners always capture the
                // series it currently shows.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Puts a TemporadaFragment into frame_container with the full title,
                        // prefix included, as the "Serie" argument; the back-stack entry lets Back
                        // return to this list.
                        Fragment fragment = new TemporadaFragment();
                        //use a bundle to send data to the new fragment
                        Bundle bundle = new Bundle();
                        bundle.putString("Serie", movie.getTitle());
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();


                    }
                });
                // The label repeats the image's navigation, so either touch target opens the
                // seasons screen.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new TemporadaFragment();
                        //use a bundle to send data to the new fragment
                        Bundle bundle = new Bundle();
                        bundle.putString("Serie", movie.getTitle());
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();


                    }
                });

                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Strips the prefix for display only. For example, "Serie: Dark " becomes
                        // "Dark".
                        String tituloFinal = movie.getTitle().replace("Serie:", "").trim();
                        Toast.makeText(context, tituloFinal, Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        String tituloFinal = movie.getTitle().replace("Serie:", "").trim();
                        Toast.makeText(context, tituloFinal, Toast.LENGTH_LONG).show();
                        return true;
                    }
                });

                // With any VerModoTV other than 1, no key listener is installed, and keys get the
                // card's default handling.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    // Only key-down events open the fragment, so the key-up of the
                                    // same press does not start a second transaction.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                    Fragment fragment = new TemporadaFragment();
                                    //use a bundle to send data to the new fragment
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Serie", movie.getTitle());
                                    fragment.setArguments(bundle);
                                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.frame_container, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                    break;
                                // For D-pad up and down, a zero-velocity fling plus a smooth
                                // scroll to the current offset re-target this adapter's scroll view at
                                // where it already is.
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }

                            // Always returning false passes every key on to the view's default
                            // handling, so the D-pad still moves focus after the scroll
                            // adjustment.
                            return false;
                        }

                    });
                }

                // Centre-cropped, high-priority load into the thumbnail; the button_selectorcolor
                // colour shows while loading and when the load fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                // Recomputed on each bind, using the same prefix stripping as the long-press toast
                // so the label and toast agree.
                String tituloFinal = movie.getTitle().replace("Serie:", "").trim();
                movieVH.iDNomeCategoriaExibir.setText(tituloFinal);
                if (VerModoTV == 1) {
                    // Focus gained adds a white OVERLAY tint, shows the ViewBorda border and
                    // blackens the label background; focus lost reverses all three, restoring
                    // background_color. invalidate() makes the tint change visible.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // Below API 16 (JELLY_BEAN), setBackground is unavailable, so the
                                // older setBackgroundDrawable is used.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }

                        // A new drawable is built on each focus change instead of being shared
                        // between labels.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.black));
                            return gradientDrawable;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.background_color));
                            return gradientDrawable;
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
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three series plus a footer give a size of 4, and position 3 is LOADING only
        // while isLoadingAdded holds.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ListaTodasSeries r) {
        // Notifies just the appended position; addAll issues one such insert per element.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaTodasSeries> moveResults) {
        for (ListaTodasSeries result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaTodasSeries r) {
        // Removes the first element equal to r; when r is absent, nothing changes and no
        // notification is sent.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared before the list shrinks so no remaining element is reported as a
        // footer. Removal then repeats at position 0, each with its own notification, until the
        // list is empty.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before the add, so the new last position is already typed LOADING when
        // RecyclerView lays it out.
        isLoadingAdded = true;
        add(new ListaTodasSeries());

    }

    public void removeLoadingFooter() {
        // Drops the last element whatever it is, relying on the footer being the latest addition;
        // an empty list makes getItem(-1) throw.
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaTodasSeries result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }

    }

    public ListaTodasSeries getItem(int position) {
        return movies.get(position);
    }


    /**
     * Resolves the image, label, card and border views once per inflated card; all three card
     * layouts need these four ids.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);


        }
    }

    /**
     * Holds the progress view; nothing is bound to it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }


}
