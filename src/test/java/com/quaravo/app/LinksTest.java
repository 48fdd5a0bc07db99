package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.LoginActivity;
import com.quaravo.app.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The links that open the browser. */
public class LinksTest extends StoreTestBase {

	/**
	 * Each call takes the next started intent. The checks must follow the clicks one for one and
	 * in the same order.
	 */
	private static void assertBrowserOpened(Activity from, String url) {
		Intent browser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
	}

	@Test
	public void infoHelpContactForgotPasswordTermsAndLegalOpenTheBrowser() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		assertTrue(home.toolbar.getMenu().findItem(R.id.action_info).isVisible());
		shadowOf(home).clickMenuItem(R.id.action_info);
		assertBrowserOpened(home, "http://www.appshop.example/legal");
		shadowOf(home).clickMenuItem(R.id.action_help);
		assertBrowserOpened(home, "http://www.appshop.example/help");
		shadowOf(home).clickMenuItem(R.id.action_contact);
		assertBrowserOpened(home, "http://www.appshop.example/contact");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvRecoverPass).performClick();
		assertBrowserOpened(login, "http://www.shop.example/forgot");

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TextView terms = (TextView) register.findViewById(R.id.tvTermsAndConditions);
		// The terms text holds exactly two links, with the terms first and the legal page second.
		URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
		assertEquals(2, links.length);
		// A URLSpan's click starts an ACTION_VIEW intent for its URL, which assertBrowserOpened
		// reads.
		links[0].onClick(terms);
		assertBrowserOpened(register, "http://www.appsite.example/terms-and-conditions");
		links[1].onClick(terms);
		assertBrowserOpened(register, "http://www.appsite.example/legal");
	}
}
