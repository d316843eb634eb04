package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.ReportActivity;

/**
 * Answer of the feedback submit: what 1 thanks the user and closes the screen, -1 asks to retry.
 */
public class ReportHandler extends Handler {
	private ReportActivity activity;

	public ReportHandler(ReportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case -1:
			Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
