package com.fenvetec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetec.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with pull-down refresh (its header) and load-more at the end (its footer). Pulling
 * the first row down past the header's height and letting go calls onRefreshing; coming to rest
 * on the last row calls onLoadingMore. refreshFinish() ends either. Both are off until enabled.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_DOWN = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private View headerRoot;
	private View pullDown;
	private int pullDownHeight;
	private View arrow;
	private ProgressBar progress;
	private TextView state;
	private TextView lastUpdate;
	private View footer;
	private int footerHeight;

	private boolean pullDownEnabled;
	private boolean loadingMoreEnabled;
	private int currentState = PULL_DOWN;
	private boolean loadingMore;
	private int downY = -1;
	private OnRefreshListener listener;

	public interface OnRefreshListener {
		void onRefreshing();

		void onLoadingMore();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerRoot = LayoutInflater.from(context).inflate(R.layout.refresh_header_view, this, false);
		pullDown = headerRoot.findViewById(R.id.ll_refresh_header_view_pull_down);
		arrow = headerRoot.findViewById(R.id.iv_refresh_header_view_pull_down_arrow);
		progress = (ProgressBar) headerRoot.findViewById(R.id.pb_refresh_header_view_pull_down);
		state = (TextView) headerRoot.findViewById(R.id.tv_refresh_header_view_pull_down_state);
		lastUpdate = (TextView) headerRoot.findViewById(R.id.tv_refresh_header_view_pull_down_last_update_time);
		pullDown.measure(0, 0);
		pullDownHeight = pullDown.getMeasuredHeight();
		pullDown.setPadding(0, -pullDownHeight, 0, 0);
		addHeaderView(headerRoot);

		footer = LayoutInflater.from(context).inflate(R.layout.refresh_footer_view, this, false);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	/** Puts a view (e.g. a details header) below the refresh header, above the rows. */
	public void addCustomHeaderView(View view) {
		((ViewGroup) headerRoot).addView(view);
	}

	public void isEnabledPullDownRefresh(boolean enabled) {
		pullDownEnabled = enabled;
	}

	public void isEnabledLoadingMore(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh or a load-more: header and footer hide again. */
	public void refreshFinish() {
		if (loadingMore) {
			loadingMore = false;
			footer.setPadding(0, -footerHeight, 0, 0);
		}
		if (currentState == REFRESHING) {
			lastUpdate.setText("最后刷新时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		currentState = PULL_DOWN;
		showState();
		pullDown.setPadding(0, -pullDownHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pullDownEnabled || currentState == REFRESHING) {
				break;
			}
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			int paddingTop = -pullDownHeight + ((int) ev.getY() - downY) / 2;
			if (getFirstVisiblePosition() == 0 && paddingTop > -pullDownHeight) {
				int newState = paddingTop > 0 ? RELEASE : PULL_DOWN;
				if (newState != currentState) {
					currentState = newState;
					showState();
				}
				pullDown.setPadding(0, paddingTop, 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (currentState == RELEASE) {
				currentState = REFRESHING;
				showState();
				pullDown.setPadding(0, 0, 0, 0);
				if (listener != null) {
					listener.onRefreshing();
				}
			} else if (currentState == PULL_DOWN) {
				pullDown.setPadding(0, -pullDownHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void showState() {
		arrow.setVisibility(currentState == REFRESHING ? View.INVISIBLE : View.VISIBLE);
		progress.setVisibility(currentState == REFRESHING ? View.VISIBLE : View.INVISIBLE);
		state.setText(currentState == PULL_DOWN ? "下拉刷新" : currentState == RELEASE ? "松开刷新" : "正在刷新...");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadingMoreEnabled && !loadingMore && scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			footer.setPadding(0, 0, 0, 0);
			setSelection(getCount());
			if (listener != null) {
				listener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
