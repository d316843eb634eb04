/*
 * Fetches a further page of recommendations for the logged-in user and posts it to
 * RecommendHandler under the LOAD code.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.handler.RecommendHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * Loads page pg of recommended users and sends what = 2 under "KR".
 */
public class RecommendLoadRunnable implements Runnable {
	/**
	 * Same key as RecommendRefreshRunnable.KEY_RST, so one handler reads both replies the same
	 * way.
	 */
	public static final String KEY_RST = "KR";
	private Handler handler;
	private int pg;

	public RecommendLoadRunnable(int pg, Handler handler) {
		this.pg = pg;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().recommend(F.user.getUid(),
				F.user.getSkey(), pg);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_RST, rst);
		message.setData(bundle);
		// The reply is sent whether or not it is an error; the handler has to check isError
		// itself.
		message.what = RecommendHandler.LOAD;
		handler.sendMessage(message);
	}

}
