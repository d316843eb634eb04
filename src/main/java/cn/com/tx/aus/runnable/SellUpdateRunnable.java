package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.PayService;

/**
 * Fetches the upgrade offer for a jump link of a system message (/pay/jumpSell); what 1 ok, -1
 * error, the result under "key_result".
 */
public class SellUpdateRunnable implements Runnable {

	private int jumpId;
	private Handler handler;

	public SellUpdateRunnable(int jumpId, Handler handler) {
		this.jumpId = jumpId;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = PayService.getInstance().sellUpdate(F.user.getUid(), F.user.getSkey(), jumpId);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = rst.isError() ? -1 : 1;
		bundle.putSerializable("key_result", rst);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
