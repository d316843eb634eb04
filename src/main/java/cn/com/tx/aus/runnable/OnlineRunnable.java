package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Loads one page of online users older than ctime (0 = first page) and passes the result under
 * "key_result", what 0 on success and -1 on error.
 */
public class OnlineRunnable implements Runnable {

	private Handler handler;
	private long ctime;

	public OnlineRunnable(long ctime, Handler handler) {
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().userOnline(ctime);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (!result.isError()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
