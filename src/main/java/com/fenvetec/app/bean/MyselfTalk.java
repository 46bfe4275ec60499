/*
 * One post with its id, author name, text, creation date, likes, images and comments, each with a
 * getter and setter. The three lists are held by reference and start null, so anyone reading them
 * must check before iterating. Getters hand back the stored list objects themselves.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One post of mine with its images, likes and comments; passed between screens as Serializable,
 * so the lists must hold Serializable elements.
 */
public class MyselfTalk implements Serializable {
	private String userTalkId;
	private String userName;
	private String content;
	private String createDate;
	private List<String> likels;
	/**
	 * Serialising a post whose list holds an element that is not Serializable throws
	 * NotSerializableException, and the list class itself must be serializable too.
	 */
	private List<MyselsfImageUrls> mImageUrls;
	private List<WxCommentVO> mComments;

	public String getUserTalkId() {
		return userTalkId;
	}

	public void setUserTalkId(String userTalkId) {
		this.userTalkId = userTalkId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<String> getLikels() {
		return likels;
	}

	public void setLikels(List<String> likels) {
		this.likels = likels;
	}

	public List<MyselsfImageUrls> getmImageUrls() {
		return mImageUrls;
	}

	public void setmImageUrls(List<MyselsfImageUrls> mImageUrls) {
		this.mImageUrls = mImageUrls;
	}

	public List<WxCommentVO> getmComments() {
		return mComments;
	}

	public void setmComments(List<WxCommentVO> mComments) {
		this.mComments = mComments;
	}
}
