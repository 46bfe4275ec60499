/*
 * Shows the friend list. onCreate fetches all friends using the cached login key, and showUI then
 * splits them by status into new requests and existing friends. Each existing friend gets a sort
 * letter from the first pinyin letter of its name, and the sorted friends fill a list whose first
 * row is an inflated header showing the new-request count. A side letter bar jumps to a letter's
 * section, and a text field filters by name or pinyin prefix. Results from the detail screen
 * (request 10) remove a friend, and results from the new-friend screen (request 20) move accepted
 * friends into the list.
 */
package com.fenvetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetec.app.R;
import com.fenvetec.app.adapter.MyFriendAdapter;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyFriend;
import com.fenvetec.app.myfriendview.CharacterParser;
import com.fenvetec.app.myfriendview.ClearEditText;
import com.fenvetec.app.myfriendview.PinyinComparator;
import com.fenvetec.app.myfriendview.SideBar;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.JsonUtil;
import com.fenvetec.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private String loginValue, strPath;
	private TextView tv_number_handmyfriend;
	private RelativeLayout rl_number_myfriend;
	private SideBar sideBar;
	private TextView dialog;
	private MyFriendAdapter myfriendadapter;
	private ClearEditText mClearEditText;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private List<MyFriend> SourceDateList;
	private ListView sortListView;
	private ProgressBar pb_myfriend;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_myfriend);
		super.onCreate(savedInstanceState);
		loginValue = CacheUtils.getString(this.getApplicationContext(),
				Constants.LOGIN_KEY, null);
		// The header is set on fh before the GET. loginValue is null if nothing is cached.
		fh.addHeader(Constants.LOGIN_KEY, loginValue);
		fh.get(Constants.URLMyCenter + "api/Friend" , new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.show(MyFriendActivity.this, getResources()
						.getString(R.string.netno));
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The progress bar is hidden on every successful reply, even when the body is
				// empty and showUI returns early.
				pb_myfriend.setVisibility(View.GONE);
				showUI(t);
			}
		});
	}
	
	@Override
	protected void onResumeFragments() {
		
	}

	/**
	 * Both lists are null until showUI runs. oldFriends is later replaced by the sorted copy from
	 * sortMyfriend, and it is the list that tapped-row positions and removals index into.
	 */
	ArrayList<MyFriend> newFriends = null;
	ArrayList<MyFriend> oldFriends = null;

	private void showUI(String t) {

		// An empty or null body leaves the list and the header badge as the layout first set them.
		if (t == null || t.equals(""))
			return;
		List<MyFriend> myfriendlists = new JsonUtil().jsonToMyFriendObject(t);
		List<MyFriend> totalContentList = new ArrayList<MyFriend>();
		newFriends = new ArrayList<MyFriend>();
		oldFriends = new ArrayList<MyFriend>();
		totalContentList.addAll(myfriendlists);
		int size = totalContentList.size();
		// Status "0" marks a new request, and any other status counts as an existing friend.
		// getStatus must not return null here, because equals is called on it.
		for (MyFriend info : totalContentList) {
			// 0代表新的
			if (info.getStatus().equals("0")) {
				newFriends.add(info);
			} else {
				oldFriends.add(info);
			}
		}
		tv_number_handmyfriend.setText(newFriends.size() + "");
		// The badge row is hidden when there are no new requests.
		if (newFriends.size() == 0)
			rl_number_myfriend.setVisibility(View.GONE);
		
		sortMyfriend(oldFriends);
	}

	private void sortMyfriend(List<MyFriend> oldFriendlist) {
		// filledData returns a new ArrayList of copies, so the cast holds and the list passed in
		// is left untouched.
		oldFriends = (ArrayList<MyFriend>) filledData(oldFriendlist);
		int size = oldFriends.size();
		// 根据a-z进行排序源数据
		Collections.sort(oldFriends, pinyinComparator);
		// A new adapter is built on each call, over the same oldFriends list that filterData and
		// onActivityResult later use.
		myfriendadapter = new MyFriendAdapter(oldFriends, this);
		sortListView.setAdapter(myfriendadapter);
	}

	/**
	 * Copies each friend into a fresh MyFriend and sets its sort letter from the pinyin of its
	 * name. The letter is the first character, upper-cased, if it is A–Z, and "#" otherwise. For
	 * example, pinyin starting "li" gives "L", while empty pinyin or pinyin starting with a digit
	 * gives "#". The copied sort letter is always overwritten.
	 */
	private List<MyFriend> filledData(List<MyFriend> friends) {
		List<MyFriend> mSortList = new ArrayList<MyFriend>();
		for (int i = 0; i < friends.size(); i++) {
			MyFriend sortModel = new MyFriend();
			sortModel.setFriendName(friends.get(i).getFriendName());
			sortModel.setFriendId(friends.get(i).getFriendId());
			sortModel.setStatus(friends.get(i).getStatus());
			sortModel.setFigureurl(friends.get(i).getFigureurl());
			sortModel.setSortLetters(friends.get(i).getSortLetters());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(friends.get(i).getFriendName());
			String sortString;
			if (pinyin.length() > 0)
				sortString = pinyin.substring(0, 1).toUpperCase();
			else
				sortString = "#";

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * An empty filter shows the whole oldFriends list. Otherwise a friend matches if its name
	 * contains the text or its pinyin starts with it, and both checks are case-sensitive, so "zh"
	 * matches pinyin starting "zh" but "ZH" does not. In the empty case, oldFriends itself is
	 * sorted in place.
	 */
	private void filterData(String filterStr) {
		List<MyFriend> filterDateList = new ArrayList<MyFriend>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = oldFriends;
		} else {
			filterDateList.clear();
			for (MyFriend sortModel : oldFriends) {
				String name = sortModel.getFriendName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		myfriendadapter.updateListView(filterDateList);
	}

	@Override
	protected void init() {
		
	}
	
	@Override
	protected void initView() {
		ImageView iv_title_bar_back_wein = (ImageView) findViewById(R.id.iv_title_bar_back_wein);
		iv_title_bar_back_wein.setOnClickListener(this);
		ImageView iv_title_right_wein = (ImageView) findViewById(R.id.iv_title_right_wein);
		iv_title_right_wein.setOnClickListener(this);
		iv_title_right_wein.setVisibility(View.VISIBLE);
		TextView tv_title_bar_content_wein = (TextView) findViewById(R.id.tv_title_bar_content_wein);
		tv_title_bar_content_wein.setText("我的好友");
		pb_myfriend = (ProgressBar) findViewById(R.id.pb_myfriend);
		
		// The header is inflated from its own layout and added to the list below. This shifts
		// every data row down by one position.
		View topNewsView = View.inflate(this, R.layout.hand_myfriend,null);
		RelativeLayout rl_hand_myfriend = (RelativeLayout) topNewsView.findViewById(R.id.rl_hand_myfriend);
		rl_hand_myfriend.setOnClickListener(this);
		tv_number_handmyfriend = (TextView) topNewsView.findViewById(R.id.tv_number_handmyfriend);
		rl_number_myfriend = (RelativeLayout) topNewsView.findViewById(R.id.rl_number_myfriend);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置 (none while the list has not come)
				int position = myfriendadapter == null ? -1 : myfriendadapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The +1 skips the header row at position 0.
					sortListView.setSelection(position + 1);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.addHeaderView(topNewsView);
		sortListView.setOnItemClickListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setFocusable(false);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_hand_myfriend:
			Intent intentNewfriend = new Intent(MyFriendActivity.this,NewFriendActivity.class);
			// Passes the current newFriends list. The reply comes back under request code 20 and
			// is handled in onActivityResult.
			intentNewfriend.putExtra("listobj", newFriends);
			startActivityForResult(intentNewfriend, 20);
			break;
		case R.id.iv_title_bar_back_wein:
			finish();
			break;
		case R.id.iv_title_right_wein:
			Intent intentAddfriend = new Intent(MyFriendActivity.this,AddFriendActivity.class);
			startActivity(intentAddfriend);
			break;
		default:
			break;
		}
	}


	/**
	 * Index into oldFriends of the last tapped row. It is kept so that a deletion result from the
	 * detail screen removes the same entry.
	 */
	private int itemposition;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header row, so a data row's index is its position minus one.
		itemposition = position -1;
		Toast.makeText(
				getApplication(),
				((MyFriend) myfriendadapter.getItem(position - 1))
						.getFriendName(), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, FindFriendDetailsActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("yesornofriend", true);
		bundle.putSerializable("FindFriendDetails", oldFriends.get(position-1));
		intent.putExtras(bundle);
		// Uses request code 10. If the reply carries a "del" extra set to true, onActivityResult
		// removes this friend.
		startActivityForResult(intent, 10);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For both request codes, replies without data are ignored, and resultCode is not checked.
		if(requestCode==10 && data!=null){
			boolean del = data.getBooleanExtra("del", false);
			if (del) {
				// itemposition was set when the row was tapped, before the detail screen opened.
				oldFriends.remove(itemposition);
				myfriendadapter.notifyDataSetChanged();
			}
		} else if(requestCode==20 && data!=null){
			ArrayList<MyFriend> addFriends = (ArrayList<MyFriend>) data.getSerializableExtra("addMyFriend");
			// Accepted friends are appended, then the whole list is copied again, re-lettered,
			// re-sorted and given a new adapter.
			oldFriends.addAll(addFriends);
			sortMyfriend(oldFriends);
			// For each accepted friend, entries in newFriends with the same friendId are removed
			// before the badge is recounted.
			for (int i = 0; i < addFriends.size(); i++) {
				MyFriend myFriend = addFriends.get(i);
				String friendId = myFriend.getFriendId();
				for (int j = 0; j < newFriends.size(); j++) {
					MyFriend myFriend2 = newFriends.get(j);
					String friendId2 = myFriend2.getFriendId();
					if(friendId.equals(friendId2)){
						newFriends.remove(myFriend2);
					}
				}
			}
			tv_number_handmyfriend.setText(newFriends.size() + "");
			if (newFriends.size() == 0)
				rl_number_myfriend.setVisibility(View.GONE);
		} else {
			return;
		}
		
	}
}
