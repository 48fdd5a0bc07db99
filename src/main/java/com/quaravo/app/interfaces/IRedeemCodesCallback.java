/*
 * Covers two separate requests, getting and accepting redeem codes. Each has a Redeemcodes success
 * method and a string-error method.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.redeemcodes.Redeemcodes;

public interface IRedeemCodesCallback {
	
	void onCompleteGetRedeemCodesOK(Redeemcodes response);
	void onCompleteGetRedeemCodesWithError(String generalError);
	
	void onCompleteAcceptRedeemCodesOK(Redeemcodes response);
	void onCompleteAcceptRedeemCodesWithError(String generalError);

}
