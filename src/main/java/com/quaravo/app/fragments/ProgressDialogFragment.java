package com.quaravo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaravo.app.AppConstants;

/**
 * The wait dialog of BaseActivity.showDialog: a spinner with the "message" argument. It cannot be
 * cancelled; BaseActivity.hideDialog removes it.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static ProgressDialogFragment newInstance() {
		ProgressDialogFragment frag = new ProgressDialogFragment();
		frag.setCancelable(false);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getArguments().getString(AppConstants.MESSAGE));
		return dialog;
	}
}
