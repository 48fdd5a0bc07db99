package com.quaravo.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.ProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The wishlist, filled from product pages and listed from the user option. */
public class WishListTest extends StoreTestBase {

	private static TextView tapWish(ProductActivity page) {
		TextView wish = (TextView) page.findViewById(R.id.tvWish);
		wish.performClick();
		settle();
		return wish;
	}

	/** The user option "My wishlist" on a fresh home screen. */
	private static List<String> myWishlist() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		home.selectUserOption(2);
		settle();
		return texts(home, R.id.list_fragment);
	}

	@Test
	public void productPagesAddAndRemoveAndMyWishlistListsThem() throws Exception {
		createUser("wl6wisher");
		logIn("wl6wisher");
		ProductActivity rally = openFromHome("Space Rally");
		TextView wish = tapWish(rally);
		assertEquals("Added to your wishlist", alert());
		assertEquals("Remove from wishlist", wish.getText().toString());
		tapWish(openFromHome("Cube Logic"));
		// My wishlist lists products in the order they were added.
		assertEquals(Arrays.asList("Space Rally", "Free", "Cube Logic", "Free"), myWishlist());
		// a page opened later knows the product is wished for
		assertEquals("Remove from wishlist", ((TextView) openFromHome("Cube Logic").findViewById(R.id.tvWish)).getText().toString());

		tapWish(rally);
		assertEquals("Removed from your wishlist", alert());
		assertEquals("Add to wishlist", wish.getText().toString());
		assertEquals(Arrays.asList("Cube Logic", "Free"), myWishlist());
	}

	@Test
	public void loggedOutGetsTheMustBeLoggedAlertAndTheServersErrorIsShown() throws Exception {
		TextView wish = tapWish(openFromHome("Space Rally"));
		assertEquals("You must be logged in to do this", alert());
		// A refused tap leaves the label as it was.
		assertEquals("Add to wishlist", wish.getText().toString());

		createUser("wl6late");
		logIn("wl6late");
		ProductActivity page = openFromHome("Space Rally");
		// meanwhile another client of the same user adds it
		call("AddWishList&product_id=101&token=" + token("wl6late"));
		wish = tapWish(page);
		// The alert carries the store's error description.
		assertEquals("The product is already in your wish list", alert());
		assertEquals("Add to wishlist", wish.getText().toString());
	}
}
