package com.quaravo.app.fragments;

import com.quaravo.app.models.Login;

/**
 * Holds the login screen's listener, which LoginActivity implements; the screen itself is
 * LoginActivity's own layout, so nothing here is shown.
 */
public class LoginFragment {

	public interface OnLoginListener {

		/** A login succeeded, phone verified: hand it back to the caller. */
		void loginOK(Login login);

		/** A login failed, with the server's message. */
		void loginKo(String msg);

		/** The user asked to sign up instead. */
		void registerOk();
	}
}
