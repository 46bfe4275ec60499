/*
 * Carries one friend-circle post for display: ids, author name, time and text as strings, plus
 * lists of image URLs, liker entries and WxCommentVO comments. The lists are stored and returned
 * as given, so a caller that changes a returned list changes the post itself, and each list stays
 * null until it is set.
 */
package com.fenvetec.app.bean;

import java.util.List;

/**
 * A post of the friend circle; context is the post text, islike 1 when I liked it.
 */
public class TalkVO {
	private String talkid;
	private String userid;
	private String username;
	private String time;
	private String context;
	private List<String> imgls;
	private List<String> likels;
	/**
	 * Being an int, an unset post reads as 0, the not-liked value.
	 */
	private int islike;
	private List<WxCommentVO> cmtls;

	public String getTalkid() {
		return talkid;
	}

	public void setTalkid(String talkid) {
		this.talkid = talkid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public List<String> getImgls() {
		return imgls;
	}

	public void setImgls(List<String> imgls) {
		this.imgls = imgls;
	}

	public List<String> getLikels() {
		return likels;
	}

	public void setLikels(List<String> likels) {
		this.likels = likels;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public List<WxCommentVO> getCmtls() {
		return cmtls;
	}

	public void setCmtls(List<WxCommentVO> cmtls) {
		this.cmtls = cmtls;
	}
}
