package cn.com.tx.aus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.com.tx.aus.dao.domain.UserDo;

/**
 * App-wide state and constants.
 */
public final class F {

	/** The signed-in user; null until a login or the local DB provides one. */
	public static UserDo user;

	/** The Application context, set first thing in AusApplication.onCreate. */
	public static Context APPLICATION;

	public enum SystemState {
		ORIGIN, TOP, BACK, LOCK
	}

	public static SystemState PRE_SYSTEM_STATE = SystemState.ORIGIN;

	/** Chat socket address, filled from the login replies (ip, port). */
	public static String SOCKET_IP;
	public static int SOCKET_PORT;

	/** Channel from the manifest meta-data; StartActivity replaces it. */
	public static String CHANNEL_ID = "default";

	/** Picture folder; ends with '/' as callers append file names to it. */
	public static final String USER_PIC_LOCAL = Environment
			.getExternalStorageDirectory() + "/aus/pic/";
	public static final String USER_APK_LOCAL = Environment
			.getExternalStorageDirectory() + "/aus/apk/";

	/** Upload size limits before scaling by screen density. */
	public static final int MAX_WIDTH = 480;
	public static final int MAX_HEIGHT = 800;
	public static final int MAX_SIZE_KB = 150;

	/** System senders have uids below this, users above it. */
	public static final int MAX_SYS_UID = 10000;

	public static final Bitmap.CompressFormat DEFAULT_UPLOAD_PHOTO_FORMAT = Bitmap.CompressFormat.JPEG;

	private F() {
	}
}
