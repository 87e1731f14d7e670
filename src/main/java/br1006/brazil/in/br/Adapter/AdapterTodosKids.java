/*
 * Binds ListaTodosKids entries into a RecyclerView, inflating one of three card layouts chosen by
 * GRID_PAINEL_LAYOUT, or a progress row for the loading footer. Callers fill the list through add,
 * addAll or setMovies. addLoadingFooter appends a placeholder while isLoadingAdded is set, and
 * during that time whatever entry is last is treated as LOADING, so removeLoadingFooter should run
 * before real entries are appended. Tapping a card replaces frame_container with
 * TemporadaFragmentKids, passing the title under "Kids"; a long press shows the title in a toast.
 * When VerModoTV is 1, key and focus listeners add D-pad navigation and focus highlighting.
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

import br1006.brazil.in.br.Listas.ListaTodosKids;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.TemporadaFragmentKids;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterTodosKids extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for real entries; onCreateViewHolder inflates a card layout for it.
     */
    private static final int ITEM = 0;
    /**
     * View type returned only for the last position while isLoadingAdded is true; it gets the
     * item_progress row.
     */
    private static final int LOADING = 1;
    private List<ListaTodosKids> movies;
    /**
     * 3 selects categoria_filmes_3, 2 selects categoria_filmes_2, and any other value selects
     * categoria_filmes.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 attaches the D-pad key listener and the focus highlight listener in
     * onBindViewHolder.
     */
    private int VerModoTV;
    /**
     * While true, getItemViewType reports the last list position as LOADING, whatever that entry
     * holds.
     */
    private boolean isLoadingAdded = false;
    private Context context;
    /**
     * Supplies the support fragment manager used for the card navigation transactions.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Held per adapter instance, so each adapter's key handlers act on its own scroll view.
     */
    private NestedScrollView nestedScrollView;

    public AdapterTodosKids(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaTodosKids> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without any notify call, so the view refreshes only when the caller
     * notifies the adapter.
     */
    public void setMovies(List<ListaTodosKids> movies) {
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns only ITEM or LOADING, so one of these two cases always sets the
        // holder.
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
        View v1 = null;
        // Example: a value of 2 inflates categoria_filmes_2, and 5 falls through to
        // categoria_filmes.
        if(GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        } else if(GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the type check, so the footer placeholder is fetched too; it is
        // final because the listeners below capture it.
        final ListaTodosKids movie = movies.get(position);

        final int itemPosition = getItemViewType(position);
        switch (itemPosition) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Listeners are set on every bind, so a recycled holder always opens the title it
                // currently shows.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Fragment someFragment = new TemporadaFragmentKids();
                        Bundle args = new Bundle();
                        args.putString("Kids", movie.getTitle());
                        someFragment.setArguments(args);
                        // replace plus addToBackStack lets the back key return to this list
                        // instead of leaving the screen.
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Fragment someFragment = new TemporadaFragmentKids();
                        Bundle args = new Bundle();
                        args.putString("Kids", movie.getTitle());
                        someFragment.setArguments(args);
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // replace drops every "Kids:" occurrence before trimming; for example
                        // "Kids: Abc" becomes "Abc".
                        String NomeToast = movie.getTitle().replace("Kids:", "").trim();
                        Toast.makeText(context, NomeToast, Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String NomeToast = movie.getTitle().replace("Kids:", "").trim();
                        Toast.makeText(context, NomeToast, Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
                // Key handling is only needed for remote-control navigation, so it is attached
                // only in TV mode.
                if(VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    // onKey fires for both key down and key up, so acting only on
                                    // ACTION_DOWN keeps one press from committing two
                                    // transactions.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                    Fragment someFragment = new TemporadaFragmentKids();
                                    Bundle args = new Bundle();
                                    args.putString("Kids", movie.getTitle());
                                    someFragment.setArguments(args);
                                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frame_container, someFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // fling(0) stops any fling in progress, and smoothScrollTo the
                                    // current offset holds the scroll view in place while focus
                                    // moves up or down.
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }
                            // Returning false lets the default handling still run, so focus keeps
                            // moving between cards.
                            return false;
                        }
                    });
                }
                // Loads the image centre-cropped at high priority, showing the selector colour
                // while loading and when the load fails.
                Glide
                        .with(context)
                        .load(movie.getImage())
                        .apply(
                                RequestOptions
                                        .centerCropTransform()
                                        .placeholder(R.color.button_selectorcolor)
                                        .error(R.color.button_selectorcolor)
                                        .priority(Priority.HIGH)
                        )
                        .into(movieVH.thumbnail);

                // Same "Kids:" stripping as the long-press toast, so the label and toast show the
                // same text.
                String NomeCorrigido = movie.getTitle().replace("Kids:", "").trim();
                movieVH.iDNomeCategoriaExibir.setText(NomeCorrigido);

                // On focus the thumbnail gets a white overlay filter, the border view appears and
                // the label turns black; losing focus undoes all three.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // invalidate forces a redraw so the changed colour filter shows at
                                // once.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists from JELLY_BEAN; older releases fall back
                                // to setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                else movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                else movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                            }
                        }

                        // Builds a new drawable on each focus change rather than sharing one
                        // between cards.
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
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five entries and isLoadingAdded true, position 4 is LOADING and positions
        // 0 to 3 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaTodosKids all) {
        movies.add(all);
        // The new entry sits at the last index, so that index is what gets notified.
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds one entry at a time, so the RecyclerView gets one insert notification per element.
     */
    public void addAll(List<ListaTodosKids> mcList) {
        for (ListaTodosKids all : mcList) {
            add(all);
        }
    }

    public void remove(ListaTodosKids movies) {
        // indexOf matches with equals and finds only the first match; an entry not in the list
        // changes nothing.
        int position = this.movies.indexOf(movies);
        if (position > -1) {
            this.movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared first; entries are then removed from the front one by one, each with
        // its own removal notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before the add so that the placeholder is already reported as LOADING
        // when it is bound.
        isLoadingAdded = true;
        add(new ListaTodosKids());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Treats the last entry as the footer; if that slot holds null, only the flag is cleared.
        int positionEnd = movies.size() - 1;
        ListaTodosKids all = getItem(positionEnd);

        if (all != null) {
            movies.remove(positionEnd);
            notifyItemRemoved(positionEnd);
        }
    }

    public ListaTodosKids getItem(int position) {
        return movies.get(position);
    }

    /**
     * Looks up the card's views once per holder so binding does not repeat findViewById.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CardView iDCardCategoriaFilmes;
        private TextView iDNomeCategoriaExibir;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holds the progress row, which onBindViewHolder leaves unchanged.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
