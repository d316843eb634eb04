/*
 * Runs on the looper given to the constructor. Each message first closes the activity's loading
 * dialog and then reads the reply. what 1 parses the reply into a SellUpdateDo and opens the chat
 * screen's offer dialog; what -1 shows a toast. Any other what only closes the dialog.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.domain.SellUpdateDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

/**
 * Answer of SellUpdateRunnable: closes the loading dialog and shows the upgrade offer in the chat
 * screen (the only screen with jump links).
 */
public class SellUpdateHandler extends Handler {
	/**
	 * Kept only to be handed back to showSellUpdateDialog along with the parsed offer.
	 */
	private int jumpId;
	private BaseActivity activity;

	public SellUpdateHandler(int jumpId, Looper l, BaseActivity activity) {
		super(l);
		this.jumpId = jumpId;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissLoadingDialog();
		// Read before the switch, but used only by the two handled cases.
		AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			((ChatActivity) activity).showSellUpdateDialog(jumpId, JsonUtil.Json2T(aprd.getResut().toString(), SellUpdateDo.class));
			break;
		case -1:
			// The server's error text wins; the fixed fallback text is shown only when that text
			// is null.
			Toast.makeText(activity, aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
