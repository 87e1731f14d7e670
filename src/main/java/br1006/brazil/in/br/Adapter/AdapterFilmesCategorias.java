/*
 * A RecyclerView adapter that shows movie entries as cards in a grid whose layout depends on a
 * column setting, with an optional progress row at the end for paging. Tapping the poster or the
 * title replaces the fragment in frame_container with AssistirFilmes and passes the entry's id
 * under "idVod". When TV mode is 1, Enter or D-pad center does the same. Each bind checks the
 * assistidos_vod table to show or hide a watched marker. The progress row is a placeholder element
 * at the end of the list, drawn as a spinner while isLoadingAdded is true, so addLoadingFooter and
 * removeLoadingFooter are meant to be called in pairs around each page load.
 */
package br1006.brazil.in.br.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br1006.brazil.in.br.Listas.ListaCategoriaFilmesExibir;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirFilmes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterFilmesCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are returned by getItemViewType and switched on in both
     * onCreateViewHolder and onBindViewHolder, so the three methods must agree on them.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private List<ListaCategoriaFilmesExibir> movies;
    /**
     * True while a placeholder footer sits at the end of movies; getItemViewType reads it to
     * decide whether the last position is the progress row.
     */
    private boolean isLoadingAdded = false;
    private Context context;
    private FragmentActivity fragmentActivity;
    /**
     * The outer scroll container whose fling the D-pad up/down handler stops.
     */
    private ScrollView nestedScrollView;
    /**
     * Queried on every bind of a movie row to find its watched state; this class only reads from
     * it and never opens or closes it.
     */
    private SQLiteDatabase conexao;
    /**
     * 3 and 2 pick the denser card layouts; any other value falls back to the default layout.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 installs the key and focus listeners used for remote-control navigation.
     */
    private int VerModoTV;

    public AdapterFilmesCategorias(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, ScrollView nestedScrollView, int GRID, int ModoTV) {

        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.GRID_PAINEL_LAYOUT = GRID;
        this.VerModoTV = ModoTV;
        this.movies = new ArrayList<>();

    }

    public List<ListaCategoriaFilmesExibir> getMovies() {
        return movies;
    }

    /**
     * Swaps the backing list without calling any notify method, so already bound rows stay as they
     * are until the RecyclerView is notified or rebinds.
     */
    public void setMovies(List<ListaCategoriaFilmesExibir> movies) {
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only ever returns ITEM or LOADING, so one of the two cases always
        // assigns a holder.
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
        // For example, GRID 3 inflates categoria_filmes_exibir_3, GRID 2 inflates
        // categoria_filmes_exibir_2, and 1 or 4 inflates categoria_filmes_exibir.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        }
        viewHolder = new AdapterFilmesCategorias.MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Read before the type switch, so on the progress row this is the empty placeholder, which
        // the LOADING branch ignores.
        final ListaCategoriaFilmesExibir movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final AdapterFilmesCategorias.MovieVH movieVH = (AdapterFilmesCategorias.MovieVH) holder;

                // Listeners are set again on every bind and capture this position's movie, so a
                // recycled holder always opens the item it currently shows.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Fragment fragment = new AssistirFilmes();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.getIDVod());
                        fragment.setArguments(bundle);
                        // replace plus addToBackStack(null) means the Back button pops
                        // AssistirFilmes and restores this list.
                        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();

                    }
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Fragment fragment = new AssistirFilmes();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", movie.getIDVod());
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();

                    }
                });

                // Returning true consumes the long press, so no click follows on release.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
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

                // A key listener on the card lets a remote open the movie and keeps the outer
                // ScrollView from jumping while focus moves.
                if (VerModoTV == 1) {
                    movieVH.IDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    // Only ACTION_DOWN opens the player, so one press, which sends
                                    // both a down and an up event, pushes a single fragment.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;

                                    Fragment fragment = new AssistirFilmes();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("idVod", movie.getIDVod());
                                    fragment.setArguments(bundle);
                                    FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.frame_container, fragment);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                    break;

                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    // fling(0) stops any running fling, and smoothScrollTo the
                                    // current offsets holds the ScrollView in place while the
                                    // RecyclerView moves focus.
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }
                            // Returning false for every key lets the default focus search and
                            // click handling still run after this listener.
                            return false;
                        }
                    });
                }

                // The poster is center-cropped, and the button color is shown while it loads and
                // if the load fails.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                if (VerModoTV == 1) {
                    // The focus highlight tints the poster white, shows the border view and
                    // darkens the title background. Losing focus undoes all three.
                    movieVH.IDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        private GradientDrawable setBackGroudTextBlack(){
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(context.getResources().getColor(R.color.black));
                            return shape;
                        }

                        private GradientDrawable setBackGroudTextNormal(){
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

                                // setBackground needs API 16 (JELLY_BEAN), so older devices use
                                // setBackgroundDrawable.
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

                String sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
                Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(movie.getIDVod())});
                // The marker is hidden before the lookup because holders are recycled, and a
                // marker shown for an earlier movie would otherwise stay visible.
                movieVH.iDAssistido.setVisibility(View.GONE);
                // The marker is shown only when a row exists for this id and that row's id column
                // is greater than 0.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int contarSQL = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    if (contarSQL > 0) {
                        movieVH.iDAssistido.setVisibility(View.VISIBLE);
                    }
                }
                cursor.close();
                break;

            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list from setMovies counts as empty instead of throwing.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 21 elements and the footer added, position 20 is LOADING and positions 0
        // to 19 are ITEM. Without the footer, all 21 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaCategoriaFilmesExibir movie) {
        movies.add(movie);
        // The new element is always last, so its index is size minus 1.
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaCategoriaFilmesExibir> moveResults) {
        for (ListaCategoriaFilmesExibir result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf uses equals and finds the first match, so only that one occurrence is removed. An
     * element that is not in the list changes nothing.
     */
    public void remove(ListaCategoriaFilmesExibir movie) {
        int position = movies.indexOf(movie);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is reset first, then elements are removed one at a time from the front, each with
     * its own notifyItemRemoved.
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
     * The footer is a real element in movies, so it counts in getItemCount and is bound like any
     * other position.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaCategoriaFilmesExibir());
    }

    /**
     * Drops whatever element is last, so this expects the footer to still be the last element. On
     * an empty list getItem(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaCategoriaFilmesExibir item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaCategoriaFilmesExibir getItem(int position) {
        return movies.get(position);
    }

    /**
     * The holder looks up its child views once by id so each bind reuses them. The ids must exist
     * in all three item layouts.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public RelativeLayout iDAssistido;
        private TextView iDNomeCategoriaExibir;
        public CardView IDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDAssistido = itemView.findViewById(R.id.IDAssistido);
            IDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * The progress row binds no data, so it keeps no view references.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
