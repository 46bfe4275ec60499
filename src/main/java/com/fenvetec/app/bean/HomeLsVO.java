/*
 * A home-list product held as seven strings, each with a getter and setter. It is Serializable so
 * it can ride in an intent extra, and it is the element type of Constants.homels.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;

/**
 * A product of the home list; passed to WineDetailsActivity as the "home" extra.
 */
public class HomeLsVO implements Serializable {
	private String id;
	private String name;
	private String img;
	/**
	 * Price stays as text; nothing in this class parses or formats it.
	 */
	private String price;
	private String time;
	private String type1;
	private String type2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}
}
