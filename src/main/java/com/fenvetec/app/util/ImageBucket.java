/*
 * Holds a bucket name, a list of image items and a count that starts at zero.
 */
package com.fenvetec.app.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
