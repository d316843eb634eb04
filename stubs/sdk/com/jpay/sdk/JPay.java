package com.jpay.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JPay billing SDK: every charge answers unpaid (code 1) on the main thread.
 */
public class JPay {

	public interface IChargeResult {
		void onChargeResult(int retCode, String retMsg);
	}

	private static final JPay INSTANCE = new JPay();

	public static JPay getInstance() {
		return INSTANCE;
	}

	public void charge(String appId, String channel, String price, String extra,
			String orderData, String goods, String priceText, final IChargeResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				result.onChargeResult(1, "计费未完成");
			}
		});
	}
}
