/*
 * Pins down how JsonUtil's parsers treat partial and malformed server replies, each test feeding a
 * hand-built JSON string and asserting on the beans it yields. Some parsers return null when a key
 * is missing, list parsers keep the entries read before the first failing one, and some leave
 * absent optional fields null. The last test checks the reverse path, from a cart line to an
 * order-line JSONObject.
 */
package com.fenvetec.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvetec.app.bean.CartLsVO;
import com.fenvetec.app.bean.DetailsHead;
import com.fenvetec.app.bean.DetailsItem;
import com.fenvetec.app.bean.LogInBean;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.bean.MyFriend;
import com.fenvetec.app.bean.MyselfTalk;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
	/**
	 * A complete profile reply; the first %s is the NickName value as raw JSON (a quoted string or
	 * null), the second adds or omits the trailing UserID key.
	 */
	private static final String PROFILE = "{\"AreaId\":\"440300\",\"AreaName\":\"深圳\",\"BirthDate\":\"1990-01-01T00:00:00\","
			+ "\"Figureurl\":\"http://h/a.png\",\"NickName\":%s,\"Profession\":\"教师\",\"SexName\":\"男\",\"UserCode\":\"13800000001\"%s}";

	/**
	 * Lets test JSON be written with single quotes; every ' becomes ", so no value may itself
	 * contain an apostrophe.
	 */
	private static String json(String s) {
		return s.replace('\'', '"');
	}

	@Test
	public void loginGivesNullOnFailedParse() {
		JsonUtil util = new JsonUtil();
		assertNull(util.LogInBeanjsonToObject("<html>502</html>"));
		LogInBean ok = util.LogInBeanjsonToObject(json("{'Code':'000000','Msg':'OK','Data':'tok-1'}"));
		assertEquals("tok-1", ok.getData());
		// With no Data key the instance parser gives null, not a bean with an empty token.
		assertNull(util.LogInBeanjsonToObject(json("{'Code':'000001','Msg':'错误'}")));
	}

	@Test
	public void profileIsAllOrNothing() {
		MyBaseInformation p = JsonUtil.jsonToMyBaseInformationObject(String.format(PROFILE, "\"老王\"", ",\"UserID\":\"9\""));
		assertEquals("老王", p.getNickName());
		assertEquals("教师", p.getProfession());
		assertEquals("null", JsonUtil.jsonToMyBaseInformationObject(String.format(PROFILE, "null", ",\"UserID\":\"9\"")).getNickName());
		// Without UserID the whole profile is dropped; the bare JSON value true also yields null.
		assertNull(JsonUtil.jsonToMyBaseInformationObject(String.format(PROFILE, "\"老王\"", "")));
		assertNull(JsonUtil.jsonToMyBaseInformationObject("true"));
	}

	@Test
	public void friendParsers() {
		JsonUtil util = new JsonUtil();
		List<MyFriend> list = util.jsonToMyFriendObject(json("[{'FriendId':'1','FriendName':'张三','Status':'0','Figureurl':'u1'},"
				+ "{'FriendId':'2','FriendName':'李四','Status':null,'SexName':null,'Figureurl':'u2'},"
				+ "{'FriendId':'3','FriendName':'王五','Figureurl':'u3'},{'FriendId':'4','FriendName':'赵六','Status':'1','Figureurl':'u4'}]"));
		assertEquals(2, list.size()); // Status required here: parsing stops at the third friend
		assertEquals("0", list.get(0).getStatus());
		// A JSON null Status is kept as the string "null" rather than stopping the parse.
		assertEquals("null", list.get(1).getStatus());
		// A JSON object where an array is expected yields an empty list, not null.
		assertTrue(util.jsonToMyFriendObject("{}").isEmpty());

		MyFriend one = util.jsonToFriendDetalisObject(json("{'FriendId':'3','FriendName':'王五','Figureurl':'u3'}"));
		assertNull(one.getStatus()); // optional in the single-friend parser
		assertEquals("王五", one.getFriendName());
		MyFriend part = util.jsonToFriendDetalisObject(json("{'FriendId':'3','FriendName':'王五','Status':'1'}"));
		assertEquals("1", part.getStatus());
		// Without FriendId the single-friend parser still returns a bean, with FriendId left null.
		assertNull(part.getFriendId());
		// An array instead of an object gives null here, where the list parsers give an empty
		// list.
		assertNull(util.jsonToFriendDetalisObject("[]"));

		String found = "{'FriendId':'5','NickName':'小明','SexName':'男','Figureurl':'u5'}";
		assertEquals("小明", util.jsonToFindFriendObject(json("{'Code':'000000','Data':[" + found + "]}")).get(0).getNickName());
		// The search parser reads the list only from the Data key of a reply envelope; a bare
		// array yields an empty list.
		assertTrue(util.jsonToFindFriendObject(json("[" + found + "]")).isEmpty());
	}

	@Test
	public void talkListOptionalCommentsAndLikes() {
		// Three image entries, reused by three of the four posts; the third post has no ImageUrls
		// key.
		String images = "'ImageUrls':[{'Id':'1','ImageUrl':'a'},{'Id':'2','ImageUrl':'b'},{'Id':'3','ImageUrl':'c'}]";
		List<MyselfTalk> talks = new JsonUtil().jsonToMyselfTalkMessObject(json("["
				+ "{'Content':'好酒','UserName':'张三','CreateDate':'2015-03-08T12:00:00','UserTalkId':'11'," + images
				+ ",'Comments':null,'Goods':[{'GoodUserName':'李四'},{}]},"
				+ "{'Content':'再来','UserName':'李四','CreateDate':'2015-03-09T08:00:00','UserTalkId':'12'," + images
				+ ",'Comments':[{'CommentUserName':'王五','Content':'赞','CreateDate':'2015-03-09T09:00:00'}]},"
				+ "{'Content':'无图','UserName':'王五','CreateDate':'2015-03-10T08:00:00','UserTalkId':'13'},"
				+ "{'Content':'后面','UserName':'赵六','CreateDate':'2015-03-11T08:00:00','UserTalkId':'14'," + images + "}]"));
		assertEquals(2, talks.size()); // ImageUrls required: the third post ends the list
		assertEquals("c", talks.get(0).getmImageUrls().get(2).getImageUrl());
		assertTrue(talks.get(0).getmComments().isEmpty());
		// Likes become GoodUserName strings in order; an empty like object gives "" rather than
		// being skipped, and Comments null gives an empty list.
		assertEquals(Arrays.asList("李四", ""), talks.get(0).getLikels());
		assertEquals("王五", talks.get(1).getmComments().get(0).getCommentUserName());
		assertTrue(talks.get(1).getLikels().isEmpty());
		assertTrue(new JsonUtil().jsonToMyselfTalkMessObject("{}").isEmpty());
	}

	@Test
	public void productDetailOptionalFieldsAndPrices() {
		String prices = "'ProductPrices':[{'Price':'30','Unit':'两','Variable':'2'},{'Price':'70','Unit':'两','Variable':'5'},"
				+ "{'Price':'130','Unit':'两'%s}]";
		String product = "{'ProductID':'7','ProductName':'茅台','SinglePrice':'15.5','Unit':'两','Address':null,"
				+ "'CompanyDto':{'CompanyName':'贵州茅台','Tel':null}," + prices + "}";
		JsonUtil util = new JsonUtil();
		// The %s slot adds or omits Variable on the third price only, so one product string tests
		// both a full and a broken price list.
		DetailsHead d = util.jsonToObjectDetailsHead(json(String.format(product, ",'Variable':'10'")));
		assertEquals("茅台", d.getProductName());
		assertEquals("15.5", d.getSinglePrice());
		assertEquals("贵州茅台", d.getCompanyName());
		// Address is JSON null and Scent is absent, yet both read back as null, unlike the "null"
		// text of the login and friend parsers.
		assertNull(d.getAddress());
		assertNull(d.getScent());
		// each price entry is listed once
		assertEquals(3, d.getDetailsheadproductprices().size());
		assertEquals("5", d.getDetailsheadproductprices().get(1).getVariable());
		assertEquals("10", d.getDetailsheadproductprices().get(2).getVariable());

		// a price entry without Variable: the header stays, the price list is never set
		DetailsHead noPrices = util.jsonToObjectDetailsHead(json(String.format(product, "")));
		assertEquals("茅台", noPrices.getProductName());
		assertNull(noPrices.getDetailsheadproductprices());

		// Unparsable input still gives a bean, not null, with its fields left unset.
		DetailsHead bad = util.jsonToObjectDetailsHead("no endpoint /api/Product/7");
		assertNotNull(bad);
		assertNull(bad.getSinglePrice());
	}

	@Test
	public void itemsUserNullTextAndRequiredIcon() {
		String item = "{'published_at':'2015-03-08','tag':'t','content':'%s','comments_count':2,'id':'1','image':'i',"
				+ "'user':%s,'votes':{'down':0,'up':3}}";
		// Four items: user null, a user with an empty icon, a user without icon, then a null user
		// that is never reached.
		List<DetailsItem> items = new JsonUtil().jsonToObject(json("{'items':["
				+ String.format(item, "a", "null") + "," + String.format(item, "b", "{'id':'u1','login':'zs','icon':''}") + ","
				+ String.format(item, "c", "{'id':'u2','login':'ls'}") + "," + String.format(item, "d", "null") + "]}"));
		assertEquals(2, items.size()); // a user without "icon" ends the parse
		assertNull(items.get(0).getUserid());
		assertEquals("zs", items.get(1).getUserlogin());
		// An empty icon string is read back as null.
		assertNull(items.get(1).getUserIcon());
	}

	@Test
	public void cartLineToOrderLine() throws Exception {
		CartLsVO cart = new CartLsVO();
		cart.setCartId("31");
		cart.setSinglePrice("12.5");
		cart.setQuantity("2");
		cart.setProductName("茅台");
		JSONObject line = JsonUtil.CartToOrder(cart);
		// OrderID is written as an empty string, and UnitPrice as a number parsed from the
		// SinglePrice text "12.5".
		assertEquals("", line.getString("OrderID"));
		assertEquals("31", line.getString("BasketDetailId"));
		assertEquals(12.5, line.getDouble("UnitPrice"), 0.001);
		assertFalse(line.has("ProductID")); // a null field leaves its key out
	}
}
