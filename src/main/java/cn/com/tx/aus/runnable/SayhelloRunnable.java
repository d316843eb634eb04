/*
 * Asks the service for nearby online users. It passes the signed-in user's uid, skey and sex, the
 * application's stored longitude and latitude, and the fixed arguments 0 and 6. The result is
 * logged as JSON and posted to the handler with what set to 1 under KEY_RST. The result is sent as
 * returned, with no error check.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.util.JsonUtil;

public class SayhelloRunnable implements Runnable {
	public static final String KEY_RST = "KR";
	private Handler handler;

	public SayhelloRunnable(Handler handler) {

		this.handler = handler;
	}

	@Override
	public void run() {
		Log.d("SayhelloRunnable",
				"currentThread:" + Thread.currentThread().getName());
		Message message = new Message();
		Bundle bundle = new Bundle();
		AusResultDo rst = SnsService.getInstance().nearbyonline(
				F.user.getUid(), F.user.getSkey(),
				F.user.getSex(),
				AusApplication.getInstance().mLongitude,
				AusApplication.getInstance().mLatitude, 0, 6);
		
		// Serializes the whole result on every run just for the debug log.
		Log.d("Tag", JsonUtil.Object2Json(rst));
		
		bundle.putSerializable(KEY_RST, rst);
		message.setData(bundle);
		message.what = 1;
		handler.sendMessage(message);

	}

}
