/*
 * Product-detail callback: success delivers a ProductDetail, and failure an error message.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.ProductDetail;

public interface IProductCallback {

	void onCompleteOK(ProductDetail productDetail);

	void onCompleteWithError(String generalError);
}
