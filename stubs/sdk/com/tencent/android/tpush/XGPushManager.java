package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the XG push SDK's XGPushManager: accepts the calls and does nothing.
 */
public class XGPushManager {

	public static void registerPush(Context context, String account,
			XGIOperateCallback callback) {
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}

	public static void setPushNotificationBuilder(Context context, int id,
			XGCustomPushNotificationBuilder builder) {
	}
}
