package cn.com.tx.aus.util.alipay;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.PayService;

import java.math.BigDecimal;

/**
 * Builds the order text handed to the Alipay client.
 */
public class AlipayUtil {

	/** The order string for an item sold under sellId at price fen (sent in yuan); x is an extra code (0). */
	public static String getPayInfo(String title, int price, int sellId, int x) {
		String orderId = getOrderId(sellId);
		if (orderId == null) {
			return null;
		}
		return "out_trade_no=\"" + orderId + "\"&subject=\"" + title
				+ "\"&body=\"" + title + "\"&total_fee=\"" + BigDecimal.valueOf(price, 2)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&extra=\"" + x + "\"";
	}

	/** The server's id of a new unpaid order for sell id type; null with no signed-in user or on error. */
	public static String getOrderId(int type) {
		if (F.user == null || F.user.getUid() == null) {
			return null;
		}
		AusResultDo r = PayService.getInstance().newOrder(type);
		return r == null || r.isError() ? null : r.getResut().toString();
	}
}
