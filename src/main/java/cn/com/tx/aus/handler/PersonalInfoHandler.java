/*
 * Reads the AusResultDo under "key_result" and closes the loading dialog in both outcomes. On what
 * 0 the reply text is parsed into one UserWrap and passed to refreshData. On -1 the server's
 * message is shown if it is non-blank, otherwise a retry text.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;

/**
 * Takes PersonInfoRunnable's reply on the main looper: what 0 shows the profile, -1 a toast.
 */
public class PersonalInfoHandler extends Handler {
	private PersonalInfoActivity activity;

	public PersonalInfoHandler(Looper l, PersonalInfoActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			activity.dismissLoadingDialog();
			// A success with a null resut only closes the dialog and leaves the shown profile
			// unchanged.
			if (result.getResut() != null) {
				activity.refreshData(JsonUtil.Json2T(result.getResut().toString(), UserWrap.class));
			}
			break;
		case -1:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, result != null && StringUtil.isNotBlank(result.getErrorMessage())
					? result.getErrorMessage() : "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
