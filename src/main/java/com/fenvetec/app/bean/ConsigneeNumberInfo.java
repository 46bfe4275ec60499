package com.fenvetec.app.bean;

/**
 * One row of the local "linkman" table (a shipping address); moren is the default flag.
 */
public class ConsigneeNumberInfo {
	/**
	 * All fields are plain text, copied from the table row.
	 */
	private String name;
	private String phone;
	private String address;
	/**
	 * The default flag is held as text, not as a boolean.
	 */
	private String moren;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMoren(String moren) {
		this.moren = moren;
	}
}
