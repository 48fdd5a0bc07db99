/*
 * Fragment with no view, doing nothing beyond the default creation step.
 */
package com.quaravo.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PurchaseHistoryFragment extends Fragment {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
