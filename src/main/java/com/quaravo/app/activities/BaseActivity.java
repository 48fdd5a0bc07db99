/*
 * Base for the app's screens: it sets up the toolbar as the app bar with a centered logo whenever
 * a layout is set, wires an optional navigation drawer after creation, and builds the options menu
 * around a search view. Typing in the search view starts a quick product search, and the results
 * come back through onCompleteSubSectionOK as recent search suggestions. It also offers a progress
 * dialog kept to one instance by tag, plus an alert helper. Back closes an open drawer before
 * leaving the screen.
 */
package com.quaravo.app.activities;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.fragments.ProgressDialogFragment;
import com.quaravo.app.interfaces.ISubSection;
import com.quaravo.app.models.Product;
import com.quaravo.app.models.SubSection;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.ui.MarqueeToolbar;
import com.quaravo.app.utils.Util;

import java.util.List;

public abstract class BaseActivity extends ActionBarActivity implements
		MenuItemCompat.OnActionExpandListener, ISubSection
		 {
	private static String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Null when the layout has no view with id drawer; every drawer helper checks for that.
	 */
	private DrawerLayout drawer;

	/**
	 * Toolbar
	 */
	public Toolbar toolbar;
	
    /**
     * Set by each CreateMenu call, so it is the search view of the most recently built menu, and
     * null before the first build.
     */
    protected SearchView mSearchView;

	
	/**
	 * Shows a message that only its OK button dismisses. When finishWithOk is true, ctx has to be
	 * a BaseActivity, because the button casts it to finish that screen.
	 */
	public void createAlertInfo(final Context ctx, String message,
			final boolean finishWithOk) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (finishWithOk)
							((BaseActivity) ctx).finish();
					}
				});
		builder.setMessage(message);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Receives the quick search results started from the search box, and saves each product title
	 * as a recent query so the search box can offer it as a suggestion. The authority must match
	 * the app's declared suggestion provider.
	 */
	@Override
	public void onCompleteSubSectionOK(SubSection listProdCol) {
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.quaravo.app.ProductSuggestionProvider", 3);
		List<Product> listProds = listProdCol.getProducts();
		for(Product product:listProds){
	        suggestions.saveRecentQuery(product.getTitle(), "example");
		}
	}

	@Override
	public void onCompleteSubSectionWithError(String error) {
	}

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Every layout given here must contain a Toolbar with id toolbar, because the app bar is built
	 * from it right after inflation.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// Let's create our custom Toolbar
		getActionBarToolbar();
	}

	/**
	 * Builds the app bar only on the first call and returns the cached toolbar afterwards. The
	 * null check also keeps the logo from being added twice, since onPrepareOptionsMenu and
	 * subclasses call this again. The title is hidden because the logo is shown in the center
	 * instead.
	 */
	protected Toolbar getActionBarToolbar() {
		if (toolbar == null) {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			// We need to manually set the Toolbar to be our app bar
			setSupportActionBar(toolbar);
			// We can now treat our Toolbar as if it is an ActionBar
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			
			View logoContainer = LayoutInflater.from(this).inflate(
					R.layout.toolbar_logo, toolbar, false);
			ImageView logoImage = (ImageView) logoContainer
					.findViewById(R.id.ivLogo);
			ApplicationController.getInstance().getImageLoader()
			.load("http://www.appshop.example/images/logo_peq.png")
			.into(logoImage);
			
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			toolbar.addView(logoContainer,lp);
		}
		return toolbar;
	}

	/**
	 * Runs from onPostCreate, after the subclass has set its layout, so the drawer and the toolbar
	 * both exist. The toolbar's navigation button then opens the drawer instead of going up.
	 */
	private void initDrawer() {
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		if (drawer != null) {
			drawer.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);
			if (toolbar != null) {
				toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						drawer.openDrawer(GravityCompat.START);
					}
				});
			}
		}
	}

	/**
	 * Packs an intent into fragment arguments: the data URI under "_uri", plus every extra. A null
	 * intent gives an empty bundle. Extras are added last, so an extra that is also named "_uri"
	 * replaces the URI.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}
		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}
		return arguments;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initDrawer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		CreateMenu(menu, false, R.menu.main);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Inflates the given menu resource, which must contain action_search, and binds its search
	 * view to this activity's searchable configuration. isWhite switches to the white search icon.
	 */
	private void CreateMenu(Menu menu, boolean isWhite, int layout) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(layout, menu);

		final MenuItem searchItem = menu.findItem(R.id.action_search);
		if (isWhite)
			searchItem.setIcon(getResources().getDrawable(
					R.drawable.ic_action_search_white)); // for kitkat and
															// Older
		
		MenuItem itemInfo = menu.findItem(R.id.action_info);
		if(itemInfo != null)
			itemInfo.setVisible(true);

		final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		if (mSearchView != null) {

			SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) mSearchView
					.findViewById(R.id.search_src_text);

			mSearchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			mSearchView.setIconifiedByDefault(false);
			mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			    public boolean onQueryTextChange(String newText) {

			    	// Quick search starts at two characters: "a" sends nothing, while "ab" sends a
			    	// request whose results arrive in onCompleteSubSectionOK.
			    	if(newText.length() > 1){
			        NetUtil.initQuickSearchProd(BaseActivity.this,BaseActivity.this,newText);
			    	}
			        // Returning false keeps the SearchView's default handling; on submit, that
			        // sends the query as a search intent.
			        return false;
			    }

			    public boolean onQueryTextSubmit(String query) {
			        return false;
			    }

			});

			MenuItemCompat.setOnActionExpandListener(searchItem, this);
		}

	}

	/**
	 * Rebuilds only when the toolbar is a MarqueeToolbar. A menu that already has a share item is
	 * rebuilt from menu_with_share, and any other from main with the white icon. Clearing first
	 * keeps items from being inflated twice.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shareItem = menu.findItem(R.id.action_share);
		if (getActionBarToolbar() instanceof MarqueeToolbar) {
			if (getActionBarToolbar() != null) {
				if (shareItem != null) {
					menu.clear();
					CreateMenu(menu, false, R.menu.menu_with_share);
				} else {
					menu.clear();
					CreateMenu(menu, true, R.menu.main);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The four handled items consume the event; any other item, such as up, goes to the base
		// class.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_search:
			if (mSearchView != null)
				mSearchView.setIconified(false);
			break;
		case R.id.action_info:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.appshop.example/legal")));
			break;
		case R.id.action_help:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.appshop.example/help")));
			break;
		case R.id.action_contact:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.appshop.example/contact")));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	/**
	 * On layouts without a drawer these helpers do nothing, and this one returns false.
	 */
	protected boolean isNavDrawerOpen() {
		return drawer != null && drawer.isDrawerOpen(GravityCompat.START);
	}

	protected void closeNavDrawer() {
		if (drawer != null) {
			drawer.closeDrawer(GravityCompat.START);
		}
	}
	
	protected void openNavDrawer() {
		if (drawer != null) {
			drawer.openDrawer(GravityCompat.START);
		}
	}

	@Override
	public void onBackPressed() {
		if (isNavDrawerOpen()) {
			closeNavDrawer();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	protected void onStart() {
		Util.clearSearchViewFocus(this, mSearchView);
		super.onStart();
	}


	/**
	 * Any progress dialog already shown under the same tag is removed in the transaction that
	 * shows the new one, so at most one is on screen. The message reaches the dialog as its
	 * "message" argument.
	 */
	public void showDialog(String message) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
 
		DialogFragment dialogFragment = ProgressDialogFragment.newInstance();
		
        Bundle args = new Bundle();
        args.putString("message", message);
        dialogFragment.setArguments(args);
       
        
		dialogFragment.show(ft, "progress_dialog");
		
	}
	
	/**
	 * Commits only when a dialog is found. Allowing state loss lets this run from network
	 * callbacks after the state has been saved.
	 */
	public void hideDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
		if (prev != null) {
			ft.remove(prev);
			ft.commitAllowingStateLoss();
		}
	}
	
}
