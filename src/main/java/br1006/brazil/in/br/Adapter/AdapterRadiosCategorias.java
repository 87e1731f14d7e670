/*
 * Feeds a RecyclerView with the radio stations of one category, stored as
 * ListaCategoriaRadiosExibir entries that add, addAll, remove and clear edit with matching insert
 * and remove notifications. A blank entry appended by addLoadingFooter serves as a loading footer.
 * While isLoadingAdded is set, getItemViewType reports the last position as LOADING,
 * onCreateViewHolder gives it the progress row, and removeLoadingFooter drops it again. Other rows
 * use a MovieVH whose layout follows GRID_PAINEL_LAYOUT. Tapping the logo or name, or pressing
 * Enter or D-pad center in TV mode, replaces frame_container with an OuvirRadio fragment that gets
 * the entry's getIDVod value under the key "idCanal".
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

import br1006.brazil.in.br.Listas.ListaCategoriaRadiosExibir;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.OuvirRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterRadiosCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for stations and the footer alike; getMovies returns it directly, and setMovies
     * replaces it without notifying the RecyclerView.
     */
    private List<ListaCategoriaRadiosExibir> movies;
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private FragmentActivity fragmentActivity;
    private Context context;
    /**
     * Value 3 or 2 selects its own card layout in getViewHolder; anything else selects
     * categoria_canais_exibir.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * Category ScrollView that the D-pad up and down handler acts on.
     */
    private ScrollView scrollViewCanaisCategoria;
    /**
     * Equal to 1 only in TV mode, where bind adds key and focus listeners to each card.
     */
    private int VerModoTV;

    /**
     * Marks that the last entry is the blank footer, which decides the LOADING position in
     * getItemViewType.
     */
    private boolean isLoadingAdded = false;


    public AdapterRadiosCategorias(Context context, FragmentActivity fragmentActivity, ScrollView scrollViewCanaisCategoria, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.scrollViewCanaisCategoria = scrollViewCanaisCategoria;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaCategoriaRadiosExibir> getMovies() {
        return movies;
    }

    public void setMovies(List<ListaCategoriaRadiosExibir> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null for an unknown viewType; getItemViewType only yields ITEM or LOADING.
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
        // E.g. 2 inflates categoria_canais_exibir_2, while 1 or 4 take the plain layout.
        if (GRID_PAINEL_LAYOUT == 3) {
            View v1 = inflater.inflate(R.layout.categoria_canais_exibir_3, parent, false);
            viewHolder = new MovieVH(v1);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            View v1 = inflater.inflate(R.layout.categoria_canais_exibir_2, parent, false);
            viewHolder = new MovieVH(v1);
        } else {
            View v1 = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
            viewHolder = new MovieVH(v1);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Fetched for every position, the footer included, although only the ITEM branch reads it.
        final ListaCategoriaRadiosExibir movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Recycled holders keep old listeners, so each bind sets new ones that capture
                // this row's station.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment;
                        fragment = new OuvirRadio();
                        Bundle args = new Bundle();
                        // The player gets the station id from getIDVod, not the title.
                        args.putString("idCanal", movie.getIDVod());
                        fragment.setArguments(args);
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        // With the transaction on the back stack, Back pops the player and
                        // restores the category list.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                });

                movieVH.iDNomeCategoriaExibirCanais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Fragment fragment;
                        fragment = new OuvirRadio();
                        Bundle args = new Bundle();
                        args.putString("idCanal", movie.getIDVod());
                        fragment.setArguments(args);
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String TituloExibirLongClick = movie.getTitle();
                        // Every "Radio:" is removed and spaces are trimmed, e.g. "Radio:  Sport FM
                        // " becomes "Sport FM".
                        TituloExibirLongClick = TituloExibirLongClick.replace("Radio:", "").trim();
                        Toast.makeText(context, TituloExibirLongClick, Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });
                movieVH.iDNomeCategoriaExibirCanais.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String TituloExibirLongClick = movie.getTitle();
                        TituloExibirLongClick = TituloExibirLongClick.replace("Radio:", "").trim();
                        Toast.makeText(context, TituloExibirLongClick, Toast.LENGTH_LONG).show();

                        return true;
                    }
                });

                // Only TV mode needs key handling, since the cards are reached with the D-pad
                // there.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int i, KeyEvent keyEvent) {
                            switch (i) {
                                // Enter falls through into the D-pad center case and shares its
                                // handling.
                                case KeyEvent.KEYCODE_ENTER:

                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    // Each ACTION_DOWN, auto-repeats included, passes this test
                                    // and opens the player; ACTION_UP leaves through the break.
                                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                                        break;
                                    }
                                    Fragment fragment;
                                    fragment = new OuvirRadio();
                                    Bundle args = new Bundle();
                                    args.putString("idCanal", movie.getIDVod());
                                    fragment.setArguments(args);
                                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.frame_container, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                    break;

                                // Up and down share one body.
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // A zero-velocity fling followed by a smooth scroll to the
                                    // current offsets of the category ScrollView.
                                    scrollViewCanaisCategoria.fling(0);
                                    scrollViewCanaisCategoria.smoothScrollTo(scrollViewCanaisCategoria.getScrollX(), scrollViewCanaisCategoria.getScrollY());
                                    break;
                            }
                            // Never consumes the key, so the default focus search still moves
                            // between cards.
                            return false;
                        }
                    });
                }

                // Glide center-crops the logo at high priority and shows the button_selectorcolor
                // color as both the placeholder and the error image.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                // The visible name drops the "Radio:" prefix the same way the long-press toast
                // does.
                String TituloExibir = movie.getTitle().replace("Radio:", "").trim();
                movieVH.iDNomeCategoriaExibirCanais.setText(TituloExibir);

                if (VerModoTV == 1) {
                    // In TV mode, focus adds a white OVERLAY tint, the ViewBorda border and a
                    // black name background, and losing focus restores the plain look.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // invalidate forces a redraw so the filter change shows at once.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // API 16 and later use setBackground; earlier releases use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibirCanais.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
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

                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(context.getResources().getColor(R.color.black));
                            return shape;
                        }

                        // Returns a new shape filled with background_color on every call, so no
                        // drawable is shared between cards.
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(context.getResources().getColor(R.color.background_color));
                            return shape;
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
        // Reports zero rows when the list was set to null.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 8 entries and the flag on, position 7 is LOADING; with the flag off,
        // position 7 is an ordinary ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }
    public void add(ListaCategoriaRadiosExibir mList) {
        movies.add(mList);
        // The appended entry sits at size-1, so that index is notified; the 10th entry is
        // announced at 9.
        notifyItemInserted(movies.size() - 1);
    }
    public void addAll(List<ListaCategoriaRadiosExibir> mcategoriaList) {
        // Each element goes through add, giving one insert notification apiece.
        for (ListaCategoriaRadiosExibir mc : mcategoriaList) {
            add(mc);
        }
    }

    public void remove(ListaCategoriaRadiosExibir r) {
        // Only the first entry equal to r is removed; an absent r leaves everything as it was.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }
    public void clear() {
        // Resetting the flag first means no position is reported as LOADING while rows are being
        // removed.
        isLoadingAdded = false;
        // Each pass removes the entry at index 0 and notifies position 0, until the count reaches
        // zero.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }
    public boolean isEmpty() {
        return getItemCount() == 0;
    }
    public void addLoadingFooter() {
        // Set before the blank entry is added, so its position already maps to LOADING.
        isLoadingAdded = true;
        // Must stay the last entry, or the newest station row would be typed LOADING.
        add(new ListaCategoriaRadiosExibir());
    }
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Assumes the footer is last; an empty list gives -1 here, and getItem then throws.
        int position = movies.size() - 1;
        ListaCategoriaRadiosExibir item = getItem(position);
        // The blank footer object is non-null, so this test lets it be removed.
        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }
    public ListaCategoriaRadiosExibir getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside the list.
        return movies.get(position);
    }

    /**
     * Caches the logo, name, card and border views of one station row; all four are used in
     * binding, so each chosen layout needs these ids.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibirCanais;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanaisExibir);
            iDNomeCategoriaExibirCanais = itemView.findViewById(R.id.IDNomeCategoriaExibirCanais);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);

        }
    }

    /**
     * Holds the item_progress view; binding does nothing for it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
