/*
 * A RecyclerView adapter that shows movie categories as cards in a grid whose layout depends on a
 * column setting, with an optional progress row at the end for paging. Each category's raw title
 * is turned into a display label: "2018", "2019" and "recentes" become fixed Portuguese captions,
 * and a "Filme:" prefix is stripped for the card text and the long-press toast. Tapping a card, or
 * pressing Enter/D-pad center in TV mode 1, replaces frame_container with FilmesCategorias and
 * passes the raw title under "Categoria". The progress row is a placeholder element at the end of
 * the list, drawn as a spinner while isLoadingAdded is true, so addLoadingFooter and
 * removeLoadingFooter are meant to be paired around page loads.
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

import br1006.brazil.in.br.Listas.ListaFilmesFragmentCategorias;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.FilmesCategorias;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterFilmesFragmentCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are shared by getItemViewType, onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private List<ListaFilmesFragmentCategorias> movies;
    /**
     * True while a placeholder footer is the last element, which makes the last position render as
     * the progress row.
     */
    private boolean isLoadingAdded = false;
    private Context context;
    private FragmentActivity fragmentActivity;
    /**
     * The outer NestedScrollView that the D-pad up/down handler holds still.
     */
    private NestedScrollView nestedScrollView;
    /**
     * 3 and 2 select the denser category layouts; any other value uses categoria_filmes.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 installs the remote-control key and focus listeners.
     */
    private int VerModoTV;

    public AdapterFilmesFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID, int ModoTV) {

        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID;
        this.VerModoTV = ModoTV;
        this.movies = new ArrayList<>();

    }

    public List<ListaFilmesFragmentCategorias> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void setMovies(List<ListaFilmesFragmentCategorias> movies) {
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns ITEM or LOADING, so the switch always assigns a holder.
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
        // For example, GRID 2 inflates categoria_filmes_2, and 0 or 5 inflates categoria_filmes.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        viewHolder = new AdapterFilmesFragmentCategorias.MovieVH(v1);
        return viewHolder;
    }

    /**
     * Counts overlapping matches because each search restarts one character after the previous
     * match's start. Example: regex "aa" in "aaa" matches at 0, then the search from 1 matches at
     * 1, then the search from 2 finds nothing, so the result is 2.
     */
    public int countMatches(String regex, String str) {
        int count = 0;
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(str);

        int index = 0;
        while (matcher.find(index)) { // start searching from index
            count++;
            index = matcher.start() + 1; // move to next start index
        }
        return count;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ListaFilmesFragmentCategorias movie = movies.get(position);
        String generoFilme;
        // The label is computed before the type switch, so it also runs for the placeholder
        // footer. Example: title "2019" shows "Lançamentos 2019", and "Terror" stays "Terror".
        if ("2018".equals(movie.getTitle())) {
            generoFilme = "Lançamentos 2018";
        } else if ("2019".equals(movie.getTitle())) {
            generoFilme = "Lançamentos 2019";
        } else if ("recentes".equals(movie.getTitle())) {
            generoFilme = "Recentes Adicionados";
        } else {
            generoFilme = movie.getTitle();
        }

        switch (getItemViewType(position)) {
            case ITEM:
                final AdapterFilmesFragmentCategorias.MovieVH movieVH = (AdapterFilmesFragmentCategorias.MovieVH) holder;

                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new FilmesCategorias();
                        Bundle bundle = new Bundle();
                        // The raw title is passed, not the label, so for "2018" the next fragment
                        // receives "2018" rather than "Lançamentos 2018".
                        bundle.putString("Categoria", movie.getTitle());
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment);
                        // Adding to the back stack lets Back return from FilmesCategorias to this
                        // category grid.
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new FilmesCategorias();
                        Bundle bundle = new Bundle();
                        bundle.putString("Categoria", movie.getTitle());
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });

                // generoFilme is assigned in several branches, so it is not effectively final.
                // This final copy is what the anonymous long-press listeners can capture.
                final String nomeGenero = generoFilme;

                // Returning true consumes the long press, so no click follows on release.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Example: "Filme: Ação" loses "Filme:" to become " Ação", and trim gives
                        // "Ação".
                        Toast.makeText(context, nomeGenero.replace("Filme:", "").trim(), Toast.LENGTH_LONG).show();
                        return true;
                    }
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, nomeGenero.replace("Filme:", "").trim(), Toast.LENGTH_LONG).show();
                        return true;
                    }
                });

                if (VerModoTV == 1) {
                    // Same remote handling as the poster tap. It opens on key down only and
                    // returns false so default focus movement still happens.
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    // Skipping ACTION_UP keeps one press from opening the category
                                    // twice.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                                        break;
                                    }

                                    Fragment fragment = new FilmesCategorias();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Categoria", movie.getTitle());
                                    fragment.setArguments(bundle);
                                    FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.frame_container, fragment);
                                    ft.addToBackStack(null);
                                    ft.commit();

                                    break;

                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // fling(0) cancels momentum, and smoothScrollTo the current
                                    // offsets leaves the NestedScrollView where it is while focus
                                    // moves between cards.
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }
                            return false;
                        }
                    });
                }

                // The cover is center-cropped, and the button color is shown until it loads and if
                // it fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                // The card shows the same cleaned label as the toast, e.g. "recentes" becomes
                // "Recentes Adicionados".
                movieVH.iDNomeCategoriaExibir.setText(generoFilme.replace("Filme:", "").trim());

                if (VerModoTV == 1) {

                    // The highlight is applied on focus and fully reversed on blur: overlay
                    // filter, border visibility and title background.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                // setBackground needs API 16 (JELLY_BEAN), so older versions fall
                                // back to setBackgroundDrawable.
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
//                Do nothing
                break;
        }

    }


    @Override
    public int getItemCount() {
        // A null list from setMovies reports zero items.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 13 elements and the footer flag set, position 12 is LOADING. If the flag
        // is false, position 12 is ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaFilmesFragmentCategorias movie) {
        movies.add(movie);
        // The element was appended, so size minus 1 is its position.
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaFilmesFragmentCategorias> moveResults) {
        for (ListaFilmesFragmentCategorias result : moveResults) {
            add(result);
        }
    }

    /**
     * Removes only the first element equal to the argument. An argument that is not in the list
     * changes nothing.
     */
    public void remove(ListaFilmesFragmentCategorias movie) {
        int position = movies.indexOf(movie);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is cleared before the loop, and every element is removed from the front with its
     * own removal notification.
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
     * The footer is an empty element in the list, so it is counted by getItemCount.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaFilmesFragmentCategorias());
    }

    /**
     * Removes the last element, whatever it is, so the footer must still be last. An empty list
     * makes getItem(-1) throw.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaFilmesFragmentCategorias item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaFilmesFragmentCategorias getItem(int position) {
        return movies.get(position);
    }

    /**
     * Child views are looked up once per holder. The ids must be present in all three category
     * layouts.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;
        private TextView iDNomeCategoriaExibir;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * The progress row shows a static spinner and binds no data.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
