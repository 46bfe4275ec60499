/*
 * A small replacement of afinal's net.tsz.afinal.http.AjaxParams, written for this project
 * (afinal is served by no Maven registry): form fields that FinalHttp.post sends as an
 * application/x-www-form-urlencoded UTF-8 body. A null value leaves the key out.
 */
package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

public class AjaxParams {

	private final RequestParams params = new RequestParams();

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/** The fields as loopj request params, for FinalHttp. */
	public RequestParams getRequestParams() {
		return params;
	}
}
