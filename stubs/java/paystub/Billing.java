/*
 * A stand-in, written for this project, for the outside billing services the pay screens offer
 * (WeChat Pay and Alipay; no registry serves their SDKs). It takes no money: every payment it is asked
 * for answers unpaid, unless a test's own call to setPaid(true) says the services are to answer paid.
 */
package paystub;

public final class Billing {
	public static final String WECHAT = "wechat";
	public static final String ALIPAY = "alipay";

	private static boolean paid;

	private Billing() {
	}

	/** Asks the channel (WECHAT or ALIPAY) to pay amount for the trade; true when it answers paid. */
	public static boolean pay(String channel, String tradeNo, float amount) {
		return paid;
	}

	/** For tests: whether the services answer paid from now on. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}
}
