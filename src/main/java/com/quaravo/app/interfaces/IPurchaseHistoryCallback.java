/*
 * Purchase-history callback: a PurchaseHistory on success, and on failure either a message or that
 * history.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.PurchaseHistory;

public interface IPurchaseHistoryCallback {
	
	void onCompleteOK(PurchaseHistory purchaseHistory);
	void onCompleteWithError(String generalError);
	void onCompleteWithError(PurchaseHistory purchaseHistory);

}
