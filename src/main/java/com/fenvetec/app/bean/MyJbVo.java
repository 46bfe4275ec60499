/*
 * The amount is a double that reads 0.0 until set, while time and source stay text.
 */
package com.fenvetec.app.bean;

/**
 * One wine-coin transaction: amount, time and source.
 */
public class MyJbVo {
	private double price;
	private String time;
	private String type;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
