package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quaravo.app.activities.FullScreenImageActivity;
import com.quaravo.app.activities.MoreProductsActivity;
import com.quaravo.app.activities.ProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The product page, from a card on the home page. */
public class ProductTest extends StoreTestBase {

	/**
	 * Space Rally's page, opened by a tap on its home card: details, gallery, opinions, the two
	 * product strips, and the share action.
	 */
	@Test
	public void aCardOpensThePageWithDetailsGalleryOpinionsStripsAndShare() {
		ProductActivity page = openFromHome("Space Rally");
		List<String> shown = texts(page, R.id.product_fragment);
		// Texts come in layout order, so the page's first text is the product name.
		assertEquals(shown.toString(), "Space Rally", shown.get(0));
		assertTrue(shown.toString(), shown.contains("Race hover cars across the rings of a gas giant."));
		assertTrue(shown.toString(), shown.contains("Fast and smooth."));
		List<String> similar = texts(page, R.id.rlSimilars);
		assertTrue(similar.toString(), similar.contains("Cube Logic"));
		// the same developer's other products, without this one
		List<String> developer = texts(page, R.id.rlMoreDeveloper);
		assertTrue(developer.toString(), developer.contains("Anatomy Lab"));
		assertFalse(developer.toString(), developer.contains("Space Rally"));

		ViewPager gallery = (ViewPager) page.findViewById(R.id.gallery1);
		assertEquals(2, gallery.getAdapter().getCount());
		// A tap on the first gallery page's image starts the full-screen activity, with that
		// image's URL in the "urlImage" extra.
		gallery.getChildAt(0).findViewById(R.id.ivGallery).performClick();
		FullScreenImageActivity image = start(page, FullScreenImageActivity.class);
		assertEquals("http://www.vr-catalog.example/images/products/space-rally/shot1.jpg",
				image.getIntent().getStringExtra("urlImage"));
		// Picasso hands its results over after a delay on the (paused) clock: let the clock run
		waitFor(() -> {
			// Each round moves the paused main-looper clock 250 ms on. waitFor gives up after 15 s
			// of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return image.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
		});
		assertNotNull(((ImageView) image.findViewById(R.id.ivImageDetail)).getDrawable());

		// The share item is passed straight to the menu handler, as a tap on it would pass it.
		page.onOptionsItemSelected(page.getToolbar().getMenu().findItem(R.id.action_share));
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the SEND intent in EXTRA_INTENT. Its text is the web product address
		// plus the id, 101 here.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(AppConstants.WEB_PRODUCT + "/101", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void seeMoreListsTheSimilarAndTheDeveloperProductsAndOpensThem() {
		ProductActivity page = openFromHome("Space Rally");
		page.findViewById(R.id.tvHeaderSimilars).performClick();
		ActivityController<MoreProductsActivity> turned = Robolectric.buildActivity(MoreProductsActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		settle();
		turned.recreate(); // the screen is turned: made again from its saved state
		settle();
		MoreProductsActivity similar = turned.get();
		List<String> shown = texts(similar, android.R.id.content);
		assertEquals(shown.toString(), "Similar products", shown.get(0));
		assertTrue(shown.toString(), shown.contains("Cube Logic") && shown.contains("Cave Explorer"));
		// Rebuilding from the saved state must not add the restored items a second time: each
		// title appears once.
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "Cube Logic"));

		page.findViewById(R.id.tvHeaderMoreDeveloper).performClick();
		MoreProductsActivity developer = start(page, MoreProductsActivity.class);
		shown = texts(developer, android.R.id.content);
		assertEquals(shown.toString(), "More from the developer", shown.get(0));
		assertTrue(shown.toString(), shown.contains("Cave Explorer") && shown.contains("Anatomy Lab"));
		// The developer list's card opens that product's own page. Its buy button shows the price
		// with the euro sign.
		tapCard(developer.findViewById(R.id.list_fragment), "Anatomy Lab");
		ProductActivity other = start(developer, ProductActivity.class);
		shown = texts(other, R.id.product_fragment);
		assertEquals(shown.toString(), "Anatomy Lab", shown.get(0));
		assertTrue(shown.toString(), shown.contains("Buy 3.99 \u20ac"));
	}
}
