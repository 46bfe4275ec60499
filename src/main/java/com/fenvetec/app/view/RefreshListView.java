/*
 * Hides its header and footer by giving each a negative top padding equal to its own measured
 * height, and reveals them by raising that padding. onTouchEvent drives the header from the drag
 * distance and onScrollStateChanged drives the footer. The refreshing and loadingMore flags keep
 * each from firing again until refreshFinish clears both.
 */
package com.fenvetec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.R;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Pulling the list down at its top
 * past the header's height and letting go calls onRefreshing(); coming to rest on its last row calls
 * onLoadingMore(); refreshFinish() ends either. The two setters isEnabled... switch them on and off.
 * Views given to addCustomHeaderView go below the refresh header.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefreshing();

		void onLoadingMore();
	}

	private final View header;
	private final TextView headerState;
	private final int headerHeight;
	private final View footer;
	private final int footerHeight;
	private OnRefreshListener listener;
	private boolean pullDownEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = View.inflate(context, R.layout.refresh_header_view, null);
		headerState = (TextView) header.findViewById(R.id.tv_refresh_header_view_pull_down_state);
		// measure(0, 0) asks for the header's natural size before it is attached, which gives the
		// height used to hide it.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		// The header is not selectable (false), so tapping it does not count as an item click.
		addHeaderView(header, null, false);
		footer = View.inflate(context, R.layout.refresh_footer_view, null);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void isEnabledPullDownRefresh(boolean enabled) {
		pullDownEnabled = enabled;
	}

	public void isEnabledLoadingMore(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	public void addCustomHeaderView(View view) {
		addHeaderView(view);
	}

	/** Hides the refresh header and the load-more footer again. */
	public void refreshFinish() {
		refreshing = false;
		loadingMore = false;
		header.setPadding(0, -headerHeight, 0, 0);
		headerState.setText("下拉刷新");
		footer.setPadding(0, -footerHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullDownEnabled && !refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no recorded down, for example when the down came while a refresh was
				// running, starts measuring from here.
				if (downY < 0) {
					downY = ev.getY();
				}
				// Halves the finger distance: a 200-pixel drag gives a pull of 100, so with a
				// 60-pixel header the top padding becomes 40 and the release text shows.
				int pull = (int) (ev.getY() - downY) / 2;
				if (getFirstVisiblePosition() == 0 && pull > 0) {
					header.setPadding(0, pull - headerHeight, 0, 0);
					headerState.setText(pull > headerHeight ? "松开刷新" : "下拉刷新");
					// Consuming the move keeps the list from scrolling while the header is being
					// pulled.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// A positive padding means the drag went past the header height, which matches the
				// release label shown during the move.
				if (header.getPaddingTop() > 0) {
					refreshing = true;
					header.setPadding(0, 0, 0, 0);
					headerState.setText("正在刷新...");
					if (listener != null) {
						listener.onRefreshing();
					}
				} else {
					header.setPadding(0, -headerHeight, 0, 0);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once the list rests with its last row, the footer, in view; getCount includes the
		// header and footer views.
		if (loadingMoreEnabled && !loadingMore && scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			footer.setPadding(0, 0, 0, 0);
			// Jumps to the last position so the footer that was just revealed is in view.
			setSelection(getCount() - 1);
			if (listener != null) {
				listener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
