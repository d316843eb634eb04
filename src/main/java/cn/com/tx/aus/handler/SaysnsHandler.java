package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Hands the reply chance (resut, 0..100) for the heart's sender (arg1) to MainActivity.sendhello;
 * errors are ignored.
 */
public class SaysnsHandler extends Handler {
	private MainActivity activity;

	public SaysnsHandler(Looper l, MainActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		if (msg.what != 0 || result.getResut() == null) {
			return;
		}
		activity.sendhello(msg.arg1, Integer.parseInt(result.getResut().toString()));
	}
}
