package com.quaravo.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaravo.app.R;
import com.quaravo.app.adapters.CardGridSectionedAdapter;

/**
 * Draws a gradient behind the section headers of the main section's grid
 * (CardGridSectionedAdapter.VIEW_TYPE_HEADER): the primary colour fading out to the right.
 */
public class GradientSectionDecorator extends RecyclerView.ItemDecoration {

	private final GradientDrawable gradient;

	public GradientSectionDecorator(Context context) {
		// Built once and reused for every header; only its bounds change from draw to draw.
		gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
				ContextCompat.getColor(context, R.color.colorPrimary), Color.TRANSPARENT });
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// onDraw paints beneath the children, so each header's own views stay on top of the
		// gradient.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// NO_POSITION for a child being removed or not yet bound; such children get no
			// gradient.
			int position = parent.getChildAdapterPosition(child);
			if (position != RecyclerView.NO_POSITION
					&& parent.getAdapter().getItemViewType(position) == CardGridSectionedAdapter.VIEW_TYPE_HEADER) {
				// translationY is added so the gradient moves with headers while they animate.
				gradient.setBounds(child.getLeft(), child.getTop() + Math.round(child.getTranslationY()),
						child.getRight(), child.getBottom() + Math.round(child.getTranslationY()));
				gradient.draw(c);
			}
		}
	}
}
