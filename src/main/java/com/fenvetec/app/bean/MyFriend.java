/*
 * A friend entry, Serializable so it can ride in an intent extra. MyFriendAdapter reads its name,
 * id, avatar URL and sortLetters. It takes the first char of sortLetters to pick section headers,
 * so friends sharing a first letter must sit next to each other in the adapter's list.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;

/**
 * A friend; status "0" is a friend request not yet accepted, sortLetters the A-Z/# section key.
 */
public class MyFriend implements Serializable {
	private String friendId;
	private String friendName;
	private String figureurl;
	private String sexName;
	private String status;
	/**
	 * Must be non-empty; a null or empty value makes the charAt(0) calls in MyFriendAdapter throw.
	 */
	private String sortLetters;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
