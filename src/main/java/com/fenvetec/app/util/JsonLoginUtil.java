package com.fenvetec.app.util;

import android.util.Log;

import com.fenvetec.app.bean.LogInBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoginUtil {
	/**
	 * Kept as a field, so a failed parse returns the bean from this instance's previous call, or
	 * null on the first call.
	 */
	private LogInBean content;

	public LogInBean jsonToObject(String jsonString) {
		try {
			// 构造JSONObject对象
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getString("Code");
			String data = jsonObject.getString("Data");
			String msg = jsonObject.getString("Msg");
			content = new LogInBean();
			content.setCode(code);
			content.setData(data);
			content.setMsg(msg);
			// Logs the code, data and message together under the tag "fdfd" on every successful
			// parse.
			Log.d("fdfd", code + data + msg + "==================================");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return content;
	}

}
