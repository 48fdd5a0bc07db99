package com.quaravo.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaravo.app.AppConstants;
import com.quaravo.app.R;
import com.quaravo.app.net.Downloader;

/**
 * Offers the store's own update (HomeActivity, when the server's store version differs from the
 * installed one). Accepting downloads the APK from the "url" argument through Downloader, named
 * after the store's package like any other app.
 */
public class NewStoreVersionFragment extends DialogFragment {

	public static NewStoreVersionFragment newInstance(String url) {
		NewStoreVersionFragment frag = new NewStoreVersionFragment();
		Bundle args = new Bundle();
		args.putString(AppConstants.URL, url);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String url = getArguments().getString(AppConstants.URL);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.new_store_version_title);
		builder.setMessage(R.string.new_store_version_message);
		builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Downloader.download(getActivity(), url, getString(R.string.app_name),
						getActivity().getPackageName(), false);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
}
