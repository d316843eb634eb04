/*
 * Maps the three reply codes to PostEditActivity calls on the looper passed in; codes 1 and -1
 * share doPostResult with a flag, and any other code is ignored.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.PostEditActivity;

/**
 * Takes LoveTreeDoPostRunnable's reply: what 1 posted, -1 failed, 2 already posted before.
 */
public class LoveTreeDoPostHandle extends Handler {
	private PostEditActivity activity;

	public LoveTreeDoPostHandle(Looper l, PostEditActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.doPostResult(true);
			break;
		case -1:
			activity.doPostResult(false);
			break;
		case 2:
			// Only this branch closes the loading dialog itself before showMessage.
			activity.dismissLoadingDialog();
			activity.showMessage();
			break;
		}
	}
}
