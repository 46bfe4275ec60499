package com.fenvetec.app.bean;

import java.io.Serializable;

/**
 * One image of a post of mine.
 */
public class MyselsfImageUrls implements Serializable {
	/**
	 * Serializable with plain String fields only, so default serialization covers both.
	 */
	private String id;
	private String imageUrl;

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
