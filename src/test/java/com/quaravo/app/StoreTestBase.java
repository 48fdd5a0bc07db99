package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.android.volley.RequestQueue;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.ProductActivity;
import com.quaravo.app.interfaces.ILoginCallback;
import com.quaravo.app.models.Login;
import com.quaravo.app.models.Product;
import com.quaravo.app.net.NetUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * Starts the store stand-in once, routes the app's HTTP through it, and lets the main looper run
 * until the app's requests have been answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

	/**
	 * Started once and reused by every later test class.
	 */
	protected static StoreServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StoreServer.start();
		}
		// Runs for every class, including when the server is reused.
		server.useAsProxy();
	}

	/** Calls the stand-in directly (through the proxy), as another client of the store would. */
	public static String call(String action) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://www.shop.example/web/app_dev.php/api/Call?action=" + action).openConnection();
		try (InputStream in = connection.getInputStream()) {
			// A reply of 400 or above makes getInputStream throw.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Signs a new user up at the store; the password is "secret1". */
	public static void createUser(String username) throws Exception {
		// The username goes into the URL unencoded, so it must be URL-safe.
		call("CreateUser&username=" + username + "&email=" + username + "@mail.example&password=secret1"
				+ "&name=Ann&surname=Lee&gender=female");
	}

	/** A real login through the app's NetUtil: the session token is saved as the app saves it. */
	public static Login logIn(String username) {
		// A one-element array lets the anonymous callback hand back its result.
		final Login[] result = new Login[1];
		NetUtil.initLogin(ApplicationController.getInstance(), new ILoginCallback() {
			@Override
			public void onCompleteOK(Login login) {
				result[0] = login;
			}

			@Override
			public void onCompleteWithError(String generalError) {
				// Thrown on the main looper during waitFor, so it fails the calling test.
				throw new AssertionError(generalError);
			}
		}, username, "secret1", null);
		waitFor(() -> result[0] != null);
		return result[0];
	}

	/** Runs the main looper until no request of the app is in flight and nothing is queued. */
	public static void settle() {
		// Needs three quiet rounds in a row, because an answered request can queue a follow-up
		// after one quiet round. At about 20 ms a round, it stops after 15 s without failing.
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
		// Unlike settle(), a timeout here fails the test. Once the condition holds, the app is
		// settled.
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
		// Hidden subtrees are skipped, and a null view gives an empty list.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. Edit texts count too, being TextViews.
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

	/** The first text view under the view that shows this text, or null. */
	public static View find(View view, String text) {
		// Exact match, depth-first in child order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the clickable view that holds the text. */
	public static void click(View root, String text) {
		View v = find(root, text);
		// Climbs to the nearest ancestor with a click listener. A missing text throws on the null
		// view.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Taps the card, in the list under the view, that shows this title. */
	public static void tapCard(View list, String title) {
		View card = find(list, title);
		// Climbs to the view directly under the RecyclerView, which is the card itself.
		while (!(card.getParent() instanceof RecyclerView)) {
			card = (View) card.getParent();
		}
		card.performClick();
	}

	/** Builds the activity that the given one started last. */
	public static <T extends Activity> T start(Activity from, Class<T> type) {
		// Asserts that the next started activity is of the expected class, then builds it and
		// settles.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return started;
	}

	/** Home page, a tap on the card with this title, and the product page it starts. */
	public static ProductActivity openFromHome(String title) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		tapCard(home.findViewById(R.id.list_fragment), title);
		return start(home, ProductActivity.class);
	}

	/** The product page of a store product, as a list's tap opens it (with the subscription it came from). */
	public static ProductActivity productPage(String productId, String subscription) throws Exception {
		// The product is parsed as the app parses it, using @Expose fields only.
		Product product = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
				.fromJson(call("GetProduct&product_id=" + productId), Product.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("product", product);
		if (subscription != null) {
			intent.putExtra("subscription", subscription);
		}
		ProductActivity page = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
		settle();
		return page;
	}

	/** The message of the alert on screen, or null. */
	public static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing alert counts. A dismissed latest alert gives null.
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	/** Types the text into the activity's edit text with this id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the activity's edit text with this id. */
	public static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** A session token of the user, taken by another client of the store (the app stays logged out). */
	public static String token(String username) throws Exception {
		return JsonParser.parseString(call("appLogin&user=" + username + "&pass=secret1"))
				.getAsJsonObject().get("token").getAsString();
	}

	/** The URLs of the requests the app queues from now on. */
	public static List<String> recordRequests() {
		// A thread-safe list, because the listener can run on threads other than the test's.
		List<String> urls = new CopyOnWriteArrayList<>();
		ApplicationController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
				urls.add(request.getUrl());
			}
		});
		return urls;
	}

	/** How many of the URLs call this store action. */
	public static long count(List<String> urls, String action) {
		// The trailing "&" keeps "GetUser" from also counting "GetUserOrders".
		return urls.stream().filter(url -> url.contains("action=" + action + "&")).count();
	}

	/** A device with shared storage mounted and room to spare. */
	public static void deviceWithStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same figure, 100000, is used for the block count, free blocks and available blocks.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	/** The download manager's shadow, in test classes configured with ShadowDownloads. */
	public static ShadowDownloads downloads() {
		return (ShadowDownloads) shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** The user's SubmitApp* reports, as "action package version". */
	public static List<String> reports(String username) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> r : server.reports()) {
			if (r.get("username").equals(username)) {
				out.add(r.get("action") + " " + r.get("package_name") + " " + r.get("version"));
			}
		}
		return out;
	}

	/** The app's shared preferences of this name (e.g. "USER"). */
	public static SharedPreferences prefs(String name) {
		// The name gets the package prefix, so "USER" becomes "com.quaravo.app.USER".
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.quaravo.app." + name, Context.MODE_PRIVATE);
	}

	/** The app's requests not finished yet (the filter cancels none, it only counts them). */
	private static int inFlight() {
		final int[] count = {0};
		// The filter sees every request the queue still holds. It returns false, so none is
		// cancelled.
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
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}
}
