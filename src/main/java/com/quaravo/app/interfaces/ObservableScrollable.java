package com.quaravo.app.interfaces;

/**
 * Implemented by views that report scroll changes to one registered callback.
 */
public interface ObservableScrollable {

	/**
	 * Set a callback that is notified of scroll changes
	 *
	 * @param onScrollChangedCallback callback to notify
	 */
	public void setOnScrollChangedCallback(
			final OnScrollChangedCallback onScrollChangedCallback);
}
