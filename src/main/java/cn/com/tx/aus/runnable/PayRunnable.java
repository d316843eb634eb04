/*
 * Runs one payment step for the given PayType and reports to the handler through Message.what
 * codes. Credit and debit send 1 with the result string under "ku". Alipay sends 2 with the parsed
 * result under "alipay_rst". JPAY sends 3 with an order id under the same key. WeChat sends 5 with
 * title, price, sell id and order id. Failures send -1, -2 when WeChat is not installed and -3 for
 * the Alipay-not-installed-on-low-vivo case. NONBANK opens RechargeableActivity instead of
 * messaging, and an unlisted type does nothing.
 */
package cn.com.tx.aus.runnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.RechargeableActivity;
import cn.com.tx.aus.dao.enums.PayType;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.PayService;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.SystemUtil;
import cn.com.tx.aus.util.alipay.AlipayUtil;
import cn.com.tx.aus.util.alipay.Result;

import com.alipay.android.app.sdk.AliPay;

public class PayRunnable implements Runnable {
	/** 商品ID */
	private int sellId;
	private PayType payType;
	private Handler handler;
	/**
	 * Set only by the second constructor; the first leaves price at 0 and title null, which
	 * ALIPAY, NONBANK and WECHAT still read.
	 */
	private int price;
	private String title;
	private BaseActivity activity;

	public PayRunnable(int sellId, PayType payType, Handler handler,
			BaseActivity activity) {
		super();
		this.handler = handler;
		this.payType = payType;
		this.sellId = sellId;
		this.activity = activity;
	}

	public PayRunnable(String title, int price, int sellId, PayType payType,
			Handler handler, BaseActivity activity) {
		super();
		this.handler = handler;
		this.payType = payType;
		this.sellId = sellId;
		this.price = price;
		this.title = title;
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.d("PayRunnable", "PayRunnable:" + Thread.currentThread().getName());
		AusResultDo aprd = null;
		Message message = new Message();
		Bundle bundle = new Bundle();
		switch (payType) {
		case CREDIT:
			aprd = PayService.getInstance().payByCredit(sellId, null);
			// A null result and an error result are both reported as -1, with an empty bundle.
			if (aprd != null && !aprd.isError()) {
				bundle.putString("ku", aprd.getResut().toString());
				message.what = 1;
			} else {
				message.what = -1;
			}
			message.setData(bundle);
			handler.sendMessage(message);
			break;
		case DEBIT:
			aprd = PayService.getInstance().payByDebit(sellId, null);
			if (aprd != null && !aprd.isError()) {
				bundle.putString("ku", aprd.getResut().toString());
				message.what = 1;
			} else {
				message.what = -1;
			}
			message.setData(bundle);
			handler.sendMessage(message);
			break;
		case ALIPAY:
			boolean flag = SystemUtil.isLowVivo();// 判断手机是否是vivo
			boolean falg_installAliPay = SystemUtil
					.hasInstallAlipay(activity);
			// Both flags are already computed, so the non-short-circuit & only yields true when
			// Alipay is missing and isLowVivo() is true. Otherwise payment proceeds.
			if (!falg_installAliPay & flag) {
				message.what = -3;
				message.setData(bundle);
				handler.sendMessage(message);
			} else {
				// Built from title, price and sellId; a blank pay info string ends as -1 without
				// calling AliPay.
				String payinfo = AlipayUtil.getPayInfo(title, price, sellId, 0);
				if (StringUtil.isBlank(payinfo)) {
					message.what = -1;
				} else {
					AliPay alipay = new AliPay(activity, handler);
					String result = alipay.pay(payinfo);
					System.out.println("pay result:" + result);
					if (StringUtil.isBlank(result)) {
						message.what = -1;
					} else {
						// The raw result string is wrapped in Result, and only its getResult()
						// value is passed on.
						Result payRst = new Result(result);
						System.out.println("pay result2:" + payRst.getResult());
						message.what = 2;
						bundle.putString("alipay_rst", payRst.getResult());
					}

				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;
		case JPAY:
			// Evaluates to 203, the type code passed when requesting the order id.
			int jd_type = 2 * 100 + 3;
			String orderid = AlipayUtil.getOrderId(jd_type);
			if (StringUtil.isBlank(orderid)) {
				message.what = -1;
			} else {
				message.what = 3;
				bundle.putString("alipay_rst", orderid);
			}
			message.setData(bundle);
			handler.sendMessage(message);
			break;
		// Only starts an activity; no handler message is sent, so the caller's loading dialog is
		// closed here.
		case NONBANK:// 非银行卡支付
			activity.dismissLoadingDialog();
			Intent intent = new Intent(activity, RechargeableActivity.class);
			intent.putExtra("sellId", sellId);
			intent.putExtra("price", price);
			intent.putExtra("trade_name", title);
			activity.startActivity(intent);
			break;
		case WECHAT:// 微信支付
			boolean falg_installWechat = SystemUtil
					.hasInstallWechat(activity);
			if (!falg_installWechat)
				message.what = -2;
			else {
				// The order is only created once WeChat is confirmed installed; its result string
				// becomes the OrderID entry.
				aprd = PayService.getInstance().newOrder(sellId);
				if (aprd == null || aprd.isError()) {
					message.what = -1;
				} else {
					message.what = 5;
					bundle.putString("title", title);
					bundle.putInt("price", price);
					bundle.putInt("SellID", sellId);
					bundle.putString("OrderID", aprd.getResut().toString());
				}
			}
			message.setData(bundle);
			handler.sendMessage(message);
			break;
		// No message is sent here, so a handler waiting on a reply gets none for such a type.
		default:
			break;
		}
	}
}
