package com.fenvetec.app.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenvetec.app.R;

/**
 * The friend circle's list: its header (layout "header") holds the cover and the user's avatar
 * (imageView2); pulling the list down from its top by 80dp or more and letting go asks for a
 * refresh.
 */
public class WxListView extends ListView {
	private OnRefreshListener<View> listener;
	private float downY = -1;

	public WxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(View.inflate(context, R.layout.header, null));
	}

	public void setOnRefreshListener(OnRefreshListener<View> listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// -1 marks a press that began with the header scrolled off; such a press never
			// triggers a refresh.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float pulled = ev.getY() - downY;
			// 80dp in pixels; at density 2 the finger must travel at least 160 px down.
			if (downY >= 0 && listener != null && pulled >= 80 * getResources().getDisplayMetrics().density) {
				listener.onRefresh();
			}
			downY = -1;
		}
		// Always passed on, so the list still scrolls normally during and after a pull.
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh();
	}
}
