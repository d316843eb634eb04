package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Stand-in for the XG push SDK's notification builder: accepts the settings and keeps none, as
 * no push arrives here.
 */
public class XGCustomPushNotificationBuilder {

	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setIcon(Integer icon) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTimeId(int id) {
		return this;
	}
}
