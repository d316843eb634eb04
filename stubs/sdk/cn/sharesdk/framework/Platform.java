package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for ShareSDK's Platform (QQ / WeChat sign-in). showUser answers as the platform does
 * once the user agrees: the platform user's id (made once per platform and kept, as an open id
 * stays the same for one user) and name (system property aus.sharesdk.username, else a
 * platform-named default), delivered to onComplete on the main thread.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final SharedPreferences sp;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		sp = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
		db = new PlatformDb(sp, getName());
	}

	public abstract String getName();

	/** Signed in and not removed since. */
	public boolean isValid() {
		return sp.getBoolean(getName() + ".valid", false);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		String openId = sp.getString(getName() + ".openId", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		}
		String name = System.getProperty("aus.sharesdk.username", getName() + "用户");
		sp.edit().putString(getName() + ".openId", openId)
				.putString(getName() + ".userId", openId)
				.putString(getName() + ".userName", name)
				.putBoolean(getName() + ".valid", true).commit();
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/** Forgets the sign-in; the user's open id stays the same for a later sign-in. */
	public void removeAccount() {
		sp.edit().remove(getName() + ".userId").remove(getName() + ".userName")
				.putBoolean(getName() + ".valid", false).commit();
	}
}
