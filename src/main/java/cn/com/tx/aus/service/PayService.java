/*
 * Builds the payment requests: credit, debit and non-bank payment, order creation, the price list
 * and a jump-sell update, each posted through BaseService.execute to its path constant. The
 * payment and order calls add uid and skey from F.user plus the channel id and a fixed pack value,
 * so F.user must be set before any call. The coupon id is sent only when one is given.
 */
package cn.com.tx.aus.service;

import cn.com.tx.aus.F;
import cn.com.tx.aus.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PayService extends BaseService {

	/**
	 * Created on the first getInstance call and kept for the life of the process; the private
	 * constructor leaves getInstance as the only way to obtain one.
	 */
	private static PayService instance;
	
	public static PayService getInstance(){
		if(instance == null){
			instance = new PayService();
		}
		return instance;
	}
	
	private PayService(){

	}
	
	/**
	 * couponId is added only when Coupon is not blank, so null and empty both mean no coupon.
	 * sellId is sent as its decimal text, e.g. 12 becomes "12".
	 */
	public AusResultDo payByCredit(int SellId,String Coupon){
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", F.user.getUid().toString());
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("sellId", SellId + "");
		rawPostParameters.put("pack", "床友");
		rawPostParameters.put("channel", F.CHANNEL_ID);
		if (StringUtil.isNotBlank(Coupon)) {
			rawPostParameters.put("couponId", Coupon);
		}
		return execute(payByCredit, rawPostParameters);
	}
	
	public AusResultDo payByDebit(int SellId,String Coupon){
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", F.user.getUid().toString());
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("sellId", SellId + "");
		rawPostParameters.put("pack", "床友");
		rawPostParameters.put("channel", F.CHANNEL_ID);
		if (StringUtil.isNotBlank(Coupon)) {
			rawPostParameters.put("couponId", Coupon);
		}
		return execute(payByDebit, rawPostParameters);
	}
	
	/**
	 * Adds amount, card number, card password and frp exactly as given; a null among them is
	 * stored in the HashMap as a null value.
	 */
	public AusResultDo payByNonBank(int SellId,String amt,String card,String pwd,String frp,String Coupon){
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", F.user.getUid().toString());
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("sellId", SellId + "");
		rawPostParameters.put("amt", amt);
		rawPostParameters.put("card", card);
		rawPostParameters.put("pwd", pwd);
		rawPostParameters.put("frp", frp);
		rawPostParameters.put("pack", "床友");
		rawPostParameters.put("channel", F.CHANNEL_ID);
		if (StringUtil.isNotBlank(Coupon)) {
			rawPostParameters.put("couponId", Coupon);
		}
		return execute(payByNonBank, rawPostParameters);
	}
	
	/**
	 * Sends the same keys as the payment calls minus the coupon, posted to the newOrder path.
	 */
	public AusResultDo newOrder(int SellId){
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", F.user.getUid().toString());
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("sellId",SellId+"");
		rawPostParameters.put("channel", F.CHANNEL_ID);
		rawPostParameters.put("pack", "床友");
		return execute(newOrder, rawPostParameters);
	}
	
	/**
	 * The uid and skey sent are read from F.user rather than from the arguments; ctime goes out as
	 * decimal text.
	 */
	public AusResultDo price(int uid, String skey,long ctime) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid",String.valueOf(F.user.getUid()));
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("ctime", ctime+"");
		return execute(price, rawPostParameters);
	}
	
	/**
	 * As in price, uid and skey come from F.user; only jumpId is taken from the caller.
	 */
	public AusResultDo sellUpdate(int uid, String skey, int jumpId) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid",String.valueOf(F.user.getUid()));
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("jumpId", jumpId+"");
		return execute(sellUpdate, rawPostParameters);
	}

}
