/*
 * Lists news articles in pages of six inside a pull-to-refresh scroll view. initData fetches one
 * page starting after the article id held in num, appends the parsed rows to ls and shows them
 * through a single adapter. Pulling down resets num and ls for a fresh first page, and lifting a
 * finger at the very bottom loads the next page. The isrefresh flag tells the shared callback
 * whether the request came from a pull, so only then is the refresh indicator closed through the
 * handler and a result toast shown. Tapping a row opens InformationDetailActivity with that
 * article.
 */
package com.fenvetec.app.activity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fenvetec.app.R;
import com.fenvetec.app.activity.InformationDetailActivity;
import com.fenvetec.app.adapter.InformationLsAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.InformationLsVO;
import com.fenvetec.app.util.ToastUtils;
import com.fenvetec.app.weight.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends Activity{
	private TextView tv_title_bar_content_wein;
	private ImageView iv_title_bar_back_wein,information_head;
	private Context context;
	private InformationLsAdapter information_adapter;
	private MyListView information_ls;
	/**
	 * Backing list for the adapter, which is built on this same list, so it is appended to and
	 * cleared in place and never replaced.
	 */
	private List<InformationLsVO> ls = new ArrayList<InformationLsVO>();
	private PullToRefreshScrollView information_scr;
	/**
	 * Message code the handler answers by ending the pull-to-refresh animation.
	 */
	private static int SCR_Refresh = 0x0001;
	private FinalHttp fh = new FinalHttp();
	/**
	 * Paging cursor sent as nextArticleId: 0 for the first page, then the ArticleId of the last
	 * row received.
	 */
	private int num = 0;
	private LinearLayout ll_visible_imformation;
	private String infourl = Constants.URLplatdata + "api" + "/"
			+ "Article?" + "count=" + 6
			+ "&nextArticleId=" + num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imformation);
		context = this;
		// initView runs before initData because the request callbacks use the views it binds.
		initView();
		initData();
		init();
		
		 
	}
	/**
	 * True only while a pull-down refresh is running; a bottom-scroll load sets it false so the
	 * callbacks leave the indicator and the toasts alone.
	 */
	private boolean isrefresh=false;
	private void init() {
		initscr();
	}
	private void initscr() {
		information_scr
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		information_scr
				.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {

						isrefresh=true;
						num=0;
						// The list is emptied and the adapter told before the request, so old rows
						// disappear while the first page loads.
						ls.clear();
						if (information_adapter != null)
							information_adapter.notifyDataSetChanged();
						initData();
					}
				});
		information_scr.getRefreshableView().smoothScrollTo(0, 0);

		// Load the next page when the user lifts the finger at the bottom of the list
		information_scr.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction()==MotionEvent.ACTION_UP) {
					
					ScrollView mscr = information_scr.getRefreshableView();
					int contentHeight=mscr.getChildAt(0).getMeasuredHeight(); 
					int scrolledBottom=mscr.getHeight()+mscr.getScrollY();
					// Example: content 2000 px, view 800 px and scrolled 1200 px give 2000 == 800
					// + 1200, so the next page is requested; one pixel short and nothing loads.
					if (contentHeight==scrolledBottom) {
						isrefresh=false;
						initData();
					}
				}

				// Returning false lets the scroll view still handle the touch itself.
				return false;
			}
		});

	}
	/** 网络请求 **/
	private void initData() {

		fh.configSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		fh.get(Constants.URLplatdata + "api" + "/"
				+ "Article?" + "count=" + 6
				+ "&nextArticleId=" + num, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(context,getResources()
						.getString(R.string.netno));
				super.onFailure(t, errorNo, strMsg);
				// Hidden on any response, success or failure.
				ll_visible_imformation.setVisibility(View.GONE);
				if (isrefresh) {
					handler.sendEmptyMessage(SCR_Refresh);
					Toast.makeText(context, "刷新失败，请重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ll_visible_imformation.setVisibility(View.GONE);
				try {
					JSONArray json = new JSONArray(t);
					for (int i = 0; i < json.length(); i++) {
						JSONObject article = 
								json.getJSONObject(i);
						InformationLsVO info = new InformationLsVO();
						info.setArticleId(article.optString("ArticleId"));
						info.setName(article.optString("Title"));
						info.setAbout(article.optString("Content"));
						info.setTime(article.optString("CreateDate"));
						info.setLike(article.optString("Hits"));
						info.setComment(article.optString("Comments"));
						info.setImg(article.optString("ImageUrl"));
						ls.add(info);
						// optInt yields 0 when ArticleId is absent or not numeric, and 0 is the
						// first-page cursor; an empty array leaves num unchanged.
						num = article.optInt("ArticleId");
					}
					if (information_adapter == null) {
						information_adapter = new InformationLsAdapter(
								context, ls);
						information_ls.setAdapter(information_adapter);
					} else {
						information_adapter.notifyDataSetChanged();
					}
					if (isrefresh) {
						handler.sendEmptyMessage(SCR_Refresh);
						Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (isrefresh)
						handler.sendEmptyMessage(SCR_Refresh);
				}
			}
		});
	}

	/**
	 * Created with the activity, so it runs on the main thread's looper; the callbacks use it to
	 * finish the refresh animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCR_Refresh) {
				information_scr.onRefreshComplete();
			}
		}
	};
	private void initView() {
		information_scr = (PullToRefreshScrollView)findViewById(R.id.information_scr);
		tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("消息");
		iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		information_head = (ImageView) findViewById(R.id.information_head);
		information_ls = (MyListView) findViewById(R.id.information_ls);
		ll_visible_imformation = (LinearLayout) findViewById(R.id.ll_visible_imformation);
		ll_visible_imformation.setVisibility(View.VISIBLE);
		information_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, InformationDetailActivity.class);
				// position indexes ls, the same list the adapter shows.
				intent.putExtra("info", ls.get(position));
				startActivity(intent);
			}
		});
	}

}
