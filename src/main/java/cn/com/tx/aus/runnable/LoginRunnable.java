package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Logs in with account and password and passes the reply to the handler as what 1 under
 * "loginResult".
 */
public class LoginRunnable implements Runnable {

	private long uid;
	private String password;
	private Handler handler;

	public LoginRunnable(long uid, String password, Handler handler) {
		this.uid = uid;
		this.password = password;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().login(uid, password, 0L, 0L, 0L);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = 1;
		bundle.putSerializable("loginResult", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
