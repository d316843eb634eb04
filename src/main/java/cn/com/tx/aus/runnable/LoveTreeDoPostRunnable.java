package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.service.SnsService;

/**
 * Uploads the picture, then adds the love-tree post with its URL. Sends what 1 when posted, 2
 * when the server answers that a post already exists (resut 2), -1 otherwise; result under
 * "key_result".
 */
public class LoveTreeDoPostRunnable implements Runnable {
	private String content;
	private String picturePath;
	private Handler handler;

	public LoveTreeDoPostRunnable(String content, String picturePath,
			Handler handler) {
		super();
		this.content = content;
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
			ret = ComService.getInstance().uploadPic(picturePath);
			if (!ret.isError()) {
				ret = SnsService.getInstance().addLoveTree(F.user.getUid(),
						F.user.getSkey(), content, ret.getResut().toString());
				if (!ret.isError()) {
					msg.what = (ret.getResut() != null && "2".equals(ret
							.getResut().toString())) ? 2 : 1;
				}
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
