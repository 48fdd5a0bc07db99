package com.quaravo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.quaravo.app.AppConstants;
import com.quaravo.app.R;
import com.quaravo.app.fragments.UserOptionsFragment;

/**
 * The logged-in user's options (UserOptionsFragment). A chosen option goes back to the caller
 * (HomeActivity, USER_OPTION) as RESULT_OK with the int extra "option", which runs it.
 */
public class UserOptionsActivity extends BaseActivity implements
		UserOptionsFragment.OnUserOptionsClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_options);
		super.onCreate(savedInstanceState);

		Toolbar toolbar = getActionBarToolbar();
		toolbar.setNavigationIcon(R.drawable.ic_up_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.user_options_fragment, new UserOptionsFragment(), "user_options_fragment");
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_empty, menu);
		return true;
	}

	@Override
	public void selectUserOption(int position) {
		Intent result = new Intent();
		result.putExtra(AppConstants.OPTION, position);
		setResult(RESULT_OK, result);
		finish();
	}
}
