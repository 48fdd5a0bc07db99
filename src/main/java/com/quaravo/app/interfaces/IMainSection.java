/*
 * Main-section callback: a MainSection on success, and an error string on failure.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.MainSection;

public interface IMainSection {

	void onCompleteOK(MainSection mainSection);

	void onCompleteWithError(String generalError);
}
