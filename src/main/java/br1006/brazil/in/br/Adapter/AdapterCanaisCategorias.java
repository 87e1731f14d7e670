/*
 * Backs a RecyclerView of the channels in one category. Each row shows a Glide-loaded image and a
 * title. Tapping either one, or pressing centre or enter in TV mode, replaces frame_container with
 * AssistirCanais and passes the item's id under "idCanal". The movies list changes through add,
 * addAll, remove and clear, and each sends the matching RecyclerView notification.
 * addLoadingFooter appends a placeholder and sets isLoadingAdded, so getItemViewType reports the
 * last position as a progress row until removeLoadingFooter removes it.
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

import br1006.brazil.in.br.Listas.ListaCategoriaCanaisExibir;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.fragment.AssistirCanais;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterCanaisCategorias  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes are returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder: 0 is a channel row and 1 is the progress footer.
	 */
	private static final int ITEM = 0;
	private static final int LOADING = 1;

	private List<ListaCategoriaCanaisExibir> movies;
	private FragmentActivity fragmentActivity;
	private Context context;
	/**
	 * This is the column setting from the caller. 3 and 2 pick dedicated row layouts, and any
	 * other value uses the default layout.
	 */
	private int GRID_PAINEL_LAYOUT;
	/**
	 * Only the value 1 attaches the D-pad key handler and the focus highlight in onBindViewHolder.
	 */
	private int VerModoTV;
	private ScrollView scrollViewCanaisCategoria;

	/**
	 * This is true while the last element of movies is the placeholder appended by
	 * addLoadingFooter.
	 */
	private boolean isLoadingAdded = false;

	public AdapterCanaisCategorias(Context context, FragmentActivity fragment, ScrollView scrollViewCanaisCategoria, int gridLayout, int VerModoTV) {
		this.context = context;
		this.fragmentActivity = fragment;
		this.scrollViewCanaisCategoria = scrollViewCanaisCategoria;
		this.GRID_PAINEL_LAYOUT = gridLayout;
		this.VerModoTV = VerModoTV;
		movies = new ArrayList<>();
	}

	public List<ListaCategoriaCanaisExibir> getMovies() {
		return movies;
	}

	/**
	 * This swaps the list reference without sending a change notification. A null list makes
	 * getItemCount report 0.
	 */
	public void setMovies(List<ListaCategoriaCanaisExibir> movies) {
		this.movies = movies;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A viewType other than ITEM or LOADING leaves this null.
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

		// Example: a gridLayout of 3 inflates categoria_canais_exibir_3, while 1, 0 or 4 all
		// inflate categoria_canais_exibir.
		if(GRID_PAINEL_LAYOUT == 3){
			v1 = inflater.inflate(R.layout.categoria_canais_exibir_3, parent, false);
		}else  if(GRID_PAINEL_LAYOUT == 2){
			v1 = inflater.inflate(R.layout.categoria_canais_exibir_2, parent, false);
		}else {
			v1 = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
		}

		viewHolder = new MovieVH(v1);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The item is read before the type switch, so the footer placeholder is also fetched, and
		// the LOADING branch ignores it.
		final ListaCategoriaCanaisExibir movie = movies.get(position);
		
		switch (getItemViewType(position)) {
		case ITEM:
			// Listeners are set again on every bind and replace those from the holder's previous
			// position, so a recycled row opens the item now bound to it.
			final MovieVH movieVH = (MovieVH) holder;

			movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// replace swaps whatever fills frame_container, and addToBackStack lets Back
					// return to this list.
					Fragment fragment = new AssistirCanais();
					Bundle bundle = new Bundle();
					bundle.putString("idCanal", movie.getIDVod());

					fragment.setArguments(bundle);
					FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.replace(R.id.frame_container, fragment);
					ft.addToBackStack(null);
					ft.commit();

				}
			});



			movieVH.iDNomeCategoriaExibirCanais.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment fragment = new AssistirCanais();
					Bundle bundle = new Bundle();
					bundle.putString("idCanal", movie.getIDVod());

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

			movieVH.iDNomeCategoriaExibirCanais.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
					return true;
				}
			});
			// Key and focus listeners are attached only in TV mode, while the touch listeners
			// above are attached in every mode.
			if(VerModoTV == 1){
				movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_ENTER:
								// This skips key-up events and auto-repeats, so holding centre or
								// enter opens the channel only once per press.
								if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
									break;
								}

								Fragment fragment = new AssistirCanais();
								Bundle bundle = new Bundle();
								bundle.putString("idCanal", movie.getIDVod());

								fragment.setArguments(bundle);
								FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
								FragmentTransaction ft = fragmentManager.beginTransaction();
								ft.replace(R.id.frame_container, fragment);
								ft.addToBackStack(null);
								ft.commit();

								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
							case KeyEvent.KEYCODE_DPAD_UP:
								// A zero-velocity fling and a smooth scroll to the current offsets
								// give the outer ScrollView a target equal to its present position
								// on vertical D-pad presses.
								scrollViewCanaisCategoria.fling(0);
								scrollViewCanaisCategoria.smoothScrollTo(scrollViewCanaisCategoria.getScrollX(), scrollViewCanaisCategoria.getScrollY());
								break;
							default:
								break;
						}

						// Returning false for every key leaves the event to default handling, so
						// D-pad focus movement still runs.
						return false;
					}
				});

			}
			// centerCropTransform fills the thumbnail bounds. button_selectorcolor is shown while
			// loading and when the load fails.
			Glide
					.with(context)
					.load(movie.getImage())
				.apply(RequestOptions.centerCropTransform()
					.placeholder(R.color.button_selectorcolor)
					.error(R.color.button_selectorcolor)
					.priority(Priority.HIGH)
				)
				.into(movieVH.thumbnail);

			movieVH.iDNomeCategoriaExibirCanais.setText(movie.getTitle());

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
							// Focus gain adds a white OVERLAY tint to the current image, shows the
							// border view and puts black behind the title. Focus loss reverses
							// each of these and restores background_color.
							movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
							movieVH.thumbnail.invalidate();
							movieVH.ViewBorda.setVisibility(View.VISIBLE);
							// setBackground exists from API 16 (JELLY_BEAN), so older releases go
							// through setBackgroundDrawable.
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
//			Do nothing
			break;
		}

	}

	@Override
	public int getItemCount() {
		return movies == null ? 0 : movies.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position can be a footer, and only while isLoadingAdded is set. For
		// example, with five elements and a footer, position 4 is LOADING and 0 to 3 are ITEM.
		return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
	}


	/*
   *
   * Helpers - Pagination
   _________________________________________________________________________________________________
    */

	public void add(ListaCategoriaCanaisExibir r) {
		movies.add(r);
		// After add, the new element sits at size − 1, which is the index reported to the
		// RecyclerView.
		notifyItemInserted(movies.size() - 1);
	}

	public void addAll(List<ListaCategoriaCanaisExibir> moveResults) {
		// Results are added one by one, so n results send n insert notifications.
		for (ListaCategoriaCanaisExibir result : moveResults) {
			add(result);
		}
	}

	public void remove(ListaCategoriaCanaisExibir r) {
		int position = movies.indexOf(r);
		if (position > -1) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void clear() {
		isLoadingAdded = false;
		// This removes index 0 repeatedly and sends one removal notification per element. The
		// footer flag is cleared first.
		while (getItemCount() > 0) {
			remove(getItem(0));
		}
	}

	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	
	public void addLoadingFooter() {
		isLoadingAdded = true;
		// The placeholder is an empty item. It shows as the progress row because getItemViewType
		// checks the flag, not the item's content.
		add(new ListaCategoriaCanaisExibir());
	}

	public void removeLoadingFooter() {
		isLoadingAdded = false;

		// This removes the last element, which after addLoadingFooter is the placeholder. The null
		// check only skips removal when that slot holds null.
		int position = movies.size() - 1;
		ListaCategoriaCanaisExibir result = getItem(position);

		if (result != null) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}

	public ListaCategoriaCanaisExibir getItem(int position) {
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
		private TextView iDNomeCategoriaExibirCanais;
		public CardView iDCardCategoriaFilmes;
		public View ViewBorda;

		
		/**
		 * The views are looked up once per holder, so each bind reuses them instead of searching
		 * the row again.
		 */
		public MovieVH(View itemView) {
			super(itemView);

			thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanaisExibir);
			iDNomeCategoriaExibirCanais = itemView.findViewById(R.id.IDNomeCategoriaExibirCanais);
			iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
			ViewBorda = itemView.findViewById(R.id.ViewBorda);

		}
	}

	/**
	 * This is the holder for the progress footer. It keeps no view references because nothing is
	 * bound for LOADING.
	 */
	protected class LoadingVH extends RecyclerView.ViewHolder {
		public LoadingVH(View itemView) {
			super(itemView);
		}
	}

}
