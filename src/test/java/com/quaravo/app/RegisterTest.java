package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.GsonBuilder;
import com.quaravo.app.activities.LoginActivity;
import com.quaravo.app.activities.RegisterActivity;
import com.quaravo.app.models.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

/** Sign up. */
public class RegisterTest extends StoreTestBase {

	@Test
	public void signUpWithTheFormsChecksThePickedDateAndTheScannedCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btRegister).performClick();
		// RegisterActivity is built from the intent the login screen started.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();

		// empty mandatory fields, then a bad e-mail: nothing is sent
		reg.findViewById(R.id.btRegister).performClick();
		assertEquals("This field is required", error(reg, R.id.etLogin));
		assertEquals("This field is required", error(reg, R.id.etPassword));
		assertEquals("This field is required", error(reg, R.id.etEmail));
		type(reg, R.id.etLogin, "signdan");
		// A password with a non-ASCII letter. The login check below sends it URL-encoded as UTF-8.
		type(reg, R.id.etPassword, "Mañana2024");
		type(reg, R.id.etEmail, "signdan.mail.example");
		reg.findViewById(R.id.btRegister).performClick();
		// Once filled in, the login loses its error. The malformed e-mail keeps the same
		// "required" message.
		assertNull(error(reg, R.id.etLogin));
		assertEquals("This field is required", error(reg, R.id.etEmail));

		// the birth date from the picker, the glasses code from the scanner app
		reg.findViewById(R.id.etBirthDate).performClick();
		settle();
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) reg.getSupportFragmentManager()
				.findFragmentByTag("datePicker")).getDialog();
		// Months are zero-based here: 4 is May, so the field shows 1990-05-17.
		picker.updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("1990-05-17", text(reg, R.id.etBirthDate));
		// A package with the scanner's name is installed before the tap. The tap then starts the
		// SCAN action.
		PackageInfo scanner = new PackageInfo();
		scanner.packageName = "com.google.zxing.client.android";
		shadowOf(reg.getPackageManager()).installPackage(scanner);
		reg.findViewById(R.id.btQRscan).performClick();
		Intent scan = shadowOf(reg).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The result comes back as the scanner would return it, and SCAN_RESULT fills the glasses
		// code field.
		shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "VX42"));
		assertEquals("VX42", text(reg, R.id.etGlasesCode));

		// the server refuses the phone number: the field shows it
		type(reg, R.id.etEmail, "sign+dan@mail.example");
		type(reg, R.id.etName, "Dan");
		// The server refuses "12". Its message lands on the mobile field, and the progress dialog
		// is gone again.
		type(reg, R.id.etMobile, "12");
		reg.findViewById(R.id.btRegister).performClick();
		settle();
		assertEquals("This value is not valid", error(reg, R.id.etMobile));
		assertNull(reg.getSupportFragmentManager().findFragmentByTag("progress_dialog"));

		type(reg, R.id.etMobile, "+34 600 222 333");
		reg.findViewById(R.id.btRegister).performClick();
		settle();
		assertEquals("Your account has been created. Check your e-mail to confirm it", alert());
		// the password reaches the store as typed
		String answer = call("appLogin&user=signdan&pass=" + URLEncoder.encode("Mañana2024", "UTF-8"));
		assertTrue(answer, answer.contains("\"token\""));
		// Parsed as the app parses it: only @Expose fields.
		Login dan = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(answer, Login.class);
		assertEquals("Dan", dan.getUser().getName());
		assertEquals("1990-05-17", dan.getUser().getBirthDate());
		// Spaces are stripped from the number: "+34 600 222 333" becomes "+34600222333".
		assertEquals("+34600222333", dan.getUser().getTlf());

		// the same user name again
		reg.findViewById(R.id.btRegister).performClick();
		settle();
		assertEquals("The username signdan is already taken", alert());
	}

	@Test
	public void socialSignUpByThePopupCloseAndByTheRedirect() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		WebView buttons = (WebView) reg.findViewById(R.id.webButtons);
		// A server session holding Eve's social data, reached through the PHPSESSID cookie set for
		// the site's host.
		server.openSocialSession("sess-eve", "geve@mail.example", "G501", "gplus", "Eve", "Ng", "geve");
		CookieManager.getInstance().setCookie("www.appsite.example", "PHPSESSID=sess-eve");
		CookieSyncManager.createInstance(reg);
		// Closing the social popup window starts the fetch of the session's data.
		shadowOf(buttons).getWebChromeClient().onCloseWindow(buttons);
		// the social data come through a new request queue (with the cookie), which settle() does not see yet
		final RegisterActivity shown = reg;
		waitFor(() -> text(shown, R.id.etLogin).length() > 0);
		assertEquals("geve", text(reg, R.id.etLogin));
		assertEquals("geve@mail.example", text(reg, R.id.etEmail));
		reg.findViewById(R.id.btRegister).performClick();
		settle();
		assertEquals("Your account has been created", alert());
		// A social account logs in with its social id as the password, plus sm_type.
		assertTrue(call("appLogin&user=geve&pass=G501&sm_type=gplus").contains("\"token\""));

		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		buttons = (WebView) reg.findViewById(R.id.webButtons);
		// The redirect to the social host carries the data in its query. "%40" decodes to "@".
		shadowOf(buttons).getWebViewClient().shouldOverrideUrlLoading(buttons, "http://"
				+ Uri.parse(AppConstants.LOGIN_SOCIAL).getHost() + "/web/app_dev.php/CreateUserBySocialNetwork"
				+ "?email=fayruiz%40mail.example&name=Fay&surname=Ruiz&sm_type=fb&sm_id=FB9");
		// The login is prefilled with name and surname. The test replaces it before sending.
		assertEquals("Fay Ruiz", text(reg, R.id.etLogin));
		type(reg, R.id.etLogin, "fayruiz");
		reg.findViewById(R.id.btRegister).performClick();
		settle();
		assertEquals("Your account has been created", alert());
		assertTrue(call("appLogin&user=fayruiz&pass=FB9&sm_type=fb").contains("\"token\""));
	}

	@Test
	public void aSocialPopupClosedWithoutASignInSaysSoAndKeepsThePasswordSignUp() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		WebView buttons = (WebView) reg.findViewById(R.id.webButtons);
		// A session in which no social sign-in took place.
		CookieManager.getInstance().setCookie("www.appsite.example", "PHPSESSID=sess-none");
		CookieSyncManager.createInstance(reg);
		shadowOf(buttons).getWebChromeClient().onCloseWindow(buttons);
		// The alert arrives through the separate request queue, so the test waits for it rather
		// than calling settle().
		waitFor(() -> alert() != null);
		assertEquals("No social sign-in in this session", alert());

		type(reg, R.id.etLogin, "plainhal");
		type(reg, R.id.etPassword, "secret1");
		type(reg, R.id.etEmail, "plainhal@mail.example");
		reg.findViewById(R.id.btRegister).performClick();
		settle();
		assertEquals("Your account has been created. Check your e-mail to confirm it", alert());
	}

	/**
	 * Returns null when the field shows no error.
	 */
	static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}
}
