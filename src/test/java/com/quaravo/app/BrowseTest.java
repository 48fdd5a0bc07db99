package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.fragments.MainSectionFragment;
import com.quaravo.app.fragments.SubSectionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Browsing from the drawer. */
public class BrowseTest extends StoreTestBase {

	/** Taps the menu row at this flat position (0 is the "Sections" header). */
	private static void tap(ExpandableListView menu, int position) {
		// The list has to be measured and laid out first, or getChildAt has no row to click.
		menu.measure(0, 0);
		menu.layout(0, 0, 480, 1600);
		// The position doubles as the row id.
		menu.performItemClick(menu.getChildAt(position), position, position);
		settle();
	}

	/** Draws the drawer frame by frame while the clock runs, as the screen does while it slides. */
	private static void slide(DrawerLayout drawer) {
		// 30 frames of 20 ms each: 600 ms of clock in all.
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Drawing each frame is what moves the drawer along its slide; idling the clock alone
			// leaves it in place.
			drawer.getRootView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
	}

	private static Fragment shown(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
	}

	@Test
	public void theDrawerOpensACollectionWithItsCategoriesASubCollectionAndHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.list);
		assertTrue(texts(menu).containsAll(Arrays.asList("Home", "Games", "Experiences", "Videos")));

		tap(menu, 2); // Games: its sub-collections unfold under the whole-collection entry
		assertTrue(texts(menu).containsAll(Arrays.asList("Section Games", "Action", "Puzzles")));

		tap(menu, 3); // Section Games
		assertTrue(shown(home) instanceof MainSectionFragment);
		assertEquals(1, shown(home).getArguments().getInt("id"));
		Spinner categories = (Spinner) home.findViewById(R.id.spCategories);
		assertEquals(View.VISIBLE, ((View) categories.getParent()).getVisibility());
		assertEquals(4, categories.getCount()); // All, Racing, Adventure, Logic
		assertTrue(texts(home, R.id.list_fragment).containsAll(Arrays.asList("Space Rally", "Cave Explorer")));
		// Position 2 of All, Racing, Adventure, Logic is Adventure.
		categories.setSelection(2);
		settle();
		List<String> adventure = texts(home, R.id.list_fragment);
		assertTrue(adventure.contains("Adventure") && adventure.contains("Cave Explorer"));
		assertFalse(adventure.contains("Space Rally"));

		// Requests are recorded from here on, so the earlier Games requests are left out of the
		// count.
		List<String> urls = recordRequests();
		tap(menu, 4); // Action
		assertTrue(shown(home) instanceof SubSectionFragment);
		assertTrue(texts(home, R.id.list_fragment).containsAll(Arrays.asList("Space Rally", "Cave Explorer")));
		// two results fit one page: scrolling to the end asks for no other page
		((RecyclerView) shown(home).getView().findViewById(R.id.my_recycler_view)).scrollBy(0, 2000);
		settle();
		assertEquals(1, count(urls, "GetProductsByCollection"));

		tap(menu, 1); // Home
		// Home is opened with the id -1.
		assertEquals(-1, shown(home).getArguments().getInt("id"));
		assertTrue(texts(home, R.id.list_fragment).contains("Games"));
	}

	@Test
	public void backClosesTheOpenDrawerBeforeItLeavesTheStore() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
		// The drawer button is the toolbar's ImageButton that shows the navigation icon.
		for (int i = 0; i < home.toolbar.getChildCount(); i++) { // the drawer icon
			View child = home.toolbar.getChildAt(i);
			if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == home.toolbar.getNavigationIcon()) {
				child.performClick();
			}
		}
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// The first Back only closes the drawer; the activity keeps running.
		home.onBackPressed();
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(home.isFinishing());
		// With the drawer closed, Back leaves the store.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void anUnreachableStoreShowsRetryAndRetryLoadsTheMenu() throws Exception {
		// Binding port 0 takes a free port, and closing it leaves a port nothing listens on, so
		// with the proxy pointed there every request fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		HomeActivity home;
		try {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			settle();
		} finally {
			// The test server is restored as proxy even if setup throws, so the retry and later
			// tests reach the store.
			server.useAsProxy();
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.llRetry).getVisibility());
		assertEquals(home.getString(R.string.networking_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The retry runs with the store reachable again, so it has to load the menu.
		home.findViewById(R.id.btRetry).performClick();
		settle();
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.list);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(texts(menu).contains("Games"));
	}

	@Test
	public void backFromACollectionBeforeTheStoreAnswersKeepsHomeOpen() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		openGamesAndGoBack(home); // the categories answer after the collection is gone
		// Same unreachable-proxy trick: only the second visit's requests fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			openGamesAndGoBack(home); // the categories request fails after the collection is gone
		} finally {
			server.useAsProxy();
		}
		assertFalse(home.isFinishing());
		assertEquals(-1, shown(home).getArguments().getInt("id"));
	}

	/** Opens "Section Games" from the drawer and presses Back before its requests are answered. */
	private static void openGamesAndGoBack(HomeActivity home) {
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.list);
		// Group 1 is Games (flat row 2 in tap, after the header row); its child 0 is "Section
		// Games".
		menu.expandGroup(1);
		// A null view is enough for the click, so the rows need no layout.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		// Runs the fragment transaction now, so Back is pressed before any answer arrives.
		home.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, shown(home).getArguments().getInt("id"));
		home.onBackPressed();
		settle();
	}
}
