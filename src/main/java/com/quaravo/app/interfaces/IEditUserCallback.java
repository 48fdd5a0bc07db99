/*
 * User-edit callback that carries a StoreModel on success, and on failure either an error string
 * or that model.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.StoreModel;

public interface IEditUserCallback {

	void onCompleteEditUserOK(StoreModel model);

	void onCompleteEditUserWithError(String generalError);

	void onCompleteEditUserWithError(StoreModel model);


}
