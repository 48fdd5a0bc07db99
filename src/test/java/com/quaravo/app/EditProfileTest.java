package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.activities.RegisterActivity;
import com.quaravo.app.utils.Util;
import com.quaravo.app.validation.FlagsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Edit the profile, field by field, the verified mobile and the avatar. */
public class EditProfileTest extends StoreTestBase {

	/**
	 * Each field is sent with its own button. The store's own user data is the check, then the
	 * drawer after the screen comes back.
	 */
	@Test
	public void myProfileSendsEachFieldTheMobileAndTheAvatarAndTheDrawerShowsThem() throws Exception {
		createUser("editgus");
		logIn("editgus");
		ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeController.get();
		settle();
		// Before the edit the drawer shows the name the user was made with, so the "Gus" at the
		// end shows the drawer was refreshed.
		assertEquals("Ann", ((TextView) home.findViewById(R.id.tvLogin)).getText().toString());
		// Option 0 opens the profile, which is the register screen filled with the user's data.
		home.selectUserOption(0);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("editgus", text(reg, R.id.etLogin));
		assertEquals("editgus@mail.example", text(reg, R.id.etEmail));
		assertEquals("Lee", text(reg, R.id.etSurName));

		type(reg, R.id.etName, "Gus");
		reg.findViewById(R.id.btSendName).performClick();
		((Spinner) reg.findViewById(R.id.spSex)).setSelection(2);
		reg.findViewById(R.id.btSendSex).performClick();
		settle();
		// The birth date is sent before one is typed, and it is refused. Only a year-month-day
		// value is accepted.
		reg.findViewById(R.id.btSendBirthDate).performClick();
		settle();
		assertEquals("The birth date must be year-month-day", alert());
		type(reg, R.id.etBirthDate, "1985-11-02");
		reg.findViewById(R.id.btSendBirthDate).performClick();
		settle();

		// the mobile goes after its verification
		type(reg, R.id.etMobile, "+34600333444");
		reg.findViewById(R.id.btSendMobile).performClick();
		// The mobile is not sent at once. Its button starts the phone check, and the number goes
		// in only after the check's result comes back.
		Intent toFlags = shadowOf(reg).getNextStartedActivity();
		FlagsActivity flags = Robolectric.buildActivity(FlagsActivity.class, toFlags).setup().get();
		type(flags, R.id.phone, "600333444");
		flags.findViewById(R.id.btn_send).performClick();
		settle();
		// This is the code the test server recorded for this user.
		type(flags, R.id.etValidateMobileCode, server.lastMobileCode("editgus"));
		flags.findViewById(R.id.btValidateMobileCode).performClick();
		settle();
		// This hands the check's result to the profile screen, as the system would when the check
		// screen closes.
		shadowOf(reg).receiveResult(toFlags, shadowOf(flags).getResultCode(), null);
		settle();

		// the avatar: picked, cropped by the crop screen into the file the app names, uploaded, cut
		reg.findViewById(R.id.ivAvatar).performClick();
		Intent pick = shadowOf(reg).getNextStartedActivity();
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(reg).getNextStartedActivity();
		// The crop intent names the file the app wants. The test writes a 300x300 JPEG there
		// itself, as the crop screen would.
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		reg.findViewById(R.id.btSendAvatar).performClick();
		settle();

		JsonObject user = JsonParser.parseString(call("GetUserData&token=" + Util.getTokenFromPreferences(home)))
				.getAsJsonObject();
		assertEquals("Gus", user.get("name").getAsString());
		assertEquals("male", user.get("gender").getAsString());
		assertEquals("1985-11-02", user.get("birth_date").getAsString());
		assertEquals("+34600333444", user.get("tlf").getAsString());
		assertTrue(call("UserPhoneIsVerified&token=" + Util.getTokenFromPreferences(home)).contains("true"));
		String avatar = user.get("avatar").getAsString();
		// Only the prefix of the stored path is fixed; the rest is not checked.
		assertTrue(avatar, avatar.startsWith("/uploads/avatars/editgus-"));

		// back in the store, the drawer shows the new data
		homeController.pause().resume();
		settle();
		assertEquals("Gus", ((TextView) home.findViewById(R.id.tvLogin)).getText().toString());
		// The drawer keeps the store's host followed by the path the server returned.
		assertEquals("http://www.vr-shop.example" + avatar, home.getSharedPreferences("com.quaravo.app.USER",
				Context.MODE_PRIVATE).getString("avatar", ""));
	}
}
