/*
 * Avatar-cut callback: success passes an Avatar, and the failure overloads take a message string
 * or the Avatar response.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.Avatar;

public interface ICutAvatarCallback {

	void onCompleteCutAvatarOK(Avatar avatar);

	void onCompleteCutAvatarWithError(String generalError);

	void onCompleteCutAvatarWithError(Avatar avatar);
}
