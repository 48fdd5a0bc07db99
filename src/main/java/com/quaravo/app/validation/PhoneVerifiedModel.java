/*
 * Response model holding whether the user's phone is verified; Gson maps the field from and to the
 * JSON key phone_is_verified.
 */
package com.quaravo.app.validation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quaravo.app.models.StoreModel;

public class PhoneVerifiedModel extends StoreModel {
	@Expose
	@SerializedName("phone_is_verified")
	private boolean phoneIsVerified;

	public boolean isPhoneIsVerified() {
		return phoneIsVerified;
	}

	public void setPhoneIsVerified(boolean phoneIsVerified) {
		this.phoneIsVerified = phoneIsVerified;
	}

}
