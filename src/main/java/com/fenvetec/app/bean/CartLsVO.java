/*
 * Holds one cart or order line as server text, filled field by field through setters. It is
 * Serializable, so it can travel inside a MyOrderVO or an intent. Only singlePrice is converted:
 * its setter takes text and its getter returns a float.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;

/**
 * One cart or order line. singlePrice is set as the server's text and read as a number; a line
 * that never got one (order lines) reads 0.
 */
public class CartLsVO implements Serializable {
	private String cartId;
	private String productID;
	private String productName;
	private String productImg;
	/**
	 * Prices, discount, quantity and weight stay as text; nothing in this class parses them.
	 */
	private String unitPrice;
	private String singlePrice;
	private String discount;
	private String quantity;
	private String buyWeight;
	private String degree;
	private String scent;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * Stores the text as given; parsing waits until getSinglePrice.
	 */
	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getBuyWeight() {
		return buyWeight;
	}

	public void setBuyWeight(String buyWeight) {
		this.buyWeight = buyWeight;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getScent() {
		return scent;
	}

	public void setScent(String scent) {
		this.scent = scent;
	}

	public float getSinglePrice() {
		// Null or empty gives 0, so unpriced lines add nothing to a sum. "12.5" gives 12.5f, while
		// text such as "¥12" or only spaces throws NumberFormatException.
		if (singlePrice == null || singlePrice.length() == 0) {
			return 0;
		}
		return Float.parseFloat(singlePrice);
	}
}
