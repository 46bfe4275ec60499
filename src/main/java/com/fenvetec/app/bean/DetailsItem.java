/*
 * Stores one product comment: text, an id, a tag, an image, a publish time, a comment count, the
 * author's id, login and icon, and a map of vote counts. Only the content and the three author
 * fields can be read back; the rest have setters only.
 */
package com.fenvetec.app.bean;

import java.util.Map;

/**
 * One comment item of a product, with its author and vote counts.
 */
public class DetailsItem {
	private String id;
	private String content;
	private String published_at;
	private String tag;
	/**
	 * A primitive int, so it reads 0 until set, while the string fields start null.
	 */
	private int comments_count;
	private String image;
	private String userid;
	private String userlogin;
	private String userIcon;
	/**
	 * Maps a vote key to its count; the map given to the setter is held as is, and the field stays
	 * null until then.
	 */
	private Map<String, Integer> mapvotes;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPublished_at(String published_at) {
		this.published_at = published_at;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserlogin() {
		return userlogin;
	}

	public void setUserlogin(String userlogin) {
		this.userlogin = userlogin;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setMapvotes(Map<String, Integer> mapvotes) {
		this.mapvotes = mapvotes;
	}
}
