/*
 * Backs a RecyclerView of channel categories. Each row shows a Glide-loaded image and the category
 * title. Tapping either one, or a centre or enter key-down in TV mode, replaces frame_container
 * with CanaisCategorias and passes the title under "Categoria". The movies list changes through
 * add, addAll, remove and clear, and each sends the matching RecyclerView notification. While
 * isLoadingAdded is set, getItemViewType treats the last element, the placeholder from
 * addLoadingFooter, as a progress row until removeLoadingFooter removes it.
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

import br1006.brazil.in.br.Listas.ListaCanaisFragmentCategorias;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.CanaisCategorias;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterCanalFragmentCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes are shared by getItemViewType, onCreateViewHolder and onBindViewHolder: 0 is
	 * a category row and 1 is the progress footer.
	 */
	private static final int ITEM = 0;
	private static final int LOADING = 1;

	private List<ListaCanaisFragmentCategorias> movies;
	private FragmentActivity fragmentActivity;
	private Context context;
	/**
	 * 3 selects categoria_canais_3 and 2 selects categoria_canais_2. Every other value, such as 1
	 * or 0, selects categoria_canais.
	 */
	private int GRID_PAINEL_LAYOUT;
	/**
	 * Only the value 1 enables the key handler and focus highlight set up during binding.
	 */
	private int VerModoTV;
	private NestedScrollView nestedScrollView;

	/**
	 * This is set by addLoadingFooter and cleared by removeLoadingFooter and clear.
	 */
	private boolean isLoadingAdded = false;

	public AdapterCanalFragmentCategorias(Context context, FragmentActivity fragment, NestedScrollView nestedScrollView, int gridLayout, int VerModoTV) {
		this.context = context;
		this.fragmentActivity = fragment;
		this.nestedScrollView = nestedScrollView;
		this.GRID_PAINEL_LAYOUT = gridLayout;
		this.VerModoTV = VerModoTV;
		movies = new ArrayList<>();
	}

	public List<ListaCanaisFragmentCategorias> getMovies() {
		return movies;
	}

	/**
	 * No notification is sent here. A null list is tolerated by getItemCount, which then returns
	 * 0.
	 */
	public void setMovies(List<ListaCanaisFragmentCategorias> movies) {
		this.movies = movies;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// This stays null for a viewType outside ITEM and LOADING.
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
		View v1 = null;

		if(GRID_PAINEL_LAYOUT == 3){
			v1 = inflater.inflate(R.layout.categoria_canais_3, parent, false);
		}else  if(GRID_PAINEL_LAYOUT == 2){
			v1 = inflater.inflate(R.layout.categoria_canais_2, parent, false);
		}else {
			v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
		}

		viewHolder = new MovieVH(v1);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// The element is fetched before the type check, so the footer placeholder is read here
		// too, and the LOADING branch leaves it unused.
		final ListaCanaisFragmentCategorias movie = movies.get(position);

		switch (getItemViewType(position)) {
			case ITEM:
				// Rebinding a recycled holder replaces its earlier listeners, so every handler
				// captures the item at the current position.
				final MovieVH movieVH = (MovieVH) holder;

				movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// The category title is the only value handed on. The transaction goes on
						// the back stack so Back returns to this grid.
						Fragment fragment = new CanaisCategorias();
						Bundle bundle = new Bundle();
						bundle.putString("Categoria", movie.getTitle());

						fragment.setArguments(bundle);
						FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.frame_container, fragment);
						ft.addToBackStack(null);
						ft.commit();

					}
				});

				movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Fragment fragment = new CanaisCategorias();
						Bundle bundle = new Bundle();
						bundle.putString("Categoria", movie.getTitle());

						fragment.setArguments(bundle);
						FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.frame_container, fragment);
						ft.addToBackStack(null);
						ft.commit();

					}
				});

				movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Returning true consumes the long press, so no click follows on release.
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

				// Key and focus handling exist only in TV mode, while touch and long-press
				// listeners are set for every mode.
				if(VerModoTV == 1){
					movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View view, int keyCode, KeyEvent event) {
							switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_CENTER:
								case KeyEvent.KEYCODE_ENTER:
									// Key-up events are skipped, so each key-down, including
									// repeats while the key is held, runs the transaction below.
									if (event.getAction() != KeyEvent.ACTION_DOWN) {
										break;
									}

									Fragment fragment = new CanaisCategorias();
									Bundle bundle = new Bundle();
									bundle.putString("Categoria", movie.getTitle());

									fragment.setArguments(bundle);
									FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
									FragmentTransaction ft = fragmentManager.beginTransaction();
									ft.replace(R.id.frame_container, fragment);
									ft.addToBackStack(null);
									ft.commit();

									break;
								case KeyEvent.KEYCODE_DPAD_UP:
								case KeyEvent.KEYCODE_DPAD_DOWN:
									// Scrolling the NestedScrollView to its current offsets sets a
									// target equal to where it already is when focus moves
									// vertically.
									nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
									break;
								default:
									break;
							}

							// Every key returns false, so the view's default handling, including
							// D-pad focus movement, still runs.
							return false;
						}
					});
				}

				// The image is center-cropped into the thumbnail. button_selectorcolor fills it
				// while loading and after a failed load.
				Glide
						.with(context)
						.load(movie.getImage())
						.apply(RequestOptions.centerCropTransform()
								.placeholder(R.color.button_selectorcolor)
								.error(R.color.button_selectorcolor)
								.priority(Priority.HIGH)
						)
						.into(movieVH.thumbnail);

				movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

				if(VerModoTV == 1){
					movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public GradientDrawable setBackGroudTextBlack(){
							GradientDrawable gradientDrawable = new GradientDrawable();
							gradientDrawable.setColor(context.getResources().getColor(R.color.black));
							return gradientDrawable;
						}

						public GradientDrawable setBackGroudTextNormal(){
							GradientDrawable gradientDrawable = new GradientDrawable();
							gradientDrawable.setColor(context.getResources().getColor(R.color.background_color));
							return gradientDrawable;
						}

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								// On focus, the current image gets a white OVERLAY tint, the
								// border appears and the title gets a black background. On blur,
								// the tint is cleared, the border is hidden with GONE and
								// background_color returns.
								movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
								movieVH.thumbnail.invalidate();
								movieVH.ViewBorda.setVisibility(View.VISIBLE);
								// Releases before API 16 lack setBackground, so they use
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
				break;

			case LOADING:
// Do nothing
				break;
		}

	}

	@Override
	public int getItemCount() {
		return movies == null ? 0 : movies.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with four elements and the footer flag set, position 3 maps to LOADING and
		// positions 0 to 2 map to ITEM. Without the flag, all four are ITEM.
		return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
	}


	/*
   *
   * Helpers - Pagination
   _________________________________________________________________________________________________
    */

	public void add(ListaCanaisFragmentCategorias r) {
		movies.add(r);
		// The inserted index is size − 1, measured after the add.
		notifyItemInserted(movies.size() - 1);
	}

	public void addAll(List<ListaCanaisFragmentCategorias> moveResults) {
		// There is one insert notification per result, not one range notification.
		for (ListaCanaisFragmentCategorias result : moveResults) {
			add(result);
		}
	}

	public void remove(ListaCanaisFragmentCategorias r) {
		// indexOf matches by equals and removes the first hit. An absent element leaves the list
		// and the view unchanged.
		int position = movies.indexOf(r);
		if (position > -1) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void clear() {
		isLoadingAdded = false;
		// This drains the list from the front with one removal notification per element. The flag
		// is reset first.
		while (getItemCount() > 0) {
			remove(getItem(0));
		}
	}

	public boolean isEmpty() {
		return getItemCount() == 0;
	}


	public void addLoadingFooter() {
		isLoadingAdded = true;
		// The appended item is an empty instance that the flag marks as the footer row.
		add(new ListaCanaisFragmentCategorias());
	}

	public void removeLoadingFooter() {
		isLoadingAdded = false;

		// The last element is removed whenever it is non-null. After addLoadingFooter, that
		// element is the placeholder.
		int position = movies.size() - 1;
		ListaCanaisFragmentCategorias result = getItem(position);

		if (result != null) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}

	public ListaCanaisFragmentCategorias getItem(int position) {
		return movies.get(position);
	}


  /*
   *
   * View Holders
   _________________________________________________________________________________________________
    */

	/**
	 *
	 * Main list's content ViewHolder
	 * some views have onClick on it.
	 */
	protected class MovieVH extends RecyclerView.ViewHolder {
		public ImageView thumbnail;
		private TextView iDNomeCategoriaExibir;
		public CardView iDCardCategoriaFilmes;
		public View ViewBorda;

		
		/**
		 * The four row views are resolved once here and then reused on every bind.
		 */
		public MovieVH(View itemView) {
			super(itemView);

			thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanais);
			iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaCanais);
			iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
			ViewBorda = itemView.findViewById(R.id.ViewBorda);

		}
	}

	/**
	 * The holder for item_progress needs no fields because LOADING binds nothing.
	 */
	protected class LoadingVH extends RecyclerView.ViewHolder {
		public LoadingVH(View itemView) {
			super(itemView);
		}
	}

}
