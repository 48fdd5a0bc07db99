package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.MoreProductsActivity;
import com.quaravo.app.activities.ProductActivity;
import com.quaravo.app.utils.Util;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists longer than a page (30), and nested subscriptions: subscription 203 lists subscription 201
 * and the 32 free products "Neon Maze 01".."32" (ids 301..332).
 */
public class PagingTest extends StoreTestBase {

	/** The drawer's "My subscriptions", the first held one chosen in its spinner: its product list. */
	private static MoreProductsActivity mySubscription() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.list);
		// Group 1 is "My subscriptions", and child 0 is its first entry.
		drawer.expandGroup(1);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		settle();
		((Spinner) home.findViewById(R.id.spSubscription)).setSelection(1);
		settle();
		MoreProductsActivity list = Robolectric.buildActivity(MoreProductsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		settle();
		return list;
	}

	/** Scrolls the list to its end, where the next page is asked for. */
	private static void scrollToEnd(RecyclerView list) {
		// 100000 px is more than the list's height, so the list stops at its end.
		list.scrollBy(0, 100000);
		settle();
	}

	@Test
	public void aLongSubscriptionLoadsItsNextPageAndItsNestedSubscriptionListsItsOwnProducts() throws Exception {
		createUser("paging7");
		logIn("paging7");
		// The subscription is paid, so it is held and shows in the drawer's spinner.
		server.markSubscriptionPaid("paging7", "203");
		List<String> urls = recordRequests();
		MoreProductsActivity list = mySubscription();
		RecyclerView products = (RecyclerView) list.findViewById(R.id.my_recycler_view);
		assertEquals(30, products.getAdapter().getItemCount());
		// The first card is the nested subscription 201 with its price, followed by the products.
		// Page 1 holds 30 of the 33 cards.
		assertEquals(Arrays.asList("Puzzle and Science Pass", "3.99$", "Neon Maze 01", "Free"),
				texts(products).subList(0, 4));

		List<Integer> inserted = new ArrayList<>();
		// The insert ranges are recorded to show that only the appended cards are announced, not a
		// change of the whole list.
		products.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int start, int count) {
				inserted.addAll(Arrays.asList(start, count));
			}
		});
		scrollToEnd(products);
		assertEquals(33, products.getAdapter().getItemCount());
		assertEquals("the list is told of the 3 cards appended at 30", Arrays.asList(30, 3), inserted);
		// Page 2 is the last, so a second scroll to the end asks for nothing more.
		scrollToEnd(products);
		List<String> shown = texts(products);
		// The last text is the price of Neon Maze 32.
		assertEquals(shown.toString(), "Neon Maze 32", shown.get(shown.size() - 2));
		assertEquals(1, urls.stream().filter(u -> u.contains("action=getSubscriptionProduct&")
				&& u.contains("subscription_id=203&") && u.contains("&page=2&")).count());
		assertEquals(2, count(urls, "getSubscriptionProduct")); // page 2 is the last

		// Back at the top, the subscription card is on screen for the click.
		products.scrollToPosition(0);
		settle();
		click(products, "Puzzle and Science Pass");
		MoreProductsActivity nested = Robolectric.buildActivity(MoreProductsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		settle();
		assertEquals(Arrays.asList("Tower Puzzle", "1.49$", "Anatomy Lab", "3.99$"), texts(nested, R.id.list_fragment));
	}

	/**
	 * All screens ask while the queue is stopped. When it starts, each answer must reach the
	 * screen that asked and not the last one made.
	 */
	@Test
	public void eachScreenShowsItsOwnAnswer() throws Exception {
		createUser("paging10");
		call("AddWishList&product_id=107&token=" + logIn("paging10").getToken());
		ProductActivity page = openFromHome("Cave Explorer");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		RequestQueue queue = ApplicationController.getInstance().getRequestQueue();
		queue.stop(); // the store's answers wait until every screen below has asked
		home.selectUserOption(2); // My wishlist
		// The wishlist request is queued before the next screens ask.
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.tvHeaderSimilars).performClick();
		MoreProductsActivity similars = Robolectric.buildActivity(MoreProductsActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HomeActivity search = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "cave")).setup().get();
		queue.start();
		settle();
		// Home now shows the wishlist, which holds only Solar System.
		assertEquals(Arrays.asList("Solar System", "Free"), texts(home, R.id.list_fragment));
		assertEquals(Arrays.asList("Space Rally", "Free", "Cube Logic", "Free", "Tower Puzzle", "1.49$"),
				texts(similars, R.id.list_fragment));
		List<String> shown = texts(first, R.id.list_fragment);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Games", "Space Rally")));
		List<String> found = texts(search, R.id.list_fragment);
		assertTrue(found.toString(), found.contains("Cave Explorer") && !found.contains("Space Rally"));
	}

	@Test
	public void ordersOnTwoPagesAllGoToTheInstallLogAndMyPurchasesPages() throws Exception {
		createUser("paging2");
		String token = logIn("paging2").getToken();
		for (int n = 1; n <= 32; n++) {
			// The product ids are "3" followed by two digits, so n = 5 gives 305, covering
			// 301..332.
			call("PurchaseProduct&product_id=3" + String.format("%02d", n) + "&token=" + token);
		}
		List<String> urls = recordRequests();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		List<String> log = Arrays.asList(Util.ReadFromFile(home));
		// All 32 orders from both pages go into the install log, in order from neonmaze01 to
		// neonmaze32.
		assertEquals(log.toString(), 32, log.size());
		assertEquals(Arrays.asList("com.example.vr.neonmaze01", "com.example.vr.neonmaze32"),
				Arrays.asList(log.get(0), log.get(31)));
		assertEquals(2, count(urls, "GetUserOrders"));

		// My purchases asks again: page 1 has 30 orders and page 2 has 2. A further scroll asks
		// nothing, which makes 4 GetUserOrders in all.
		home.selectUserOption(1); // My purchases: page 1, then page 2 at the end of the list
		settle();
		RecyclerView bought = (RecyclerView) home.findViewById(R.id.my_recycler_view);
		assertEquals(30, bought.getAdapter().getItemCount());
		scrollToEnd(bought);
		assertEquals(32, bought.getAdapter().getItemCount());
		scrollToEnd(bought);
		assertEquals(4, count(urls, "GetUserOrders"));
	}
}
