/*
 * Blocks on one price call using F.user's uid and skey, so it needs a worker thread and a
 * signed-in user. The handler receives exactly one message.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.PayService;

/**
 * Fetches the price list changed since ctime (/pay/sells); what 0 ok, -1 error, the result under
 * "key_result".
 */
public class GetAllPriceRunnable implements Runnable {

	private long ctime;
	private Handler handler;

	public GetAllPriceRunnable(long ctime, Handler handler) {
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo aprd = PayService.getInstance().price(F.user.getUid(), F.user.getSkey(), ctime);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Success is 0 here rather than the 1 used by the other runnables, so the receiving
		// handler must test for 0.
		msg.what = aprd.isError() ? -1 : 0;
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
