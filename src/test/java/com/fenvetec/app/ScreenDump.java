/*
 * Renders an activity's decor view off-screen at a fixed 720x1280 by measuring and laying it out
 * exactly, then draws it into a bitmap. The bitmap is saved as target/screens/<name>.png. A
 * depth-first walk then gathers the non-empty texts of visible TextViews, which are printed and
 * returned so a test can assert on them.
 */
package com.fenvetec.app;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Prints the texts a screen shows and saves a PNG of it under target/screens/. */
public final class ScreenDump {
	private ScreenDump() {
	}

	public static String dump(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// An EXACTLY spec forces the same size whatever display the test environment reports.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The mkdirs result is not checked; a directory that already exists is fine.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen " + name + " (" + a.getClass().getSimpleName() + "):" + texts);
		return texts.toString();
	}

	private static void collect(View v, StringBuilder texts) {
		// A view that is not VISIBLE is skipped with its whole subtree, so the text of its
		// children never appears.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Each text is added as " [text]" in tree order, for example " [Title] [OK]".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
