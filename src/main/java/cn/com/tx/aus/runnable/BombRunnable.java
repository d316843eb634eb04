package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * Sends one greeting (ChatTextDo JSON) to nearby users of the other sex. Sends what 1 on success,
 * -1 otherwise, result under "key_result".
 */
public class BombRunnable implements Runnable {
	private String content;
	private Handler handler;

	public BombRunnable(String content, Handler handler) {
		super();
		this.content = content;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo ret = null;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		try {
			ret = SnsService.getInstance().bomb(F.user.getUid(),
					F.user.getSkey(), content);
			if (!ret.isError()) {
				msg.what = 1;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			bundle.putSerializable("key_result", ret);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

}
