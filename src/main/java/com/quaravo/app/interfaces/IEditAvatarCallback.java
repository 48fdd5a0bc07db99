/*
 * Avatar-edit callback of the same shape: an Avatar on success, and a message or an Avatar on
 * failure.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.Avatar;

public interface IEditAvatarCallback {

	void onCompleteEditAvatarOK(Avatar avatar);

	void onCompleteEditAvatarWithError(String generalError);

	void onCompleteEditAvatarWithError(Avatar avatar);
}
