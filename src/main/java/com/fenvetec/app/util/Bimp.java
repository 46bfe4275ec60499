package com.fenvetec.app.util;

import java.util.ArrayList;

/**
 * The photos picked for the post being written (at most 9).
 */
public class Bimp {
	/**
	 * Static, so the list outlives any screen and keeps its photos until something clears it.
	 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
