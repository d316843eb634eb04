package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * Loads the visitors older than time and sends the result under "lr": what 1 for a first page
 * (isRefresh), 2 for a further page. The vip flag has no request parameter; the same list serves
 * both screens.
 */
public class LookmeRunnable implements Runnable {
	public static final String KEY_RST = "lr";
	private Handler handler;
	private long time;
	private boolean isRefresh;

	public LookmeRunnable(long time, boolean vip, boolean isRefresh, Handler handler) {
		this.time = time;
		this.isRefresh = isRefresh;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().lookme(F.user.getUid(),
				F.user.getSkey(), time);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_RST, rst);
		message.setData(bundle);
		message.what = isRefresh ? 1 : 2;
		handler.sendMessage(message);
	}

}
