package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Asks tuid to exchange phone numbers and passes the result under "key_result", what 1 on
 * success and -1 on error.
 */
public class AskPhoneRunnable implements Runnable {

	private Handler handler;
	private Integer tuid;

	public AskPhoneRunnable(Handler handler, Integer tuid) {
		this.handler = handler;
		this.tuid = tuid;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().changePhone(F.user.getUid(),
				F.user.getSkey(), tuid);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (!result.isError()) {
			msg.what = 1;
		}
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
