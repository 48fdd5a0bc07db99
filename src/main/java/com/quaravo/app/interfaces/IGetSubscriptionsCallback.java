/*
 * Subscriptions callback: success delivers an AllSubscriptions response, and failure only a
 * message string.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.subscriptions.AllSubscriptions;

public interface IGetSubscriptionsCallback {
	
	void onCompleteGetSubscriptionsOK(AllSubscriptions response);

	void onCompleteGetSubscriptionsKO(String msg);

}
