package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.PostIdcardActivity;

/**
 * Takes PostIdCardRunnable's reply on the main looper: what 0 closes the screen after the toast,
 * -1 keeps it open for another try.
 */
public class PostIdcardHandler extends Handler {
	private PostIdcardActivity activity;

	public PostIdcardHandler(Looper l, PostIdcardActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case -1:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
