package com.fenvetec.app.util;

import android.util.Log;

import com.fenvetec.app.bean.LogInBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoginUtil {
	/**
	 * The bean of the last call; a failed parse sets it to null, so no earlier reply is taken for
	 * the current one.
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
			content = null;
		}

		return content;
	}

}
