/*
 * Builds a Dialog anchored at the bottom of the screen from a layout, keeps the added items in a
 * list, and turns them into rows only when show() runs. builder() must come before setCancelable,
 * setCanceledOnTouchOutside and show(), because each of them uses the dialog and content layout
 * that builder() creates. Items may be added before or after builder(), as long as it happens
 * before show().
 */
package com.fenvetec.app.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetec.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice sheet at the bottom of the screen, built in steps: builder(), items, then show(). An
 * item's listener gets its number (1 for the first) and the sheet closes; "取消" only closes it.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Stretches the window to the screen width so the sheet spans the bottom edge, with its
		// height following its rows.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Captured for each row so that every listener receives its own 1-based number, e.g.
			// the third item reports 3.
			final int index = i + 1;
			final SheetItem item = sheetItemList.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// The enum supplies a colour string such as "#000000", which is parsed here into a
			// colour int.
			textView.setTextColor(Color.parseColor(item.color.getName()));
			textView.setBackgroundColor(Color.WHITE);
			// Each row fills the width and is 45 dp tall, e.g. 90 pixels at density 2; the 1-pixel
			// bottom margin leaves a thin gap between the white rows.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (45 * context.getResources().getDisplayMetrics().density));
			lp.bottomMargin = 1;
			textView.setLayoutParams(lp);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, and a row with a null listener only closes
					// the sheet.
					if (item.listener != null) {
						item.listener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	/**
	 * Only one colour is defined; its name field holds the hex string that show() parses.
	 */
	public enum SheetItemColor {
		Black("#000000");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
