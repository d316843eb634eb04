package cn.com.tx.aus.util.alipay;

import cn.com.tx.aus.F;

/**
 * Builds the order text handed to the Alipay client.
 */
public class AlipayUtil {

	/** The order string for an item sold under sellId at price yuan; x is an extra code (0). */
	public static String getPayInfo(String title, int price, int sellId, int x) {
		String orderId = getOrderId(sellId);
		if (orderId == null) {
			return null;
		}
		return "out_trade_no=\"" + orderId + "\"&subject=\"" + title
				+ "\"&body=\"" + title + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&extra=\"" + x + "\"";
	}

	/** A unique order id: type, uid and time; null with no signed-in user. */
	public static String getOrderId(int type) {
		if (F.user == null || F.user.getUid() == null) {
			return null;
		}
		return type + "_" + F.user.getUid() + "_" + System.currentTimeMillis();
	}
}
