/*
 * Main-menu callback: success gets a MainMenu model, and failure an error message.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.MainMenu;

public interface IMainMenu {

	void onCompleteOK(MainMenu mainMenu);

	void onCompleteWithError(String generalError);

}
