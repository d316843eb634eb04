/*
 * Messages are handled on the looper of the thread that built the handler, because the no-argument
 * Handler constructor binds to it. Each message carries an AusResultDo under "key_result". Success
 * parses the reply into ChangePhoneLink objects for refresh; failure first passes null to refresh
 * so the empty labels show, then toasts.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.ExchangePhoneActivity;
import cn.com.tx.aus.dao.domain.ChangePhoneLink;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

/**
 * Hands the fetched exchange links to the screen; an error or an empty answer shows the empty labels.
 */
public class ExchangePhoneHandler extends Handler {
	private ExchangePhoneActivity activity;

	public ExchangePhoneHandler(ExchangePhoneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			// A null resut gives refresh(null); otherwise the toString text of resut is parsed
			// into a list of ChangePhoneLink.
			activity.refresh(result.getResut() == null ? null : JsonUtil.Json2List(result.getResut().toString(), ChangePhoneLink.class));
			break;
		case -1:
			activity.refresh(null);
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
