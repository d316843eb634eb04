package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.PersonalPhotoActivity;

/**
 * Takes AmUserInfoRunnable's reply for an album upload: what 1 shows the new photo, -1 drops it.
 * Both close the "照片上传中..." dialog, which the activity's callbacks leave open.
 */
public class PersonalPhotoHandler extends Handler {
	private PersonalPhotoActivity activity;

	public PersonalPhotoHandler(Looper l, PersonalPhotoActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.dismissLoadingDialog();
			activity.uploadSuccess();
			break;
		case -1:
			activity.dismissLoadingDialog();
			activity.uploadFail();
			Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
