package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.QiuBoActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.StringUtil;

/**
 * Takes BombRunnable's reply; built on the UI thread, so it runs there. What 1 starts the count
 * display, -1 shows a toast.
 */
public class BombHandler extends Handler {
	private QiuBoActivity activity;

	public BombHandler(QiuBoActivity activity) {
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
			Toast.makeText(activity, result != null && StringUtil.isNotBlank(result.getErrorMessage())
					? result.getErrorMessage() : "发送失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
