/*
 * Logo callback: success and failure each pass a single String.
 */
package com.quaravo.app.interfaces;

public interface ILogoCallback {

	void onLogoOK(String url);

	void onLogoWithError(String error);

}
