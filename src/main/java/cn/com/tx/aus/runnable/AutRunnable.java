/*
 * Uploads a local picture, then passes the upload result as a string to one UserService update
 * chosen by autId (3, 4 or 5). The outcome goes back to the handler as a Message. Its what field
 * is 0 only when both the upload and the update succeed, and -1 otherwise. The update result, or
 * null, is stored under "key_result".
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.StringUtil;

public class AutRunnable implements Runnable {
	private Handler handler;
	private String picturePath;
	private int autId;

	public AutRunnable(Handler handler, String picturePath, int autId) {
		super();
		this.handler = handler;
		this.picturePath = picturePath;
		this.autId = autId;
	}

	@Override
	public void run() {
		AusResultDo ret = null;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Defaults to failure; only a successful update below changes it to 0.
		msg.what = -1;
		try {
			if (StringUtil.isNotBlank(picturePath)) {
				AusResultDo upload = ComService.getInstance().uploadPic(
						picturePath);
				if (!upload.isError()) {
					// 3 学校 4 住房 5汽车
					switch (autId) {
					case 3:
						ret = UserService.getInstance().upEdu(
								upload.getResut().toString());
						break;
					case 4:
						ret = UserService.getInstance().upHouse(
								upload.getResut().toString());
						break;
					case 5:
						ret = UserService.getInstance().upCar(
								upload.getResut().toString());
						break;
					default:
						break;
					}
					if (!ret.isError()) {
						msg.what = 0;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Being in finally, the handler gets exactly one message even when the upload or
			// update throws. In that case ret may still be null.
			bundle.putSerializable("key_result", ret);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

}
