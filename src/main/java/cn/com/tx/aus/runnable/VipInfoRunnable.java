package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Fetches the current user's vip and coin (/user/vip); what 0 ok, -1 error, the result under
 * "key_result".
 */
public class VipInfoRunnable implements Runnable {

	private Handler handler;

	public VipInfoRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo aprd = UserService.getInstance().getVipInfo(F.user.getUid(), F.user.getSkey());
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = aprd.isError() ? -1 : 0;
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
