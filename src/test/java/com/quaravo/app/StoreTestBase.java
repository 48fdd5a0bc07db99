package com.quaravo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quaravo.app.interfaces.ILoginCallback;
import com.quaravo.app.models.Login;
import com.quaravo.app.net.NetUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * Starts the store stand-in once, routes the app's HTTP through it, and lets the main looper run
 * until the app's requests have been answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

	protected static StoreServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StoreServer.start();
		}
		server.useAsProxy();
	}

	/** Calls the stand-in directly (through the proxy), as another client of the store would. */
	public static String call(String action) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://www.shop.example/web/app_dev.php/api/Call?action=" + action).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Signs a new user up at the store; the password is "secret1". */
	public static void createUser(String username) throws Exception {
		call("CreateUser&username=" + username + "&email=" + username + "@mail.example&password=secret1"
				+ "&name=Ann&surname=Lee&gender=female");
	}

	/** A real login through the app's NetUtil: the session token is saved as the app saves it. */
	public static Login logIn(String username) {
		final Login[] result = new Login[1];
		NetUtil.initLogin(ApplicationController.getInstance(), new ILoginCallback() {
			@Override
			public void onCompleteOK(Login login) {
				result[0] = login;
			}

			@Override
			public void onCompleteWithError(String generalError) {
				throw new AssertionError(generalError);
			}
		}, username, "secret1", null);
		waitFor(() -> result[0] != null);
		return result[0];
	}

	/** Runs the main looper until no request of the app is in flight and nothing is queued. */
	public static void settle() {
		int quiet = 0;
		long end = System.currentTimeMillis() + 15000;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = (inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) ? quiet + 1 : 0;
			sleep(20);
		}
	}

	/** Runs the main looper until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		settle();
	}

	/** Every text shown under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	public static List<String> texts(Activity activity, int id) {
		return texts(activity.findViewById(id));
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The app's requests not finished yet (the filter cancels none, it only counts them). */
	private static int inFlight() {
		final int[] count = {0};
		ApplicationController.getInstance().getRequestQueue().cancelAll(request -> {
			count[0]++;
			return false;
		});
		return count[0];
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
