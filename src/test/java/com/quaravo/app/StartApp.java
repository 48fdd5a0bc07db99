package com.quaravo.app;

import static org.junit.Assert.assertFalse;

import com.quaravo.app.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The app's start: launches HomeActivity against the store stand-in and prints what the home
 * screen shows. Run with the README's start command (it is not part of the test suite). The
 * screen is a tall one, so that every section of the home page is laid out.
 */
@Config(qualifiers = "w360dp-h1500dp")
public class StartApp extends StoreTestBase {

	@Test
	public void start() {
		// Same setup as the tests, then a settle so the home sections' requests are answered
		// before printing.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		List<String> shown = texts(home, R.id.list_fragment);
		System.out.println("==== Home screen ====");
		for (String text : shown) {
			System.out.println(text);
		}
		System.out.println("=====================");
		// Fails when the home page showed no text at all.
		assertFalse(shown.isEmpty());
	}
}
