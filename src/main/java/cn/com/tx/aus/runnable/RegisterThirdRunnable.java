/*
 * Registers a new account through a third-party login on a worker thread, saves it through
 * FastRegisterRunnable.saveAccount and tells the handler the outcome.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.ThirdRegisterHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Registration bound to a QQ or WeChat open id; otherwise the same as FastRegisterRunnable.
 */
public class RegisterThirdRunnable implements Runnable {

	private String qq;
	private String webchat;
	private Handler handler;
	private UserDo register;

	public RegisterThirdRunnable(String qq, String webchat, Handler handler, UserDo register) {
		this.qq = qq;
		this.webchat = webchat;
		this.handler = handler;
		this.register = register;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Starts as FAIL, so any exception, including one thrown from saveAccount, leaves the
		// failure code in place.
		msg.what = ThirdRegisterHandler.FAIL;
		try {
			AusResultDo result = UserService.getInstance().tokenRegister(register.getSex(),
					register.getNick(), register.getProvince(), register.getCity(),
					register.getDistrict(), register.getBright(), register.getFace(), qq, webchat);
			// The reply goes to saveAccount and to the handler as it is; this method decides
			// SUCCESS only by whether these calls threw, and never reads result.isError.
			FastRegisterRunnable.saveAccount(result, register);
			// The key is "accountInfo", not the "key_result" used by the other runnables, so the
			// handler must read it under this name.
			bundle.putSerializable("accountInfo", result);
			msg.what = ThirdRegisterHandler.SUCCESS;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Sent after the try, so the handler always gets exactly one message; on failure its
		// bundle is empty.
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
