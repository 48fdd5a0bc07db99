/*
 * Social user-data callback: success delivers a SocialData response, and failure an error message
 * string.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.social.SocialData;

public interface ISocialGetDataUserCallback {
	
	void onCompleteSocialGetDataUserOK(SocialData response);
	void onCompleteSocialGetDataUserWithError(String generalError);

}
