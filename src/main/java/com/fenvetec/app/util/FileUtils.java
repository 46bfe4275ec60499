/*
 * Writes bitmaps as JPEG files into a fixed folder on external storage and hands back their paths.
 */
package com.fenvetec.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;

public class FileUtils {
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_fenvetec/";

	/**
	 * Saves bm as SDPATH/name.JPEG and returns that path, or null when it cannot be written.
	 */
	public static String saveBitmap(Bitmap bm, String name) {
		File dir = new File(SDPATH);
		// The result is ignored: if the folder cannot be made, opening the stream fails and the
		// method returns null.
		dir.mkdirs();
		File f = new File(dir, name + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block closes the stream on both the success path and the failure path.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
