/*
 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
 * creating thread; what 1 calls the activity's success and -1 toasts, while any other what is
 * dropped.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.MobileVerifyActivity;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Created on the UI thread. 1 marks the phone verified, -1 shows the error.
 */
public class MobileVerifyHandler extends Handler {
	private MobileVerifyActivity activity;

	public MobileVerifyHandler(MobileVerifyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			activity.success();
			break;
		case -1:
			// When the server sends no message, the fallback text reports a wrong code, whatever
			// the real cause was.
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage()
					: "验证码错误", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
