package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.activity.ChangePassWordActivity;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Created on the UI thread. 1 logs out to sign in again with the new password, -1 shows the
 * error.
 */
public class ChangePassHandler extends Handler {
	private ChangePassWordActivity activity;

	public ChangePassHandler(ChangePassWordActivity activity) {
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
			activity.changeSuccess();
			break;
		case -1:
			activity.showToast(result.getErrorMessage() != null ? result.getErrorMessage() : "修改失败");
			break;
		}
	}
}
