/*
 * Holds a news article's list data as strings and is Serializable, so it can ride in an intent
 * extra. articleId can be set but not read back through this class.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;

/**
 * An article of the news list; passed to InformationDetailActivity as the "info" extra.
 */
public class InformationLsVO implements Serializable {
	private String articleId;
	private String name;
	private String about;
	private String time;
	/**
	 * Like and comment counts are text, not numbers, so any arithmetic needs parsing first.
	 */
	private String like;
	private String comment;
	private String img;

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
