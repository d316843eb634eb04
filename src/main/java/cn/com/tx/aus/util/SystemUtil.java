/*
 * Reads the distribution channel name from the manifest meta-data, tells whether named packages
 * are installed, and detects older devices from one manufacturer. Each check stands alone and
 * shares no state.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemUtil {

	/** The manifest meta-data key that names the distribution channel. */
	private static final String CHANNEL_KEY = "TD_CHANNEL_ID";

	public static String getAppMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The meta-data value may be stored as a number, so String.valueOf turns it into text;
			// a missing key or a failed lookup falls through to "default".
			if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
				return String.valueOf(info.metaData.get(CHANNEL_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "default";
	}

	public static boolean hasInstallWechat(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean hasInstallAlipay(Context context) {
		return isInstalled(context, "com.eg.android.AlipayGphone");
	}

	/** A vivo phone older than Android 5. */
	public static boolean isLowVivo() {
		// SDK level 21 is Android 5.0; the manufacturer is matched without regard to case.
		return "vivo".equalsIgnoreCase(Build.MANUFACTURER)
				&& Build.VERSION.SDK_INT < 21;
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			// The return value is unused; the lookup throwing NameNotFoundException is what
			// signals that the package is absent.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
