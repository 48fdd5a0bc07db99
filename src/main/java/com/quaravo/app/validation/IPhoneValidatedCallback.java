/*
 * Reports a phone-verification result with its login, or an error string.
 */
package com.quaravo.app.validation;

import com.quaravo.app.models.Login;

public interface IPhoneValidatedCallback {
	public void OnCompleteValidatedOK(PhoneVerifiedModel response, Login login);

	public void OnCompleteValidatedKO(String error);

}
