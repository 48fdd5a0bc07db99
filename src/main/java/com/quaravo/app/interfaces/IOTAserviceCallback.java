/*
 * Callback whose success and failure methods both receive an OTAServiceModel; it has no
 * plain-message variant.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.OTAServiceModel;

public interface IOTAserviceCallback {

	void onCompleteOTAserviceCallbackOK(OTAServiceModel model);

	void onCompleteOTAserviceCallbackKO(OTAServiceModel model);
}
