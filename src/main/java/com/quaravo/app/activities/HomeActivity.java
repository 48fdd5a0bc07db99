/*
 * Main screen: a drawer menu fragment beside a list area whose fragment is replaced as the user
 * picks a section, sub-collection, search, history or wishlist, with each replacement pushed on
 * the back stack. On creation it pages through the purchase history behind a progress dialog and
 * collects package names into a cache log. It then checks the store version and offers an update
 * dialog when the versions differ. It starts push registration when Play services are available,
 * and while resumed it refreshes the menu's name and avatar from push messages. Login and
 * user-option screens report back through onActivityResult.
 */
package com.quaravo.app.activities;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quaravo.app.AppConstants;
import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.fragments.MainMenuFragment;
import com.quaravo.app.fragments.MainSectionFragment;
import com.quaravo.app.fragments.NewStoreVersionFragment;
import com.quaravo.app.fragments.RedeemCodeFragment;
import com.quaravo.app.fragments.SubSectionFragment;
import com.quaravo.app.interfaces.IPurchaseHistoryCallback;
import com.quaravo.app.interfaces.ISessionCloseCallback;
import com.quaravo.app.interfaces.IStoreVersion;
import com.quaravo.app.models.Login;
import com.quaravo.app.models.Product;
import com.quaravo.app.models.PurchaseHistory;
import com.quaravo.app.models.StoreVersion;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.services.RegistrationIntentService;
import com.quaravo.app.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements
		MainSectionFragment.OnProductClickListener, SubSectionFragment.OnProductClickListener,
		MainMenuFragment.OnUserOptionsClickListener, MainMenuFragment.OnMenuClickListener,
		MainSectionFragment.OnSubscriptionClickListener, IStoreVersion, IPurchaseHistoryCallback {

	private static String TAG = HomeActivity.class.getSimpleName();
	
    /**
     * Request code for the Play services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private int section = -1;

	private int id = -2;

	private BroadcastReceiver mRegistrationBroadcastReceiver;
    
    /**
     * Package names gathered across all purchase history pages; created on the first reply.
     */
    private List<String> packagesList;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Paging starts at page 1. onCompleteOK requests each following page and finally hides the
		// dialog shown below.
		NetUtil.getPurchaseHistory(this, this, 1);
		
		Init();
		
		showDialog(getResources().getString(R.string.wait));

	}

	/**
	 * Acts only on push messages that carry a "username" extra, and only while a username is
	 * saved. A "name" or "avatar" extra is then passed to the menu fragment if it exists.
	 * Registered in onResume and removed in onPause.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle b = intent.getExtras();
			if(b == null)
			return;
			if (intent.hasExtra("username")) {
				intent.getStringExtra("username");
				String savedUsername = getSharedPreferences("com.quaravo.app.USER",MODE_PRIVATE).getString("username", "");
			if(TextUtils.isEmpty(savedUsername))
				return;
			
			if (intent.hasExtra("name")) {
				String name = intent.getStringExtra("name");
				if(getSupportFragmentManager().findFragmentByTag("menu_fragment") != null)
					((MainMenuFragment)getSupportFragmentManager().findFragmentByTag("menu_fragment")).refreshName(name);
			}
			if (intent.hasExtra("avatar")) {
				String avatar = intent.getStringExtra("avatar");
				if(getSupportFragmentManager().findFragmentByTag("menu_fragment") != null)
					((MainMenuFragment)getSupportFragmentManager().findFragmentByTag("menu_fragment")).refreshAvatar(avatar);
			}
		}
		}
	};

	/**
	 * Registration starts only if the Play services check passes. The launch intent then goes
	 * through onNewIntent, so launch and later intents share one path that sets the toolbar, adds
	 * the menu once and loads the list content.
	 */
	private void Init() {
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				sharedPreferences.getBoolean("sentTokenToServer", false);
			}
		};

		if (checkPlayServices()) {
			// Start IntentService to register this application with GCM.
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}

		onNewIntent(getIntent());
		
	}

	/**
	 * "menu_fragment" is the tag that every later lookup of the menu uses.
	 */
	private void initMenuFragment() {
		MainMenuFragment menu = new MainMenuFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.menu_fragment, menu, "menu_fragment");
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Reuses the toolbar built when the layout was set and gives it the drawer icon.
		toolbar = getActionBarToolbar();
		toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);

		// The menu is added once; a re-delivered intent (a search) keeps it.
		if (getSupportFragmentManager().findFragmentByTag("menu_fragment") == null)
			initMenuFragment();

		// A submitted search shows its results; otherwise -1 loads the default main section.
		if (Intent.ACTION_SEARCH.equals(newIntent.getAction())) {
			Bundle bundle = new Bundle();
			bundle.putString(AppConstants.QUERY, newIntent.getStringExtra(SearchManager.QUERY));
			MainSectionFragment searchFrag = new MainSectionFragment();
			searchFrag.setArguments(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The results replace the list content and go on the back stack, so Back returns to
			// the previous list.
			ft.replace(R.id.list_fragment, searchFrag, "main_fragment");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} else
			selectedSectionSubCollection(-1);
		
		
		if (newIntent != null && newIntent != null)
			if (newIntent.hasExtra("productid")) {
				newIntent.getStringExtra("productid");
			}
	}

	/**
	 * Shows a main section in the list area, with -1 as the default; the id reaches the fragment
	 * as its "id" argument. Each call pushes a back stack entry, so the call made at launch
	 * creates the single entry that onBackPressed treats as the last one.
	 */
	@Override
	public void selectedSectionSubCollection(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		MainSectionFragment mainSectionFrag = new MainSectionFragment();
		mainSectionFrag.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.list_fragment, mainSectionFrag, "main_fragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
		closeNavDrawer();
	}

	/**
	 * Same as selectedSectionSubCollection, but shows the sub-collection fragment under the
	 * "sub_fragment" tag.
	 */
	@Override
	public void selectedSubCollection(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		SubSectionFragment mainSectionFrag = new SubSectionFragment();
		mainSectionFrag.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.list_fragment, mainSectionFrag, "sub_fragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
		closeNavDrawer();
	}

	/**
	 * Opens the product screen with the product as an extra. Before Lollipop it uses slide and
	 * scale animations; from Lollipop on, the tapped icon is shared with the new screen under the
	 * transition name "robot".
	 */
	@Override
	public void selectedProduct(Product prod, ImageView icon) {
		Intent intent = new Intent(this, ProductActivity.class);
		intent.putExtra("product", prod);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.scale_in);
			
		} else {
			final ActivityOptionsCompat options = ActivityOptionsCompat
					.makeSceneTransitionAnimation(this, icon,
							"robot");
			
			ActivityCompat.startActivity(this, intent,options.toBundle());
			
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// LOGIN_REQUEST is LoginActivity: on success, the drawer opens and the menu shows the login.
		// USER_OPTION is UserOptionsActivity, and its "option" result is run as if picked directly.
		if (requestCode == AppConstants.LOGIN_REQUEST) {
			if (resultCode == RESULT_OK) {
				// A successful login has to carry the Login under "login"; the drawer opens before
				// the menu is updated with it.
				Login login = (Login) data.getSerializableExtra("login");
				MainMenuFragment menuFrag = (MainMenuFragment) getSupportFragmentManager()
						.findFragmentByTag("menu_fragment");
				if (menuFrag != null){
					openNavDrawer();
					menuFrag.loginOk(login);
				}
			}
		} else if (requestCode == AppConstants.USER_OPTION) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.hasExtra("option")) {
						int option = data.getIntExtra("option", -1);
						
						// The returned option runs as listed in selectUserOption.
						selectUserOption(option);
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		ApplicationController.getInstance().getRequestQueue();
	}

	@Override
	public void selectedLoginOrRegister() {
		// The result returns to onActivityResult under LOGIN_REQUEST.
		startActivityForResult(new Intent(this, LoginActivity.class), AppConstants.LOGIN_REQUEST);
		closeNavDrawer();
	}

	/**
	 * The first entry is the initial main section, so popping it would leave list_fragment empty.
	 * The activity finishes instead, unless the drawer is open: the base class closes it first.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() == 1 && !isNavDrawerOpen()) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private Fragment getCurrentFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		String fragmentTag = fragmentManager.getBackStackEntryAt(
				fragmentManager.getBackStackEntryCount() - 1).getName();
		Fragment currentFragment = getSupportFragmentManager()
				.findFragmentByTag(fragmentTag);
		return currentFragment;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void selectUserOption(int option) {
		// The transaction is begun for every option, but only options 1 and 2 commit it, pushing
		// history or wishlist onto the back stack. Option 4 closes the session on the server: an
		// error shows an alert that leaves this screen open, and success runs closeSession.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// -1 opens the user options screen; 0 edits the profile; 1 shows purchase history; 2 shows
		// the wishlist; 3 opens the redeem code; 4 logs out. Any other value only closes the drawer.
		switch (option) {
		case -1:
			startActivityForResult(new Intent(this, UserOptionsActivity.class),
					AppConstants.USER_OPTION);
			closeNavDrawer();
			break;
		case 0:
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("edit", true);
			startActivity(intent);
			break;
		case 1:
			Bundle bundle = new Bundle();
			bundle.putBoolean("history", true);
			SubSectionFragment mainSectionFrag = new SubSectionFragment();
			mainSectionFrag.setArguments(bundle);
			ft.replace(R.id.list_fragment, mainSectionFrag, "sub_fragment");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			break;
		case 2:
			Bundle bundleWish = new Bundle();
			bundleWish.putBoolean("wishlist", true);
			SubSectionFragment wishFrag = new SubSectionFragment();
			wishFrag.setArguments(bundleWish);
			ft.replace(R.id.list_fragment, wishFrag, "sub_fragment");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			break;
		case 3:
			RedeemCodeFragment.newInstance().show(getSupportFragmentManager(), AppConstants.DIALOG_FRAGMENT_TAG);
			break;
		case 4:
			NetUtil.sessionClose(HomeActivity.this, new ISessionCloseCallback() {

				@Override
				public void onSessionCloseWithError(String error) {
					createAlertInfo(HomeActivity.this, error, false);

				}

				@Override
				public void onSessionCloseOK() {
					closeSession();

				}
			});
			break;
		}
		closeNavDrawer();
	}

	/**
	 * After logout, the main section is reloaded and the menu shows the logged-out state.
	 */
	private void closeSession() {
		selectedSectionSubCollection(-1);
		if(getSupportFragmentManager().findFragmentByTag("menu_fragment") != null)
				((MainMenuFragment)getSupportFragmentManager().findFragmentByTag("menu_fragment")).closeSession();
		
		createAlertInfo(HomeActivity.this,
				getString(R.string.session_closed), false);
	}
	
	/**
	 * Opens the product list for the subscription with the given id.
	 */
	@Override
	public void selectSubscription(String id) {

		Intent result = new Intent(this, MoreProductsActivity.class);
		result.putExtra("subscription", id);
		startActivity(result);
		
	}
	
	/**
	 * Compares the server's version with the installed one, ignoring case, and offers the download
	 * URL in a dialog when they differ. For example, "1.4" against installed "1.3" shows the
	 * dialog, and "1.3" against "1.3" does not. A null installed version also counts as different.
	 */
	@Override
	public void onCompleteGetStoreVersionOK(StoreVersion storeVersion) {
		String version = storeVersion.getVersion();
		String installedStoreVersion = Util.getPackageVersionInstalled(this, "com.quaravo.app");
		String urlDonwload = storeVersion.getUrl();
		if(!version.equalsIgnoreCase(installedStoreVersion)){
		        FragmentManager fm = getSupportFragmentManager();

				// Create and show the dialog.
				NewStoreVersionFragment newFragment = NewStoreVersionFragment.newInstance(urlDonwload);
				newFragment.show(fm, "NewStoreVersionFragment");
		}
		
	}

	@Override
	public void onCompleteGetStoreVersionWithError(String error) {
		
	}

	/**
	 * Both receivers are active only between onResume and onPause. The push receiver accepts
	 * broadcasts only from senders that hold the C2DM send permission.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));
		registerReceiver(mMessageReceiver, new IntentFilter("com.google.android.c2dm.intent.RECEIVE"),
				"com.google.android.c2dm.permission.SEND", null);
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRegistrationBroadcastReceiver);
		try{
			unregisterReceiver(mMessageReceiver);
		}catch(Exception e){}
		super.onPause();
	}

	/**
	 * True only when Play services report success. A user-recoverable problem shows the error
	 * dialog, and any other problem closes the activity. Both cases return false, so registration
	 * is skipped.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
				return false;
			} else {
				finish();
			}
			return false;
		}
		return true;
	}
	
	@Override
	public void onCompleteOK(PurchaseHistory purchaseHistory) {

		// The list lives across page requests, so each reply adds to the names from earlier pages.
		if(packagesList == null){
			packagesList = new ArrayList<String>();
		}
		
        int page = purchaseHistory.getPage();
        int totalPages = purchaseHistory.getNumPages();
        // Package names are collected from every page. Paging stops at the last page, or at once
        // when there are no pages.
        List<Product> listProducts = purchaseHistory.getProducts();
        for(Product product:listProducts){
            String packageName = product.getPackageName();
            if(!TextUtils.isEmpty(packageName)){
                packagesList.add(packageName);
            }
        }
        // Example with 3 pages: the replies for pages 1 and 2 request pages 2 and 3. The page 3
        // reply writes every collected name to the cache log, hides the progress dialog and starts
        // the store version check.
        if(page >= totalPages){
    		Util.createTempCacheDownloadsLog(this, packagesList);

    		hideDialog();
        	
    		NetUtil.getStoreVersion(this, this);
    		
    		return;
        }
        
        page++;
		NetUtil.getPurchaseHistory(this, this, page);

	}

	/**
	 * Both failure callbacks end paging early. They hide the dialog and still check the store
	 * version, but write no cache log.
	 */
	@Override
	public void onCompleteWithError(PurchaseHistory error) {
		hideDialog();
		NetUtil.getStoreVersion(this, this);

	}

	@Override
	public void onCompleteWithError(String error) {
		hideDialog();
		NetUtil.getStoreVersion(this, this);
		
	}
}
