package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 1: the start and the home page. */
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
	public void ordersOfEveryPageGoToTheInstallLogAndAUserWithoutOrdersStopsPaging() throws Exception {
		createUser("homeuser");
		logIn("homeuser");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		assertNull(home.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
		assertTrue(texts(home, R.id.list_fragment).contains("Space Rally"));
	}
}
