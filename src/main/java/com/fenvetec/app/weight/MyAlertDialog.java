/*
 * Wraps a Dialog whose content is inflated from toast_view_alertdialog. builder() must run first:
 * it creates the dialog and fills the view fields, and every setter and show() use those fields,
 * so calling any of them earlier throws NullPointerException. The setters return this so calls can
 * be chained. show() treats a view's VISIBLE state as "was set", which is how it decides on the
 * default button and the divider.
 */
package com.fenvetec.app.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvetec.app.R;

/**
 * An alert built in steps: builder(), then title, message and buttons, then show(). A button
 * closes the dialog after its listener ran; with no button set, show() adds a plain "确定".
 */
public class MyAlertDialog {
	private final Context context;
	/**
	 * Created in builder(); the button click handlers dismiss it.
	 */
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private TextView btn_neg;
	private TextView btn_pos;
	/**
	 * The divider between the two buttons; shown only when both are visible.
	 */
	private View img_line;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		button(btn_neg, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		button(btn_pos, text, listener);
		return this;
	}

	/**
	 * Calling a setter again replaces the text and the click handler. A null listener gives a
	 * button that only closes the dialog.
	 */
	private void button(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, so it still sees the dialog open.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// Counts as "no button" only when neither button view is VISIBLE.
		if (btn_neg.getVisibility() != View.VISIBLE && btn_pos.getVisibility() != View.VISIBLE) {
			setPositiveButton("确定", null);
		}
		// Checked after the default may have been added, so a lone default button gets no divider.
		if (btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE) {
			img_line.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}
}
