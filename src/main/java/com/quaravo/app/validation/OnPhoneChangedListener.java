/*
 * Notified with the new phone number string when it changes.
 */
package com.quaravo.app.validation;

public interface OnPhoneChangedListener {
	public void onPhoneChanged(String phoneNumber);
}
