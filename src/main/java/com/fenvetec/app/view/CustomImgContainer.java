/*
 * Measures every visible child to the same square size and places the children in a two-column
 * grid from the top left. GONE children are skipped in both passes, so the measured rows and the
 * laid-out positions agree.
 */
package com.fenvetec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out as square cells, two to a row, filling its width.
 */
public class CustomImgContainer extends ViewGroup {
	private final int gap;

	public CustomImgContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// e.g. width 301 with gap 4 gives cells of 148, and the odd pixel is left over at the
		// right.
		int cell = (width - gap) / 2;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
				visible++;
			}
		}
		// Rounds up, so 3 visible children make 2 rows; with no visible child the height is 0.
		int rows = (visible + 1) / 2;
		setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int cell = child.getMeasuredWidth();
				int left = (n % 2) * (cell + gap);
				int top = (n / 2) * (cell + gap);
				child.layout(left, top, left + cell, top + cell);
				n++;
			}
		}
	}
}
