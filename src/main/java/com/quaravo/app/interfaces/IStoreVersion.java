/*
 * Store-version callback: a StoreVersion response on success, and an error message on failure.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.StoreVersion;

public interface IStoreVersion {

	void onCompleteGetStoreVersionOK(StoreVersion response);

	void onCompleteGetStoreVersionWithError(String generalError);
}
