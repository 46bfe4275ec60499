/*
 * Turns JSON text from the server into app beans, and turns one cart bean into an order JSON
 * object. List parsers build a new list on each call and return what they parsed before a
 * JSONException, so a failed parse gives an empty or short list. Single-object parsers differ when
 * parsing fails: some return null and others return a partly filled bean. The login parser and the
 * product-head parser store their result in instance fields as well as returning it. CartToOrder
 * and jsonToMyBaseInformationObject are static and use no instance state.
 */
package com.fenvetec.app.util;

import android.util.Log;

import com.fenvetec.app.bean.CartLsVO;
import com.fenvetec.app.bean.DetailsHead;
import com.fenvetec.app.bean.DetailsItem;
import com.fenvetec.app.bean.FindFriend;
import com.fenvetec.app.bean.GetCheckNumberBean;
import com.fenvetec.app.bean.LogInBean;
import com.fenvetec.app.bean.MyBaseInformation;
import com.fenvetec.app.bean.MyFriend;
import com.fenvetec.app.bean.MycenterAddressInformation;
import com.fenvetec.app.bean.MyselfTalk;
import com.fenvetec.app.bean.MyselsfImageUrls;
import com.fenvetec.app.bean.ProductPrices;
import com.fenvetec.app.bean.ResetpassBean;
import com.fenvetec.app.bean.WxCommentVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//将服务器返回的JSON文本解析为java对象
public class JsonUtil {
	private LogInBean mLogInBean;
	private ResetpassBean mResetpassBean;
	private GetCheckNumberBean mGetCheckNumberBean;
	/**
	 * Given a new object at the start of every jsonToObjectDetailsHead call and returned by that
	 * call, so each call's head is separate from the last one.
	 */
	private DetailsHead detailshead;

	/**
	 * @Title: jsonToMyselfTalkMessObject
	 * @Description: 创建帖子列表解析数据
	 * @param jsonString
	 * @return List<MyselfTalk>
	 */
	public List<MyselfTalk> jsonToMyselfTalkMessObject(String jsonString) {
		// Posts parsed before a failure stay in this list: a bad post at index 3 returns posts 0
		// to 2.
		List<MyselfTalk> contents = new ArrayList<MyselfTalk>();
		try {
			// 构造JSONArray对象
			JSONArray jsonArray = new JSONArray(jsonString);
			// 循环遍历JSONArray，实例化MyselfTalk对象，并加入到List<MyselfTalk>对象中去
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// 实例化MyselfTalk对象
				MyselfTalk talk = new MyselfTalk();
				// These four keys, and ImageUrls below, are required. getString throws on a
				// missing key, which ends the loop for this post and every later one.
				String Content = jsonObject.getString("Content");
				String UserName = jsonObject.getString("UserName");
				String CreateDate = jsonObject.getString("CreateDate");
				String UserTalkId = jsonObject.getString("UserTalkId");
				talk.setContent(Content);
				talk.setUserName(UserName);
				talk.setUserTalkId(UserTalkId);
				talk.setCreateDate(CreateDate);
				List<MyselsfImageUrls> urllist = new ArrayList<MyselsfImageUrls>();
				JSONArray jsonArrayImageurl = jsonObject.getJSONArray("ImageUrls");
				int imageCount = jsonArrayImageurl.length();
				if (jsonArrayImageurl != null) {
					for (int j = 0; j < imageCount; j++) {
						JSONObject jsonObjecturl = jsonArrayImageurl.getJSONObject(j);
						MyselsfImageUrls url = new MyselsfImageUrls();
						// Each image entry needs both Id and ImageUrl.
						String urlid = jsonObjecturl.getString("Id");
						String ImageUrl = jsonObjecturl.getString("ImageUrl");
						url.setId(urlid);
						url.setImageUrl(ImageUrl);

						urllist.add(url);
					}
				}

				List<WxCommentVO> Commentlist = new ArrayList<WxCommentVO>();
				// Comments is optional. When it is absent or JSON null, the post gets an empty
				// comment list instead of an exception.
				if (jsonObject.has("Comments") && !jsonObject.isNull("Comments")) {
					JSONArray jsonArrayWxCommentVO = jsonObject.getJSONArray("Comments");
					int commentCount = jsonArrayWxCommentVO.length();
					if (jsonArrayWxCommentVO != null) {
						for (int k = 0; k < commentCount; k++) {
							JSONObject jsonWxCommentVO = jsonArrayWxCommentVO.getJSONObject(k);
							WxCommentVO mWxCommentVO = new WxCommentVO();
							// Inside a comment, CommentUserName, Content and CreateDate are all
							// required.
							String name = jsonWxCommentVO.getString("CommentUserName");
							String mContent = jsonWxCommentVO.getString("Content");
							String mCreateDate = jsonWxCommentVO.getString("CreateDate");

							mWxCommentVO.setCreateDate(mCreateDate);
							mWxCommentVO.setContent(mContent);
							mWxCommentVO.setCommentUserName(name);

							Commentlist.add(mWxCommentVO);
						}
					}
				}

				// Goods
				List<String> likeNames = new ArrayList<String>();
				// A missing or non-array Goods gives null here and leaves likeNames empty. A like
				// without GoodUserName adds an empty string, because optString defaults to "".
				JSONArray Goods = jsonObject.optJSONArray("Goods");
				if (Goods != null) {

					for (int g = 0; g < Goods.length(); g++) {
						JSONObject like = Goods.optJSONObject(g);
						likeNames.add(like.optString("GoodUserName"));
					}
				}

				// All three lists are set even when they are empty.
				talk.setLikels(likeNames);
				talk.setmImageUrls(urllist);
				talk.setmComments(Commentlist);
				// 添加到List<MyselfTalk>对象中去
				contents.add(talk);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contents;

	}

	public MyFriend jsonToFriendDetalisObject(String jsonString) {
		// friend is still null if the text does not parse as a JSON object. After friend is
		// created, a later failure returns it with only the fields set so far. For example, a
		// missing Figureurl returns a friend with just SexName and Status.
		MyFriend friend = null;
		try {
			// 构造JSONObject对象
			JSONObject jsonObject = new JSONObject(jsonString);

			// 实例化MyFriend对象
			friend = new MyFriend();
			// Here SexName and Status are optional, while FriendId, FriendName and Figureurl are
			// required.
			if (jsonObject.has("SexName") && !jsonObject.isNull("SexName")) {
				String SexName = jsonObject.getString("SexName");
				if (SexName != null) {
					friend.setSexName(SexName);
				}
			}

			String friendid = jsonObject.getString("FriendId");
			String friendname = jsonObject.getString("FriendName");
			if (jsonObject.has("Status") && !jsonObject.isNull("Status")) {
				String status = jsonObject.getString("Status");
				friend.setStatus(status);
			}
			String figureurl = jsonObject.getString("Figureurl");
			friend.setFriendId(friendid);
			friend.setFriendName(friendname);
			friend.setFigureurl(figureurl);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return friend;

	}

	/**
	 * @Title: jsonToMyFriendObject
	 * @Description: 创建好友列表解析数据
	 * @param jsonString
	 * @return List<MyFriend>
	 */
	public List<MyFriend> jsonToMyFriendObject(String jsonString) {
		List<MyFriend> contents = new ArrayList<MyFriend>();
		try {
			// 构造JSONArray对象
			JSONArray jsonArray = new JSONArray(jsonString);
			// 循环遍历JSONArray，实例化MyFriend对象，并加入到List<MyFriend>对象中去
			int length = jsonArray.length();
			// Entries added before a failing entry are kept in the returned list.
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// 实例化MyFriend对象
				MyFriend friend = new MyFriend();
				if (jsonObject.has("SexName") && !jsonObject.isNull("SexName")) {
					String SexName = jsonObject.getString("SexName");
					if (SexName != null) {
						friend.setSexName(SexName);
					}
				}
				String friendid = jsonObject.getString("FriendId");
				String friendname = jsonObject.getString("FriendName");
				// Unlike the single-friend parser, this one requires Status in every entry. A
				// missing Status stops the list at the entries already added.
				String status = jsonObject.getString("Status");
				String figureurl = jsonObject.getString("Figureurl");

				friend.setFriendId(friendid);
				friend.setFriendName(friendname);
				friend.setStatus(status);
				friend.setFigureurl(figureurl);
				// 添加到List<MyFriend>对象中去
				contents.add(friend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contents;

	}

	public List<FindFriend> jsonToFindFriendObject(String jsonString) {
		List<FindFriend> contents = new ArrayList<FindFriend>();
		try {
			// 构造JSONObject对象
			JSONObject reply = new JSONObject(jsonString);
			// The reply is an object whose Data key holds the array. A missing or non-array Data
			// throws before any entry is read, so the list comes back empty.
			JSONArray jsonArray = reply.getJSONArray("Data");
			// 循环遍历JSONArray，实例化FindFriend对象，并加入到List<FindFriend>对象中去
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// 实例化FindFriend对象
				FindFriend contentFindFriend = new FindFriend();
				// All four keys are required in each entry, SexName included, although the friend
				// parsers treat SexName as optional.
				String figureurl = jsonObject.getString("Figureurl");
				String nickname = jsonObject.getString("NickName");
				String sexname = jsonObject.getString("SexName");
				String userid = jsonObject.getString("FriendId");
				contentFindFriend.setFigureurl(figureurl);
				contentFindFriend.setNickName(nickname);
				contentFindFriend.setSexName(sexname);
				contentFindFriend.setFriendId(userid);
				// 添加到List<FindFriend>对象中去
				contents.add(contentFindFriend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contents;

	}

	/**
	 * @Title: jsonToMyBaseInformationObject
	 * @Description: 创建个人信息解析数据，解析失败时返回null
	 * @param jsonString
	 * @return MyBaseInformation
	 */
	public static MyBaseInformation jsonToMyBaseInformationObject(String jsonString) {
		MyBaseInformation contentMyBaseInformation = null;
		try {
			// 构造JSONObject对象
			JSONObject jsonObject = new JSONObject(jsonString);
			contentMyBaseInformation = new MyBaseInformation();
			// All nine keys are required. If any one is missing, the catch sets the bean already
			// created back to null.
			String areaid = jsonObject.getString("AreaId");
			String areaname = jsonObject.getString("AreaName");
			String birthdate = jsonObject.getString("BirthDate");
			String figureurl = jsonObject.getString("Figureurl");
			String nickname = jsonObject.getString("NickName");
			String profession = jsonObject.getString("Profession");
			String sexname = jsonObject.getString("SexName");
			String usercode = jsonObject.getString("UserCode");
			String userid = jsonObject.getString("UserID");
			contentMyBaseInformation.setAreaId(areaid);
			contentMyBaseInformation.setAreaName(areaname);
			contentMyBaseInformation.setBirthDate(birthdate);
			contentMyBaseInformation.setFigureurl(figureurl);
			contentMyBaseInformation.setNickName(nickname);
			contentMyBaseInformation.setProfession(profession);
			contentMyBaseInformation.setSexName(sexname);
			contentMyBaseInformation.setUserCode(usercode);
			contentMyBaseInformation.setUserID(userid);
		} catch (JSONException e) {
			e.printStackTrace();
			contentMyBaseInformation = null;
		}
		return contentMyBaseInformation;

	}

	/**
	 * Same parsing as JsonLoginUtil.jsonToObject. A failure returns null, never this instance's
	 * previous mLogInBean.
	 */
	public LogInBean LogInBeanjsonToObject(String jsonString) {
		try {
			// 构造JSONObject对象
			JSONObject jsonObject = new JSONObject(jsonString);
			// Code, Data and Msg are all required. The bean is created only after all three have
			// been read.
			String code = jsonObject.getString("Code");
			String data = jsonObject.getString("Data");
			String msg = jsonObject.getString("Msg");
			mLogInBean = new LogInBean();
			mLogInBean.setCode(code);
			mLogInBean.setData(data);
			mLogInBean.setMsg(msg);
			Log.d("fdfd", code + data + msg + "==================================");

		} catch (JSONException e) {
			e.printStackTrace();
			mLogInBean = null;
		}

		return mLogInBean;
	}

	public static JSONObject CartToOrder(CartLsVO cart) {
		JSONObject json = new JSONObject();

		try {
			// OrderID is always sent as an empty string, and BasketDetailId carries the cart
			// entry's id.
			json.put("OrderID", "");
			json.put("ProductID", cart.getProductID());
			json.put("UnitPrice", cart.getSinglePrice());
			json.put("Quantity", cart.getQuantity());
			json.put("Discount", cart.getDiscount());
			json.put("BuyWeight", cart.getBuyWeight());
			json.put("BasketDetailId", cart.getCartId());
			json.put("Degree", cart.getDegree());
			json.put("ProductImg", cart.getProductImg());
			json.put("ProductName", cart.getProductName());
			json.put("Scent", cart.getScent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the object is returned holding only the keys put before the failure.
		return json;
	}

	// 解析 items 列表数据
	public List<DetailsItem> jsonToObject(String jsonString) {
		List<DetailsItem> contents = new ArrayList<DetailsItem>();
		try {
			// 构造JSONObject对象
			JSONObject jObjectall = new JSONObject(jsonString);
			// 循环遍历JSONArray，实例化DetailsItem对象，并加入到List<DetailsItem>对象中去
			JSONArray jsonArray = jObjectall.getJSONArray("items");
			// The root object must hold an items array. Without it, the list comes back empty.
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// 实例化DetailsItem对象
				DetailsItem content = new DetailsItem();
				// Each item needs published_at, tag, content, id, image and a comments_count that
				// reads as an int. Any missing one ends the parse with the items added so far.
				content.setPublished_at(jsonObj.getString("published_at"));
				content.setTag(jsonObj.getString("tag"));
				content.setContent(jsonObj.getString("content"));
				content.setComments_count(jsonObj.getInt("comments_count"));
				content.setId(jsonObj.getString("id"));
				content.setImage(jsonObj.getString("image"));

				// user is read as text and parsed again as an object only when that text is
				// neither empty nor the word null. Otherwise the user fields are left unset.
				if (jsonObj.getString("user") != null && !jsonObj.getString("user").equals("") && !jsonObj.getString("user").equals("null")) {
					JSONObject jsonObjUser = new JSONObject(jsonObj.getString("user"));
					content.setUserid(jsonObjUser.getString("id"));
					content.setUserlogin(jsonObjUser.getString("login"));
					// The user object must contain icon, because get throws on a missing key. An
					// empty icon is skipped.
					if (jsonObjUser.get("icon") != null && !jsonObjUser.getString("icon").equals("")) {
						content.setUserIcon(jsonObjUser.getString("icon"));
					}
				}
				// votes follows the same rule. When it is parsed, both down and up must be ints,
				// and they go into a two-entry map such as {down=2, up=5}.
				if (jsonObj.getString("votes") != null && !jsonObj.getString("votes").equals("") && !jsonObj.getString("votes").equals("null")) {
					JSONObject jsonObjVotes = new JSONObject(jsonObj.getString("votes"));
					Map<String, Integer> mapvotes = new HashMap<String, Integer>();
					mapvotes.put("down", jsonObjVotes.getInt("down"));
					mapvotes.put("up", jsonObjVotes.getInt("up"));
					content.setMapvotes(mapvotes);
				}
				// 添加到List<DetailsItem>对象中去
				contents.add(content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contents;
	}

	/**
	 * @Title: jsonToAddressInformation
	 * @Description: 地址信息
	 * @param jsonString
	 * @return List<MycenterAddressInformation>
	 */
	public List<MycenterAddressInformation> jsonToAddressInformation(String jsonString) {
		List<MycenterAddressInformation> contents = new ArrayList<MycenterAddressInformation>();
		try {
			// 构造JSONArray对象
			JSONArray jsonArray = new JSONArray(jsonString);
			// 循环遍历JSONArray，实例化MycenterAddressInformation对象，并加入到List对象中去
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// 实例化MycenterAddressInformation对象
				MycenterAddressInformation content = new MycenterAddressInformation();
				// Only AreaID and AreaName are read from each entry. Any other keys are ignored.
				content.setAreaID(jsonObj.getString("AreaID"));
				content.setAreaName(jsonObj.getString("AreaName"));

				// 添加到List对象中去
				contents.add(content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contents;
	}

	// 解析数据,详情的头部分
	public DetailsHead jsonToObjectDetailsHead(String jsonString) {
		// Stays null unless ProductPrices is present and is not JSON null.
		JSONArray productPricesjsonArray = null;
		try {
			// 构造JSONObject对象
			detailshead = new DetailsHead();
			// detailshead is replaced before parsing. So text that is not a JSON object still
			// returns a new, empty head, not the previous call's head.
			JSONObject jsonObject = new JSONObject(jsonString);
			// Every top-level field is optional. Each setter runs only when its key exists and is
			// not JSON null, so an absent field keeps the bean's default.
			if (jsonObject.has("Address") && !jsonObject.isNull("Address")) {
				String address = jsonObject.getString("Address");
				detailshead.setAddress(address);
			}

			// CompanyName and Tel come from the nested CompanyDto object, and each of them is
			// optional on its own.
			if (jsonObject.has("CompanyDto") && !jsonObject.isNull("CompanyDto")) {
				JSONObject jsonObjectCompanyDto = jsonObject.getJSONObject("CompanyDto");
				if (jsonObjectCompanyDto.has("CompanyName") && !jsonObjectCompanyDto.isNull("CompanyName")) {
					String companyname = jsonObjectCompanyDto.getString("CompanyName");
					detailshead.setCompanyName(companyname);
				}

				if (jsonObjectCompanyDto.has("Tel") && !jsonObjectCompanyDto.isNull("Tel")) {
					String tel = jsonObjectCompanyDto.getString("Tel");
					detailshead.setTel(tel);
				}

			}

			if (jsonObject.has("Degree") && !jsonObject.isNull("Degree")) {
				String degree = jsonObject.getString("Degree");
				detailshead.setDegree(degree);
			}

			if (jsonObject.has("Description") && !jsonObject.isNull("Description")) {
				String description = jsonObject.getString("Description");
				detailshead.setDescription(description);
			}

			if (jsonObject.has("Ingredients") && !jsonObject.isNull("Ingredients")) {
				String ingredients = jsonObject.getString("Ingredients");
				detailshead.setIngredients(ingredients);
			}

			if (jsonObject.has("MarketPrice") && !jsonObject.isNull("MarketPrice")) {
				String marketprice = jsonObject.getString("MarketPrice");
				detailshead.setMarketPrice(marketprice);
			}

			if (jsonObject.has("ProductID") && !jsonObject.isNull("ProductID")) {
				String productid = jsonObject.getString("ProductID");
				detailshead.setProductID(productid);
			}

			if (jsonObject.has("ProductImg") && !jsonObject.isNull("ProductImg")) {
				String productimg = jsonObject.getString("ProductImg");
				detailshead.setProductImg(productimg);
			}

			if (jsonObject.has("ProductName") && !jsonObject.isNull("ProductName")) {
				String productname = jsonObject.getString("ProductName");
				detailshead.setProductName(productname);
			}

			if (jsonObject.has("Scent") && !jsonObject.isNull("Scent")) {
				String scent = jsonObject.getString("Scent");
				detailshead.setScent(scent);
			}

			if (jsonObject.has("SinglePrice") && !jsonObject.isNull("SinglePrice")) {
				String singleprice = jsonObject.getString("SinglePrice");
				detailshead.setSinglePrice(singleprice);
			}

			if (jsonObject.has("StorageMode") && !jsonObject.isNull("StorageMode")) {
				String storagemode = jsonObject.getString("StorageMode");
				detailshead.setStorageMode(storagemode);
			}

			if (jsonObject.has("Unit") && !jsonObject.isNull("Unit")) {
				String unit = jsonObject.getString("Unit");
				detailshead.setUnit(unit);
			}
			if (jsonObject.has("ProductPrices") && !jsonObject.isNull("ProductPrices")) {
				productPricesjsonArray = jsonObject.getJSONArray("ProductPrices");

			}
			int length = productPricesjsonArray.length();
			List<ProductPrices> DetailsHeadProductPriceslist = new ArrayList<ProductPrices>();
			// This first pass needs Price, Unit and Variable in every tier. A missing key throws,
			// and the head is then returned without a price list.
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = productPricesjsonArray.getJSONObject(i);
				ProductPrices ProductPrices = new ProductPrices();
				ProductPrices.setPrice(jsonObj.getString("Price"));
				ProductPrices.setUnit(jsonObj.getString("Unit"));
				ProductPrices.setVariable(jsonObj.getString("Variable"));
				DetailsHeadProductPriceslist.add(ProductPrices);
			}

			// Each tier is rebuilt at the same index. A key holding JSON null leaves that field
			// unset on the new bean, so three tiers still give a list of exactly three.
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = productPricesjsonArray.getJSONObject(i);

				// 实例化ProductPrices对象
				ProductPrices ProductPrices = new ProductPrices();

				if (jsonObj.has("Price") && !jsonObj.isNull("Price")) {
					ProductPrices.setPrice(jsonObj.getString("Price"));
				}
				if (jsonObj.has("Unit") && !jsonObj.isNull("Unit")) {
					ProductPrices.setUnit(jsonObj.getString("Unit"));
				}
				if (jsonObj.has("Variable") && !jsonObj.isNull("Variable")) {
					ProductPrices.setVariable(jsonObj.getString("Variable"));
				}

				// This pass takes the place of the first pass's entry, so each tier is listed once.
				DetailsHeadProductPriceslist.set(i, ProductPrices);
			}
			// The list is attached only after both passes have finished, so a failure in either
			// pass means no price list is set.
			detailshead.setDetailsheadproductprices(DetailsHeadProductPriceslist);
		} catch (Exception e) {

		}
		// The catch above drops every exception. The caller gets the head created at the start,
		// with whatever fields were set before the failure.
		return detailshead;

	}

}
