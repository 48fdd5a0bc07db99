/*
 * Receives outcomes of sending a mobile code and validating it: a response on success, else an
 * error string.
 */
package com.quaravo.app.validation;

public interface IMobileValidationCallback {

	public void OnCompleteSendMobileCodeOK(MobileValidation response);
	public void OnCompleteSendMobileCodeKO(String error);

	public void OnCompleteValidateUserMobileCodeOK(MobileValidation response);
	public void OnCompleteValidateUserMobileCodeKO(String error);
	
}
