/*
 * Runs a two-step phone check. sendMobileCode checks the typed number, shows a wait dialog and
 * asks NetUtil to send a code, and sendValidateUserMobileCode submits the code the user typed. The
 * fragment passes itself as the callback, so the answers come back to its four On methods. Each of
 * these closes the dialog, then shows the error in an alert, or goes back to login once the code
 * is accepted.
 */
package com.quaravo.app.validation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.net.NetUtil;

public class VerifyPhoneFragment extends BaseFlagFragment implements IMobileValidationCallback {
	
	private static String TAG = VerifyPhoneFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.validation_layout, container, false);
		initUI(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because the activity is attached by now.
		initCodes(getActivity());
	}	
	
	@Override
	protected void sendMobileCode() {
		hideKeyboard(mPhoneEdit);
		mPhoneEdit.setError(null);
		String phone = validate();
		// A null from validate means the number was rejected, so no request is sent.
		if (phone == null) {
			mPhoneEdit.requestFocus();
			mPhoneEdit.setError("incorrect phone");
		}else{
			// getActivity() is null once the fragment is detached, so the dialog is shown only
			// while attached.
			if(isAdded()) {
				((BaseActivity) getActivity()).showDialog(getActivity().getString(R.string.wait));
			}	
			NetUtil.sendMobileCode(getActivity(), this, phone, returnRadioValidationType());
		}
	}

	@Override
	protected void sendValidateUserMobileCode() {
		if(isAdded()) {
			((BaseActivity) getActivity()).showDialog(getActivity().getString(R.string.wait));
		}
		NetUtil.validateUserMobileCode(getActivity(), this, etValidateMobileCode.getText().toString());
	}
	
	// #######################################################
	//						CALLBACKS
	// #######################################################
	
	@Override
	public void OnCompleteSendMobileCodeOK(MobileValidation response) {
		// An answer that comes back after the fragment has left its activity is dropped.
		if(isAdded()) {
			((BaseActivity) getActivity()).hideDialog();
		}
	}

	@Override
	public void OnCompleteSendMobileCodeKO(String error) {
		if(isAdded()) {
			((BaseActivity) getActivity()).hideDialog();
			((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, false);
		}
	}

	@Override
	public void OnCompleteValidateUserMobileCodeOK(MobileValidation response) {
		if(isAdded()) {
			((BaseActivity) getActivity()).hideDialog();
			((FlagsActivity) getActivity()).backToLogin();
		}
	}

	@Override
	public void OnCompleteValidateUserMobileCodeKO(String error) {
		if(isAdded()) {
			((BaseActivity) getActivity()).hideDialog();
			((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, false);
		}
	}

}
