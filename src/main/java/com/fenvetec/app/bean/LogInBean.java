package com.fenvetec.app.bean;

/**
 * Reply of the account services: Code "000000" is success, Data carries the session value.
 */
public class LogInBean {
	/**
	 * Check success with "000000".equals(code), since code is null until set.
	 */
	private String code;
	private String data;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
