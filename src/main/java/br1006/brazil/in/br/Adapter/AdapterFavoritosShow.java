/*
 * Drives a RecyclerView of favourite show entries stored in one list, binding each entry to a card
 * with a Glide thumbnail and a title; an optional last loading row is marked by the isLoadingAdded
 * flag. A tap on the image or title, or Enter or D-pad centre in TV mode, swaps an AssistirShow
 * fragment into frame_container with the entry's id as "idVod" and records it on the back stack.
 * The add, remove, clear and footer helpers change the list and post per-item notifications, while
 * edits through getMovies or setMovies notify nothing. When VerModoTV equals 1, each card also
 * gets remote-key navigation and a focus highlight.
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

import br1006.brazil.in.br.Listas.ListaFavoritosShow;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirShow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterFavoritosShow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; a loading footer, when shown, is one extra empty ListaFavoritosShow appended
     * at the end.
     */
    private List<ListaFavoritosShow> movies;
    private Context context;
    private FragmentActivity fragmentActivity;

    private NestedScrollView nestedScrollView;
    /**
     * Compared with 1 in onBindViewHolder to add remote-control key and focus listeners; other
     * values give touch-only cards.
     */
    private int VerModoTV;
    /**
     * True while a footer entry is meant to be last; getItemViewType uses it together with the
     * last position.
     */
    private boolean isLoadingAdded = false;

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    public AdapterFavoritosShow(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int verModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.VerModoTV = verModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaFavoritosShow> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without any RecyclerView notification; passing null makes
     * getItemCount return 0.
     */
    public void setMovies(List<ListaFavoritosShow> movies) {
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
        // Fetched for every position, footer included, which works because the footer is an actual
        // empty entry in the list.
        final ListaFavoritosShow movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                // Recycled holders get fresh listeners on each bind; the closures capture this
                // position's movie, so a reused card never opens an earlier entry.
                final MovieVH movieVH = (MovieVH) holder;

                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the detail fragment for this id in frame_container and adds the
                        // transaction to the back stack, so Back returns here.
                        Fragment fragment = new AssistirShow();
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

                // Same navigation as the thumbnail, so the title is a second tap target for the
                // entry.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new AssistirShow();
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
                        // The long press is consumed here.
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

                // TV mode only: the remote's select key on the focused card opens the entry.
                if (VerModoTV == 1){

                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode)
                            {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    // Each key press produces DOWN and then UP; handling only DOWN
                                    // opens the fragment once rather than twice.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                    Fragment fragment = new AssistirShow();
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

                            // Always false, so no key is consumed and default focus movement and
                            // click handling still happen.
                            return false;
                        }
                    });

                }

                // Loads the image centre-cropped at high priority; button_selectorcolor fills the
                // thumbnail while loading and on error.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // TV mode highlight: on focus, a white OVERLAY filter, the ViewBorda border and a
                // black title background; on blur, the filter is cleared, the border is hidden and
                // the normal background returns.
                if (VerModoTV == 1){

                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // Forces a redraw so the new colour filter is visible immediately.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground needs API 16 (Jelly Bean); earlier versions use
                                // setBackgroundDrawable.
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
                        // Builds a new solid drawable on every focus change, so no background
                        // drawable is shared between cards.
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

            // Nothing to bind: the footer layout has no per-item data.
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
        // Only the last position can be the footer, and only while the flag is set; for example, 3
        // items with the flag set give ITEM, ITEM, LOADING.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */


    public void add(ListaFavoritosShow r) {
        // Appends and notifies the new last index; from 7 items, the new entry is at index 7 and
        // notifyItemInserted(7) is sent.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * One insert notification per element, and nothing for an empty list; items added while a
     * footer is present go after it, so the footer stops being last.
     */
    public void addAll(List<ListaFavoritosShow> moveResults) {
        for (ListaFavoritosShow result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaFavoritosShow r) {
        // Finds the first equal entry; if there is none, the list and the view stay unchanged.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Clears the flag, then removes index 0 until the list is empty, posting one removal per
        // entry, the footer entry included.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Adds an empty placeholder that getItemViewType treats as LOADING while it stays last.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaFavoritosShow());
    }

    /**
     * Drops the last entry whether or not it is the footer; with an empty list the position is -1
     * and getItem throws IndexOutOfBoundsException, so the list must hold at least one item.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaFavoritosShow item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Plain List.get, so out-of-range positions throw.
     */
    public ListaFavoritosShow getItem(int position) {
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
         * Looks up the four card views once, so later binds reuse them.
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
     * Wraps the progress_favoritos_filmes row; no fields are needed because the footer is never
     * bound to data.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
