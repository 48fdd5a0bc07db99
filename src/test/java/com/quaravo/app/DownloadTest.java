package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.ProductActivity;
import com.quaravo.app.models.Product;
import com.quaravo.app.receiver.ReferrerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 7 and 8: get a free product, buy a paid one. */
@Config(shadows = ShadowDownloads.class)
public class DownloadTest extends StoreTestBase {

	private static final String RALLY = "com.example.vr.spacerally";

	@Before
	public void setUp() {
		deviceWithStorage();
	}

	/** A device with shared storage mounted and room to spare. */
	static void deviceWithStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void freeAppDownloadsIsReportedAndTurnsOpenWhenInstalled() throws Exception {
		createUser("dl7a");
		String token = logIn("dl7a").getToken();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		click(home.findViewById(R.id.list_fragment), "Space Rally");
		ProductActivity page = Robolectric.buildActivity(ProductActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		settle();
		Button button = (Button) page.findViewById(R.id.btDownload);
		assertEquals("Download", button.getText().toString());

		button.performClick();
		settle();
		ShadowDownloads downloads = downloads();
		assertEquals(1, downloads.getRequestCount());
		String url = shadowOf(downloads.getRequest(0)).getUri().toString();
		assertTrue(url, url.startsWith("http://www.shop.example/download/" + RALLY + ".apk?token=" + token + "&"));
		assertEquals("Downloading…", button.getText().toString());

		page.sendBroadcast(downloads.complete(0));
		settle();
		assertEquals("Download", button.getText().toString());
		assertEquals(List.of("SubmitAppDownload " + RALLY + " "), reports("dl7a"));

		install(RALLY, "1.0", 1);
		packageBroadcast(page, Intent.ACTION_PACKAGE_ADDED, RALLY);
		assertEquals("Open", button.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btUninstall).getVisibility());
		button.performClick();
		assertEquals(RALLY, shadowOf(page).getNextStartedActivity().getPackage());

		shadowOf(page.getPackageManager()).removePackage(RALLY);
		packageBroadcast(page, Intent.ACTION_PACKAGE_REMOVED, RALLY);
		assertEquals("Download", button.getText().toString());
		assertEquals(List.of("SubmitAppDownload " + RALLY + " ", "SubmitAppInstallation " + RALLY + " 1.0 (1)",
				"SubmitAppUninstallation " + RALLY + " "), reports("dl7a"));
	}

	@Test
	public void anOlderInstalledVersionOffersUpdate() throws Exception {
		install("com.example.vr.cubelogic", "0.9", 1);
		ProductActivity page = productPage("103", null);
		assertEquals("Update", ((Button) page.findViewById(R.id.btDownload)).getText().toString());
	}

	@Test
	public void aVideoPlaysInThePlayerAppOrAsksToInstallIt() throws Exception {
		ProductActivity page = productPage("109", null);
		Button button = (Button) page.findViewById(R.id.btDownload);
		assertEquals("Play", button.getText().toString());
		button.performClick();
		settle();
		assertEquals("Install the video player to watch this video", alert());

		install("com.quaravo.vrplayer", "1.0", 1);
		button.performClick();
		settle();
		Intent player = shadowOf(page).getNextStartedActivity();
		assertEquals("com.quaravo.vrplayer", player.getPackage());
		assertEquals("http://www.shop.example/videos/deep-reef.mp4", player.getStringExtra("url"));
		assertEquals("Deep Reef", player.getStringExtra("title"));
		assertEquals("/images/products/deep-reef/highlight.jpg", player.getStringExtra("image"));
		assertEquals("360", player.getStringExtra("mode"));
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void anEndedSessionShowsTheStoresErrorAndDownloadsNothing() throws Exception {
		prefs("USER").edit().putString("token", "ended").commit();
		ProductActivity page = productPage("101", null);
		page.findViewById(R.id.btDownload).performClick();
		settle();
		assertEquals("Your session has ended: log in again", alert());
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void aPaidAppDownloadsOnlyAfterThePaymentPageHasBeenPaid() throws Exception {
		createUser("buy8a");
		String token = logIn("buy8a").getToken();
		ProductActivity page = productPage("102", null);
		Button button = (Button) page.findViewById(R.id.btDownload);
		assertEquals("Buy 2.99 €", button.getText().toString());
		button.performClick();
		settle();
		assertNull(page.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
		Intent payment = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		assertEquals("http://www.shop.example/pay?product_id=102", payment.getDataString());

		shadowOf(page).receiveResult(payment, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(0, downloads().getRequestCount());

		server.markPaid("buy8a", "102");
		shadowOf(page).receiveResult(payment, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(1, downloads().getRequestCount());
		assertTrue(shadowOf(downloads().getRequest(0)).getUri().toString().startsWith(
				"http://www.shop.example/download/com.example.vr.caveexplorer.apk?token=" + token + "&"));
		page.sendBroadcast(downloads().complete(0));
		settle();
		assertEquals(List.of("SubmitAppDownload com.example.vr.caveexplorer "), reports("buy8a"));
	}

	@Test
	public void buyingLoggedOutAsksToLogIn() throws Exception {
		ProductActivity page = productPage("102", null);
		page.findViewById(R.id.btDownload).performClick();
		settle();
		assertEquals("You must be logged in to do this", alert());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void buyingThroughAnUnpaidSubscriptionDownloadsNothing() throws Exception {
		createUser("buy8c");
		logIn("buy8c");
		ProductActivity page = productPage("104", "201");
		Button button = (Button) page.findViewById(R.id.btDownload);
		assertEquals("Buy 1.49 €", button.getText().toString());
		button.performClick();
		settle();
		assertNull(page.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
		assertEquals(0, downloads().getRequestCount());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers shared by the job tests

	/** The product page of a store product, as a list's tap opens it (with the subscription it came from). */
	static ProductActivity productPage(String productId, String subscription) throws Exception {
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

	static ShadowDownloads downloads() {
		return (ShadowDownloads) shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** The user's SubmitApp* reports, as "action package version". */
	static List<String> reports(String username) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> r : server.reports()) {
			if (r.get("username").equals(username)) {
				out.add(r.get("action") + " " + r.get("package_name") + " " + r.get("version"));
			}
		}
		return out;
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.quaravo.app." + name, Context.MODE_PRIVATE);
	}

	/**
	 * The system's broadcast of an installed or removed package: to the open screens, and to the
	 * manifest's ReferrerReceiver (Robolectric's manifest filters leave out the "package" scheme).
	 */
	static void packageBroadcast(Context context, String action, String pkg) {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		context.sendBroadcast(intent);
		new ReferrerReceiver().onReceive(context, intent);
		settle();
	}

	/** Installs a package with a launcher activity, as the package installer would. */
	static void install(String pkg, String versionName, int versionCode) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = versionName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
	}

	/** Taps the clickable view that holds the text. */
	static void click(View root, String text) {
		View v = find(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View view, String text) {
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
}
