package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quaravo.app.activities.OpinionsActivity;
import com.quaravo.app.activities.ProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.LongSupplier;

/** The opinions of a product, read and written from its page. */
public class OpinionsTest extends StoreTestBase {

	/** Other users' opinions on the product, sent by another client of the store. */
	private static void opinions(String productId, String prefix, int count) throws Exception {
		// Each opinion comes from its own new user, named prefix plus number. One user keeps one
		// opinion per product, since a second write replaces the first.
		for (int i = 1; i <= count; i++) {
			createUser(prefix + i);
			call("SubmitOpinion&product_id=" + productId + "&rating=3&text=Opinion+" + i + "&token=" + token(prefix + i));
		}
	}

	/** Opens the write dialog on the page, fills it and sends it. */
	private static DialogFragment write(ProductActivity page, int stars, String text) {
		// The page's button and the dialog's send button share the id btWriteOpinion. The second
		// one is looked up inside the dialog.
		page.findViewById(R.id.btWriteOpinion).performClick();
		settle();
		DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager()
				.findFragmentByTag(AppConstants.DIALOG_FRAGMENT_TAG);
		((RatingBar) dialog.getDialog().findViewById(R.id.ratingBar1)).setRating(stars);
		((EditText) dialog.getDialog().findViewById(R.id.etOpinion)).setText(text);
		dialog.getDialog().findViewById(R.id.btWriteOpinion).performClick();
		// The dialog is returned so the caller can see whether it closed. It closes on success and
		// stays open on the server's error.
		settle();
		return dialog;
	}

	private static OpinionsActivity seeMore(ProductActivity page) {
		page.findViewById(R.id.llOpinions).performClick();
		return start(page, OpinionsActivity.class);
	}

	@Test
	public void seeMoreListsTheOpinionsAndAWrittenOpinionOrRatingJoinsThem() throws Exception {
		opinions("103", "op5cube", 4);
		createUser("op5writer");
		logIn("op5writer");
		ProductActivity page = openFromHome("Cube Logic");
		List<String> preview = texts(page, R.id.llOpinions);
		// The preview on the page ends with the "See more" entry that opens the full list.
		assertEquals(preview.toString(), "See more", preview.get(preview.size() - 1));

		DialogFragment dialog = write(page, 4, "Clever little puzzles");
		assertEquals("Thank you for your opinion", alert());
		assertFalse(dialog.isAdded());
		OpinionsActivity list = seeMore(page);
		List<String> shown = texts(list, R.id.product_fragment);
		// The user's opinion is listed first. The 5 rows are the 4 other users plus this user.
		assertEquals(shown.toString(), "Clever little puzzles", shown.get(1));
		assertEquals(5, ((RecyclerView) list.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());

		// stars only: a quick rating takes the place of the user's opinion
		write(page, 2, "");
		assertEquals("Thank you for your opinion", alert());
		list = seeMore(page);
		assertFalse(texts(list, R.id.product_fragment).contains("Clever little puzzles"));
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.my_recycler_view);
		assertEquals(2f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.ratingBarOpinion)).getRating(), 0f);
	}

	@Test
	public void writingNeedsALoginAndTheServersErrorIsShown() throws Exception {
		ProductActivity page = openFromHome("Space Rally");
		write(page, 5, "Loved it");
		assertEquals("You must be logged in to do this", alert());
		assertFalse(call("GetProductOpinion&product_id=101").contains("Loved it"));

		// With a token the server refuses, the server's message is shown and the dialog stays open
		// with its text.
		prefs("USER").edit().putString("token", "ended").commit();
		page = openFromHome("Space Rally");
		DialogFragment dialog = write(page, 3, "Loved it");
		assertEquals("Your session has ended: log in again", alert());
		assertTrue(dialog.isAdded());
	}

	@Test
	public void theOpinionsListFetchesTheNextPageAtItsEnd() throws Exception {
		opinions("104", "op5tower", 31);
		ProductActivity page = openFromHome("Tower Puzzle");
		page.findViewById(R.id.llOpinions).performClick();
		ActivityController<OpinionsActivity> turned = Robolectric.buildActivity(OpinionsActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		turned.recreate(); // the screen is turned: made again from its saved state, with one list
		settle();
		OpinionsActivity list = turned.get();
		// After the recreate the list is not added a second time.
		assertEquals(1, ((ViewGroup) list.findViewById(R.id.product_fragment)).getChildCount());
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.my_recycler_view);
		// There are 31 opinions: 30 on the first page, and reaching the last row loads the 1 left.
		assertEquals(30, rows.getAdapter().getItemCount());
		rows.scrollToPosition(29);
		settle();
		assertEquals(31, rows.getAdapter().getItemCount());
	}

	@Test
	public void theOpinionsListOpenedAgainStartsNoOtherImageLoader() throws Exception {
		opinions("105", "op5again", 4);
		ProductActivity page = productPage("105", null);
		// This counts Picasso's dispatcher threads. Opening the list again must reuse the loader
		// that already exists.
		LongSupplier loaders = () -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
		long before = loaders.getAsLong();
		seeMore(page);
		seeMore(page);
		assertEquals(before, loaders.getAsLong());
	}
}
