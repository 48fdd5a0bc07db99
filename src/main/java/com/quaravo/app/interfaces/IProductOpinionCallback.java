/*
 * Opinions callback: success delivers a UsersOpinions model, and failure an error string.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.UsersOpinions;

public interface IProductOpinionCallback {

	void onCompleteOK(UsersOpinions usersOpinions);

	void onCompleteWithError(String generalError);

}
