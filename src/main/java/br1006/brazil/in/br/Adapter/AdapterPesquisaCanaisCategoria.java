/*
 * Feeds a RecyclerView with channel search results, binding each entry's image and title and
 * opening the AssistirCanais fragment in frame_container when one is chosen. The list can end in a
 * placeholder entry that acts as a loading footer: addLoadingFooter appends it and sets
 * isLoadingAdded, getItemViewType then reports the last position as LOADING, and
 * onCreateViewHolder inflates item_progress for it. GRID_PAINEL_LAYOUT picks which item layout is
 * inflated, and VerModoTV equal to 1 adds remote-control key and focus handling to each card.
 * Calls to addLoadingFooter and removeLoadingFooter should come in pairs, because the flag alone
 * decides which position is drawn as the footer.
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

import br1006.brazil.in.br.Listas.ListaPesquisarCategoriaCanais;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirCanais;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterPesquisaCanaisCategoria extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * context is used for the toasts, the Glide requests and the colour lookups in focus handling;
     * fragmentActivity supplies the fragment manager for navigation.
     */
    private Context context;
    private FragmentActivity fragmentActivity;
    /**
     * Only touched in remote-control mode, when an up or down key reaches a card.
     */
    private ScrollView scrollViewCanaisCategoria;

    /**
     * Backing list; while isLoadingAdded is true it also holds the placeholder footer entry, so
     * its size counts the footer.
     */
    private List<ListaPesquisarCategoriaCanais> movies;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private int GRID_PAINEL_LAYOUT;

    /**
     * Only the value 1 turns on the key and focus listeners in onBindViewHolder; any other value
     * leaves cards with touch handling only.
     */
    private int VerModoTV;

    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear; while true the last
     * list position is rendered as the footer.
     */
    private boolean isLoadingAdded = false;

    /**
     * Starts with an empty list, so getItemCount is 0 until items are added or setMovies is
     * called.
     */
    public AdapterPesquisaCanaisCategoria(Context mcontext, FragmentActivity fragmentActivity, ScrollView scrollViewCanaisCategoria, int gridPainelLayout, int VerModoTV) {
        this.context = mcontext;
        this.fragmentActivity = fragmentActivity;
        this.scrollViewCanaisCategoria = scrollViewCanaisCategoria;
        this.GRID_PAINEL_LAYOUT = gridPainelLayout;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaPesquisarCategoriaCanais> getMovies() {
        return movies;
    }

    /**
     * Stores the given reference and sends no change notification, so the RecyclerView keeps its
     * old rows until a notify call; later add and remove calls then change the passed list itself.
     */
    public void setMovies(List<ListaPesquisarCategoriaCanais> movies) {
        this.movies = movies;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields ITEM or LOADING, so one of the two cases assigns the holder.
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
        View view = null;
        // Example: gridPainelLayout 3 inflates categoria_canais_exibir_3, 2 inflates
        // categoria_canais_exibir_2, and 0, 1 or 5 all fall through to categoria_canais_exibir.
        if(GRID_PAINEL_LAYOUT == 3) {
            view = inflater.inflate(R.layout.categoria_canais_exibir_3, parent, false);
        } else
        if(GRID_PAINEL_LAYOUT == 2) {
            view = inflater.inflate(R.layout.categoria_canais_exibir_2, parent, false);
        } else {
            view = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
        }
        // MovieVH reads the same four ids from whichever layout was inflated, so each variant is
        // expected to define them.
        viewHolder = new MovieVH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the switch, so at the footer position this is the empty placeholder entry,
        // which the LOADING case then ignores.
        final ListaPesquisarCategoriaCanais movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // Tapping the image opens AssistirCanais with this entry's getIDVod value under
                // the idCanal key; replace plus addToBackStack lets Back return to these results.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new AssistirCanais();
                        Bundle args = new Bundle();
                        args.putString("idCanal", movie.getIDVod());
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                // The title opens the same screen as the image, so either part of the row is a
                // target.
                movieVH.iDNomeCategoriaExibirCanais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new AssistirCanais();
                        Bundle args = new Bundle();
                        args.putString("idCanal", movie.getIDVod());
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                // Returning true consumes the long press after the title toast.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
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

                // Listeners are set again on every bind, replacing those left by the entry this
                // recycled holder showed before, so each closure sees the current movie.
                if(VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            // Only ACTION_DOWN of centre or Enter navigates, so the matching
                            // key-up of the same press does not open a second fragment.
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                                Fragment fragment = new AssistirCanais();
                                Bundle args = new Bundle();
                                args.putString("idCanal", movie.getIDVod());
                                fragment.setArguments(args);
                                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                // Up and down run a zero-velocity fling and then a smooth scroll
                                // to the scroll view's current offsets, asking it to scroll to
                                // where it already is.
                                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    scrollViewCanaisCategoria.fling(0);
                                    scrollViewCanaisCategoria.smoothScrollTo(scrollViewCanaisCategoria.getScrollX(), scrollViewCanaisCategoria.getScrollY());
                                }
                            }
                            // Returning false, even after navigating, lets the event go on to
                            // default handling, including focus movement on the arrow keys.
                            return false;
                        }
                    });
                }

                // The button_selectorcolor colour shows while the image loads and stays if loading
                // fails; the image is center-cropped into the thumbnail.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH)).into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibirCanais.setText(movie.getTitle());
                if(VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Each call builds a new GradientDrawable filled with one colour, so every
                        // focus change sets a fresh background.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(context.getResources().getColor(R.color.black));
                            return gd;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(context.getResources().getColor(R.color.background_color));
                            return gd;
                        }

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Gaining focus tints the image with a white overlay, shows the
                            // ViewBorda border and puts the title on black; losing focus undoes
                            // all three and restores background_color behind the title.
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // The colour filter changes the drawable, so invalidate asks the
                                // ImageView to redraw with it.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists only from API 16 (JELLY_BEAN); older
                                // versions use setBackgroundDrawable instead.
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
        // A null list, possible after setMovies(null), counts as 0 items instead of throwing.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 20 results plus a footer give size 21, so position 20 is LOADING; with the flag
        // false the same position binds as a normal item.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
   Helpers -------------------------------------------------------------------------------------------
    _________________________________________________________________________________________________
     */

    public void add(ListaPesquisarCategoriaCanais r) {
        // Appends and notifies only the new last index, so existing rows are not rebound.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Each result is added and notified on its own; if the footer is still present, new entries
     * land after it and the last one is drawn as LOADING, so removeLoadingFooter should run first.
     */
    public void addAll(List<ListaPesquisarCategoriaCanais> moveResults) {
        for (ListaPesquisarCategoriaCanais result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaPesquisarCategoriaCanais r) {
        // indexOf matches by equals and only the first match is removed; an entry not in the list
        // is ignored.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first so no position is read as a footer while rows go; each pass
        // removes index 0 and sends its own notifyItemRemoved.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // Setting the flag before add means the inserted last row is created as a LOADING view;
        // the entry itself is a freshly constructed empty instance.
        isLoadingAdded = true;
        add(new ListaPesquisarCategoriaCanais());
    }

    public void removeLoadingFooter() {
        // Removes whatever entry is last, footer or not, and needs a non-empty list, since
        // getItem(-1) throws IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaPesquisarCategoriaCanais item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * No bounds check; an out-of-range position throws from List.get.
     */
    public ListaPesquisarCategoriaCanais getItem(int position) {
        return movies.get(position);
    }


    /**
     * Looks up the image, title, card and border views once per inflated row so that rebinding a
     * recycled row reuses them.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibirCanais;
        public CardView iDCardCategoriaFilmes;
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
     * Footer holder with no bound views; the progress layout shows as inflated.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
