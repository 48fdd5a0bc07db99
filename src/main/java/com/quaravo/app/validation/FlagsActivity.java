package com.quaravo.app.validation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;

/**
 * Phone verification (LoginActivity and RegisterActivity start it for VALIDATION_REQUEST). It hosts
 * VerifyPhoneFragment, which calls backToLogin once the code is accepted; leaving by the up arrow
 * or Back gives RESULT_CANCELED.
 */
public class FlagsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flags);
		Toolbar toolbar = getActionBarToolbar();
		toolbar.setNavigationIcon(R.drawable.ic_up_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// finish without setResult leaves RESULT_CANCELED for the caller.
				finish();
			}
		});

		// Only on a fresh start: after recreation the fragment manager restores
		// VerifyPhoneFragment itself, and adding it again would stack a second one.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.flags_fragment, new VerifyPhoneFragment(), "verify_phone_fragment");
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_empty, menu);
		return true;
	}

	/**
	 * The phone is verified: RESULT_OK tells the caller (LoginActivity runs the login again).
	 */
	public void backToLogin() {
		// The result must be set before finish so that the caller receives it.
		setResult(RESULT_OK);
		finish();
	}
}
