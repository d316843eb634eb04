package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.PersonalPhotoActivity;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Answer of DeletePhotoRunnable: closes the loading dialog, then drops the photo from the screen or
 * tells why it could not be deleted.
 */
public class DeletePhotoHandler extends Handler {
	private BaseActivity activity;

	public DeletePhotoHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissLoadingDialog();
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			((PersonalPhotoActivity) activity).deleteSuccess((UserPhotoDo) msg.obj);
			break;
		case -1:
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "删除失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
