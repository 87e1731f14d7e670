/*
 * Drives a RecyclerView of favourite films, binding each ListaFavoritosFilmes entry to a card
 * holding a Glide-loaded poster and its title. Tapping the poster or title opens the film. When
 * VerModoTV is 1, pressing centre or Enter on the card opens it as well. Opening swaps
 * frame_container for an AssistirFilmes fragment that receives the entry's id_xtream under
 * "idVod", with the transaction kept on the back stack; a long press shows the title in a toast.
 * Positions, view types and binding all come from the one list movies, which add, remove and the
 * footer methods update alongside notify calls. The loading footer is an empty entry added by
 * addLoadingFooter and rendered as LOADING while isLoadingAdded holds, and removeLoadingFooter
 * removes the last entry whatever it is.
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

import br1006.brazil.in.br.Listas.ListaFavoritosFilmes;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirFilmes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterFavoritosFilmes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list every position reads from; getMovies returns it directly, and edits made through
     * that reference reach the RecyclerView without any notify call.
     */
    private List<ListaFavoritosFilmes> movies;
    private Context context;
    private FragmentActivity fragmentActivity;
    /**
     * Only touched by the TV key listener on up and down keys.
     */
    private NestedScrollView nestedScrollView;
    /**
     * A value of 1 adds the key listener and the focus highlight to each card; other values keep
     * touch handling only.
     */
    private int VerModoTV;

    //define o loading da lista
    private static final int ITEM = 0;
    /**
     * View type for the last row while the footer flag is on.
     */
    private static final int LOADING = 1;

    /**
     * Turned on by addLoadingFooter, off by removeLoadingFooter and clear; read in
     * getItemViewType.
     */
    private boolean isLoadingAdded = false;

    public AdapterFavoritosFilmes(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int verModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.VerModoTV = verModoTV;
        // An empty list from the start, so add and getItemCount work before any data arrives.
        movies = new ArrayList<>();
    }

    public List<ListaFavoritosFilmes> getMovies() {
        return movies;
    }

    public void setMovies(List<ListaFavoritosFilmes> movies) {
        // Replaces the list without notifying the RecyclerView; getItemCount treats a null list as
        // 0 entries.
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returned as null when viewType is neither ITEM nor LOADING.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View vLoading = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(vLoading);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        // The parent is passed only for layout parameters; RecyclerView attaches the row later.
        View v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        viewHolder = new MovieVH(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched for every row type, so the footer's placeholder entry is read as well though
        // nothing uses it.
        final ListaFavoritosFilmes movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // Each bind overwrites the previous listener, so a reused holder opens the film
                // bound to it now, not an older one.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //clique filmes
                        Fragment nextFrag = new AssistirFilmes();
                        Bundle bundle = new Bundle();
                        // The film id is handed over only through the fragment arguments, under
                        // "idVod".
                        bundle.putString("idVod", movie.getid_xtream());
                        nextFrag.setArguments(bundle);

                        FragmentTransaction fragmentaManajer = fragmentActivity.getSupportFragmentManager().beginTransaction();

                        fragmentaManajer.replace(R.id.frame_container, nextFrag);
                        // With the transaction on the back stack, Back comes back to this list.
                        fragmentaManajer.addToBackStack(null);
                        fragmentaManajer.commit();
                    }
                });

                //clique no nome do filme
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment nextFrag = new AssistirFilmes();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.getid_xtream());
                        nextFrag.setArguments(bundle);

                        FragmentTransaction fragmentaManajer = fragmentActivity.getSupportFragmentManager().beginTransaction();

                        fragmentaManajer.replace(R.id.frame_container, nextFrag);
                        fragmentaManajer.addToBackStack(null);
                        fragmentaManajer.commit();

                    }
                });

                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        Toast.makeText(context,movie.getTitle(),Toast.LENGTH_LONG).show();

                        // Returning true consumes the long press, so releasing the touch does not
                        // also run the click listener set above.
                        return true;
                    }
                });

                // The title view gets the same toast and also consumes the long press.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        Toast.makeText(context,movie.getTitle(),Toast.LENGTH_LONG).show();

                        return true;
                    }
                });

                if (VerModoTV == 1) {
                    // Attached to the card, the view whose focus changes trigger the highlight set
                    // up further down.
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {


                            // The key code is checked first and the action second, so one press
                            // opens the film once, on ACTION_DOWN, and its ACTION_UP falls
                            // through.
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                                Fragment nextFrag = new AssistirFilmes();
                                Bundle bundle = new Bundle();
                                bundle.putString("idVod", movie.getid_xtream());
                                nextFrag.setArguments(bundle);

                                FragmentTransaction fragmentaManajer = fragmentActivity.getSupportFragmentManager().beginTransaction();

                                fragmentaManajer.replace(R.id.frame_container, nextFrag);
                                fragmentaManajer.addToBackStack(null);
                                fragmentaManajer.commit();

                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                // Scrolls to the position the view already has, so nothing moves;
                                // the key is still not consumed.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            }


                            // Always false, so the system still handles the key after this
                            // listener, which keeps D-pad focus moving.
                            return false;
                        }
                    });
                }

                // Centre crop, the button_selectorcolor colour as both placeholder and error
                // image, and HIGH priority in Glide's queue.
                RequestOptions options = RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH);

                // Starting a load into this ImageView cancels the one left from the holder's
                // previous binding.
                Glide.with(context).
                        load(movie.getImage()).
                        apply(options).
                        into(movieVH.thumbnail);

                // Title text is set on every bind, overwriting what a recycled row showed.
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                if (VerModoTV == 1) {

                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // A fresh black shape per focus gain, so nothing shares one drawable
                        // instance.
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

                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // Gaining focus lightens the poster with a white OVERLAY filter, shows
                            // the border and blackens the title background; losing focus restores
                            // all three.
                            if (b) {
                                // Filters whichever drawable is in the ImageView now, placeholder
                                // or loaded poster.
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground needs API 16 or later; below that
                                // setBackgroundDrawable is used.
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
                    });
                }

                break;

            case LOADING:
                // Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 when the list is null.
        return (movies == null) ? 0 : movies.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: six entries with the flag on give LOADING at position 5 and ITEM at 0 to 4;
        // with the flag off every position is ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    //    VIEW HOLLDERS

    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);

            // The four views are found once here and reused on every bind.
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * The progress row needs no view references, so this holder keeps none.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public void add(ListaFavoritosFilmes mc) {
        movies.add(mc);
        // Appending means the new index is always size minus one.
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaFavoritosFilmes> moveResults) {
        // One add call per entry, hence one insert notification each.
        for (ListaFavoritosFilmes result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaFavoritosFilmes city) {
        // Matching uses equals, so duplicates lose only their first copy, and an entry not in the
        // list is ignored.
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Keeps removing position 0 until nothing is left; four entries produce four removals,
        // each notified at position 0.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // Setting the flag before the append means the new last row is already typed LOADING when
        // it is bound.
        isLoadingAdded = true;
        add(new ListaFavoritosFilmes());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is still the last entry; with no entries getItem(-1) throws
        // IndexOutOfBoundsException.
        int position = movies.size() - 1;
        ListaFavoritosFilmes result = getItem(position);

        // When the last entry is null, it stays in the list and only the flag is cleared.
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaFavoritosFilmes getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return movies.get(position);
    }

}
