/*
 * Each handler serves one toggle request: the constructor fixes switchOn and the looper, and
 * handleMessage reads the AusResultDo under "key_result". Both outcomes close the loading dialog
 * first. Success passes switchOn to payAttentionChange; failure toasts the server's message if it
 * is non-blank.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.StringUtil;

/**
 * Takes PayAttentionRunnable's reply: what 1 flips the online-reminder indicator from switchOn,
 * the state before the toggle; -1 leaves it and shows a toast.
 */
public class PayAttentionHandler extends Handler {
	/**
	 * Set once at creation and never changed, so each request needs its own handler.
	 */
	private boolean switchOn;
	private PersonalInfoActivity activity;

	public PayAttentionHandler(boolean switchOn, Looper l, PersonalInfoActivity activity) {
		super(l);
		this.switchOn = switchOn;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			activity.dismissLoadingDialog();
			activity.payAttentionChange(switchOn);
			break;
		case -1:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, result != null && StringUtil.isNotBlank(result.getErrorMessage())
					? result.getErrorMessage() : "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
