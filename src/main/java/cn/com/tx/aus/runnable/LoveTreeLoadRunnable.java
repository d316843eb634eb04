package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.handler.LoveTreeHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * Loads the love-tree posts older than time and sends the result under "KR": what 1 for a first
 * page (isRefresh), 2 for a further page.
 */
public class LoveTreeLoadRunnable implements Runnable {
	public static final String KEY_RST = "KR";
	private Handler handler;
	private long time;
	private boolean isRefresh;

	public LoveTreeLoadRunnable(long time, boolean isRefresh, Handler handler) {
		this.time = time;
		this.isRefresh = isRefresh;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().getLoveTree(F.user.getUid(),
				F.user.getSkey(), time);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_RST, rst);
		message.setData(bundle);
		message.what = isRefresh ? LoveTreeHandler.REFRESH : LoveTreeHandler.LOAD;
		handler.sendMessage(message);
	}

}
