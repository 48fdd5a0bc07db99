/*
 * Groups the outcomes of three reports: download, install and uninstall. Each has an OK and a KO
 * method, and all of them receive the Submit model.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.Submit;

public interface ISubmitCallBack {
	
	public void onCompleteDownloadeOK(Submit model);
	public void onCompleteDownloadeKO(Submit model);
	
	public void onCompleteInstalledOK(Submit model);
	public void onCompleteInstalledKO(Submit model);
	
	public void onCompleteUnInstalledOK(Submit model);
	public void onCompleteUnInstalledKO(Submit model);

}
