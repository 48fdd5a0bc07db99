package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.ProductActivity;
import com.quaravo.app.receiver.ReferrerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.LongSupplier;

/** Get a free product, buy a paid one. */
@Config(shadows = ShadowDownloads.class)
public class DownloadTest extends StoreTestBase {

	/**
	 * Package of Space Rally, product 101.
	 */
	private static final String RALLY = "com.example.vr.spacerally";

	@Before
	public void setUp() {
		deviceWithStorage();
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
		// The link carries the user's session token, followed by further query parameters.
		assertTrue(url, url.startsWith("http://www.shop.example/download/" + RALLY + ".apk?token=" + token + "&"));
		assertEquals("Downloading…", button.getText().toString());

		// The first request is reported as finished; the button turns back to Download until the
		// package is installed.
		page.sendBroadcast(downloads.complete(0));
		settle();
		assertEquals("Download", button.getText().toString());
		// A download report names the package with an empty version after it.
		assertEquals(List.of("SubmitAppDownload " + RALLY + " "), reports("dl7a"));

		// The package is installed before the broadcast, so the page finds it when it checks.
		install(RALLY, "1.0", 1);
		packageBroadcast(page, Intent.ACTION_PACKAGE_ADDED, RALLY);
		assertEquals("Open", button.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btUninstall).getVisibility());
		button.performClick();
		assertEquals(RALLY, shadowOf(page).getNextStartedActivity().getPackage());

		// Removed before the broadcast, so the page sees it missing when the broadcast arrives.
		shadowOf(page.getPackageManager()).removePackage(RALLY);
		packageBroadcast(page, Intent.ACTION_PACKAGE_REMOVED, RALLY);
		assertEquals("Download", button.getText().toString());
		// An installation reports versionName (versionCode), here "1.0 (1)"; download and
		// uninstallation carry none.
		assertEquals(List.of("SubmitAppDownload " + RALLY + " ", "SubmitAppInstallation " + RALLY + " 1.0 (1)",
				"SubmitAppUninstallation " + RALLY + " "), reports("dl7a"));
	}

	@Test
	public void anOlderInstalledVersionOffersUpdate() throws Exception {
		// Installed at 0.9, so the page offers Update instead of Download.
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
		// Without the player installed an alert asks for it, and nothing is started.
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
		// A video opens in the player app and never goes through the download manager.
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void anEndedSessionShowsTheStoresErrorAndDownloadsNothing() throws Exception {
		// A token the store does not accept, so the store answers with its session error.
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
		// No wait dialog is left open while the payment page is shown.
		assertNull(page.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
		Intent payment = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		assertEquals("http://www.shop.example/pay?product_id=102", payment.getDataString());

		// The result code is RESULT_CANCELED whether or not the user paid, so only the store's
		// paid state decides the download.
		shadowOf(page).receiveResult(payment, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals(0, downloads().getRequestCount());

		server.markPaid("buy8a", "102");
		// Same result code as before; only the payment recorded at the store differs.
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
		// Logged out, nothing is started, not even the payment page.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void buyingThroughAnUnpaidSubscriptionDownloadsNothing() throws Exception {
		createUser("buy8c");
		logIn("buy8c");
		// The second argument is the subscription the product is bought through.
		ProductActivity page = productPage("104", "201");
		Button button = (Button) page.findViewById(R.id.btDownload);
		assertEquals("Buy 1.49 €", button.getText().toString());
		button.performClick();
		settle();
		assertNull(page.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
		assertEquals(0, downloads().getRequestCount());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void anUpdateFromTheStoreIsReportedAsAnInstallation() throws Exception {
		createUser("dl7u");
		logIn("dl7u");
		install(RALLY, "0.9", 1);
		ProductActivity page = productPage("101", null);
		Button button = (Button) page.findViewById(R.id.btDownload);
		assertEquals("Update", button.getText().toString());
		button.performClick();
		settle();
		page.sendBroadcast(downloads().complete(0));
		settle();
		// the installer replaces the package: the old one goes, the new one comes
		install(RALLY, "1.0", 1);
		// REMOVED then ADDED, both with EXTRA_REPLACING: an update must count as one installation,
		// with no uninstallation report.
		for (String action : new String[] {Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
			new ReferrerReceiver().onReceive(page, new Intent(action, Uri.parse("package:" + RALLY))
					.putExtra(Intent.EXTRA_REPLACING, true));
		}
		settle();
		assertEquals(List.of("SubmitAppDownload " + RALLY + " ", "SubmitAppInstallation " + RALLY + " 1.0 (1)"),
				reports("dl7u"));
	}

	@Test
	public void anEarlierFailedDownloadIsReportedOnceWhileTheStoreIsDown() throws Exception {
		ProductActivity page = productPage("101", null);
		page.findViewById(R.id.btDownload).performClick();
		settle();
		// The first download is marked failed before the home screen starts.
		shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
		ApplicationController app = ApplicationController.getInstance();
		// The app's own version drops to 0.9, so HomeActivity shows its store-update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		DialogFragment update = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NewStoreVersionFragment");
		List<String> urls = recordRequests();
		// The store is unreachable while the update is confirmed.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
		} finally {
			server.useAsProxy();
		}
		// The store update is the second download request, after the failed one.
		assertEquals(2, downloads().getRequestCount());
		assertEquals(1, count(urls, "SubmitAppIncorrectDownload"));
	}

	@Test
	public void aDeviceOlderThanTheProductNeedsIsToldSoAndNothingIsBought() throws Exception {
		createUser("dl20old");
		logIn("dl20old");
		ProductActivity page = productPage("106", null); // needs Android 5.0 (SDK 21)
		int sdk = Build.VERSION.SDK_INT;
		// SDK 19 holds only during the click; finally restores the real level for the other tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
		try {
			page.findViewById(R.id.btDownload).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		settle();
		assertNull(shadowOf(page).getNextStartedActivity());
		// The message begins with fixed text and ends with the needed version, 5.0.
		assertTrue(alert(), alert().startsWith("This product needs Android") && alert().endsWith("5.0"));
	}

	@Test
	public void aFailedPurchaseThroughASubscriptionHidesTheWaitDialog() throws Exception {
		prefs("USER").edit().putString("token", "ended").commit();
		ProductActivity page = productPage("104", "201");
		page.findViewById(R.id.btDownload).performClick();
		settle();
		assertEquals("Your session has ended: log in again", alert());
		assertNull(page.getSupportFragmentManager().findFragmentByTag(AppConstants.PROGRESS_DIALOG_TAG));
	}

	@Test
	public void aProductPageLeftAndShownAgainListensForDownloadsOnce() throws Exception {
		ActivityController<ProductActivity> page = Robolectric.buildActivity(ProductActivity.class,
				productPage("101", null).getIntent()).setup();
		settle();
		// Counts the registered receivers that listen for finished downloads.
		LongSupplier listening = () -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
				.stream().filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
		long once = listening.getAsLong();
		page.pause().resume(); // e.g. back from the screenshots
		page.pause().resume();
		// Each pause and resume must leave the count unchanged and never add a second receiver.
		assertEquals(once, listening.getAsLong());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The system's broadcast of an installed or removed package: to the open screens, and to the
	 * manifest's ReferrerReceiver (Robolectric's manifest filters leave out the "package" scheme).
	 */
	static void packageBroadcast(Context context, String action, String pkg) {
		// The package travels in the data URI as "package:" plus the package name.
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
		// A launcher activity gives the package an intent to open, which the Open button needs.
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
	}
}
