/*
 * Purchase-status callback that shares the PurchaseProduct model with the purchase callback;
 * failure passes a message.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.PurchaseProduct;

public interface IProductPurchaseStatusCallback {

	void onCompletePurchaseProductStatusOK(PurchaseProduct purchase);

	void onCompletePurchaseProductStatusWithError(String generalError);

}
