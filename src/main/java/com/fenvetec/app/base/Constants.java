/*
 * Holds app-wide static values: service base URLs built from one server setting, preference and
 * intent keys, activity request codes, and mutable login, profile and location state. Any class
 * can read or overwrite that state, and nothing here synchronizes access to it. The URL fields are
 * not final, so they can be reassigned after being computed.
 */
package com.fenvetec.app.base;

import java.util.ArrayList;
import java.util.List;

import com.fenvetec.app.bean.HomeLsVO;

/**
 * Keys, request codes and the app's shared state. Every server base comes from the one setting
 * "fenvetec.server" (a Java system property), each service under its own path.
 */
public class Constants {
	/**
	 * Read once when Constants is loaded; setting the property later changes neither SERVER nor
	 * the URLs concatenated from it below.
	 */
	public static final String SERVER = System.getProperty("fenvetec.server", "http://localhost:8080/");

	public static String URLHOSTPASSPORT = SERVER + "passport/";
	public static String URLMyCenter = SERVER + "mycenter/";
	public static String URLMyCenter2 = SERVER + "mycenter2/";
	public static String URLplatdata = SERVER + "platdata/";
	public static String URLLBS = SERVER + "lbs/";
	public static String URLproduct = SERVER + "product/";
	/**
	 * Built on URLproduct, so it resolves to SERVER + "product/api/Product/".
	 */
	public static String URL_Product = URLproduct + "api/Product/";
	public static String URLaddcart = SERVER + "basket/";
	/**
	 * URLcart and URLorder resolve to the same "order/" path.
	 */
	public static String URLcart = SERVER + "order/";
	public static String URLorder = SERVER + "order/";
	public static String URLagent = SERVER + "agent/";
	public static String URLsysagent = SERVER + "sysagent/";
	public static String URLapp = SERVER + "app/";

	public static final String LOGIN_KEY = "LoginKey";
	public static final String LOGINORLOGOUT = "loginorlogout";
	public static final String BASEINFORMATION = "baseinformation";
	public static final String NAME = "name";
	public static final String PASS = "pass";
	public static final String LOGOUTSTRING = "logout";

	/**
	 * The four request codes are distinct (301 to 304); a handler of activity results can tell
	 * them apart only while they stay distinct.
	 */
	public static final int LOGOUTINT = 301;
	public static final int TOUXIANGINT = 302;
	public static final int EDITADDRESSINT = 303;
	public static final int SHIPPADDRESSINT = 304;

	public static String session;
	public static String LOGIN_Value;
	/**
	 * These start as empty strings, so they can be shown or concatenated before login; session,
	 * LOGIN_Value, Figureurl and CartId start null instead.
	 */
	public static String Username = "";
	public static String nikename = "";
	public static String profession = "";
	public static String Figureurl;
	public static String CartId;
	public static String userCode = "";
	public static boolean islogin;
	public static boolean nocity;
	public static double Latitude;
	public static double Longitude;
	/**
	 * One shared list instance for the whole app; homels, by contrast, stays null until assigned.
	 */
	public static List<String> AllCity = new ArrayList<String>();
	public static List<HomeLsVO> homels;
}
