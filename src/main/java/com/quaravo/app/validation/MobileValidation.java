/*
 * Response model for mobile-code requests; Gson reads and writes its exposed ok flag.
 */
package com.quaravo.app.validation;

import com.google.gson.annotations.Expose;
import com.quaravo.app.models.StoreModel;

public class MobileValidation extends StoreModel {

	@Expose
	private boolean ok;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

}
