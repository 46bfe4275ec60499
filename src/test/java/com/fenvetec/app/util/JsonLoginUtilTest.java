/*
 * Checks that JsonLoginUtil.jsonToObject turns a login reply into a LogInBean with Code and Data
 * as text, and gives null for input that is not JSON or lacks a required key.
 */
package com.fenvetec.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvetec.app.bean.LogInBean;

@RunWith(RobolectricTestRunner.class)
public class JsonLoginUtilTest {

	@Test
	public void loginReplyAndNullOnFailedParse() {
		JsonLoginUtil util = new JsonLoginUtil();
		assertNull(util.jsonToObject("no endpoint //api/Passport"));

		LogInBean ok = util.jsonToObject("{\"Code\":\"000000\",\"Msg\":\"登录成功\",\"Data\":\"tok-1\"}");
		assertEquals("000000", ok.getCode());
		assertEquals("tok-1", ok.getData());

		LogInBean refused = util.jsonToObject("{\"Code\":\"000001\",\"Msg\":\"密码错误\",\"Data\":null}");
		assertEquals("000001", refused.getCode());
		// A JSON null in Data comes back as the four-letter string "null", not as a Java null.
		assertEquals("null", refused.getData());

		// a required key missing: no bean, not the one of the previous call
		assertNull(util.jsonToObject("{\"Code\":\"000000\",\"Data\":\"tok-2\"}"));
	}
}
