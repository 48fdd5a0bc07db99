package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.SearchView;

import com.quaravo.app.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The toolbar search. */
public class SearchTest extends StoreTestBase {

	/** What the SearchView's suggestion query gets from the provider for the typed text. */
	private static List<String> suggestions(Context context, String typed) {
		Uri uri = Uri.parse("content://" + ProductSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		List<String> out = new ArrayList<>();
		// The typed text is the only selection argument. The cursor is closed by the try block.
		try (Cursor c = context.getContentResolver().query(uri, null, " ?", new String[] {typed}, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			}
		}
		return out;
	}

	/** The intent the SearchView sends on submit (Robolectric's SearchManager gives it no searchable). */
	private static HomeActivity submit(ActivityController<HomeActivity> home, String query) {
		// newIntent hands the search intent to the running activity, as a submit from the
		// SearchView would.
		home.newIntent(new Intent(Intent.ACTION_SEARCH).setClass(home.get(), HomeActivity.class)
				.putExtra(SearchManager.QUERY, query));
		settle();
		return home.get();
	}

	@Test
	public void typingStoresSuggestionsAndASubmittedQueryShowsItsResults() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		settle();
		SearchView search = (SearchView) home.toolbar.getMenu().findItem(R.id.action_search).getActionView();
		search.setQuery("c", false); // one letter: no quick search
		settle();
		search.setQuery("cu", false);
		// Waits until the two-letter query has stored its suggestions.
		waitFor(() -> !suggestions(home, "cu").isEmpty());
		assertEquals(Collections.singletonList("Cube Logic"), suggestions(home, "c"));

		submit(controller, "cave");
		// The list fragment receives the query in its arguments.
		assertEquals("cave", home.getSupportFragmentManager().findFragmentById(R.id.list_fragment)
				.getArguments().getString(AppConstants.QUERY));
		List<String> shown = texts(home, R.id.list_fragment);
		assertTrue(shown.toString(), shown.contains("Games") && shown.contains("Cave Explorer"));
		assertFalse(shown.contains("Space Rally"));
		// the drawer keeps its one menu
		assertEquals(1, home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f != null && "menu_fragment".equals(f.getTag())).count());
	}

	@Test
	public void aQueryWithoutHitsSaysSo() {
		// A query containing "&" and no matches ends in the no_result alert.
		HomeActivity home = submit(Robolectric.buildActivity(HomeActivity.class).setup(), "solar & lab");
		assertEquals(home.getString(R.string.no_result),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
