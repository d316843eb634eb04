package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * Deletes one of the user's photos (/user/delPhoto); what 1 ok, -1 error. The same photo instance
 * goes back as msg.obj so the screen can remove it from its list.
 */
public class DeletePhotoRunnable implements Runnable {

	private UserPhotoDo photo;
	private Handler handler;

	public DeletePhotoRunnable(UserPhotoDo photo, Handler handler) {
		this.photo = photo;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().deletePhoto(F.user.getUid(), F.user.getSkey(), photo.getPhoto());
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = rst.isError() ? -1 : 1;
		msg.obj = photo;
		bundle.putSerializable("key_result", rst);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
