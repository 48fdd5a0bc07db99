/*
 * Shows the signed-in user's avatar and username above a list of options, with a button that opens
 * the subscriptions screen. Row taps reach optionClicked from the adapter and are passed on to the
 * host activity, which must implement OnUserOptionsClickListener. The fragment holds that activity
 * reference only between onAttach and onDetach. On every resume the header is first filled from
 * values cached in the "com.quaravo.app.USER" preferences, and then a user-data request starts. A
 * successful reply refreshes the header and rewrites the cache, so the next resume shows the newer
 * values at once.
 */
package com.quaravo.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.activities.SubscriptionsActivity;
import com.quaravo.app.adapters.UserOptionsAdapter;
import com.quaravo.app.interfaces.IGetUserDataCallback;
import com.quaravo.app.models.UserData;
import com.quaravo.app.net.NetUtil;

public class UserOptionsFragment extends Fragment implements UserOptionsAdapter.OnUserOptionsListener, IGetUserDataCallback {

	private static String TAG = UserOptionsFragment.class.getSimpleName();

	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView rv_user_options;
	private ImageView ivAvatar;
	private TextView tvMail;
	private Button btOffers;

	OnUserOptionsClickListener userOptionsClickListener;

	/**
	 * Contract for the host activity; it receives the adapter position of the tapped option
	 * unchanged.
	 */
	public interface OnUserOptionsClickListener {
		public void selectUserOption(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast is checked at attach time, so a host activity that lacks the interface fails
		// here, before any option is tapped.
		try {
			userOptionsClickListener = (OnUserOptionsClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSubOrCollClickListener");
		}
	}

	@Override
	public void onDetach() {
		userOptionsClickListener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.user_options_layout, container, false);
		layoutManager = new LinearLayoutManager(getActivity());
		ivAvatar = (ImageView) rootView.findViewById(R.id.ivAvatar);
		tvMail = (TextView) rootView.findViewById(R.id.tvMail);
		btOffers = (Button) rootView.findViewById(R.id.btOffers);

		// Opens the subscriptions screen directly and does not go through the host listener.
		btOffers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getActivity().startActivity(
						new Intent(getActivity(), SubscriptionsActivity.class));

			}
		});

		rv_user_options = (RecyclerView) rootView
				.findViewById(R.id.rv_user_options);
		rv_user_options.setLayoutManager(layoutManager);
		// The adapter calls back into this fragment through OnUserOptionsListener, which leads to
		// optionClicked.
		rv_user_options
				.setAdapter(new UserOptionsAdapter(getActivity(), this));

		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"com.quaravo.app.USER", Context.MODE_PRIVATE);
		// Both keys default to empty strings when nothing is cached yet, for example on first use
		// before any user-data reply.
		String avatar = sharedPref.getString("avatar", "");
		String username = sharedPref.getString("username", "");
		tvMail.setText(username);
		// The default avatar is shown while the load runs and when it fails.
		ApplicationController.getInstance().getImageLoader().load(avatar)
				.placeholder(R.drawable.default_avatar)
				.error(R.drawable.default_avatar).into(ivAvatar);
		// The request is sent on every resume, and its reply overwrites what was just drawn from
		// the cache.
		NetUtil.initGetUserData(getActivity(), this);

	}

	@Override
	public void optionClicked(int position) {
		userOptionsClickListener.selectUserOption(position);
	}

	@Override
	public void onCompleteOK(UserData userData) {
		// The reply can arrive after the fragment has left its activity, when getActivity() would
		// be null; in that case the result is dropped.
		if (isAdded()) {
			// The stored avatar value is the path from the response with a fixed base address in
			// front, so onResume can load it without rebuilding it.
			String urlImage = "http://www.vrapps.example" + userData.getAvatar();
			tvMail.setText(userData.getUsername());
			ApplicationController.getInstance().getImageLoader().load(urlImage)
					.error(R.drawable.default_avatar).into(ivAvatar);

			SharedPreferences sharedPref = getActivity()
					.getSharedPreferences("com.quaravo.app.USER", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("name", userData.getName());
			editor.putString("username",
					userData.getUsername());
			editor.putString("avatar", urlImage);
			// commit writes synchronously, so a later onResume reads these values.
			editor.commit();

		}

	}

	@Override
	public void onCompleteWithError(UserData userData) {

	}

	@Override
	public void onCompleteWithUserDataError(String generalError) {
	}

}
