/*
 * Single-method listener that receives a name string meant for sharing.
 */
package com.quaravo.app.interfaces;

public interface ISocialDataListener {

	void OnSocialDataReturn(String nameToShare);
}
