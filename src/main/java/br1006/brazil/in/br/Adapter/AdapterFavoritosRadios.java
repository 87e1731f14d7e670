/*
 * Lists favorite radio stations in a RecyclerView and opens an OuvirRadio fragment for the tapped
 * entry, passing its id under the key "idCanal". Entries arrive through add, addAll or setMovies.
 * A blank footer added by addLoadingFooter counts as the LOADING type only while it is last and
 * isLoadingAdded is set. Each bind re-attaches tap, long-press and Glide image loading, and when
 * VerModoTV is 1 it also attaches remote-key and focus handlers. The list and the footer flag are
 * shared by all helpers, so footer calls depend on the placeholder staying at the end.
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

import br1006.brazil.in.br.Listas.ListaFavoritosRadios;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.OuvirRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterFavoritosRadios extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes produced by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; an unmatched value makes onCreateViewHolder return null.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Holds every displayed station, plus the blank footer entry while isLoadingAdded is true.
     */
    private List<ListaFavoritosRadios> movies;
    private Context context;
    private FragmentActivity fragmentActivity;
    /**
     * Raised by addLoadingFooter and lowered by removeLoadingFooter or clear; while raised, the
     * last position is typed LOADING.
     */
    private boolean isLoadingAdded = false;
    /**
     * Assigned only in the constructor; only 1 turns on the key and focus handlers.
     */
    private int VerModoTV;
    /**
     * Touched only by the DPAD up/down case of the key handler.
     */
    private NestedScrollView nestedScrollView;

    public AdapterFavoritosRadios(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /**
     * Exposes the live list; edits made through it bypass the adapter's notify calls.
     */
    public List<ListaFavoritosRadios> getMovies() {
        return movies;
    }

    /**
     * Keeps a reference to the caller's list and sends no notification, so the change shows only
     * after a later notify; null makes getItemCount return 0.
     */
    public void setMovies(List<ListaFavoritosRadios> movies) {
        this.movies = movies;
    }

    /**
     * ITEM becomes a station card from getViewHolder and LOADING becomes a progress row that
     * onBindViewHolder leaves untouched.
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
                View v2 = inflater.inflate(R.layout.progress_favoritos, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        // Passes false for attachToRoot, because the RecyclerView attaches the row itself.
        View v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    /**
     * Recycled holders keep old listeners, so each bind installs fresh ones capturing this
     * position's station and replacing those for the previous occupant.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListaFavoritosRadios movie = movies.get(position);


        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // A tap on the image swaps frame_container to OuvirRadio for this station and
                // pushes the transaction on the back stack, so Back returns here.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new OuvirRadio();
                        Bundle bundle = new Bundle();
                        bundle.putString("idCanal", movie.getid_xtream());
                        fragment.setArguments(bundle);
                        android.support.v4.app.FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                // The name text starts the same fragment with the same id as the image.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new OuvirRadio();
                        Bundle bundle = new Bundle();
                        bundle.putString("idCanal", movie.getid_xtream());
                        fragment.setArguments(bundle);
                        android.support.v4.app.FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(context,movie.getTitle(),Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(context,movie.getTitle(),Toast.LENGTH_LONG).show();
                        return true;
                    }
                });

                // With VerModoTV at 1 the card handles remote keys; returning false leaves every
                // key unconsumed, so default focus navigation still happens.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    // Acting only on ACTION_DOWN stops the key-up of the same
                                    // press from committing a second transaction.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;

                                    Fragment fragment = new OuvirRadio();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("idCanal", movie.getid_xtream());
                                    fragment.setArguments(bundle);
                                    android.support.v4.app.FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.frame_container, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();

                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // Asks the scroll view to smooth-scroll to the offsets it
                                    // already has.
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }
                            return false;
                        }
                    });
                }

                // Loads the station image center-cropped at high priority, with one color shown
                // both as placeholder and on error; into() on a reused ImageView replaces the
                // request made for its earlier station.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());


                // With VerModoTV at 1, gaining focus tints the image with a white OVERLAY filter,
                // shows the border view and blackens the name background; losing focus reverses
                // each change.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable Difuso = new GradientDrawable();
                            Difuso.setColor(context.getResources().getColor(R.color.black));
                            return Difuso;
                        }

                        // A new drawable is built on every call, so each focus change gets its own
                        // background instance.
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable Difuso = new GradientDrawable();
                            Difuso.setColor(context.getResources().getColor(R.color.background_color));
                            return Difuso;
                        }

                        @Override
                        public void onFocusChange(View view, boolean b) {


                            if (b) {


                                // Tints the drawable currently in the ImageView; invalidate()
                                // redraws it so the highlight shows immediately.
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                //Modifica Nome

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // setBackground is available only from API 16 (JELLY_BEAN);
                                    // earlier devices go through setBackgroundDrawable instead.
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }


                            } else {

                                // Drops the tint when focus leaves, restoring the image's own
                                // colors.
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.GONE);
                                //Modifica Nome

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }

                            }


                        }
                    });
                }


                break;

            case LOADING:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setMovies(null) shows no rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 stations plus a footer (size 4) and the flag set, position 3 is
        // LOADING; if the flag is cleared, position 3 is an ordinary ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ListaFavoritosRadios r) {
        // Appends and notifies one insert at the new last index, for example index 7 after the
        // list grew from 7 to 8 entries.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaFavoritosRadios> moveResults) {
        // Calls add per entry, producing one insert notification each rather than a single range
        // change.
        for (ListaFavoritosRadios result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaFavoritosRadios r) {
        // Looks the entry up by equals and takes the first match; if it is not present, indexOf
        // gives -1 and the list is left alone.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Lowering the flag first keeps every remaining position typed ITEM while entries are
        // removed from the front one at a time, each with its own notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is raised before the blank entry is added, so that entry is typed LOADING as
        // soon as it exists.
        isLoadingAdded = true;
        add(new ListaFavoritosRadios());
    }

    /**
     * Deletes the last entry without checking what it is, so call it only while the footer is
     * still last and the list holds at least one entry, because the index is size minus one.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaFavoritosRadios result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaFavoritosRadios getItem(int position) {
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
         * Station image, station name, focusable card, and the border view that is visible only
         * while the card holds focus in TV mode.
         */
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            // Ids are resolved in categoria_canais; an id that layout lacks leaves its field null.
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaCanais);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaCanais);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);

        }
    }

    /**
     * Wraps the progress row only and needs no fields, since LOADING rows are never bound to data.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {


        public LoadingVH(View itemView) {
            super(itemView);
        }
    }


}
