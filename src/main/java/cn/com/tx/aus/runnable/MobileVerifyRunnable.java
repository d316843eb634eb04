/*
 * A one-shot Runnable for a worker thread: it makes the service call synchronously, then hands the
 * reply to the handler's thread as a Message, so the UI never waits on the network.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Binds phone to F.user with the SMS code. what 1 on success, -1 on error, reply under
 * "key_result".
 */
public class MobileVerifyRunnable implements Runnable {

	private String phone;
	private String code;
	private Handler handler;

	public MobileVerifyRunnable(String phone, String code, Handler handler) {
		this.phone = phone;
		this.code = code;
		this.handler = handler;
	}

	@Override
	public void run() {
		// F.user is read when this runs, not when it is built, so a user must be logged in at that
		// moment.
		AusResultDo result = UserService.getInstance().bindPhone(F.user.getUid(),
				F.user.getSkey(), phone, code);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = result.isError() ? -1 : 1;
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		// sendMessage queues msg on the handler's Looper, where handleMessage reads what and the
		// "key_result" extra.
		handler.sendMessage(msg);
	}

}
