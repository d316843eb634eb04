package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * Answer of saving the user's phone from ExchangePhoneDialog (AmUserInfoRunnable): once saved, the
 * exchange request to tuid is sent; otherwise the user is told the save failed.
 */
public class PhoneDialogHandler extends Handler {
	private BaseActivity activity;
	private Integer tuid;

	public PhoneDialogHandler(BaseActivity activity, Integer tuid) {
		super();
		this.activity = activity;
		this.tuid = tuid;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(activity), tuid));
			break;
		case -1:
			Toast.makeText(activity, "手机号保存失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
