/*
 * Shows one image, given by URL in the urlImage extra, across the whole screen, with a progress
 * bar visible until the load succeeds or fails.
 */
package com.quaravo.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;

public class FullScreenImageActivity extends Activity {
	private ProgressBar pgBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_layout);
		

		// Passing zero for both turns off the window animation on entry.
		overridePendingTransition(0, 0);

		pgBar = (ProgressBar) findViewById(R.id.progressBar1);
		pgBar.setVisibility(View.VISIBLE);
		
		Intent i = getIntent();
		if (i != null) {
			// Without a urlImage string, no load starts and the progress bar keeps spinning.
			String urlString = i.getExtras().getString("urlImage");
			if (urlString != null) {
				final ImageView view = (ImageView) findViewById(R.id.ivImageDetail);
				
				// A launching screen must use the name "full" for this image to share the
				// transition.
				ViewCompat.setTransitionName(view, "full");

				ApplicationController.getInstance().getImageLoader()
						.load(urlString).into(view,new Callback() {

					@Override
					public void onSuccess() {
						if (pgBar != null) {
							pgBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError() {
						if (pgBar != null) {
							pgBar.setVisibility(View.GONE);
						}
						
					}
				});
			}

		}

	}

}
