/*
 * Similar-products callback: SimilarProducts on success, and failure overloads that take either a
 * message or the SimilarProducts response.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.SimilarProducts;

public interface IProductSimilarCallback {

	void onCompleteSimilarProductsOK(SimilarProducts productDetail);

	void onCompleteSimilarProductsKO(String generalError);

	void onCompleteSimilarProductsKO(SimilarProducts productDetail);
}
