package com.quaravo.app.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the product page's similar-products and more-from-developer lists, which sit
 * inside the page's scroll view with wrap_content height: the list must measure to its whole
 * content. LinearLayoutManager does so itself since support 23.2 (auto-measure), so this only
 * keeps the name its callers use.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

	public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		// Adds nothing to LinearLayoutManager: context, orientation and reverseLayout are passed
		// straight through.
		super(context, orientation, reverseLayout);
	}
}
