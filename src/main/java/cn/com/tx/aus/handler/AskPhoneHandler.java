package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.ExchangePhoneActivity;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Result of a phone-exchange request (what 1 ok, -1 error, "key_result"); built on the UI thread.
 * On the exchange screen a sent request reloads its lists.
 */
public class AskPhoneHandler extends Handler {
	private BaseActivity activity;

	public AskPhoneHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "已发送互换请求", Toast.LENGTH_SHORT).show();
			if (activity instanceof ExchangePhoneActivity) {
				((ExchangePhoneActivity) activity).refreshagain();
			}
			break;
		case -1:
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "请求失败，请重试",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
