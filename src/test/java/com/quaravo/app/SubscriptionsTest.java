package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.MoreProductsActivity;
import com.quaravo.app.activities.ProductActivity;
import com.quaravo.app.activities.SubscriptionsActivity;
import com.quaravo.app.interfaces.IGetSubscriptionsCallback;
import com.quaravo.app.models.subscriptions.AllSubscriptions;
import com.quaravo.app.net.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;

/** Subscriptions. */
@Config(shadows = ShadowDownloads.class)
public class SubscriptionsTest extends StoreTestBase {

	@Before
	public void setUp() {
		deviceWithStorage();
	}

	@Test
	public void aHeldSubscriptionOpensItsProductsWhichDownloadThroughIt() throws Exception {
		createUser("sub14a");
		String token = logIn("sub14a").getToken();
		// Holding subscription 201 lets its products be taken through it without payment.
		server.markSubscriptionPaid("sub14a", "201");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.list);
		drawer.expandGroup(1);
		// performItemClick takes a flat list position, so the packed group 1, child 0 position is
		// converted after the group is expanded.
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		settle();
		Spinner spinner = (Spinner) home.findViewById(R.id.spSubscription);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(2, spinner.getCount());
		assertEquals("Puzzle and Science Pass", spinner.getItemAtPosition(1));
		spinner.setSelection(1);
		settle();
		// Robolectric only records started activities, so each next screen is built from the
		// intent the previous one started.
		MoreProductsActivity list = Robolectric.buildActivity(MoreProductsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("My subscriptions", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
		assertEquals(List.of("Tower Puzzle", "1.49$", "Anatomy Lab", "3.99$"), texts(list, R.id.list_fragment));

		click(list.findViewById(R.id.list_fragment), "Tower Puzzle");
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals("201", started.getStringExtra("subscription"));
		ProductActivity page = Robolectric.buildActivity(ProductActivity.class, started).setup().get();
		settle();
		Button button = (Button) page.findViewById(R.id.btDownload);
		assertEquals("Buy 1.49 €", button.getText().toString());
		// Tower Puzzle is not free, so the download below is served only because buying through
		// the held subscription made the product the user's.
		button.performClick();
		settle();
		assertEquals(1, downloads().getRequestCount());
		// The store serves a paid package only to a token whose user owns it.
		assertTrue(shadowOf(downloads().getRequest(0)).getUri().toString().startsWith(
				"http://www.shop.example/download/com.example.vr.towerpuzzle.apk?token=" + token + "&"));
		assertTrue(call("GetUserOrders&token=" + token).contains("Tower Puzzle"));
	}

	@Test
	public void theOffersListBuyOpensThePaymentPageAndMoreListsTheProducts() throws Exception {
		createUser("sub14b");
		String token = logIn("sub14b").getToken();
		SubscriptionsActivity offers = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
		settle();
		RecyclerView rows = (RecyclerView) offers.findViewById(R.id.rvSubscriptions);
		assertEquals(3, rows.getAdapter().getItemCount()); // 201, 202 and 203; the first two on screen
		assertTrue(texts(rows).containsAll(List.of("Puzzle and Science Pass", "Buy 3.99€", "Explorer Promotion", "Buy 6.99€")));

		rows.getChildAt(0).findViewById(R.id.btBuySub).performClick();
		settle();
		assertNull(offers.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
		Intent payment = shadowOf(offers).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		// The user holds no subscription, so the store answers with its payment page, opened as a
		// view intent.
		assertEquals("http://www.shop.example/pay?subscription_id=201", payment.getDataString());
		// Opening the payment page pays nothing: the user still holds no subscription.
		assertTrue(call("getUsersubscriptions&token=" + token).contains("\"subscriptions\":[]"));

		rows.getChildAt(1).findViewById(R.id.tvMore).performClick();
		MoreProductsActivity list = Robolectric.buildActivity(MoreProductsActivity.class,
				shadowOf(offers).getNextStartedActivity()).setup().get();
		settle();
		// More on an offer lists that offer's products, not the user's, hence this title.
		assertEquals("Subscription products", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
		assertEquals(List.of("Cave Explorer", "2.99$", "Ocean Dive", "4.99$", "Volcano Flight", "0.99$"),
				texts(list, R.id.list_fragment));
	}

	@Test
	public void anUnreachableStoreIsToldOfOnTheOffersAndTheUsersSubscriptions() throws Exception {
		final String[] told = new String[1];
		SubscriptionsActivity offers;
		// A port bound and closed again has nothing listening, so every request sent through the
		// proxy on it fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			offers = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
			NetUtil.getUserSubscriptions(offers, new IGetSubscriptionsCallback() {
				@Override
				public void onCompleteGetSubscriptionsOK(AllSubscriptions response) {
				}

				@Override
				public void onCompleteGetSubscriptionsKO(String msg) {
					told[0] = msg;
				}
			});
			settle();
		} finally {
			// Restored in finally so later tests reach the server even if this one fails.
			server.useAsProxy();
		}
		assertEquals(offers.getString(R.string.networking_error), alert());
		assertEquals(View.GONE, offers.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(offers.getString(R.string.networking_error), told[0]);
	}

	@Test
	public void buyingAnOfferLoggedOutAsksToLogIn() {
		SubscriptionsActivity offers = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
		settle();
		((RecyclerView) offers.findViewById(R.id.rvSubscriptions)).getChildAt(0).findViewById(R.id.btBuySub).performClick();
		settle();
		assertEquals("You must be logged in to do this", alert());
		assertNull(shadowOf(offers).getNextStartedActivity());
	}
}
