package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Logs in with a QQ or WeChat open id. The reply goes to LoginThirdHandler as what 1 under
 * "loginResult", with the open ids and name it forwards to the third-party registration.
 */
public class LoginThirdRunnable implements Runnable {

	private String qq;
	private String webchat;
	private String name;
	private Handler handler;

	public LoginThirdRunnable(String qq, String webchat, String name, Handler handler) {
		this.qq = qq;
		this.webchat = webchat;
		this.name = name;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().loginByToken(qq, webchat);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = 1;
		bundle.putSerializable("loginResult", result);
		bundle.putString("QQ_OPEN_ID", qq);
		bundle.putString("WX_OPEN_ID", webchat);
		bundle.putString("OPEN_NAME", name);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
