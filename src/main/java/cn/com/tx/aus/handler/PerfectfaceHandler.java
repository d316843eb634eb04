/*
 * Forwards the outcome of the upload to PerfectFaceActivity on the given looper without reading
 * any bundle data; what values other than 1 and -1 do nothing.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.PerfectFaceActivity;

/**
 * Result of the avatar upload from PerfectFaceActivity: 1 success, -1 failure.
 */
public class PerfectfaceHandler extends Handler {
	private PerfectFaceActivity activity;

	public PerfectfaceHandler(Looper l, PerfectFaceActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.updateFaceSuccess();
			break;
		case -1:
			activity.updateFaceFail();
			break;
		}
	}
}
