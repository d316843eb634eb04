/*
 * Shows the result of an upload on the looper given to the constructor. For what 0 it closes the
 * loading dialog, toasts success and closes the activity.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.PostAutActivity;

public class AutHandler extends Handler{
	private PostAutActivity activity;
	public AutHandler(Looper l,PostAutActivity activity) {
		super(l);
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
			activity.closeActivity();
			break;
		// Failure keeps the activity open so the user can submit again. Any what value other than
		// 0 or -1 is ignored.
		case -1:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
