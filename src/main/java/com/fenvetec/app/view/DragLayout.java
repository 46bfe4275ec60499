package com.fenvetec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side menu: the first child is the menu, the second the main panel on top of it. open() moves
 * the main panel to the right so the menu shows at the left; close(), or a tap on the uncovered
 * part of the main panel, moves it back and hides the menu.
 */
public class DragLayout extends FrameLayout {
	private DragListener dragListener;
	private boolean opened;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Invisible views get no touches, so the menu takes none beneath the panel until open().
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	public void open() {
		getChildAt(0).setVisibility(View.VISIBLE);
		getChildAt(1).setTranslationX(range());
		opened = true;
		if (dragListener != null) {
			dragListener.onDrag(1);
			dragListener.onOpen();
		}
	}

	public void close() {
		getChildAt(1).setTranslationX(0);
		getChildAt(0).setVisibility(View.INVISIBLE);
		opened = false;
		if (dragListener != null) {
			dragListener.onDrag(0);
			dragListener.onClose();
		}
	}

	/** How far the main panel moves: 60% of the width. */
	private float range() {
		// Read at call time, so before layout the width is 0 and the panel does not move.
		return getWidth() * 0.6f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only touches on the shifted panel are taken; the uncovered menu at its left still
		// handles its own.
		return opened && ev.getX() >= getChildAt(1).getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (opened && ev.getAction() == MotionEvent.ACTION_UP) {
			close();
		}
		// While closed nothing is consumed, so children handle touches as usual.
		return opened;
	}
}
