/*
 * Lists the user's collected products. On init it requests products for the stored user name and
 * session key, and turns each JSON object into a HomeLsVO row. The rows are bound to a custom list
 * view. They live in ls, which the parser appends to and the click handler reads by position, and
 * tapping a row opens the product detail screen with that row's object.
 */
package com.fenvetec.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.HomeLsAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.HomeLsVO;
import com.fenvetec.app.weight.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class MyCollectionActivity extends BaseActivity implements View.OnClickListener{

      private Context context;
      /**
       * A FinalHttp created for this activity. The request below sends the user's identity in the
       * query string, and no headers are added to this client.
       */
      private FinalHttp fh=new FinalHttp();
	  private MyListView home_ls;
	  /**
	   * Starts empty and is only appended to. Row positions line up with indexes in it because the
	   * adapter is built on this same list.
	   */
	  private List<HomeLsVO> ls=new ArrayList<HomeLsVO>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycollection);
		super.onCreate(savedInstanceState);
		context=this;
	}
	@Override
	protected void init() {
		
		home_ls=(MyListView) findViewById(R.id.home_ls11);
		
		// The user name and session key are read from Constants at the moment init runs and are
		// concatenated into the query.
		fh.get(Constants.URLproduct + "api/Product?userCode="
				+ Constants.Username + "&SessionKey=" + Constants.session,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure only the superclass handler runs, so the list stays empty and
						// no message is shown.
						super.onFailure(t, errorNo, strMsg);

					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println(t);
						JSONArray products = null;
						try {
							products = new JSONArray(t);
							for (int i = 0; i < products.length(); i++) {
								HomeLsVO home = new HomeLsVO();
								JSONObject product = products.getJSONObject(i);
								String createDate = product.optString("CreateDate");
								// 设置时间
								String[] dateParts = createDate.split("T");
								// CreateDate is split at 'T' and only the part before the first
								// 'T' is kept, so a value shaped like yyyy-MM-ddTHH:mm:ss becomes
								// yyyy-MM-dd. A missing field gives optString's empty string, and
								// splitting that yields a single empty part, so the time is empty.
								home.setTime(dateParts[0]);
								// 设置商品名称
								home.setName(product.optString("ProductName"));
								// 设置价格
								home.setPrice(product.optString("SinglePrice"));
								// 设置香型
								home.setType1("香型:"+product.optString("Scent"));
								// 设置度数
								home.setType2("度数:"+product.optString("Degree")+"°");
								// 设置图片路径
								home.setImg(product.optString("ProductImg"));
								//商品id
								home.setId(product.optString("ProductID"));
								
								
								// Rows are appended in the order the JSON array gives them.
								ls.add(home);
							}
							
							
							// The adapter is created only after every element has parsed. A
							// JSONException partway through leaves the earlier rows in ls but sets
							// no adapter.
							HomeLsAdapter homeadapter=new HomeLsAdapter(context, ls);
							home_ls.setAdapter(homeadapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// 列表点击事件
		home_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent mInent=new Intent(context, WineDetailsActivity.class);
				 // The row object is cast to Serializable so it can travel in the Intent under the
				 // key "home".
				 mInent.putExtra("home", (Serializable) ls.get(position));
				 startActivity(mInent);
				
			}
		});
	}
	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("我的收藏");
	}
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
	
}
