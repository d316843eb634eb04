/*
 * Loads one page of recommendations for the signed-in user in F.user and posts it to the handler.
 * The what field is 0 when the service result is not an error, else -1. The full result object
 * goes under "key_result" either way.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

public class RecommendV2Runnable implements Runnable {
	
	private Handler handler;
	private int pg;
	
	/**
	 * pg is passed unchanged to recommendV2 as the page to fetch.
	 */
	public RecommendV2Runnable(Handler handler, int pg) {
		super();
		this.handler = handler;
		this.pg = pg;
	}

	/**
	 * 查询列表
	 */
	@Override
	public void run() {
		// result is used without a null check, so recommendV2 must return non-null here.
		AusResultDo result = SnsService.getInstance().recommendV2(F.user.getUid(),F.user.getSkey(),pg);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(!result.isError()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
