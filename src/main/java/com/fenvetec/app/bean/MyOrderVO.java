/*
 * An order with id, number, title, time, state, total and its CartLsVO lines, Serializable
 * together with those lines. title can be set but not read back here.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order; type is the order state (1 to 6), lsimg its lines. Passed as the "cartls" extra.
 */
public class MyOrderVO implements Serializable {
	private String orderId;
	private String orderNO;
	private String title;
	private String time;
	/**
	 * A primitive int, so it reads 0 until set, which lies outside the 1 to 6 states.
	 */
	private int type;
	/**
	 * The total stays as text, separate from any sum of line prices.
	 */
	private String allprice;
	/**
	 * Starts as an empty list, so lines can be added without a null check; setLsimg replaces it
	 * with whatever list it is given.
	 */
	private List<CartLsVO> lsimg = new ArrayList<CartLsVO>();

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAllprice() {
		return allprice;
	}

	public void setAllprice(String allprice) {
		this.allprice = allprice;
	}

	public List<CartLsVO> getLsimg() {
		return lsimg;
	}

	public void setLsimg(List<CartLsVO> lsimg) {
		this.lsimg = lsimg;
	}
}
