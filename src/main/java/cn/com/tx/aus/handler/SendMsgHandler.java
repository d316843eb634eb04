package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Answer of SendMsgRunnable: closes the loading dialog, then sends the pending text, photo or voice
 * (what 1, 2, 3), or on a refused purchase (-1) opens the buy screen.
 */
public class SendMsgHandler extends Handler {
	private ChatActivity activity;

	public SendMsgHandler(Looper l, ChatActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissLoadingDialog();
		AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			activity.goSendText();
			break;
		case 2:
			activity.goSendPhoto();
			break;
		case 3:
			activity.goSendVoice();
			break;
		case -1:
			Toast.makeText(activity, aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "金豆不足", Toast.LENGTH_SHORT).show();
			activity.goBuyLink();
			break;
		case -2:
			Toast.makeText(activity, aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "网络异常", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
