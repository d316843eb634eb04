/*
 * Refetches the first page of recommendations and posts it to RecommendHandler under REFRESH, so
 * the handler can tell a reload from an appended page.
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
 * Reloads the first page (0) of recommended users and sends what = 1 under "KR".
 */
public class RecommendRefreshRunnable implements Runnable {
	public static final String KEY_RST = "KR";
	private Handler handler;

	public RecommendRefreshRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().recommend(F.user.getUid(),
				F.user.getSkey(), 0);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_RST, rst);
		message.setData(bundle);
		// Here what names the action, not success: an error reply is sent the same way and the
		// handler must check isError.
		message.what = RecommendHandler.REFRESH;
		handler.sendMessage(message);
	}

}
