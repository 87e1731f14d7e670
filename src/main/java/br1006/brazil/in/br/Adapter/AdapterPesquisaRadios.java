/*
 * Supplies a RecyclerView with radio search results, inflating a grid cell in one of several
 * layouts and a progress row that acts as a pagination footer. The list being bound and the add,
 * remove and footer helpers all work on the same list; while isLoadingAdded is set, its last
 * element is the empty footer entry. Tapping an image or title, or pressing Enter or D-pad center
 * on a card in TV mode, swaps frame_container to an OuvirRadio fragment that receives the result's
 * getIDXtream value under "idCanal". In TV mode, focus also changes the card's highlight.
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

import br1006.brazil.in.br.Listas.ListaPesquisaRadios;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.OuvirRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/*
 * This Class is a RecyclerAdapter that provide data to
 * the UI elements inside RecyclerView
 */
public class AdapterPesquisaRadios extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of the resources for Toasts, Glide loads and focus background colors.
     */
    private Context context;
    /**
     * Row type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    /**
     * Marks that the list currently ends with the footer placeholder; addLoadingFooter sets it,
     * and removeLoadingFooter and clear reset it.
     */
    private boolean isLoadingAdded = false;
    /**
     * Results shown by the grid; when the flag is set, the final element is the empty footer entry
     * rather than a result.
     */
    private List<ListaPesquisaRadios> movies;
    /**
     * Provides the support fragment manager used to open the player.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Nested scroll container adjusted on D-pad up and down in TV mode.
     */
    private NestedScrollView nestedScrollView;
    /**
     * 3 and 2 select dedicated cell layouts; 1 and every other value inflate categoria_canais.
     */
    private int GRID_PAINEL_LAYOUT;
    /**
     * When equal to 1, cards get key and focus listeners for remote navigation.
     */
    private int VerModoTV;

    /*
     * This is RecyclerAdapter constructor
     * here we instantiate our adapter.
     */
    public AdapterPesquisaRadios(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRIDPAINEL, int VERMODOTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRIDPAINEL;
        this.VerModoTV = VERMODOTV;
        // An empty list from the start keeps add, getItemViewType and getItemCount usable before
        // the first page.
        movies = new ArrayList<>();
    }

    /*
     * Method provide a list of our movies.
     */
    public List<ListaPesquisaRadios> getMovies() {
        // Gives callers the same list object the adapter reads, not a copy.
        return movies;
    }

    public void setMovies(List<ListaPesquisaRadios> movies) {
        // No notification is sent here; a null list yields a count of 0, but add and
        // getItemViewType would throw NullPointerException on it.
        this.movies = movies;
    }

    /*
     * Method handles ViewHolder objects creation activity, here we inflate our layout
     * and return holder object. pass the inflated view to view
     * holder class constructor and when it created return to the
     * RecyclerView to use it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The type comes from getItemViewType, which yields only ITEM or LOADING.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent,inflater);
                break;
            case LOADING:
                // attachToRoot is false so the RecyclerView can attach and recycle the row itself.
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = null;// inflate the layout
        // Example: 2 inflates categoria_canais_2, while -1 or 4 fall to the final branch and
        // inflate categoria_canais.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_canais_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2){
            v1 = inflater.inflate(R.layout.categoria_canais_2, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 1){
            v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Taken before the type check, so the footer row reads the placeholder entry, which the
        // LOADING branch then leaves unused.
        ListaPesquisaRadios movie = movies.get(position); // Movie
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Each bind replaces the listeners of a recycled holder, so each closure always
                // refers to the result now shown.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Puts the result id into the arguments and adds the replace to the back
                        // stack, so Back returns to the results; commit is scheduled, not run
                        // immediately.
                        Fragment NewFragment = new OuvirRadio();
                        Bundle ArgBundle = new Bundle();
                        ArgBundle.putString( "idCanal", movie.getIDXtream());
                        NewFragment.setArguments(ArgBundle);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, NewFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment NewFragment = new OuvirRadio();
                        Bundle ArgBundle = new Bundle();
                        ArgBundle.putString( "idCanal", movie.getIDXtream());
                        NewFragment.setArguments(ArgBundle);
                        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, NewFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                });
                // A long press shows the title in a long Toast, giving a way to read a name the
                // cell may cut off.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                        // Returning true consumes the long press, so no click follows on release.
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
                // Key handling is attached only in TV mode.
                if (VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            // Checking for ACTION_DOWN keeps one key press from opening the player
                            // a second time on release.
                            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                Fragment NewFragment = new OuvirRadio();
                                Bundle ArgBundle = new Bundle();
                                ArgBundle.putString( "idCanal", movie.getIDXtream());
                                NewFragment.setArguments(ArgBundle);
                                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, NewFragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            // Scrolls to the current offsets only, so the request moves nothing;
                            // returning false afterwards passes the key on to default focus
                            // handling.
                            if((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP)){
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            }
                            return false;
                        }
                    });
                }
                // Center-crops the image, fills the cell with the selector color while loading or
                // after a failed load, and requests high priority.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                if (VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Both helpers create a new solid drawable each time focus changes: black
                        // when focused, the background color when not.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.black));
                            return gradientDrawable;
                        }
                        public  GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(context.getResources().getColor(R.color.background_color));
                            return gradientDrawable;
                        }
                        @Override
                        public void onFocusChange(View view, boolean gainFocus) {
                            // Focus gain tints the thumbnail with a white overlay, shows the
                            // border and blackens the title background; focus loss clears the
                            // tint, hides the border and restores the background.
                            if (gainFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // Below API 16 (Jelly Bean), setBackground does not exist, so
                                // setBackgroundDrawable is used there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            }else{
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
        // A null list counts as zero rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 20 results plus a footer make size 21, so only position 20 returns LOADING, and
        // only while the flag is set.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   =======================================================================
            Helpers - Pagination
   _______________________________________________________________________
*/

    public void add(ListaPesquisaRadios r) {
        // Notifies only the appended position, at index size-1 after the add.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaPesquisaRadios> moveResults) {
        // Calls add once per element, so a page of 15 results sends 15 insert notifications; a
        // null argument throws.
        for (ListaPesquisaRadios result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaPesquisaRadios r) {
        // Finds the first element equal to r; if there is no match, the list and the views are
        // left as they were.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            // The notification uses the index taken before removal, which is the row that
            // vanished.
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Reset before the loop so no remaining row is rendered as the footer.
        isLoadingAdded = false;
        // Repeats removal at index 0 until getItemCount is zero, with one notification per
        // element.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // Set before adding, so the new last row is already typed LOADING when the RecyclerView
        // binds it.
        isLoadingAdded = true;
        add(new ListaPesquisaRadios());
    }

    public void removeLoadingFooter() {
        // Assumes the footer is the last element and removes it unchecked; on an empty list
        // getItem(-1) throws IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaPesquisaRadios result = getItem(position);

        // The removal is skipped only if the last stored element is null.
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaPesquisaRadios getItem(int position) {
        // Positions outside 0 to size-1 throw, as List.get does.
        return movies.get(position);
    }

    /*
   =======================================================================
           Helper - View Holder
   _______________________________________________________________________
*/
    /*
 * ViewHolder class here, we get reference from the row layout file
 * the item views as object and set the data to be shown in every row
 * in our RecyclerView list.
 */
    protected class MovieVH extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder from whichever cell layout was inflated; a missing id leaves
         * its field null.
         */
        public ImageView thumbnail;
        private TextView iDNomeCategoriaExibir;
        /**
         * Card view that receives the key and focus listeners in TV mode.
         */
        public CardView iDCardCategoriaFilmes;
        /**
         * Border shown only while the card is focused.
         */
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaCanais);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaCanais);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = (View) itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holder for the progress row; it keeps no views because the LOADING branch binds nothing.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
