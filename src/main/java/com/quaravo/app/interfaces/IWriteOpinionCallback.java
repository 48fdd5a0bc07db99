/*
 * Opinion-submission callback implemented by WriteOpinionFragment: a WriteOpinion on success, and
 * a message on failure.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.WriteOpinion;

public interface IWriteOpinionCallback {
	
	void onCompleteOK(WriteOpinion responseVolley);

	void onCompleteWithError(String generalError);

}
