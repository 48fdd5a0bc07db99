package com.quaravo.app.interfaces;

/**
 * Receives scroll changes from an ObservableScrollable view.
 */
public interface OnScrollChangedCallback {
    /**
     * Called when the scroll position changes
     */
    public void onScroll(int l, int t);
}
