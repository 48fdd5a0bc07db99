/*
 * Login callback: a parsed Login on success, and an error message on failure.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.Login;

public interface ILoginCallback {

	void onCompleteOK(Login responseVolley);

	void onCompleteWithError(String generalError);

}
