/*
 * Wish-list callback for three operations. Loading gives a WishList or a message, while adding and
 * removing report success without data or failure with a message.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.WishList;

public interface IWishListCallback {
	
	void onCompleteOK(WishList wishList);
	void onCompleteKO(String message);
	void onAddToWishListOK();
	void onAddToWishListKO(String mensajeError);
	void onDelFromWishListOK();
	void onDelFromWishListKO(String mensajeError);

}
