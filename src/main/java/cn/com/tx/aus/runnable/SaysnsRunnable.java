package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Asks how likely an auto-reply to fuid's heart is and passes the result under "key_result",
 * with fuid in arg1; what 0 on success and -1 on error.
 */
public class SaysnsRunnable implements Runnable {

	private Handler handler;
	private int fuid;

	public SaysnsRunnable(int fuid, Handler handler) {
		this.fuid = fuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().saytohello(F.user.getUid(),
				fuid, F.user.getSkey());
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (!result.isError()) {
			msg.what = 0;
		}
		msg.arg1 = fuid;
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
