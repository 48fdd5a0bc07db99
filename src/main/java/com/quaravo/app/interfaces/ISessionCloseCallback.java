/*
 * Session-close callback: success carries no data, and failure carries an error message.
 */
package com.quaravo.app.interfaces;

public interface ISessionCloseCallback {

	void onSessionCloseOK();

	void onSessionCloseWithError(String generalError);

}
