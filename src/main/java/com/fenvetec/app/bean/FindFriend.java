/*
 * Holds a search result's id, nickname and avatar URL, each with getter and setter, plus a sex
 * name that can be set but not read back.
 */
package com.fenvetec.app.bean;

/**
 * A user found by the friend search.
 */
public class FindFriend {
	private String friendId;
	private String nickName;
	private String figureurl;
	private String sexName;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}
}
