package cn.com.tx.aus.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.PersonalEditActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.StringUtil;

/**
 * Takes AmUserInfoRunnable's reply for a profile save, from the editor or from the contact dialog
 * shown over another screen: what 1 saved (the editor closes, or opens after the dialog), -1 failed
 * (the screen stays).
 */
public class PersonalEditHandler extends Handler {
	private BaseActivity activity;

	public PersonalEditHandler(Looper l, BaseActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 1:
			activity.dismissLoadingDialog();
			// The editor's leave prompt may still be open when its "保存" started the save.
			activity.dismissDialog();
			Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
			if (activity instanceof PersonalEditActivity) {
				activity.finish();
			} else {
				// The contact dialog opens the editor once the save is in F.user.
				activity.startActivity(new Intent(activity, PersonalEditActivity.class));
			}
			break;
		case -1:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, result != null && StringUtil.isNotBlank(result.getErrorMessage())
					? result.getErrorMessage() : "保存失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
