/*
 * Shows a two-column grid of product collections loaded through NetUtil, in one of three modes
 * chosen from the fragment arguments: "id" of -1 loads the main section, any other id loads that
 * collection's categories and the user's subscriptions, and "query" runs a product search. Results
 * come back through this fragment's callbacks. onCompleteOK(MainSection) stores the section and
 * asks for user data, and the user-data callbacks then build the CardGridSectionedAdapter and a
 * span lookup. Category spinner choices reload products for the chosen category, the subscription
 * spinner passes the chosen id to the host activity, and scroll gestures slide the spinner bar out
 * of view and back.
 */
package com.quaravo.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.adapters.CardGridSectionedAdapter;
import com.quaravo.app.interfaces.ICategoryCallback;
import com.quaravo.app.interfaces.IGetSubscriptionsCallback;
import com.quaravo.app.interfaces.IGetUserDataCallback;
import com.quaravo.app.interfaces.IMainSection;
import com.quaravo.app.models.CategoriesCollection;
import com.quaravo.app.models.Category;
import com.quaravo.app.models.Collection;
import com.quaravo.app.models.MainSection;
import com.quaravo.app.models.Product;
import com.quaravo.app.models.UserData;
import com.quaravo.app.models.subscriptions.AllSubscriptions;
import com.quaravo.app.models.subscriptions.Subscription;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.ui.GradientSectionDecorator;

import java.util.ArrayList;
import java.util.List;

public class MainSectionFragment extends Fragment implements IMainSection,
		CardGridSectionedAdapter.ItemClickListener, ICategoryCallback,
		ObservableScrollViewCallbacks, IGetSubscriptionsCallback,
		IGetUserDataCallback {
	/** Interface Implementada por la Activity */
	OnProductClickListener					mCallback;
	/**
	 * Cast from the same host activity as mCallback in onAttach; the subscription spinner hands
	 * the chosen subscription id to it.
	 */
	OnSubscriptionClickListener				onSubscriptionClickListener;

	/**
	 * Last section passed to onCompleteOK; the user-data callbacks build the grid adapter from it,
	 * so it stays null until a section with a non-null collection list has arrived.
	 */
	private MainSection						listProdCol;
	private List<Collection>				listCollections;
	private List<Category>					listCategories;
	private List<Subscription>				listSubscriptions;
	/**
	 * Starts as the "id" argument (-1 for the main section), is overwritten by the position given
	 * to initProdByCollection, and is passed to the adapter for users who are not adults.
	 */
	private int								id;
	/**
	 * Category id sent when the "all" entry is chosen or when the collection has no categories.
	 */
	private String							categoryId			= "@TODO";
	private Spinner							spCategories;
	private Spinner							spSubscription;
	private ProgressBar						progressBar;
	private ObservableRecyclerView			recyclerView;
	private GridLayoutManager						layoutManager;
	private LinearLayout					spinnerContainer;

	private boolean							reload				= true;

	private static String					TAG					= MainSectionFragment.class.getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// Both casts share one try, so a host that lacks either interface makes onAttach throw
			// a ClassCastException.
			mCallback = (OnProductClickListener) activity;
			onSubscriptionClickListener = (OnSubscriptionClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnProductClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The localized "all" label is what the adapter receives until a category is picked in the
		// spinner.
		categoryString = getActivity().getString(R.string.all);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.card_spinner_prods_layout, container, false);
		spCategories = (Spinner) rootView.findViewById(R.id.spCategories);
		spSubscription = (Spinner) rootView.findViewById(R.id.spSubscription);
		// INVISIBLE keeps the spinner's layout space; it is only shown once a non-empty
		// subscription list arrives.
		spSubscription.setVisibility(View.INVISIBLE);
		
		spinnerContainer = (LinearLayout) rootView
				.findViewById(R.id.spinnerContainer);
		recyclerView = (ObservableRecyclerView) rootView
				.findViewById(R.id.my_recycler_view);
		recyclerView.addItemDecoration(new GradientSectionDecorator(getActivity()));
		Bundle args = getArguments();
		// With no arguments, or with neither key, no request is made and the progress bar keeps
		// spinning.
		if (args != null) {
			if (args.containsKey("id")) {

				int id = args.getInt("id");
				this.id = id;
				// Main-section mode has no spinner bar, so the bar is removed and the grid's top
				// padding is dropped.
				if (id == -1) {

					spinnerContainer.setVisibility(View.GONE);
					recyclerView.setPadding(0, 0, 0, 0);
					initMainSection();

				} else {
					this.id = id;
					// Kept INVISIBLE so the bar holds its space until the categories response
					// makes it VISIBLE or GONE.
					spinnerContainer.setVisibility(View.INVISIBLE);
					NetUtil.initCategoryCollection(getActivity(), this,
							String.valueOf(id));
					
					// Issued right after the categories request; the two answers arrive through
					// separate callbacks.
					NetUtil.getUserSubscriptions(getActivity(), this);
				}
			} else if (args.containsKey("query")) {
				spinnerContainer.setVisibility(View.GONE);
				recyclerView.setPadding(0, 0, 0, 0);
				String query = args.getString("query");
				// Search mode shows no spinners and routes its results through the same callbacks
				// as the other modes.
				setQuery(query);
			}
		}

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// Stays visible until a result or error callback hides it.
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setHasFixedSize(true);
		recyclerView.setScrollViewCallbacks(this);

		// Two columns; the span lookup installed with the adapter lets headers and banners fill a
		// whole row.
		layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onCompleteOK(MainSection mainSection) {
		// A response that comes back after the user has left this screen is dropped.
		if (!isAdded())
			return;

		// An arriving section replaces the previous collections, and the grid is shown again after
		// initProdByCollection hid it.
		this.listCollections = mainSection.getCollections();
		recyclerView.setVisibility(View.VISIBLE);

		if (recyclerView != null && listCollections != null) {
			// Counts collections holding at least one product, not products: collections with 0, 5
			// and null products give total 1, so no alert is shown.
			int total = 0;
			for (Collection col : listCollections) {
				if (col.getProducts() != null && col.getProducts().size() > 0) {
					total += 1;
				}
			}
			if (total == 0) {
				((BaseActivity) getActivity())
						.createAlertInfo(
								getActivity(),
								getActivity().getResources().getString(
										R.string.no_result), false);
			}

			// The grid adapter is only built in the user-data callbacks, which read listProdCol.
			NetUtil.initGetUserData(getActivity(), this);
			listProdCol = mainSection;

		}
		// Runs even when the collection list is null, so the spinner stops in every mode.
		progressBar.setVisibility(View.INVISIBLE);
	}

	/********************* Inicio de funciones para las subscripciones ***********************/

	/**
	 * Al obtener las subscripciones muestra el spinner
	 * */
	@Override
	public void onCompleteGetSubscriptionsOK(AllSubscriptions subscriptions) {
		if (!isAdded())
			return;
		// The spinner's first entry is a title, so spinner position n maps to listSubscriptions
		// index n - 1.
		listSubscriptions = subscriptions.getSubscriptions();
		if (listSubscriptions != null && listSubscriptions.size() > 0) {
			List<String> subscriptionsString = new ArrayList<String>();
			subscriptionsString.add(getActivity().getString(R.string.my_subscriptions));
			for (Subscription subscription : listSubscriptions) {
				subscriptionsString.add(subscription.getPromoName());
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					subscriptionsString);
			dataAdapter
					.setDropDownViewResource(R.layout.spinner_text);
			spSubscription.setAdapter(dataAdapter);
			spSubscription.setVisibility(View.VISIBLE);
			spSubscription.setOnItemSelectedListener(spinnerSubscriptionListener);
			
		}
	}

	/**
	 * On failure the subscription spinner simply stays hidden.
	 */
	@Override
	public void onCompleteGetSubscriptionsKO(String error) {
	}

	public AdapterView.OnItemSelectedListener spinnerSubscriptionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

		
			if (listSubscriptions != null && listSubscriptions.size() > 0) {
				// La primera posicion es el titulo del spinner
				if(position != 0){
					// Position 0 is the title and is ignored; for example, position 2 selects
					// listSubscriptions.get(1).
					Subscription subscription = listSubscriptions.get(position - 1);
					onSubscriptionClickListener.selectSubscription(subscription.getId());
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}



	};

/********************* Fin de funciones para las subscripciones ***********************/

	@Override
	public void itemClicked(Product item, ImageView iv) {
		// Passes the clicked product and its image view on to the host activity.
		mCallback.selectedProduct(item, iv);
	}

	public void initProdByCollection(int position, String categoryId,
			boolean reload) {
		// The position passed in replaces the stored id, which is later given to the adapter for
		// users who are not adults.
		id = position;
		this.categoryId = categoryId;
		// With reload the grid is hidden and the progress bar shown until onCompleteOK or
		// onCompleteWithError restores them.
		if (reload) {
			recyclerView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		NetUtil.initProdByCollection(getActivity(), this, categoryId, position);
	}

	public interface OnProductClickListener {
		public void selectedProduct(Product item, ImageView iv);
	}

	public interface OnSubscriptionClickListener{
		public void selectSubscription(String subscriptionId);
	}
	
	public void initMainSection() {
		// The main section's result arrives in onCompleteOK(MainSection).
		NetUtil.initMainSection(getActivity(), this);
	}

	public void setQuery(String query) {
		// The search results reach the same callbacks as a collection load.
		NetUtil.initSearchProd(getActivity(), this, query);
	}

	@Override
	public void onDetach() {
		mCallback = null;
		super.onDetach();
	}

	@Override
	public void onCompleteWithError(String error) {
		// Restores the views hidden by initProdByCollection before reporting the error; the alert
		// needs an attached activity.
		recyclerView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		if (isAdded()) {
			((BaseActivity) getActivity()).createAlertInfo(getActivity(),
					error, false);
		}
	}

	// CALLBACKS DE LOS COMPLETE DE CATEGORIAS
	@Override
	public void onCompleteCategoriesCollectionOK(CategoriesCollection products) {
		if (!isAdded())
			return;
		List<String> categoriesString = new ArrayList<String>();
		listCategories = products.getCategories();

		// The "all" label goes first, then only categories whose total is not "0", so spinner
		// positions need not line up with listCategories and the listener matches entries by name.
		if (listCategories.size() != 0) {
			categoriesString.add(getActivity().getString(R.string.all));
			for (Category category : listCategories) {
				if (!category.getTotalProducts().equals("0"))
					// Si no tiene productos no muestra la categoria
					categoriesString.add(category.getName());
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					categoriesString);

			dataAdapter
					.setDropDownViewResource(R.layout.spinner_text);
			spCategories.setAdapter(dataAdapter);
			// A Spinner reports its initial selection once it has an adapter, so the first product
			// load normally comes from the "all" entry through spinnerCategoryListener.
			spCategories.setOnItemSelectedListener(spinnerCategoryListener);
			spinnerContainer.setVisibility(View.VISIBLE);
			
		} else { // Si no tiene categorias no muestra la caja
			// Without categories the bar is removed and every product of this collection is
			// requested directly.
			recyclerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.INVISIBLE);
			categoryId = "@TODO";
			reload = true;
			spinnerContainer.setVisibility(View.GONE);
			initProdByCollection(id, "@TODO", true);
		}
	}

	@Override
	public void onCompleteCategoriesCollectionKO(String error) {
		// On failure the bar keeps its space but stays hidden.
		spinnerContainer.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		if (isAdded()) {
			((BaseActivity) getActivity())
					.createAlertInfo(getActivity(), error, false);
		}
	}

	/**
	 * Label of the selected category entry, passed to every adapter built in the user-data
	 * callbacks.
	 */
	private String	categoryString	= "";
	public AdapterView.OnItemSelectedListener spinnerCategoryListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			String idCategory;
			if (listCategories != null && listCategories.size() > 0) {

				categoryString = parent.getItemAtPosition(position).toString();
				// Compared case-insensitively with the localized "all" label; any other label is
				// looked up by name in listCategories.
				if (categoryString
						.equalsIgnoreCase(getActivity().getString(R.string.all))) {
					// Si selecciona todos no hay categoria
					categoryId = "@TODO";
					reload = true;
					initProdByCollection(MainSectionFragment.this.id,
							"@TODO", true);
				} else {
					for (Category category : listCategories) {
						// Each category whose name matches the label case-insensitively starts its
						// own product request with that category's id.
						if (categoryString.equalsIgnoreCase(category.getName())) {
							idCategory = category.getCategoryId();
							categoryId = idCategory;
							reload = true;
							initProdByCollection(MainSectionFragment.this.id,
									idCategory, true);
						}
					}

				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Left empty; only the up/cancel event moves the spinner bar.
	 */
	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// DOWN slides the bar back to its resting place; UP moves it up by its bottom coordinate,
		// so a bar whose bottom is at 120 px moves to -120 and leaves the screen. Both run for 200
		// ms and slow down toward the end.
		if (scrollState == ScrollState.DOWN) {
			ViewCompat
					.animate(spinnerContainer)
					.translationY(0)
					.setDuration(200)
					.setInterpolator(new DecelerateInterpolator());
		} else if (scrollState == ScrollState.UP) {
			ViewCompat
					.animate(spinnerContainer)
					.translationY(-spinnerContainer.getBottom())
					.setDuration(200)
					.setInterpolator(new DecelerateInterpolator());
		}

	}

	@Override
	public void onCompleteOK(UserData userData) {
		CardGridSectionedAdapter adapter;
		// Adult users get -1 as the adapter's id argument, others get the stored collection id.
		if (userData.isAdult()) {
			adapter = new CardGridSectionedAdapter(getActivity(),
					listProdCol, this, -1, categoryString);

		} else {
			adapter = new CardGridSectionedAdapter(getActivity(),
					listProdCol, this, this.id, categoryString);
		}

		recyclerView.setAdapter(adapter);
		final CardGridSectionedAdapter spanAdapter = adapter;
		
		// Las cabeceras (tipo 0) y los pies (tipo 2) ocupan las dos columnas
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Header and banner rows take both spans (a full row), and every other item takes
				// one, giving two cards per row.
				boolean isHeaderOrFooter = spanAdapter
						.getItemViewType(position) == CardGridSectionedAdapter.VIEW_TYPE_HEADER
						|| spanAdapter.getItemViewType(position) == CardGridSectionedAdapter.VIEW_TYPE_BANNER;

				return isHeaderOrFooter ? 2 : 1;
			}
		});
	}

	@Override
	public void onCompleteWithError(UserData userData) {
		
		// When the user-data call fails this way, the grid is built with 0 as the id argument.
		CardGridSectionedAdapter adapter = new CardGridSectionedAdapter(
				getActivity(), listProdCol, this,
				0, categoryString);

		recyclerView.setAdapter(adapter);
		
		final CardGridSectionedAdapter spanAdapter = adapter;
		
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				boolean isHeaderOrFooter = spanAdapter
						.getItemViewType(position) == CardGridSectionedAdapter.VIEW_TYPE_HEADER
						|| spanAdapter.getItemViewType(position) == CardGridSectionedAdapter.VIEW_TYPE_BANNER;

				return isHeaderOrFooter ? 2 : 1;
			}
		});

		

	}

	@Override
	public void onCompleteWithUserDataError(String error) {
		// Builds the grid only when a section with at least one collection has been stored;
		// otherwise no adapter is set.
		if (this.listProdCol != null && this.listProdCol.getCollections().size() > 0) {
			CardGridSectionedAdapter adapter = new CardGridSectionedAdapter(
					getActivity(), listProdCol, this,
					0, categoryString);

			recyclerView.setAdapter(adapter);

			final CardGridSectionedAdapter spanAdapter = adapter;
			
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					boolean isHeaderOrFooter = spanAdapter
							.getItemViewType(position) == CardGridSectionedAdapter.VIEW_TYPE_HEADER
							|| spanAdapter.getItemViewType(position) == CardGridSectionedAdapter.VIEW_TYPE_BANNER;

					return isHeaderOrFooter ? 2 : 1;
				}
			});
		}
		

	}
}
