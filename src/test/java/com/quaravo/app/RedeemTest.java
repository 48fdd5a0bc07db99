package com.quaravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaravo.app.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Redeem a code. */
public class RedeemTest extends StoreTestBase {

	@Test
	public void aCheckedCodeIsRedeemedAndItsProductBecomesTheUsers() throws Exception {
		createUser("code15a");
		server.issueRedeemCode("GIFT CAVE 1001", "102", "A free copy of Cave Explorer");
		String token = logIn("code15a").getToken();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		// User option 3 opens the redeem dialog under DIALOG_FRAGMENT_TAG.
		home.selectUserOption(3);
		settle();
		View dialog = ((DialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag(AppConstants.DIALOG_FRAGMENT_TAG)).getView();
		EditText code = (EditText) dialog.findViewById(R.id.etCode);
		TextView info = (TextView) dialog.findViewById(R.id.tvRedeemInfo);
		Button button = (Button) dialog.findViewById(R.id.btRedeemCode);

		// An unknown code first: the message names the code as typed.
		code.setText("GIFT-NONE-0000");
		button.performClick();
		settle();
		assertEquals("The code GIFT-NONE-0000 does not exist", info.getText().toString());

		code.setText("GIFT CAVE 1001");
		button.performClick();
		settle();
		// The first click on a known code only checks it. It shows the description and product
		// name and locks the field, and no order exists yet.
		assertEquals("A free copy of Cave Explorer\nCave Explorer", info.getText().toString());
		assertFalse(code.isEnabled());
		assertEquals("Redeem", button.getText().toString());
		assertFalse(call("GetUserOrders&token=" + token).contains("Cave Explorer"));

		// The second click redeems: the dialog closes and the order for product 102 appears.
		button.performClick();
		settle();
		assertEquals("Code redeemed", alert());
		assertNull(home.getSupportFragmentManager().findFragmentByTag(AppConstants.DIALOG_FRAGMENT_TAG));
		assertTrue(call("GetUserOrders&token=" + token).contains("\"product_id\":\"102\""));
		// The owned product's page now offers Download.
		assertEquals("Download", ((Button) productPage("102", null).findViewById(R.id.btDownload))
				.getText().toString());
	}
}
