/*
 * Publisher-data callback: one success method with a PublisherModel, and two failure overloads
 * that take a message or the model.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.PublisherModel;

public interface IGetPublisherDataCallback {
	
	void onCompletePublisherOK(PublisherModel model);
	void onCompletePublisherKO(String message);
	void onCompletePublisherKO(PublisherModel model);

}
