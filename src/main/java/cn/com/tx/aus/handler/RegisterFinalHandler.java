/*
 * Runs on the looper passed in, closes the activity's dialog for every message before checking
 * what, and reads the AusResultDo under "key_result". Success starts MainActivity with the boolean
 * extra "reg" set to true, then finishes the register screen so it leaves the back stack.
 */
package cn.com.tx.aus.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.RegisterActivity;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Result of the full register form: 1 opens MainActivity as a new registration, -1 shows the
 * error.
 */
public class RegisterFinalHandler extends Handler {
	private RegisterActivity activity;

	public RegisterFinalHandler(Looper l, RegisterActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissDialog();
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("reg", true);
			activity.startActivity(intent);
			activity.finish();
			break;
		case -1:
			// Checks the result for null before reading its message.
			activity.showToast(result != null && result.getErrorMessage() != null ? result
					.getErrorMessage() : "注册失败，请重试");
			break;
		}
	}
}
