/*
 * Holds the user's profile as strings filled through setters. Only nickname, avatar URL and
 * profession have getters, the same three kinds of value Constants keeps as nikename, Figureurl
 * and profession. userID, userCode, sex, birth date, area id and area name are stored but cannot
 * be read back through this class.
 */
package com.fenvetec.app.bean;

/**
 * The user's profile; also posted on EventBus after login.
 */
public class MyBaseInformation {
	private String userID;
	private String userCode;
	private String nickName;
	private String figureurl;
	private String profession;
	private String sexName;
	private String birthDate;
	private String areaId;
	private String areaName;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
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

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
