package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the XG push SDK's XGPushManager: registration answers as the push service does once
 * registered, onSuccess with a token made from the account on the main thread; the rest does nothing.
 */
public class XGPushManager {

	public static void registerPush(Context context, final String account,
			final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess("xg-" + account, 0);
			}
		});
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}

	public static void setPushNotificationBuilder(Context context, int id,
			XGCustomPushNotificationBuilder builder) {
	}
}
