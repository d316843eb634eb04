package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * Toggles the online reminder for tuid: switchOn is the state before the toggle, so true turns it
 * off and false turns it on. Sends what 1 on success, -1 otherwise, result under "key_result".
 */
public class PayAttentionRunnable implements Runnable {
	private Integer tuid;
	private Handler handler;
	private boolean switchOn;

	public PayAttentionRunnable(Integer tuid, Handler handler, boolean switchOn) {
		super();
		this.tuid = tuid;
		this.handler = handler;
		this.switchOn = switchOn;
	}

	@Override
	public void run() {
		AusResultDo ret = null;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		try {
			// Both service methods send F.user's uid and skey themselves.
			if (switchOn) {
				ret = SnsService.getInstance().payAttentionBack(0, null, tuid);
			} else {
				ret = SnsService.getInstance().payAttention(0, null, tuid);
			}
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
