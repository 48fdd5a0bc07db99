package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The start and the home page. */
public class HomeTest extends StoreTestBase {

	@Test
	public void homeShowsTheMainCollectionsLoggedOut() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		List<String> shown = texts(home, R.id.list_fragment);
		assertTrue(shown.toString(), shown.contains("Games"));
		assertTrue(shown.toString(), shown.contains("Space Rally"));
		// the installed store is the store's version: no update offered, and the wait dialog is gone
		assertNull(home.getSupportFragmentManager().findFragmentByTag("NewStoreVersionFragment"));
		assertNull(home.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
	}

	@Test
	public void aUserWithoutOrdersAsksForOnePageOnly() throws Exception {
		createUser("homenoorders");
		logIn("homenoorders");
		List<String> urls = recordRequests();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		// With no orders there is only one page, so GetUserOrders is asked once and the install
		// log stays empty.
		assertEquals(1, count(urls, "GetUserOrders"));
		assertEquals(1, count(urls, "getStoreAppVersion"));
		assertEquals(0, Util.ReadFromFile(home).length);
		assertNull(home.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
	}

	@Test
	public void anOlderInstalledStoreIsOfferedTheUpdate() {
		ApplicationController app = ApplicationController.getInstance();
		// Setting the installed versionName to "0.9", older than the store's version, is what
		// brings up the update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		FragmentManager fm = home.getSupportFragmentManager();
		DialogFragment update = (DialogFragment) fm.findFragmentByTag("NewStoreVersionFragment");
		assertTrue(update.getDialog().isShowing());
		// The dialog carries the download URL of the store's apk in its arguments.
		assertEquals("http://www.shop.example/download/com.quaravo.app.apk",
				update.getArguments().getString(AppConstants.URL));
	}

	/**
	 * There is no assertion after the answers arrive. The test passes if they reach the destroyed
	 * screen without an exception.
	 */
	@Test
	public void leavingTheStoreBeforeItAnswersKeepsTheAppRunning() throws Exception {
		createUser("homeleave");
		logIn("homeleave");
		ApplicationController.getInstance().getRequestQueue().stop(); // the store answers once the user has left
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().onBackPressed();
		assertTrue(home.get().isFinishing());
		// The screen is destroyed before the queue starts again, so every answer comes after it
		// has gone.
		home.pause().stop().destroy();
		ApplicationController.getInstance().getRequestQueue().start();
		settle();
	}
}
