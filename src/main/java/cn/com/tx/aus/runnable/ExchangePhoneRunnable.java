/*
 * Reads F.user's uid and skey when run and blocks on the call, so it belongs on a worker thread
 * while a user is signed in. Exactly one message goes to the handler.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Loads the current user's phone-exchange links (/user/changePhone/me); what 1 ok, -1 error, the
 * result under "key_result".
 */
public class ExchangePhoneRunnable implements Runnable {

	private Handler handler;

	public ExchangePhoneRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().getMyChangePhone(F.user.getUid(), F.user.getSkey());
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// The reply is attached even on -1, so the handler can read its error message.
		msg.what = rst.isError() ? -1 : 1;
		bundle.putSerializable("key_result", rst);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
