/*
 * A dialog where the user rates a product and may add a written opinion. The product id travels
 * from newInstance through the arguments and is read in onCreate. The button sends either a
 * rating-only request or a rating-with-text request through NetUtil, with this dialog as the
 * callback. If no token is stored, a must-be-logged alert appears instead. A successful reply
 * shows a confirmation and closes the dialog. An error shows its message and leaves the dialog
 * open for another try.
 */
package com.quaravo.app.fragments;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.interfaces.IWriteOpinionCallback;
import com.quaravo.app.models.WriteOpinion;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.utils.Util;

public class WriteOpinionFragment extends DialogFragment implements
		IWriteOpinionCallback {

	private EditText etOpinion;
	private RatingBar ratingBar1;
	private Button btWriteOpinion;
	private String productId;

	/**
	 * The product id travels in the arguments, so a dialog that the system restores still has it.
	 */
	public static WriteOpinionFragment newInstance(String prodId) {
		WriteOpinionFragment frag = new WriteOpinionFragment();
		Bundle args = new Bundle();
		args.putString("productId", prodId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume, so the window is sized to its content each time the dialog
		// comes back.
		ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog must be created through newInstance. Otherwise getArguments() returns null
		// and this line throws.
		productId = getArguments().getString("productId");
		setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog window exists by this point, so the enter and exit animation style can be set
		// on its attributes.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.opinion_write, container);
		etOpinion = (EditText) rootView.findViewById(R.id.etOpinion);
		ratingBar1 = (RatingBar) rootView.findViewById(R.id.ratingBar1);
		btWriteOpinion = (Button) rootView.findViewById(R.id.btWriteOpinion);

		btWriteOpinion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or missing token counts as logged out, and no request is sent.
				String token = Util.getTokenFromPreferences(getActivity());
				if (!TextUtils.isEmpty(token)) {

					// Without text (or only blanks) only the rating is sent
					if (TextUtils.isEmpty(etOpinion.getText().toString().trim())) {

						// The rating is sent as a whole-number string. For example, 4.0 stars
						// gives Math.round 4 and then "4". With step size 1 the value is already
						// whole.
						NetUtil.initWriteQuickOpinion(getActivity(),
								WriteOpinionFragment.this, productId, String
										.valueOf(Math.round(ratingBar1
												.getRating())));

					} else {
						// Surrounding blanks are removed, so "  good  " is sent as "good".
						String opinion = etOpinion.getText().toString().trim();
						NetUtil.initWriteOpinion(getActivity(),
								WriteOpinionFragment.this, productId, String
										.valueOf(Math.round(ratingBar1
												.getRating())), opinion);
					}

				} else {
					if (isAdded()) {
						((BaseActivity) getActivity())
								.createAlertInfo(
										getActivity(),
										getActivity()
												.getResources()
												.getString(
														R.string.must_be_logged),
										false);
					}
				}
			}
		});

		// A step of 1.0 means the user can only pick whole stars.
		ratingBar1.setStepSize(1.0f);
		ratingBar1.setNumStars(0);
		// Util.setStarsStyle needs the bar's progress drawable as a LayerDrawable in order to
		// style the star layers.
		LayerDrawable stars = (LayerDrawable) ratingBar1
				.getProgressDrawable();
		Util.setStarsStyle(getActivity(), stars);

		return rootView;
	}

	@Override
	public void onCompleteOK(WriteOpinion opinionResponse) {
		if (isAdded()) {
			((BaseActivity) getActivity()).createAlertInfo(getActivity(),
					getActivity().getResources().getString(R.string.opinion_ok),
					false);
		}
		// The dialog closes only on success. The error path below keeps it open with the user's
		// text and rating.
		dismiss();
	}

	@Override
	public void onCompleteWithError(String generalError) {
		// The server's message is shown as it is, and the dialog stays open.
		if (isAdded()) {
			((BaseActivity) getActivity()).createAlertInfo(getActivity(),
					generalError, false);
		}
	}

}
