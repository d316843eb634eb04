package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.MainActivity;

/**
 * Gets the result of uploading the face picked at registration (1 uploaded, -1 failed) and
 * points the main screen's user at the local copy.
 */
public class AutoLoginHandler extends Handler {
	private MainActivity activity;

	public AutoLoginHandler(Looper l, MainActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.refreshFace();
			break;
		}
	}
}
