package cn.sharesdk.framework;

import android.content.SharedPreferences;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in platform user's id and name, kept in the
 * app's preferences.
 */
public class PlatformDb {

	private final SharedPreferences sp;
	private final String platform;

	PlatformDb(SharedPreferences sp, String platform) {
		this.sp = sp;
		this.platform = platform;
	}

	public String getUserId() {
		return sp.getString(platform + ".userId", null);
	}

	public String getUserName() {
		return sp.getString(platform + ".userName", null);
	}

	public String getUserGender() {
		return sp.getString(platform + ".userGender", null);
	}
}
