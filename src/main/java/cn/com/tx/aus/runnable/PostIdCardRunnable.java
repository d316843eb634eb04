/*
 * Chains two service calls on a worker thread: the picture upload's resut, the file URL, becomes
 * the argument of the verification call.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.service.UserService;

/**
 * Uploads the ID card picture, then submits its URL for real-name verification. Sends what 0 on
 * success, -1 otherwise, result under "key_result".
 */
public class PostIdCardRunnable implements Runnable {
	private String picturePath;
	private Handler handler;

	public PostIdCardRunnable(String picturePath, Handler handler) {
		super();
		this.picturePath = picturePath;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo ret = null;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		try {
			// If the upload fails, the second call is skipped and the upload's error reply is what
			// the handler receives.
			ret = ComService.getInstance().uploadPic(picturePath);
			if (!ret.isError()) {
				// Replaces ret, so on this path the handler sees the verification reply rather
				// than the upload reply.
				ret = UserService.getInstance().upIdcard(F.user.getUid(),
						F.user.getSkey(), ret.getResut().toString());
				if (!ret.isError()) {
					msg.what = 0;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Always reached; after an exception the bundle holds whichever reply was last
			// assigned, or null.
			bundle.putSerializable("key_result", ret);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

}
