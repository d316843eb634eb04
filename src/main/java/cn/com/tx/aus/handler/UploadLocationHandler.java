package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.activity.MainActivity;

/**
 * Result of the location upload (what 1 ok, -1 failed); nothing is shown, it is only logged.
 */
public class UploadLocationHandler extends Handler {

	public UploadLocationHandler(Looper l, MainActivity activity) {
		super(l);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d(UploadLocationHandler.class.getSimpleName(), "upload location:" + msg.what);
	}
}
