/*
 * Shows the signed-in user's message list. It sets up the title bar and sends the cached login key
 * as a request header. It then fetches the first page of talks and fills the list from the parsed
 * reply. Tapping a row passes that talk, as a Serializable extra, to the detail screen.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.MessageListAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyselfTalk;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MessagelistsActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView iv_title_bar_back_check;
	private ListView lv_lv_messagelist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during the base
		// class's onCreate find this layout's views.
		setContentView(R.layout.activity_messagelists);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		iv_title_bar_back_check = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_check.setOnClickListener(this);
		TextView tv_title_bar_content_check = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_check.setText("消息列表");
		lv_lv_messagelist = (ListView) findViewById(R.id.lv_lv_messagelist);
		lv_lv_messagelist.setOnItemClickListener(this);
		final TextView tv_title_bar_rigth_wein = (TextView) findViewById(R.id.tv_title_bar_rigth_wein);
		tv_title_bar_rigth_wein.setText("清空");
		tv_title_bar_rigth_wein.setVisibility(View.VISIBLE);
		tv_title_bar_rigth_wein.setOnClickListener(this);
		// The header value is read from the cache and is null when no login key is stored. It is
		// added to fh before the GET so that this request carries it.
		fh.addHeader(Constants.LOGIN_KEY, CacheUtils.getString(this.getApplicationContext(),
				Constants.LOGIN_KEY, null));
		// Only the first page is requested, because the query is built with pageNo=1.
		fh.get(Constants.URLMyCenter + "api/Talk?pageNo="+1, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.show(MessagelistsActivity.this,
						getResources().getString(R.string.netno));
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// talks is replaced on each successful reply and is the same list the adapter
				// shows, so onItemClick can index it directly by row position.
				talks = new JsonUtil().jsonToMyselfTalkMessObject(t);
				MessageListAdapter adapter = new MessageListAdapter(MessagelistsActivity.this, talks);
				lv_lv_messagelist.setAdapter(adapter);
			}
		});
	}

	@Override
	protected void init() {
		
	}
	private List<MyselfTalk> talks;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back_wein:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header view, so position maps straight onto talks. talks stays null
		// until the request has succeeded.
		MyselfTalk myselfTalk = talks.get(position);
		Intent intent = new Intent(this, MySelfTalkItemDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("myselfTalk", myselfTalk);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
