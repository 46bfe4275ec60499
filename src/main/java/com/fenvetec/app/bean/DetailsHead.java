/*
 * Carries a product's detail header as plain strings plus a list of ProductPrices tiers, each set
 * through a setter. Most fields have a matching getter. tel, description and marketPrice can be
 * stored but not read back through this class. Nothing here parses or checks any value, and every
 * field starts null.
 */
package com.fenvetec.app.bean;

import java.util.List;

/**
 * Product detail header as parsed by JsonUtil.jsonToObjectDetailsHead, with its price tiers.
 */
public class DetailsHead {
	private String productID;
	private String productName;
	private String productImg;
	/**
	 * Kept as text, unlike CartLsVO, which offers its singlePrice as a float.
	 */
	private String singlePrice;
	private String unit;
	private String degree;
	private String scent;
	private String ingredients;
	private String storageMode;
	private String companyName;
	private String address;
	private String tel;
	private String description;
	private String marketPrice;
	/**
	 * Null until setDetailsheadproductprices runs; the getter returns the same list object, so a
	 * caller changing it changes this header's tiers.
	 */
	private List<ProductPrices> detailsheadproductprices;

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

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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

	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public String getStorageMode() {
		return storageMode;
	}

	public void setStorageMode(String storageMode) {
		this.storageMode = storageMode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Setter only: tel, description and marketPrice have no getter here.
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public List<ProductPrices> getDetailsheadproductprices() {
		return detailsheadproductprices;
	}

	public void setDetailsheadproductprices(List<ProductPrices> detailsheadproductprices) {
		this.detailsheadproductprices = detailsheadproductprices;
	}
}
