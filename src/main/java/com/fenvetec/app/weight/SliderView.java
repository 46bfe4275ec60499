package com.fenvetec.app.weight;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.fenvetec.app.R;

/**
 * A list row that slides left under the finger to show its delete area (the child with id
 * "holder", from slide_view_merge) to the right of the row's content; shrink() slides it back.
 */
public class SliderView extends LinearLayout {
	private final LinearLayout content;
	private final View holder;
	private final int touchSlop;
	private float downX;
	/**
	 * Scroll offset when the finger went down, so dragging an already open row continues from
	 * where it is.
	 */
	private int downScroll;
	private boolean dragging;

	public SliderView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		content = (LinearLayout) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts the row's own view into the sliding part. */
	public void setContentView(View view) {
		content.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Hides the delete area again. */
	public void shrink() {
		scrollTo(0, 0);
	}

	/** A sideways move over the row's children (its check box) slides the row instead. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Recorded here as well, because a child that takes the DOWN keeps it from reaching
			// onTouchEvent.
			downX = ev.getX();
			downScroll = getScrollX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			// Keeps the enclosing list from taking over the gesture to scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downScroll = getScrollX();
			// Claiming the DOWN is what delivers the later MOVE and UP events to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Scroll at DOWN plus the distance moved left. For a row open at 120 where the finger
			// then moves 50 px right, x = 70.
			int x = (int) (downScroll + downX - ev.getX());
			// Clamped to 0..holder width, so the row never slides past either end.
			scrollTo(Math.max(0, Math.min(x, holder.getWidth())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half of the delete area it stays open, otherwise it closes.
			scrollTo(getScrollX() > holder.getWidth() / 2 ? holder.getWidth() : 0, 0);
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
