/*
 * Turns the reply of a request, carried as an AusResultDo under "key_result", into either the
 * activity's success state or a toast; other what values are ignored.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.FindMyPassActivity;
import cn.com.tx.aus.service.AusResultDo;

/**
 * Created on the UI thread. 1 shows the "sent" state with its countdown, -1 the error.
 */
public class FindMyPassHandler extends Handler {
	private FindMyPassActivity activity;

	public FindMyPassHandler(FindMyPassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The result is read before the switch, but only the -1 branch uses it; the success branch
		// never looks at the reply body.
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			activity.success();
			break;
		case -1:
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage()
					: "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
