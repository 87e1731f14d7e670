/*
 * Shows kids search results as a RecyclerView of cards, one per ListaPesquisaKids, with an
 * optional progress row at the end. Callers grow the list with add or addAll and bracket loads
 * with addLoadingFooter and removeLoadingFooter; isLoadingAdded makes the last position render as
 * that progress row. Each bind loads the poster with Glide, shows the title with "Kids:" removed,
 * and wires tap, long press and, when VerModoTV is 1, remote-control key and focus handling.
 * Selecting a card replaces frame_container with TemporadaFragmentKids, passing the full,
 * unstripped title under "Kids" and adding the change to the back stack.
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

import br1006.brazil.in.br.Listas.ListaPesquisaKids;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.TemporadaFragmentKids;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterPesquisaKids extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; ITEM is
     * a card and LOADING is the progress footer.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private List<ListaPesquisaKids> movies;
    private Context context;
    /**
     * Scroll container that the TV key handler scrolls on DPAD up or down.
     */
    private NestedScrollView nestedScrollView;
    private FragmentActivity fragmentActivity;
    /**
     * When 1, binds add key and focus listeners to the card; other values leave them off. It is
     * set only in the constructor, so all holders are wired alike.
     */
    private int VerModoTV;

    /**
     * Picks the card layout: 3 and 2 have their own layouts, and any other value uses
     * categoria_filmes.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * True while the last element is a placeholder to be drawn as a progress row; addLoadingFooter
     * sets it, and removeLoadingFooter and clear reset it.
     */
    private boolean isLoadingAdded = false;

    /**
     * The list starts empty; rows arrive through add, addAll or setMovies.
     */
    public AdapterPesquisaKids(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /**
     * Returns the live backing list; edits through it are not reported to the RecyclerView.
     */
    public List<ListaPesquisaKids> getMovies() {
        return movies;
    }

    /**
     * Swaps in the caller's list by reference without any notification.
     */
    public void setMovies(List<ListaPesquisaKids> movies) {
        this.movies = movies;
    }

    /**
     * ITEM gets a MovieVH and LOADING a LoadingVH on item_progress; other types would yield null,
     * but getItemViewType returns only these two.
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
     * Inflates the layout chosen by GRID_PAINEL_LAYOUT, unattached because RecyclerView attaches
     * it; for example 3 gives categoria_filmes_3 and 0 gives categoria_filmes.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1;
        if(GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        } else if(GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        return new MovieVH(v1);
    }

    /**
     * Because holders are recycled, each bind sets every listener and the displayed title again
     * for the current element, and each listener captures that element. The LOADING row reads the
     * empty placeholder here without using it.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ListaPesquisaKids movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The argument is the title as stored, "Kids:" included, unlike the
                        // stripped text shown on the card; the fragment replaces frame_container
                        // and is added to the back stack so Back returns here.
                        Fragment fragment = new TemporadaFragmentKids();

                        Bundle bundle = new Bundle();
                        bundle.putString("Kids", movie.getTitle());
                        fragment.setArguments(bundle);

                        FragmentManager fragmentManager = AdapterPesquisaKids.this.fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
                // Tapping the name opens the same season screen as tapping the poster.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new TemporadaFragmentKids();

                        Bundle bundle = new Bundle();
                        bundle.putString("Kids", movie.getTitle());
                        fragment.setArguments(bundle);

                        FragmentManager fragmentManager = AdapterPesquisaKids.this.fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Removes every "Kids:" occurrence, not only a leading one, then trims:
                        // "Kids: Abc" becomes "Abc". Returning true consumes the long press,
                        // so no click follows on release.
                        String tituloTemporada = movie.getTitle().replace("Kids:", "").trim();

                        Toast.makeText(AdapterPesquisaKids.this.context, tituloTemporada, Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String tituloTemporada = movie.getTitle().replace("Kids:", "").trim();

                        Toast.makeText(AdapterPesquisaKids.this.context, tituloTemporada, Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
                // Remote-control handling, attached only when VerModoTV is 1.
                if(VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                // Only ACTION_DOWN opens the screen, so the matching ACTION_UP
                                // does not open it a second time.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment fragment = new TemporadaFragmentKids();

                                Bundle bundle = new Bundle();
                                bundle.putString("Kids", movie.getTitle());
                                fragment.setArguments(bundle);

                                FragmentManager fragmentManager = AdapterPesquisaKids.this.fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                break;
                                // Up and down request a smooth scroll to the offsets the view
                                // already holds, so the target is its current position.
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                AdapterPesquisaKids.this.nestedScrollView.smoothScrollTo(AdapterPesquisaKids.this.nestedScrollView.getScrollX(), AdapterPesquisaKids.this.nestedScrollView.getScrollY());
                                break;
                            }
                            // Returning false leaves every key to the framework as well, so focus
                            // navigation still runs.
                            return false;
                        }
                    });
                }

                // One color serves as both placeholder and error image, so pending and failed
                // posters look alike; centerCrop fills the thumbnail.
                RequestOptions requestOptions = RequestOptions
                        .centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH);
                // Loading into the ImageView replaces any request still pending from the holder's
                // previous element.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(requestOptions)
                        .into(movieVH.thumbnail);

                // The displayed name uses the same stripping as the long-press toast, while
                // navigation keeps the original title.
                String tituloTem = movie.getTitle().replace("Kids:", "").trim();
                movieVH.iDNomeCategoriaExibir.setText(tituloTem);

                // On focus the poster drawable gets a white OVERLAY filter, ViewBorda appears and
                // the name gets a black background; on focus loss the filter is cleared, the
                // border hidden and background_color restored.
                if(VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground is available from API 16 (JELLY_BEAN); earlier
                                // versions use setBackgroundDrawable.
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }
                        // A new solid-color drawable is built on each call rather than shared
                        // between cards.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(context.getResources().getColor(R.color.black));
                            return shape;
                        }
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(context.getResources().getColor(R.color.background_color));
                            return shape;
                        }
                    });
                }
                break;

            // Nothing is bound to the footer; it shows its inflated progress layout.
            case LOADING:

                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        return movies == null ? 0 : movies.size();
    }

    /**
     * The last position is LOADING only while isLoadingAdded is true; with 2 elements and the flag
     * set, position 1 is LOADING and position 0 is ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ListaPesquisaKids r) {
        // Appends, then reports the insert at the new last index; a list of size 0 reports
        // position 0.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Each element goes through add, so the RecyclerView receives one insert per element.
     */
    public void addAll(List<ListaPesquisaKids> moveResults) {
        for (ListaPesquisaKids result : moveResults) {
            add(result);
        }
    }

    /**
     * Removes the first element equal to r by equals and reports its position; an absent r is
     * ignored.
     */
    public void remove(ListaPesquisaKids r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag, then removes index 0 repeatedly until the list is empty, notifying
     * each removal at position 0.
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
     * Setting the flag before add makes the appended empty placeholder bind as LOADING; repeated
     * calls append more placeholders, but only the last one is treated as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaPesquisaKids());
    }

    /**
     * Drops the last element whatever it is, so it relies on the footer still being last; with an
     * empty list getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaPesquisaKids result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Out-of-range positions throw IndexOutOfBoundsException.
     */
    public ListaPesquisaKids getItem(int position) {
        return movies.get(position);
    }


    /*
    View Holders
    _________________________________________________________________________________________________
     */


    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;
        private TextView iDNomeCategoriaExibir;

        /**
         * Resolves the card views once per holder; this layout has no watched badge, so no such
         * view is looked up.
         */
        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Wraps the item_progress view and needs no bound data.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
