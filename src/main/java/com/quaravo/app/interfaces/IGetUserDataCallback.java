/*
 * User-data callback implemented by UserOptionsFragment: success gets UserData, and failure gets
 * either UserData or a message.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.UserData;

public interface IGetUserDataCallback {

	void onCompleteOK(UserData userData);

	void onCompleteWithError(UserData userData);

	void onCompleteWithUserDataError(String generalError);
}
