package com.quaravo.app.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.interfaces.IRedeemCodesCallback;
import com.quaravo.app.models.redeemcodes.Redeemcodes;
import com.quaravo.app.models.subscriptions.Subscription;
import com.quaravo.app.net.NetUtil;

/**
 * Dialog for the user option "Redeem code": the button first checks the code with the store
 * (GetRedeemCode) and shows what it grants; after a good check the code is locked and the button
 * redeems it (RedeemCode). Errors show in the dialog.
 */
public class RedeemCodeFragment extends DialogFragment implements IRedeemCodesCallback {

	private EditText etCode;
	private TextView tvRedeemInfo;
	private Button btRedeemCode;
	private boolean checked = false;

	public static RedeemCodeFragment newInstance() {
		return new RedeemCodeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// Removes the dialog title bar; 0 keeps the default theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_redeem_code, container);
		etCode = (EditText) rootView.findViewById(R.id.etCode);
		tvRedeemInfo = (TextView) rootView.findViewById(R.id.tvRedeemInfo);
		btRedeemCode = (Button) rootView.findViewById(R.id.btRedeemCode);

		btRedeemCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				if (!checked) {
					NetUtil.getRedeemCodes(getActivity(), RedeemCodeFragment.this, code);
				} else {
					NetUtil.redeemCode(getActivity(), RedeemCodeFragment.this, code);
				}
			}
		});

		return rootView;
	}

	@Override
	public void onCompleteGetRedeemCodesOK(Redeemcodes response) {
		if (isAdded()) {
			// What the code grants: its description, the product and the subscriptions.
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(response.getCodeContentDescription())) {
				sb.append(response.getCodeContentDescription()).append("\n");
			}
			if (response.getProduct() != null) {
				sb.append(response.getProduct().getPromoName()).append("\n");
			}
			for (Subscription subscription : response.getSubscription()) {
				sb.append(subscription.getPromoName()).append("\n");
			}
			tvRedeemInfo.setText(sb.toString().trim());
			checked = true;
			etCode.setEnabled(false);
			btRedeemCode.setText(R.string.redeem_accept);
		}
	}

	@Override
	public void onCompleteGetRedeemCodesWithError(String generalError) {
		if (isAdded()) {
			tvRedeemInfo.setText(generalError);
		}
	}

	@Override
	public void onCompleteAcceptRedeemCodesOK(Redeemcodes response) {
		if (isAdded()) {
			((BaseActivity) getActivity()).createAlertInfo(getActivity(),
					getActivity().getResources().getString(R.string.redeem_ok), false);
			dismiss();
		}
	}

	@Override
	public void onCompleteAcceptRedeemCodesWithError(String generalError) {
		if (isAdded()) {
			tvRedeemInfo.setText(generalError);
		}
	}
}
