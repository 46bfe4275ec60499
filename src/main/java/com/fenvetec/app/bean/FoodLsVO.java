/*
 * Carries one merchant as strings, Serializable so it can ride in an intent extra. Eatadapter
 * reads its name, type, address, image URL, machine count and distance. merchantId, city,
 * province, longitude and latitude have setters only, and tel is the one other readable field.
 */
package com.fenvetec.app.bean;

import java.io.Serializable;

/**
 * A merchant; passed to EatDetailActivity as the "eat" extra.
 */
public class FoodLsVO implements Serializable {
	private String merchantId;
	private String name;
	private String typeName;
	private String address;
	private String cityName;
	private String provinceName;
	private String tel;
	private String imgUrl;
	/**
	 * Kept as text; Eatadapter puts it into its label without parsing.
	 */
	private String wineMachineCount;
	private String longitude;
	private String latitude;
	/**
	 * Metres as text; when not empty it must parse as a double, since Eatadapter.distance passes
	 * it to Double.parseDouble.
	 */
	private String distance;

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getWineMachineCount() {
		return wineMachineCount;
	}

	public void setWineMachineCount(String wineMachineCount) {
		this.wineMachineCount = wineMachineCount;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
