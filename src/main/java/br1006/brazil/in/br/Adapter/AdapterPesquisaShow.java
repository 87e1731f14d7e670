/*
 * Feeds a RecyclerView of show search results, turning each ListaPesquisaShow into a poster card,
 * plus an optional progress row at the end. Items and the footer share one list. addLoadingFooter
 * appends a blank entry and sets isLoadingAdded, and getItemViewType then reports the last
 * position as LOADING, so onCreateViewHolder inflates the spinner and onBindViewHolder leaves it
 * alone. An item card opens AssistirShow in frame_container when its poster or title is tapped,
 * and shows its title in a toast on long press. When VerModoTV is 1 the card also opens on the
 * remote's centre or Enter key and gets a focus highlight.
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

import br1006.brazil.in.br.Listas.ListaPesquisaShow;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirShow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterPesquisaShow extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Backing rows for the list. While isLoadingAdded is true, the last entry is a blank footer
     * rather than a real result.
     */
    private List<ListaPesquisaShow> movies;
    private Context context;
    private FragmentActivity fragmentActivity;
    private NestedScrollView nestedScrollView;
    /**
     * VerModoTV == 1 turns on remote-control key and focus handling. GRID_PAINEL_LAYOUT picks the
     * card layout: 3, 2, or any other value for the default.
     */
    private int VerModoTV, GRID_PAINEL_LAYOUT;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Set only by addLoadingFooter and cleared by removeLoadingFooter and clear. It decides
     * whether the last row is drawn as a spinner.
     */
    private boolean isLoadingAdded = false;
    public AdapterPesquisaShow(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView,int GRID_PAINEL_LAYOUT,int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        // Starts empty rather than null, so add and getItemViewType work before any data arrives.
        movies = new ArrayList<>();
    }

    public List<ListaPesquisaShow> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without notifying the adapter, so the caller must refresh the view.
     * A null list makes getItemCount return zero.
     */
    public void setMovies(List<ListaPesquisaShow> movies) {
        this.movies = movies;
    }

    /**
     * Returns null for any viewType other than ITEM or LOADING. getItemViewType only ever produces
     * those two values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, layoutInflater);
                break;
            case LOADING:
                View v2 = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        // For example, 3 inflates categoria_filmes_3, 2 inflates categoria_filmes_2, and 0, 1 or
        // any other value falls back to categoria_filmes. All three layouts must contain the ids
        // MovieVH looks up.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        }else if(GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        }else {
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }


    /**
     * Listeners are set again on every bind. This replaces the ones left by the row this recycled
     * holder showed before, so each closure captures the current movie.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so the footer's blank entry is fetched too but never used.
        final ListaPesquisaShow movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a fresh AssistirShow with the item's Xtream id under
                        // "idVod". addToBackStack lets Back return to these results.
                        Fragment fragmentTemp = new AssistirShow();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.getIDXtream());
                        fragmentTemp.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragmentTemp);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
                // The title text opens the same screen as the poster, so either one works as a
                // touch target.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragmentTemp = new AssistirShow();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.getIDXtream());
                        fragmentTemp.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragmentTemp);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so no click follows on release.
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();

                        return true;
                    }
                });


                // Keys are handled only in TV mode. Touch mode relies on the click listeners
                // above.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    // Enter and centre each send a down event and an up event.
                                    // Acting only on ACTION_DOWN opens the show once per press
                                    // instead of twice.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                    Fragment fragmentTemp = new AssistirShow();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("idVod", movie.getIDXtream());
                                    fragmentTemp.setArguments(bundle);
                                    FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.frame_container, fragmentTemp);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // Up and down ask the scroll view to smooth-scroll to its
                                    // current offsets. The event is still returned unconsumed
                                    // below.
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }

                            // Returning false lets the system go on moving focus between cards
                            // with the D-pad.
                            return false;
                        }
                    });
                }

                // Centre-crops the poster at high priority. The same colour fills the view while
                // loading and when loading fails.
                Glide.with(context).load(movie.getImage()).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH)).into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());
                    // In TV mode a focused card gets a white overlay filter, a visible border view
                    // and a black title background. Losing focus undoes all three.
                    if (VerModoTV == 1) {
                        movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    // The filter goes on the drawable the ImageView holds right
                                    // now, placeholder or poster. invalidate forces a redraw with
                                    // it.
                                    movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                    movieVH.thumbnail.invalidate();
                                    movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                    int sdk = Build.VERSION.SDK_INT;
                                    // setBackground exists from API 16 (Jelly Bean). Older devices
                                    // use setBackgroundDrawable instead.
                                    if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                    } else {
                                        movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                    }
                                } else {
                                    movieVH.thumbnail.getDrawable().clearColorFilter();
                                    movieVH.thumbnail.invalidate();
                                    movieVH.ViewBorda.setVisibility(View.GONE);
                                    int sdk = Build.VERSION.SDK_INT;
                                    if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                    } else {
                                        movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                    }

                                }
                            }

                            // Builds a new GradientDrawable on each focus change, filled from the
                            // black colour resource. The normal variant below uses
                            // background_color.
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

            case LOADING:
                break;
        }
    }
    @Override
    public int getItemCount() {
        // The footer entry counts as a row here.
        return movies == null ? 0 : movies.size();
    }
    @Override
    public int getItemViewType(int position) {
        // For example, with 10 rows and the footer added, position 9 is LOADING and 0 to 8 are
        // ITEM. Without the flag, all 10 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaPesquisaShow lista) {
        movies.add(lista);
        // The new row always lands at the last index, which is the position passed to the
        // notification.
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds items one at a time, so one insert notification is sent per item rather than a single
     * range.
     */
    public void addAll(List<ListaPesquisaShow> mcList) {
        for (ListaPesquisaShow mc : mcList) {
            add(mc);
        }
    }

    /**
     * Finds the item with indexOf, so only the first equal entry is removed. An item not in the
     * list is ignored.
     */
    public void remove(ListaPesquisaShow r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is reset first so that no leftover row is treated as a footer. Rows are then
     * removed from the front, each with its own notification.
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

    public void addLoadingFooter() {
        // The flag is set before the add, so the new last position is already reported as LOADING
        // when the view asks for its type.
        isLoadingAdded = true;
        add(new ListaPesquisaShow());
    }

    /**
     * Removes the last row whatever it holds, so no item may be added after addLoadingFooter. On
     * an empty list, getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = movies.size() - 1;
        ListaPesquisaShow item = getItem(position);
        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaPesquisaShow getItem(int position) {
        return movies.get(position);
    }

    /**
     * Holds the poster, title, card and border views. The same ids must exist in all three card
     * layouts.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;


        public MovieVH(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = (TextView) v.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = (CardView) v.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) v.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Spinner row inflated from item_progress. It needs no binding.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }


}
