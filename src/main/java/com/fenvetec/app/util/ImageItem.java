package com.fenvetec.app.util;

import android.graphics.Bitmap;

/**
 * One picked photo: where it is saved and its bitmap.
 */
public class ImageItem {
	private String imagePath;
	/**
	 * The bitmap stays in memory for as long as the item is referenced.
	 */
	private Bitmap bitmap;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
