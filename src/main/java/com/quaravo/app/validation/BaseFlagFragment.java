package com.quaravo.app.validation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quaravo.app.R;

/**
 * Phone entry for the verification screen: a country calling code chosen in a spinner, the phone
 * number, sms or call, and the received code. Its two buttons start the subclass's two steps:
 * sending the code to the number, and checking the typed code.
 */
public abstract class BaseFlagFragment extends Fragment {

	private Spinner mSpinner;
	protected EditText mPhoneEdit;
	private RadioGroup rgValidationType;
	protected EditText etValidateMobileCode;

	/** Sends a code to the number from validate(). */
	protected abstract void sendMobileCode();

	/** Checks the code typed in etValidateMobileCode. */
	protected abstract void sendValidateUserMobileCode();

	/**
	 * Must run before initCodes, validate or returnRadioValidationType, which all use the views
	 * found here.
	 */
	protected void initUI(View rootView) {
		mSpinner = (Spinner) rootView.findViewById(R.id.spinner);
		mPhoneEdit = (EditText) rootView.findViewById(R.id.phone);
		rgValidationType = (RadioGroup) rootView.findViewById(R.id.rgValidationType);
		etValidateMobileCode = (EditText) rootView.findViewById(R.id.etValidateMobileCode);

		Button btSend = (Button) rootView.findViewById(R.id.btn_send);
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMobileCode();
			}
		});
		Button btValidate = (Button) rootView.findViewById(R.id.btValidateMobileCode);
		btValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendValidateUserMobileCode();
			}
		});
	}

	/** Fills the spinner with the country calling codes ("+34", ...). */
	protected void initCodes(Context context) {
		// The array's strings are shown as they are, and validate uses the selected one verbatim
		// as the prefix.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
				R.array.country_calling_codes, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
	}

	protected void hideKeyboard(View view) {
		// Needs an attached fragment, since getActivity returns null once it is detached.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The full international number, e.g. "+34600111222": the chosen calling code and the typed
	 * number (spaces and dashes dropped), which must be 6 to 15 digits. Null for any other input.
	 */
	protected String validate() {
		// Whitespace and dashes are dropped first, so "600 111-222" counts as 9 digits.
		String number = mPhoneEdit.getText().toString().replaceAll("[\\s-]", "");
		// Any other character, a leading "+" included, fails the check; the calling code comes
		// from the spinner alone.
		if (!number.matches("[0-9]{6,15}")) {
			return null;
		}
		// Joined with no separator: "+34" and "600111222" give "+34600111222".
		return mSpinner.getSelectedItem().toString() + number;
	}

	/** The server's "type" of sendMobileCode: "call" or "sms". */
	protected String returnRadioValidationType() {
		// Any other checked button, or none at all, gives "sms".
		if (rgValidationType.getCheckedRadioButtonId() == R.id.rbCall) {
			return "call";
		}
		return "sms";
	}
}
