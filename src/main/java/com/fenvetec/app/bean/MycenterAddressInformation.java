/*
 * Both fields have setters but no getters, so nothing stored here can be read back through this
 * class.
 */
package com.fenvetec.app.bean;

/**
 * An area (AreaID / AreaName).
 */
public class MycenterAddressInformation {
	private String areaID;
	private String areaName;

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
