/*
 * Feeds a RecyclerView with movie search results, drawing each entry's image and title and opening
 * AssistirFilmes in frame_container when one is picked. A placeholder entry appended by
 * addLoadingFooter, together with the isLoadingAdded flag, makes getItemViewType report the last
 * position as LOADING so onCreateViewHolder inflates item_progress there. GRID_PAINEL_LAYOUT
 * selects among the three categoria_filmes layouts, and VerModoTV equal to 1 adds D-pad key
 * handling and focus styling to each card, with up and down keys acting on the surrounding
 * NestedScrollView. The footer flag and the footer entry must be added and removed together to
 * keep positions and view types aligned.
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

import br1006.brazil.in.br.Listas.ListaPesquisaFilmes;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirFilmes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterPesquisaFilmes extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * context serves the toasts, Glide and colour lookups; fragmentActivity provides the fragment
     * manager used for every navigation.
     */
    private Context context;
    private FragmentActivity fragmentActivity;
    /**
     * Used only by the remote-control key listener, for up and down presses.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Backing list, which also contains the footer placeholder while isLoadingAdded is true.
     */
    private List<ListaPesquisaFilmes> movies;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Values 3 and 2 pick the matching numbered layouts; all other values use categoria_filmes.
     */
    private int GRID_PAINEL_LAYOUT;

    /**
     * Only 1 enables the key and focus listeners; other values keep touch handling only.
     */
    private int VerModoTV;

    /**
     * While true, getItemViewType treats the last list position as the footer.
     */
    private boolean isLoadingAdded = false;

    public AdapterPesquisaFilmes(Context mcontext, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int gridPainelLayout, int VerModoTV) {
        this.context = mcontext;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = gridPainelLayout;
        this.VerModoTV = VerModoTV;
        // The list begins empty, so the adapter reports no rows until items arrive.
        movies = new ArrayList<>();
    }

    public List<ListaPesquisaFilmes> getMovies() {
        return movies;
    }

    public void setMovies(List<ListaPesquisaFilmes> movies) {
        // Keeps the caller's list object and notifies nothing; passing null makes getItemCount
        // return 0.
        this.movies = movies;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only ITEM and LOADING are ever produced by getItemViewType, so one case fills the
        // holder.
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
        // Example: a value of 2 skips the first test and inflates categoria_filmes_2, while 4
        // reaches the final else and inflates categoria_filmes.
        if(GRID_PAINEL_LAYOUT == 3) {
            view = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        } else
        if(GRID_PAINEL_LAYOUT == 2) {
            view = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        } else {
            view = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        viewHolder = new MovieVH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched before the switch, so the footer position binds the empty placeholder, which the
        // LOADING case leaves untouched.
        final ListaPesquisaFilmes movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // The image opens AssistirFilmes with this entry's getIDXtream value passed under
                // the idVod key; the transaction is put on the back stack so Back returns here.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new AssistirFilmes();
                        Bundle args = new Bundle();
                        args.putString("idVod", movie.getIDXtream());
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                // The title text opens the same movie screen as the image.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new AssistirFilmes();
                        Bundle args = new Bundle();
                        args.putString("idVod", movie.getIDXtream());
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                // The toast shows the title, and returning true consumes the long press.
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

                // Rebinding a recycled holder replaces these listeners, so they always refer to
                // the entry bound last.
                if(VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            // Navigation fires only on key-down of centre or Enter, so a single
                            // press opens one fragment and not two.
                            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                                Fragment fragment = new AssistirFilmes();
                                Bundle args = new Bundle();
                                args.putString("idVod", movie.getIDXtream());
                                fragment.setArguments(args);
                                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                // Up and down ask the NestedScrollView to smooth-scroll to its own
                                // current offsets, leaving its position as it is.
                                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                }
                            }
                            // false is returned in every case, so the key event still reaches
                            // default handling and focus search.
                            return false;
                        }
                    });
                }

                // While loading, and if loading fails, the thumbnail shows the
                // button_selectorcolor colour; the loaded image is center-cropped.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH)).into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());
                if(VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Builds a new single-colour GradientDrawable on each call instead of
                        // sharing one between rows.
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
                            // On focus the image gets a white overlay filter, ViewBorda appears
                            // and the title turns black; on loss the filter is cleared, the border
                            // is hidden and background_color returns.
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                // invalidate makes the ImageView redraw with the changed colour
                                // filter.
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // API 16 (JELLY_BEAN) and later have setBackground; below that
                                // setBackgroundDrawable sets the same drawable.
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
        // Guards against a null list from setMovies, reporting 0 rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 results and a footer give size 11, so position 10 is LOADING while positions
        // 0 to 9 are ITEM; with the flag off, position 10 would be ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
   Helpers -------------------------------------------------------------------------------------------
    _________________________________________________________________________________________________
     */

    public void add(ListaPesquisaFilmes r) {
        // Notifies just the appended index, so only the new row is bound.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Sends one insert notification per result; with a footer still present the new entries follow
     * it and the last of them becomes the LOADING row, so remove the footer before adding.
     */
    public void addAll(List<ListaPesquisaFilmes> moveResults) {
        for (ListaPesquisaFilmes result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaPesquisaFilmes r) {
        // Uses equals through indexOf, removes only the first match, and does nothing when the
        // entry is absent.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Clearing the flag first keeps any row from being treated as a footer during removal; the
        // loop removes index 0 each time, notifying per row.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // Because the flag is already set when add notifies, the new last row gets the LOADING
        // view type.
        isLoadingAdded = true;
        add(new ListaPesquisaFilmes());
    }

    public void removeLoadingFooter() {
        // Drops the last entry whatever it is and expects at least one entry, since getItem(-1) on
        // an empty list throws IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaPesquisaFilmes item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Direct List.get with no bounds check, so an invalid position throws.
     */
    public ListaPesquisaFilmes getItem(int position) {
        return movies.get(position);
    }


    /**
     * Caches the image, title, card and border views of a row so binding a recycled row skips the
     * lookups.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holder for the footer; it binds nothing and shows item_progress as inflated.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
