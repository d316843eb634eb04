package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Asks the server to send the account bound to phone by SMS. what 1 on success, -1 on error,
 * reply under "key_result".
 */
public class FindMyPassRunnable implements Runnable {

	private String phone;
	private Handler handler;

	public FindMyPassRunnable(String phone, Handler handler) {
		this.phone = phone;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().getMyAccount(phone);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = result.isError() ? -1 : 1;
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
