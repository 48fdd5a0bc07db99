/*
 * Callback for creating a user: success gets a CreateUser, and failure gets either a message or
 * that response.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.CreateUser;

public interface ICreateUserCallback {

	void onCompleteOK(CreateUser userResponse);

	void onCompleteWithError(String generalError);

	void onCompleteWithError(CreateUser userResponse);

}
