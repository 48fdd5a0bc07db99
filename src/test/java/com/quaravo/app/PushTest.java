package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.receiver.BootCompleteReceiver;
import com.quaravo.app.services.MyGcmListenerService;
import com.quaravo.app.services.OTAService;
import com.quaravo.app.services.RegistrationIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Push and over-the-air downloads, the token for companion apps. */
@Config(shadows = ShadowDownloads.class)
public class PushTest extends StoreTestBase {

	@Before
	public void setUp() {
		// Every test starts on a device with shared storage mounted and free space registered for
		// the data directory.
		deviceWithStorage();
	}

	@Test
	public void aPushDownloadsEveryProductFlaggedForDownloadOnce() throws Exception {
		createUser("push16a");
		String token = logIn("push16a").getToken();
		// Three paid products, but only two download URLs are expected below.
		server.markPaid("push16a", "102");
		server.markPaid("push16a", "108");
		server.markPaid("push16a", "110");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class)
				.putExtra("from", "store").putExtra("message", "New products");
		// Each start is a new service instance with its own start id, 1 here and 2 below.
		Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
		settle();
		// the video is not flagged for download; a second push does not enqueue the pending ones again
		Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 2);
		settle();
		// Order is enqueue order. Each file appears once although two pushes arrived.
		assertEquals(List.of("caveexplorer.apk?token=" + token, "anatomylab.apk?token=" + token), urls());
	}

	@Test
	public void afterBootTheOtaServicePullsWhatIsNotDownloadedYet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The receiver is called directly. The service it starts is read back from the
		// application's started services.
		new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent ota = shadowOf(app).getNextStartedService();
		assertEquals(OTAService.class.getName(), ota.getComponent().getClassName());
		// Nobody is logged in on this first run.
		Robolectric.buildService(OTAService.class, ota).create().startCommand(0, 1);
		settle();
		assertEquals(List.of(), urls());   // logged out: nothing to pull

		createUser("push16b");
		String token = logIn("push16b").getToken();
		server.markPaid("push16b", "102");
		Robolectric.buildService(OTAService.class, ota).create().startCommand(0, 2);
		settle();
		assertEquals(List.of("caveexplorer.apk?token=" + token), urls());
		// Plays request 0's download and delivers its DOWNLOAD_COMPLETE broadcast. The app then
		// reports it to the store.
		app.sendBroadcast(downloads().complete(0));
		settle();
		// The report carries no version, so the expected text ends in a space.
		assertEquals(List.of("SubmitAppDownload com.example.vr.caveexplorer "), reports("push16b"));
		Robolectric.buildService(OTAService.class, ota).create().startCommand(0, 3);
		settle();
		// A third run enqueues nothing new: the completed download is not requested again.
		assertEquals(1, downloads().getRequestCount());
	}

	@Test
	public void nameAndAvatarPushesReachTheDrawer() throws Exception {
		createUser("push16c");
		logIn("push16c");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		TextView name = (TextView) home.findViewById(R.id.tvLogin);
		// "Ann" is the name createUser gives every user.
		assertEquals("Ann", name.getText().toString());
		// the sender, Google messaging, holds the permission that HomeActivity's receiver asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
		// The username matches the logged-in user. The avatar path is relative.
		home.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("username", "push16c")
				.putExtra("name", "Maria").putExtra("avatar", "/uploads/avatars/maria.jpg"));
		settle();
		assertEquals("Maria", name.getText().toString());
		// The relative avatar path is stored with the shop's host in front.
		assertEquals("http://www.vr-shop.example/uploads/avatars/maria.jpg",
				prefs("USER").getString("avatar", ""));
	}

	@Test
	public void theMessagingTokenIsStoredAndSentWithTheLogin() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		// Starting HomeActivity starts the registration service. Its intent is run synchronously
		// with handleIntent.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
		String gcm = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("gcm_token", "");
		// A stored token must be present. The length check rules out the empty default.
		assertTrue(gcm.length() > 8);
		List<String> sent = new ArrayList<>();
		// The listener records every request event, so sent.get(0) is the login request's first
		// event.
		ApplicationController.getInstance().getRequestQueue().addRequestEventListener(
				(request, event) -> sent.add(request.getUrl()));
		createUser("push16d");
		logIn("push16d");
		// The "&" on both sides makes the whole stored token match, not just a prefix of it.
		assertTrue(sent.get(0), sent.get(0).contains("action=appLogin&") && sent.get(0).contains("&registration_id=" + gcm + "&"));
	}

	@Test
	public void aCompanionAppsRequestIsAnsweredWithTheSessionToken() throws Exception {
		createUser("token17a");
		String token = logIn("token17a").getToken();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.quaravo.app.REQUEST_TOKEN"));
		settle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent is the answer to the request.
		Intent answer = sent.get(sent.size() - 1);
		assertEquals("com.quaravo.sdk.ACTION_RECEIVE_TOKEN", answer.getAction());
		assertEquals(token, answer.getStringExtra("token"));
		// for the companion app only, not for every app that listens
		assertEquals(AppConstants.PACKAGE_SDK_STRING, answer.getPackage());
	}

	/** The enqueued downloads, as "file?token=..". */
	private static List<String> urls() {
		ShadowDownloads downloads = downloads();
		List<String> urls = new ArrayList<>();
		for (long id = 0; id < downloads.getRequestCount(); id++) {
			String url = shadowOf(downloads.getRequest(id)).getUri().toString();
			urls.add(url.replaceAll("^http://www.shop.example/download/com.example.vr.|&.*$", ""));
		}
		return urls;
	}
}
