/*
 * A product grid that picks one data source from its arguments, asks NetUtil for the first page,
 * and fills a two-column RecyclerView when the matching callback arrives. In section mode it loads
 * categories first, fills a spinner with "All" plus every category that has products, and reloads
 * the grid when the selection changes. The other modes hide the spinner row. The wish-list,
 * purchase-history and section callbacks install scroll listeners that request the next page once
 * the last item shows, and later pages are appended to the existing adapter. Card taps go to the
 * host activity through OnProductClickListener.
 */
package com.quaravo.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.quaravo.app.AppConstants;
import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.adapters.CardGridAdapter;
import com.quaravo.app.interfaces.ICategoryCallback;
import com.quaravo.app.interfaces.IGetPublisherDataCallback;
import com.quaravo.app.interfaces.IProductSimilarCallback;
import com.quaravo.app.interfaces.IPurchaseHistoryCallback;
import com.quaravo.app.interfaces.ISubSection;
import com.quaravo.app.interfaces.IWishListCallback;
import com.quaravo.app.models.CategoriesCollection;
import com.quaravo.app.models.Category;
import com.quaravo.app.models.Product;
import com.quaravo.app.models.PublisherModel;
import com.quaravo.app.models.PurchaseHistory;
import com.quaravo.app.models.SimilarProducts;
import com.quaravo.app.models.SubSection;
import com.quaravo.app.models.WishList;
import com.quaravo.app.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class SubSectionFragment extends Fragment implements ISubSection, CardGridAdapter.ItemClickListener, IWishListCallback, ICategoryCallback, ObservableScrollViewCallbacks, IPurchaseHistoryCallback, IProductSimilarCallback, IGetPublisherDataCallback{
	
	/**
	 * Observable variant so that onUpOrCancelMotionEvent receives scroll state and can slide
	 * spinnerContainer in or out.
	 */
	private ObservableRecyclerView recyclerView;
	
   	/**
   	 * Host activity, cast in onAttach and cleared in onDetach; itemClicked forwards card taps
   	 * through it.
   	 */
   	OnProductClickListener mCallback;
   	private static String TAG = SubSectionFragment.class.getSimpleName();
	/**
	 * Read by every scroll listener for the last visible position and replaced whenever a callback
	 * builds a fresh adapter; the listeners read the field, not a copy, so they query the newest
	 * manager.
	 */
	private GridLayoutManager layoutManager;
	private Spinner spCategories, spSubscription;
	/**
	 * Section id sent with category and product requests; it stays 1 unless an "id" argument or
	 * initProdBySubcollection overwrites it.
	 */
	private int id = 1;
	/**
	 * Category filter reused by scroll paging; reset to this placeholder for "All" and for
	 * sections without categories.
	 */
	private String categoryId = "@TODO";
	private ProgressBar progressBar, pgMore;
	/**
	 * Filled from the categories response; the spinner listener matches the selected name against
	 * it.
	 */
	private List<Category> listCategories;
	/**
	 * When true, the next section result replaces the adapter; when false, it is appended. Only
	 * the section scroll listener sets it false, right before a page request; selections, the
	 * no-category fallback and reaching the last page set it back to true.
	 */
	private boolean reload = true;
	private LinearLayout spinnerContainer;
	private int spinnerPOSY;
	/**
	 * Set from "subscription" or "prodsubscription"; when non-null, the wish-list scroll listener
	 * requests subscription pages instead of wish-list pages.
	 */
	private String subId;
	private int toolbarHeight;

	
	// Container Activity must implement this interface
    public interface OnProductClickListener {
        /**
         * The ImageView is passed along with the product so the host receives the tapped card's
         * image view.
         */
        public void selectedProduct(Product product, ImageView iv);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container Activity has implemented
        // the callback interface. If not, it throws an exception
         try {
             // The cast is rethrown with the activity name, so a host missing the interface fails
             // at attach time rather than on the first tap.
             mCallback = (OnProductClickListener) activity;
         } catch (ClassCastException e) {
             throw new ClassCastException(activity.toString()
                     + " must implement OnProductClickListener");
         }
    }
    
    @Override
    public void onDetach()
    {
    	// Cleared so the fragment keeps no reference to an activity it has left.
    	mCallback = null;
    	super.onDetach();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		// attachToRoot is false because the fragment manager adds the returned view itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.card_spinner_prods_layout, container, false);

    	spCategories = (Spinner) rootView.findViewById(R.id.spCategories);
    	
    	spSubscription = (Spinner) rootView.findViewById(R.id.spSubscription);
    	// Kept hidden; this class never gives it an adapter.
    	spSubscription.setVisibility(View.INVISIBLE);
    	
    	spinnerContainer = (LinearLayout) rootView.findViewById(R.id.spinnerContainer); 
    	
		recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.my_recycler_view);
		
		// Only the first matching key in this chain is used, so a bundle holding both "wishlist"
		// and "history" loads the wish list.
		Bundle args = getArguments();

		if(args != null)
		{
			if(args.containsKey("id"))
			{
				int id = args.getInt("id");
				this.id = id;
	
				// INVISIBLE keeps the row's space; onCompleteCategoriesCollectionOK later shows
				// it, or sets GONE when there are no categories.
				spinnerContainer.setVisibility(View.INVISIBLE);
	
				// Products are not requested here; they load only after the categories response
				// arrives.
				NetUtil.initCategoryCollection(getActivity(), this, String.valueOf(id));
			}
			else
				if(args.containsKey("wishlist"))
				{
		
					if(spinnerContainer != null)
					{
						spinnerContainer.setVisibility(View.GONE);
						// Padding is zeroed in every mode that drops the spinner row, so the grid
						// starts at the top edge.
						recyclerView.setPadding(0, 0, 0, 0);
						NetUtil.InitGetWishList(getActivity(), this, 1);
					}
				}
				else
					if(args.containsKey("history"))
					{
						
						spinnerContainer.setVisibility(View.GONE);
						
						recyclerView.setPadding(0, 0, 0, 0);
						
						NetUtil.getPurchaseHistory(getActivity(), this, 1);
					}
					else
						if(args.containsKey("similars"))
						{
							// The product id comes from the separate key "productid", not from the
							// "similars" value.
							String prodid = args.getString("productid");
							
							spinnerContainer.setVisibility(View.GONE);
							
							recyclerView.setPadding(0, 0, 0, 0);
							
							NetUtil.initProductSimilars(getActivity(), this, prodid);
						}
						else
							if(args.containsKey("morefromdeveloper"))
							{
								String publisherid = args.getString("publisherid");
								
								spinnerContainer.setVisibility(View.GONE);
								
								recyclerView.setPadding(0, 0, 0, 0);
								
								NetUtil.initGetPublisherData(getActivity(), this, publisherid);
							}
							else
								if(args.containsKey("option"))
								{
									int option = args.getInt("option");
								}
								else
									if(args.containsKey("subscription"))
									{
										spinnerContainer.setVisibility(View.GONE);
										
										recyclerView.setPadding(0, 0, 0, 0);
										
										// Both subscription keys issue the same request for page
										// 1; only the argument key differs.
										subId = args.getString("subscription");
										
										NetUtil.getProductsSubscriptionList(getActivity(), this,  subId, 1);
				
									}
									else
										if(args.containsKey("prodsubscription"))
										{
											spinnerContainer.setVisibility(View.GONE);
											
											recyclerView.setPadding(0, 0, 0, 0);
											
											subId = args.getString("prodsubscription");
											
											NetUtil.getProductsSubscriptionList(getActivity(), this,  subId, 1);
										}
		}
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		pgMore = (ProgressBar) rootView.findViewById(R.id.pgMore);

		// The main progress bar shows until the first response, while pgMore is kept for page
		// loads.
		progressBar.setVisibility(View.VISIBLE);
		
		pgMore.setVisibility(View.GONE);
		
		// This fragment receives scroll callbacks, and the up/down events move the spinner row.
		recyclerView.setScrollViewCallbacks(this);

		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		recyclerView.setHasFixedSize(true);

		// use a grid layout manager
		layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(layoutManager);

		// Two columns; onCompleteSubSectionOK later gives footer rows the full width.
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		return rootView;
	}

	// Callback
	@Override
	public void itemClicked(Product item, ImageView iv) {
		// Forwards adapter taps to the host activity.
		mCallback.selectedProduct(item, iv);
	}
	
	/**
	 * Get new product list page
	 * @param position section id
	 * @param categoryId category id
	 * @param page page number
	 * @param reload indicates if the list must be hidden and the loading indicator shown
	 */
	public void initProdBySubcollection(int position, final String categoryId, int page, boolean reload)
	{
		// Stored so that scroll paging and later calls repeat the same section and category.
		this.id = position;
		this.categoryId = categoryId;
		// A reload hides the grid behind the main progress bar; appends pass false so the current
		// items stay visible while pgMore shows.
		if(reload)
		{
			recyclerView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		NetUtil.initProdBySubcollection(getActivity(), this, categoryId, position, page);
	}

	@Override
	public void onCompleteSubSectionWithError(String error) {
		// Hides both progress bars and the list so nothing stale stays on screen; the progressBar
		// check covers a call before the views are bound.
		if(isAdded() && progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE); 
			
			pgMore.setVisibility(View.GONE);
			
			recyclerView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Spinner change callback
	 */
	public AdapterView.OnItemSelectedListener spinnerCategoryListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// Ignores selections before the categories response has filled listCategories.
			if(listCategories != null && listCategories.size() > 0)
			{
				// The spinner holds display names only, so the category is found by name, not by
				// position.
				final String categoryString = parent.getItemAtPosition(position).toString();

				if(categoryString.equalsIgnoreCase(getActivity().getString(R.string.all)))
				{
					// The "All" item loads the whole section from page 1 with the placeholder
					// category.
					categoryId = "@TODO";
					reload = true;
					initProdBySubcollection(SubSectionFragment.this.id, "@TODO", 1, true);	
				}    
				else
				{
			
					// The loop does not stop at a match, so every category whose name matches
					// case-insensitively starts its own page-1 request.
					for (Category category : listCategories) {
						
						if(categoryString.equalsIgnoreCase(category.getName()))
						{
							
							final String idCategory = category.getCategoryId();
							categoryId = idCategory;
							reload = true;
							initProdBySubcollection(SubSectionFragment.this.id, idCategory, 1, true);				

						}
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	@Override
	public void onCompleteWithError(PurchaseHistory purchaseHistory) {
		// A history error reuses the string handler with its description.
		onCompleteWithError(purchaseHistory.getErrorDescription());
	}
	
	@Override
	public void onCompleteOK(WishList wishList) {
		// Responses can arrive after the fragment has left its activity; isAdded keeps getActivity
		// and the views from being used then.
		if(isAdded())
		{
			pgMore.setVisibility(View.GONE); // hide more indicator
			
			final List<Product> listProducts = wishList.getProducts();

			progressBar.setVisibility(View.INVISIBLE);
			
			recyclerView.setVisibility(View.VISIBLE);

			if (recyclerView != null && listProducts != null)
			{
				CardGridAdapter adapter;
				
				// An existing adapter means this is a later page, so its products are appended;
				// otherwise this is the first page and a new grid is built.
				if(recyclerView.getAdapter() != null)
				{
					adapter = (CardGridAdapter) recyclerView.getAdapter();
					adapter.addAll(listProducts);
					
				}
				else
				{
					// An empty first page shows the no-results alert, but an empty adapter is
					// still installed.
					if(listProducts.size() == 0)
						((BaseActivity)getActivity()).createAlertInfo(getActivity(), getActivity().getResources().getString(R.string.no_result), false);
					
					layoutManager = new GridLayoutManager(getActivity(), 2);
					recyclerView.setLayoutManager(layoutManager);
					adapter = new CardGridAdapter(getActivity(), listProducts, this, false);
					recyclerView.setAdapter(adapter);
				}


				final CardGridAdapter adapter1 = adapter;
				

				// setOnScrollListener replaces the previous listener, so only the listener built
				// for the latest response, with that response's page numbers, stays active.
				recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					// Lets each listener request at most one page; the next response installs a
					// new listener with the flag reset.
					boolean isLastChildVisible = false;
					
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						// With 20 items loaded, a fully visible position 19 equals 20 - 1 and
						// triggers the next page once.
						if(layoutManager.findLastCompletelyVisibleItemPosition() == adapter1.getItemCount()-1 && !isLastChildVisible){
							isLastChildVisible = true;
							
							int pages = wishList.getNumPages();

							// Paging happens only when the total exceeds MAX_RESULTS and this is
							// not the last page; on page 2 of 3 it requests page 3, and on page 3
							// of 3 nothing is requested.
							if(wishList.getNumResults() > AppConstants.MAX_RESULTS)
							{
								int actualPage = wishList.getPage();
								if(actualPage < pages)
								{
									pgMore.setVisibility(View.VISIBLE);
									if(subId != null)
										NetUtil.getProductsSubscriptionList(getActivity(), SubSectionFragment.this, subId, ++actualPage);
									else
										NetUtil.InitGetWishList(getActivity(), SubSectionFragment.this, ++actualPage);
								}
							}
						}

					}
				});
			}
		}
	}
	
	@Override
	public void onCompleteOK(PurchaseHistory purchaseHistory) {
		if(isAdded())
		{
			pgMore.setVisibility(View.GONE); // hide more indicator
			
			final List<Product> listProducts = purchaseHistory.getProducts();
			progressBar.setVisibility(View.INVISIBLE);
			
			recyclerView.setVisibility(View.VISIBLE);

			if (recyclerView != null && listProducts != null)
			{
				CardGridAdapter adapter;
				
				if(recyclerView.getAdapter() != null)
				{
					adapter = (CardGridAdapter) recyclerView.getAdapter();
					adapter.addAll(listProducts);
					
				}
				else
				{
					if(listProducts.size() == 0)
						((BaseActivity)getActivity()).createAlertInfo(getActivity(), getActivity().getResources().getString(R.string.no_result), false);
					
					layoutManager = new GridLayoutManager(getActivity(), 2);
					recyclerView.setLayoutManager(layoutManager);
					adapter = new CardGridAdapter(getActivity(), listProducts, this, false);
					recyclerView.setAdapter(adapter);
				}


				final CardGridAdapter adapter1 = adapter;
				

				recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					boolean isLastChildVisible = false;
					
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						// Unlike the other listeners, this one uses findLastVisibleItemPosition,
						// so a partly visible last card already triggers the next page.
						if(layoutManager.findLastVisibleItemPosition() == adapter1.getItemCount()-1 && !isLastChildVisible){
							isLastChildVisible = true;
							
							int pages = purchaseHistory.getNumPages();

							if(purchaseHistory.getNumResults() > AppConstants.MAX_RESULTS)
							{
								int actualPage = purchaseHistory.getPage();
								if(actualPage < pages)
								{
									pgMore.setVisibility(View.VISIBLE);
									NetUtil.getPurchaseHistory(getActivity(), SubSectionFragment.this, ++actualPage);
								}
							}
						}

					}
				});
			}
		}
	}

	@Override
	public void onAddToWishListOK() {

		
	}

	@Override
	public void onAddToWishListKO(String error) {

		
	}

	@Override
	public void onDelFromWishListOK() {

		
	}

	@Override
	public void onDelFromWishListKO(String error) {

		
	}

	@Override
	public void onCompleteCategoriesCollectionOK(CategoriesCollection products) {
		if(isAdded())
		{
			final List<String> categoriesString = new ArrayList<String>();
		
			this.listCategories = products.getCategories();
			
			// With no categories, the whole section is loaded directly and the spinner row is
			// removed.
			if(this.listCategories.size() != 0)
			{
				categoriesString.add(getActivity().getString(R.string.all));  // Add "All" item to the categories list.
				
				// Categories whose total is the string "0" are left out of the spinner but stay in
				// listCategories.
				for (Category category : listCategories) 
					if(!category.getTotalProducts().equals("0"))
						categoriesString.add(category.getName());		
				
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, categoriesString);
				
				dataAdapter.setDropDownViewResource(R.layout.spinner_text);
				
				// The spinner's first selection, "All", reaches spinnerCategoryListener, which
				// loads page 1; the main progress bar stays visible until that answer.
				spCategories.setAdapter(dataAdapter);
				
				spCategories.setOnItemSelectedListener(spinnerCategoryListener);
	
				spinnerContainer.setVisibility(View.VISIBLE);
			}
			else // Only sub-section without categories
			{
				// Without categories there is no spinner row, so the padding is zeroed, the
				// progress bar is hidden and page 1 of the whole section loads with reload set.
				recyclerView.setPadding(0, 0, 0, 0);
				progressBar.setVisibility(View.INVISIBLE); 
				categoryId = "@TODO";
				reload = true;
				spinnerContainer.setVisibility(View.GONE);
				
				initProdBySubcollection(this.id, "@TODO", 1, true);	
			}
				
			
		}
	}
	
	@Override
	public void onCompleteSubSectionOK(SubSection listProdCol) {
		if(isAdded())
		{
			pgMore.setVisibility(View.GONE); // hide more indicator
			
			List<Product> listProducts = new ArrayList<Product>();
			listProducts = listProdCol.getProducts();
			
			recyclerView.setVisibility(View.VISIBLE);
			
	
			if (recyclerView != null) {
				
				// The check runs on every page, so an empty appended page also shows the
				// no-results alert.
				if(listProducts.size() == 0)
					((BaseActivity)getActivity()).createAlertInfo(getActivity(), getActivity().getResources().getString(R.string.no_result), false);
				
				CardGridAdapter adapter;
				
				if(recyclerView.getAdapter() != null)
				{
					adapter = (CardGridAdapter) recyclerView.getAdapter();
					// reload picks between appending to the current grid and replacing it, such as
					// after a category change.
					if(!reload)
						adapter.addAll(listProducts);
					else
					{
						adapter = new CardGridAdapter(getActivity(), listProducts, this, false);
						recyclerView.setAdapter(adapter);
					}
				}
				else
				{
					layoutManager = new GridLayoutManager(getActivity(), 2);
					recyclerView.setLayoutManager(layoutManager);
					adapter = new CardGridAdapter(getActivity(), listProducts, this, false);
					recyclerView.setAdapter(adapter);
				}
				
				final CardGridAdapter adapter1 = adapter;
				
				// Footer rows span both columns and all other rows one, so the footer takes a full
				// row under a two-item grid.
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
					@Override
					public int getSpanSize(int position) {
						int spanSize;
						
					    switch(adapter1.getItemViewType(position)){
					        case CardGridAdapter.VIEW_TYPE_FOOTER: spanSize = 2; break;
					        default: spanSize =1; break;
					    }
					    return spanSize;
					}
				});
				

				recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					boolean isLastChildVisible = false;
					int actualState = RecyclerView.SCROLL_STATE_IDLE;
					
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						if(layoutManager.findLastCompletelyVisibleItemPosition() == adapter1.getItemCount()-1 && !isLastChildVisible){
							isLastChildVisible = true;
							
							int pages = listProdCol.getNumPages();

							if(listProdCol.getNumResults() > AppConstants.MAX_RESULTS)
							{
								int actualPage = listProdCol.getPage();
								if(actualPage < pages)
								{
									// Cleared before the request so onCompleteSubSectionOK appends
									// the next page rather than replacing the grid.
									reload = false;
									pgMore.setVisibility(View.VISIBLE);
									initProdBySubcollection(id, categoryId, ++actualPage, false);
								}
								else
								{
									// At the last page, reload goes back to true so the next
									// response, for example after a category change, replaces the
									// grid.
									reload = true;

								}
							}
							else
								reload = true;
						}
						
					}
				});
			}
	
			// The main progress bar is hidden after the grid is updated, whether the page was
			// empty or not.
			progressBar.setVisibility(View.INVISIBLE); 
		}
	}

	@Override
	public void onDownMotionEvent() {
		
	}
	
	/**
	 * Scroll callback for items list
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		
	}

	/**
	 * Animate spinner container depending on scroll state
	 */
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// DOWN slides the spinner row back to its resting position over 200 ms.
		if(scrollState == ScrollState.DOWN)
		{
			ViewCompat.animate(spinnerContainer).translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator());
		}
		else
		if(scrollState == ScrollState.UP)
		{
			// UP shifts the row up by its bottom coordinate, which moves it fully above its
			// parent's top edge.
			ViewCompat.animate(spinnerContainer).translationY(-spinnerContainer.getBottom()).setDuration(200).setInterpolator(new DecelerateInterpolator());
		}
		
	}

	@Override
	public void onCompleteSimilarProductsOK(SimilarProducts products) {
		
		if(isAdded())
		{
			List<Product> listProducts = new ArrayList<Product>();
			listProducts = products.getProducts();
	
			recyclerView.setVisibility(View.VISIBLE);
			
			if (recyclerView != null) {
					
				// Similar products come as one list: a new manager and adapter are built each
				// time, and no paging listener is added.
				layoutManager = new GridLayoutManager(getActivity(), 2);
				recyclerView.setLayoutManager(layoutManager);
				
				final CardGridAdapter adapter = new CardGridAdapter(getActivity(), listProducts, this, false);
				recyclerView.setAdapter(adapter);
				
			}
	
			progressBar.setVisibility(View.INVISIBLE); 
		}
	}

	@Override
	public void onCompleteSimilarProductsKO(SimilarProducts error) {
		if(isAdded())
		{
			progressBar.setVisibility(View.INVISIBLE);
			((BaseActivity)getActivity()).createAlertInfo(getActivity(), error.getErrorDescription(), true);	
		}
	}

	@Override
	public void onCompleteSimilarProductsKO(String error) {
		if(isAdded())
		{
			// The view check covers an error that arrives before onCreateView has bound the
			// progress bars.
			if(progressBar != null)
			{
				progressBar.setVisibility(View.INVISIBLE); 

				pgMore.setVisibility(View.GONE);
			}
			
			((BaseActivity)getActivity()).createAlertInfo(getActivity(), error, true);	
		}
	}

	@Override
	public void onCompleteKO(String error) {
		if(isAdded())
		{
			if(progressBar != null)
			{
				progressBar.setVisibility(View.INVISIBLE); 

				pgMore.setVisibility(View.GONE);
			}
			
			((BaseActivity)getActivity()).createAlertInfo(getActivity(), error, false);	
		}
		
	}

	@Override
	public void onCompleteWithError(String error) {
		if(isAdded())
		{
			if(progressBar != null)
			{
				progressBar.setVisibility(View.INVISIBLE); 

				pgMore.setVisibility(View.GONE);
			}
			
			((BaseActivity)getActivity()).createAlertInfo(getActivity(), error, false);	
		}
	}

	/**
	 * Publisher products also replace the grid with a fresh adapter and have no paging.
	 */
	@Override
	public void onCompletePublisherOK(PublisherModel listPublisherProds) {

		if(isAdded())
		{		
			List<Product> listProducts = new ArrayList<Product>();
			listProducts = listPublisherProds.getProducts();
	
			recyclerView.setVisibility(View.VISIBLE);
			
			if (recyclerView != null) {
					
				layoutManager = new GridLayoutManager(getActivity(), 2);
				recyclerView.setLayoutManager(layoutManager);
				
				final CardGridAdapter adapter = new CardGridAdapter(getActivity(), listProducts, this, false);
				recyclerView.setAdapter(adapter);
				
			}
	
			progressBar.setVisibility(View.INVISIBLE); 
		}
	}

	@Override
	public void onCompletePublisherKO(PublisherModel error) {
	
		if(isAdded())
		{
			// Shows the error description carried by the publisher response.
			progressBar.setVisibility(View.INVISIBLE);
			((BaseActivity)getActivity()).createAlertInfo(getActivity(), error.getErrorDescription(), true);
		}
	}

	@Override
	public void onCompletePublisherKO(String error) {
		
		if(isAdded())
		{
			progressBar.setVisibility(View.INVISIBLE);
			((BaseActivity)getActivity()).createAlertInfo(getActivity(), error, true);	
		}
	}

	@Override
	public void onCompleteCategoriesCollectionKO(String error) {
		if(isAdded())
		{
			// On a categories error the spinner row stays hidden and no products are requested.
			spinnerContainer.setVisibility(View.INVISIBLE);
			
			progressBar.setVisibility(View.INVISIBLE); 
			
			((BaseActivity)getActivity()).createAlertInfo(getActivity(), error, false);	
		}
	}
}
