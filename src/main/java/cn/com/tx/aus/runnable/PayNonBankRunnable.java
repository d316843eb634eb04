/*
 * Runs a prepaid-card payment off the UI thread and reports the outcome code to the handler;
 * unlike the sibling runnables it never puts the whole reply in the bundle.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.PayService;

/**
 * Pays an item with a prepaid phone card (/pay/nonBank); what 4 (PayHandler.NONBANK_OK) when the
 * server takes the card, -1 (PayHandler.FAIL) otherwise.
 */
public class PayNonBankRunnable implements Runnable {

	private int sellId;
	private String amt;
	private String card;
	private String pwd;
	private String frp;
	private String couponId;
	private Handler handler;

	public PayNonBankRunnable(int sellId, String amt, String card, String pwd, String frp,
			String couponId, Handler handler) {
		this.sellId = sellId;
		this.amt = amt;
		this.card = card;
		this.pwd = pwd;
		this.frp = frp;
		this.couponId = couponId;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo aprd = PayService.getInstance().payByNonBank(sellId, amt, card, pwd, frp, couponId);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// A null reply is treated like an error reply, so either one leads to -1.
		if (aprd != null && !aprd.isError()) {
			msg.what = 4;
			// Only the resut payload goes along, converted with String.valueOf, so a null resut
			// arrives as the string "null" under "alipay_rst".
			bundle.putString("alipay_rst", String.valueOf(aprd.getResut()));
		} else {
			// The failure message carries an empty bundle, so the server's errorMessage does not
			// reach the handler.
			msg.what = -1;
		}
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
