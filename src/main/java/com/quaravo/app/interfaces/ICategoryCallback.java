/*
 * Callback pair for a categories request: success delivers a CategoriesCollection, and failure a
 * String.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.CategoriesCollection;

public interface ICategoryCallback {
	
	void onCompleteCategoriesCollectionOK(CategoriesCollection categories);

	void onCompleteCategoriesCollectionKO(String categories);

}
