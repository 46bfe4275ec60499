/*
 * Shows a paged article list with pull-to-refresh, using the last article id as a cursor. Each
 * request asks for 6 articles after num, and each parsed item moves num to its own ArticleId. A
 * pull resets the cursor to 0 and clears the list; a touch released at the bottom fetches the next
 * batch from the current cursor. The isrefresh flag limits spinner-ending and toasts to
 * pull-started loads, and the adapter is created on the first successful parse.
 */
package com.fenvetec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private View view;
	private PullToRefreshScrollView information_scr;
	 
	private ImageView information_head;
	private MyListView information_ls;
	private List<InformationLsVO> ls=new ArrayList<InformationLsVO>(); 
	private InformationLsAdapter information_adapter;
	private FinalHttp fh = new FinalHttp();
	private static int SCR_Refresh=1;
	/**
	 * Cursor sent as nextArticleId; 0 requests from the start.
	 */
	private int num=0;
	private String infourl=Constants.URLplatdata+"api/Article?count="+6+"&nextArticleId="+num;
	private boolean isrefresh =false;
	private LinearLayout ll_visible_imformation;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.imformation, container, false);
		context=getActivity();
		initView();
		initData();
		init();
		
		
		return view;
	}
	private void init() {
		initscr();
	}
	private void initscr() {
		information_scr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		information_scr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// isrefresh marks a pull's load, which ends the spinner and toasts; a load at the
				// bottom sets it back to false.
				isrefresh=true;
				num=0;
				ls.clear();
				if(information_adapter != null)
					information_adapter.notifyDataSetChanged();
				 
				initData();
			}
		});
		information_scr.getRefreshableView().smoothScrollTo(0, 0);
		// Content height equal to view height plus scroll offset means the view is at the bottom,
		// which triggers the next batch.
		information_scr.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					ScrollView nestedScroll = information_scr.getRefreshableView();
					if (nestedScroll.getChildAt(0).getMeasuredHeight() == nestedScroll
							.getHeight() + nestedScroll.getScrollY()) {
						 
						isrefresh=false;
						initData();
					}
				}
				return false;
			}
		});
		 
	}
	private void initData() {
		// Builds the URL from the current num on every call, so each batch continues from the last
		// article received.
		fh.get(Constants.URLplatdata + "api/Article?count="+6+"&nextArticleId="+num, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// getResources() throws once the fragment is detached, so this returns first.
				if (!isAdded()) return;
				ToastUtils.show(getActivity(), getResources().getString(R.string.netno));
				super.onFailure(t, errorNo, strMsg);
				 
				ll_visible_imformation.setVisibility(View.GONE);
				// Only a pull started a spinner, so only then does a failure end it and show the
				// retry toast.
				if(isrefresh){
					handler.sendEmptyMessage(SCR_Refresh);
					Toast.makeText(context, "刷新失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				ll_visible_imformation.setVisibility(View.GONE);
				 
				try {
					// The response is a bare JSON array; a parse error keeps the existing rows.
					JSONArray json=new JSONArray(t);
					for(int i=0;i<json.length();i++){
						JSONObject json1=json.getJSONObject(i);
						InformationLsVO info=new InformationLsVO();
						info.setArticleId(json1.optString("ArticleId"));
						info.setName(json1.optString("Title"));
						info.setAbout(json1.optString("Content"));
						info.setTime(json1.optString("CreateDate"));
						info.setLike(json1.optString("Hits"));
						info.setComment(json1.optString("Comments"));
						info.setImg(json1.optString("ImageUrl"));
						ls.add(info);
						// After the loop num holds the last item's id, e.g. ids 120 to 115 leave
						// num at 115; a missing or non-numeric id gives 0.
						num=json1.optInt("ArticleId");
					}
					// The adapter wraps ls itself, so later batches need only a notify.
					if(information_adapter == null){
						information_adapter=new InformationLsAdapter(context,ls);
						information_ls.setAdapter(information_adapter);
					}else{
						information_adapter.notifyDataSetChanged();
					}
					
					if(isrefresh){
						handler.sendEmptyMessage(SCR_Refresh);
						Toast.makeText(context, "刷新成功", Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if(isrefresh)
						handler.sendEmptyMessage(SCR_Refresh);
				}
				
			}
		});
	}
	
	private void initView() {
		information_scr=(PullToRefreshScrollView) view.findViewById(R.id.information_scr);
		information_head=(ImageView) view.findViewById(R.id.information_head);
		information_ls=(MyListView) view.findViewById(R.id.information_ls);
		ll_visible_imformation = (LinearLayout)view.findViewById(R.id.ll_visible_imformation);
		ll_visible_imformation.setVisibility(View.VISIBLE);
		 
		// Item taps are handled here; the fragment's own onItemClick is empty.
		information_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				Intent intent=new Intent(context,InformationDetailActivity.class);
				// The cast picks the Serializable overload of putExtra.
				intent.putExtra("info", (Serializable)ls.get(position));
				startActivity(intent);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	/**
	 * Ends the pull-to-refresh spinner on SCR_Refresh.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==SCR_Refresh){
				information_scr.onRefreshComplete();
			}
		}
	};
}
