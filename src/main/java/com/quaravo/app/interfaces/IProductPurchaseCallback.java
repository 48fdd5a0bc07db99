/*
 * Purchase callback: success hands over a PurchaseProduct, while failure passes only a message and
 * never the model.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.PurchaseProduct;

public interface IProductPurchaseCallback {

	void onCompletePurchaseProductOK(PurchaseProduct purchase);

	void onCompletePurchaseProductWithError(String generalError);

}
