/*
 * Turns each WxCommentVO into a single TextView line. A recycled TextView is reused; otherwise a
 * new one is built with fixed size, colour and padding. The text is the name, a full-width colon,
 * then the content, with a colour span over the name only.
 */
package com.fenvetec.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetec.app.bean.WxCommentVO;

import java.util.List;

/**
 * The comments of a post, one line each: the commenter's name, then the comment.
 */
public class TextAdapter extends BaseAdapter {
	private Context context;
	private List<WxCommentVO> list;

	public TextAdapter(Context context, List<WxCommentVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setTextSize(14);
			tv.setTextColor(0xFF333333);
			// Padding values are raw pixels, while setTextSize(int) above is in sp, so the two do
			// not scale alike.
			tv.setPadding(8, 4, 8, 4);
		}
		WxCommentVO comment = list.get(position);
		String name = comment.getCommentUserName();
		SpannableString line = new SpannableString(name + "：" + comment.getContent());
		// The span covers 0 to name.length(); for name "Li" and content "hi" the text "Li：hi"
		// colours only "Li", and EXCLUSIVE_EXCLUSIVE stops it growing over text inserted at its
		// edges.
		line.setSpan(new ForegroundColorSpan(0xFF576B95), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(line);
		return tv;
	}
}
