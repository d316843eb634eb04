package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's entry class: hands out the QQ and WeChat platforms.
 */
public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		if (QZone.NAME.equals(name)) {
			return new QZone(context);
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		return null;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
