package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.LoginActivity;
import com.quaravo.app.utils.Util;
import com.quaravo.app.validation.FlagsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.LongSupplier;

/** Log in from the drawer, with the phone verification the first time. */
public class LoginTest extends StoreTestBase {

	/**
	 * The first login of a user goes through the phone check. Only after the check's result does
	 * the home screen show the user.
	 */
	@Test
	public void logInFromTheDrawerVerifiesThePhoneThenShowsTheUser() throws Exception {
		createUser("loginann");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		home.findViewById(R.id.layout_login).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

		// A wrong password shows the server's message and leaves the login screen open.
		submit(login, "loginann", "wrong1");
		assertEquals("Wrong user or password", alert());
		assertFalse(login.isFinishing());

		submit(login, "loginann", "secret1");
		// The right password does not close the login. It opens the phone check first.
		Intent toFlags = shadowOf(login).getNextStartedActivity();
		assertEquals(FlagsActivity.class.getName(), toFlags.getComponent().getClassName());
		FlagsActivity flags = Robolectric.buildActivity(FlagsActivity.class, toFlags).setup().get();
		// "12" is refused on the screen itself, with an error on the field. The spaced number that
		// follows is accepted.
		type(flags, R.id.phone, "12");
		flags.findViewById(R.id.btn_send).performClick();
		assertEquals("incorrect phone", ((EditText) flags.findViewById(R.id.phone)).getError().toString());
		type(flags, R.id.phone, "600 111 222");
		flags.findViewById(R.id.btn_send).performClick();
		settle();
		// The leading "x" makes an otherwise right code wrong, and the screen stays open for
		// another try.
		type(flags, R.id.etValidateMobileCode, "x" + server.lastMobileCode("loginann"));
		flags.findViewById(R.id.btValidateMobileCode).performClick();
		settle();
		assertEquals("The code is not correct", alert());
		type(flags, R.id.etValidateMobileCode, server.lastMobileCode("loginann"));
		flags.findViewById(R.id.btValidateMobileCode).performClick();
		settle();
		assertTrue(flags.isFinishing());

		// The check's result goes back to the login, which then finishes with RESULT_OK. Its
		// result intent is handed on to home.
		shadowOf(login).receiveResult(toFlags, shadowOf(flags).getResultCode(), null);
		settle();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(home).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		settle();
		assertEquals("Welcome Ann", alert());
		assertEquals("Ann", ((TextView) home.findViewById(R.id.tvLogin)).getText().toString());
		assertEquals("loginann", ((TextView) home.findViewById(R.id.tvMail)).getText().toString());
	}

	/**
	 * There are two social paths. One is the redirect to appLogin with the account in the URL. The
	 * other is the popup that closes after its page has signed in by cookie.
	 */
	@Test
	public void socialLoginByTheRedirectAndByThePopupClose() throws Exception {
		// Bob's account has a name and Carol's does not, and each is found by its email.
		call("CreateUserBySocialNetwork&username=fbbob&email=fbbob@mail.example&sm_id=FB77&sm_type=fb&name=Bob");
		call("CreateUserBySocialNetwork&username=gcarol&email=gcarol@mail.example&sm_id=G88&sm_type=gplus");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView buttons = (WebView) login.findViewById(R.id.webButtons);

		// the Facebook page finishes, then redirects to the store's appLogin with the account
		shadowOf(buttons).getWebViewClient().onPageFinished(buttons, "https://www.facebook.com/dialog/oauth");
		// The host is read from LOGIN_SOCIAL, so the test follows that constant. The pass
		// parameter carries the account's sm_id, and uid is empty.
		String host = android.net.Uri.parse(AppConstants.LOGIN_SOCIAL).getHost();
		shadowOf(buttons).getWebViewClient().shouldOverrideUrlLoading(buttons,
				"http://" + host + "/web/app_dev.php/appLogin?user=fbbob@mail.example&pass=FB77&uid=");
		settle();
		assertEquals(FlagsActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// the popup's page signs in (the session cookie) and closes itself
		server.openSocialSession("sess-carol", "gcarol@mail.example", "G88", "gplus", "Carol", "Diaz", "gcarol");
		CookieManager.getInstance().setCookie("www.shop.example", "PHPSESSID=sess-carol");
		// a real WebView's constructor allows CookieSyncManager.getInstance(); Robolectric's does not
		CookieSyncManager.createInstance(login);
		shadowOf(buttons).getWebChromeClient().onCloseWindow(buttons);
		// the social data come through a new request queue (with the cookie), which settle() does not see yet
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("gcarol@mail.example", ((EditText) login.findViewById(R.id.etLogin)).getText().toString());
		assertEquals(FlagsActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// back from the phone check, the popup once more: its request starts no further queue
		LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher).count();
		// The count is taken after the first popup, so the queue it started is already included.
		long running = dispatchers.getAsLong();
		shadowOf(buttons).getWebChromeClient().onCloseWindow(buttons);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(running, dispatchers.getAsLong());
	}

	/** Android 6 and later show every app the same Wi-Fi address; the store still tells two devices apart. */
	@Test
	public void twoDevicesSendTheStoreTwoUids() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Two different ANDROID_ID values must give two different uids.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String first = Util.getUIDfromDevice(RuntimeEnvironment.getApplication());
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "3b1f0a7c55e2d8a4");
		assertNotEquals(first, Util.getUIDfromDevice(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aSocialPopupClosedByBackLeavesThePlainLoginPlain() throws Exception {
		createUser("loginbea");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView buttons = (WebView) login.findViewById(R.id.webButtons);
		// the Facebook button opens the provider's page in a popup; the user closes it with Back
		shadowOf(buttons).getWebChromeClient().onCreateWindow(buttons, false, true,
				Message.obtain(new Handler(Looper.getMainLooper()), 0, buttons.new WebViewTransport()));
		// The login screen adds the popup to its layout with id 666.
		WebView popup = (WebView) login.findViewById(666);
		shadowOf(popup).getWebViewClient().onPageFinished(popup, "https://www.facebook.com/dialog/oauth");
		// Back closes the popup and removes it from the layout, without leaving the screen.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(login.findViewById(666));

		// After the closed popup, the plain login behaves as usual: no alert, and the phone check
		// starts.
		submit(login, "loginbea", "secret1");
		assertNull(alert());
		assertEquals(FlagsActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingThePhoneCheckBeforeTheStoreAnswersKeepsTheLoginOpen() throws Exception {
		createUser("loginleave");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "loginleave", "secret1");
		ActivityController<FlagsActivity> flags = Robolectric.buildActivity(FlagsActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		type(flags.get(), R.id.phone, "600 111 222");
		ApplicationController.getInstance().getRequestQueue().stop(); // the store answers once the screen has gone
		flags.get().findViewById(R.id.btn_send).performClick();
		// The check screen is left and destroyed while its request is still waiting in the stopped
		// queue.
		flags.get().onBackPressed();
		flags.pause().stop().destroy();
		ApplicationController.getInstance().getRequestQueue().start();
		settle();
		assertTrue(server.lastMobileCode("loginleave") != null); // sent, and its answer came
		// The check never returned a result, so the login must stay open.
		assertFalse(login.isFinishing());
	}

	/**
	 * This types the user and password, submits, and waits for the answer. Any alert or started
	 * activity is left for the caller to read.
	 */
	static void submit(LoginActivity login, String user, String password) {
		type(login, R.id.etLogin, user);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btSubmit).performClick();
		settle();
	}
}
