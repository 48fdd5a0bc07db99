package com.quaravo.app.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A Toolbar whose title marquees, for long titles (MoreProductsActivity). BaseActivity also uses
 * it to tell these screens apart and give them the white search icon.
 */
public class MarqueeToolbar extends Toolbar {

	public MarqueeToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The Toolbar adds its title TextView on the first non-empty title; find it by its text.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The first TextView child whose text equals the title is taken; with an empty or null
			// title there may be none, and nothing changes.
			if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), title)) {
				TextView titleView = (TextView) child;
				titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// -1 repeats the marquee without end.
				titleView.setMarqueeRepeatLimit(-1);
				// A marquee runs only in a selected (or focused) view.
				titleView.setSelected(true);
				break;
			}
		}
	}
}
