/*
 * Makes one blocking call with F.user's uid and skey read at run time, so it must run off the main
 * thread with F.user already set. The handler gets exactly one message.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Sets a new password for F.user. what 1 on success, -1 on error, reply under "key_result".
 */
public class ChangePassRunnable implements Runnable {

	private String pwd;
	private Handler handler;

	public ChangePassRunnable(String pwd, Handler handler) {
		this.pwd = pwd;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().changePwd(F.user.getUid(),
				F.user.getSkey(), pwd);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// The reply is bundled in both cases, so on -1 the handler can still show its error text.
		msg.what = result.isError() ? -1 : 1;
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
