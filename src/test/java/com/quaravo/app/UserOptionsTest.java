package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewAnimator;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.SubscriptionsActivity;
import com.quaravo.app.activities.UserOptionsActivity;
import com.quaravo.app.fragments.RedeemCodeFragment;
import com.quaravo.app.fragments.SubSectionFragment;
import com.quaravo.app.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The user options, logout and my orders. */
public class UserOptionsTest extends StoreTestBase {

	private static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		return home;
	}

	/** Flips the drawer to its user options (if not yet) and taps one (3 redeem code, 4 logout). */
	private static void drawerOption(HomeActivity home, int option) {
		ViewAnimator animator = (ViewAnimator) home.findViewById(R.id.viewanimator);
		// The account arrow is tapped only while the first child shows, so a second call leaves
		// the options open.
		if (animator.getDisplayedChild() == 0) {
			home.findViewById(R.id.ivAccountExpand).performClick();
		}
		assertEquals(R.id.rv_user_options, animator.getCurrentView().getId());
		RecyclerView options = (RecyclerView) animator.getCurrentView();
		// Without a measure and layout pass the RecyclerView has no child views, so getChildAt
		// would return null; 1600 pixels leave room for every option.
		options.measure(0, 0);
		options.layout(0, 0, 480, 1600);
		options.getChildAt(option).performClick();
		settle();
	}

	@Test
	public void theHeaderOpensTheOptionsAndMyOrdersComesBackHome() throws Exception {
		createUser("optorders");
		String token = logIn("optorders").getToken();
		// Both products are free, so buying them with a token makes them the user's at once, in
		// this order.
		call("PurchaseProduct&product_id=101&token=" + token);
		call("PurchaseProduct&product_id=103&token=" + token);
		HomeActivity home = home();
		assertTrue(texts(home, R.id.layout_login).containsAll(Arrays.asList("Ann", "optorders")));

		home.findViewById(R.id.layout_login).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		UserOptionsActivity options = Robolectric.buildActivity(UserOptionsActivity.class, started).setup().get();
		settle();
		assertTrue(texts(options.findViewById(android.R.id.content)).containsAll(
				Arrays.asList("optorders", "MY ORDERS", "REDEEM CODE", "LOG OUT")));
		options.findViewById(R.id.btOffers).performClick();
		assertEquals(SubscriptionsActivity.class.getName(),
				shadowOf(options).getNextStartedActivity().getComponent().getClassName());

		((RecyclerView) options.findViewById(R.id.rv_user_options)).getChildAt(1).performClick();
		assertTrue(options.isFinishing());
		// Recording starts here so only the requests of the orders list are counted.
		List<String> urls = recordRequests();
		// Robolectric does not deliver the result, so it is handed to home by hand.
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(options).getResultIntent());
		settle();
		SubSectionFragment orders = (SubSectionFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		assertTrue(orders.getArguments().getBoolean("history"));
		assertEquals(Arrays.asList("Space Rally", "Free", "Cube Logic", "Free"), texts(orders.getView()));
		// two orders fit one page: scrolling to the end asks for no other page
		((RecyclerView) orders.getView().findViewById(R.id.my_recycler_view)).scrollBy(0, 2000);
		settle();
		assertEquals(1, count(urls, "GetUserOrders"));
	}

	@Test
	public void theDrawerOptionsRedeemACodeAndLogOut() throws Exception {
		createUser("optlogout");
		String token = logIn("optlogout").getToken();
		HomeActivity home = home();
		drawerOption(home, 3);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(AppConstants.DIALOG_FRAGMENT_TAG)
				instanceof RedeemCodeFragment);

		drawerOption(home, 4);
		assertEquals(home.getString(R.string.session_closed), alert());
		// errno 3 means the token names no session any more: logging out closed it at the store
		// too.
		assertTrue(call("GetUserData&token=" + token).contains("\"errno\":3"));
		// Logged out, the stored token reads as empty.
		assertEquals("", Util.getTokenFromPreferences(home));
		assertEquals(Arrays.asList(home.getString(R.string.login_or_register)), texts(home, R.id.layout_login));
		assertEquals(R.id.list, ((ViewAnimator) home.findViewById(R.id.viewanimator)).getCurrentView()
				.findViewById(R.id.list).getId());
	}

	@Test
	public void myOrdersOfAUserWithoutOrdersSaysNoResultsAndTheStoreStaysOpen() throws Exception {
		createUser("optnoorders");
		logIn("optnoorders");
		HomeActivity home = home();
		drawerOption(home, 1);
		assertEquals(home.getString(R.string.no_result), alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(home.isFinishing()); // the store stays open
	}

	@Test
	public void myOrdersAfterTheSessionEndedShowsTheStoresError() throws Exception {
		createUser("optended");
		String token = logIn("optended").getToken();
		HomeActivity home = home();
		call("closeAppSession&token=" + token); // ended elsewhere
		drawerOption(home, 1);
		// The alert shows the store's own error description.
		assertEquals("Your session has ended: log in again", alert());
		View orders = home.getSupportFragmentManager().findFragmentById(R.id.list_fragment).getView();
		assertEquals(View.INVISIBLE, orders.findViewById(R.id.progressBar1).getVisibility());
	}
}
