/*
 * Fetches another user's profile on a worker thread and answers the handler on every path, even
 * when the call throws.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * Loads the full profile (UserWrap) of uid and passes the result under "key_result": what 0 on
 * success, -1 otherwise.
 */
public class PersonInfoRunnable implements Runnable {
	private int uid;
	private Handler handler;

	public PersonInfoRunnable(int uid, Handler handler) {
		super();
		this.uid = uid;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo ret = null;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		try {
			// Signs the request with the logged-in user's uid and skey, so F.user must be set when
			// this runs.
			ret = SnsService.getInstance().getFriendInfo(F.user.getUid(),
					F.user.getSkey(), uid);
			if (!ret.isError()) {
				msg.what = 0;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// In finally, so exactly one message is sent; after an exception ret may still be null
			// and is stored as null.
			bundle.putSerializable("key_result", ret);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

}
