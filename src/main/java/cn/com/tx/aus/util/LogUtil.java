/*
 * Writes debug and error messages under the tag "tracer"; isDebug is true, so both methods log.
 */
package cn.com.tx.aus.util;

import android.util.Log;

public class LogUtil {
	static final boolean isDebug = true;
	public static void d(String msg) {
		if(isDebug) { 
			Log.d("tracer", "tracer = " + msg);
		}
	}
	
	public static void e(String msg) {
		if(isDebug) { 
			Log.e("tracer", "tracer = " + msg);
		}
	}
}
