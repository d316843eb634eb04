/*
 * Shows a recording dialog whose text counts whole seconds since a given start time, refreshed
 * each second. showTips replaces any open dialog and timer, builds the view, and starts a Timer
 * whose background ticks post each update to a Handler on the calling thread. cancel stops the
 * timer before closing the dialog.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChatVoiceRecordingDialog {

	private GameDialog dialog;
	private BaseActivity activity;
	private LinearLayout layout;
	private long startedTime;
	private TextView tip;
	private Timer timer;
	private Handler handler;

	public ChatVoiceRecordingDialog(BaseActivity activity, long startedTime) {
		this.activity = activity;
		this.startedTime = startedTime;
	}

	public void showTips(int style) {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		dialog = new GameDialog(activity, style);
		initView();
		// This must run before the scheduling below, because it creates the timer and handler that
		// the schedule uses; a cancelled Timer cannot be reused.
		initData();
		int size = ScreenUtil.getScreenWidth(activity);
		dialog.setDialogSize((int) (size * 0.92), (int) (size * 0.3));
		dialog.setMyContentView(layout);
		dialog.show();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Division binds before concatenation, so elapsed milliseconds become
						// whole seconds first: 2500 ms shows 2.
						tip.setText(""
								+ (System.currentTimeMillis() - startedTime)
								/ 1000);
					}
				});
			}
		}, 0, 1000);
	}

	private void initView() {
		layout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.chat_voice_recording_dialog, null);
		ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(200, 200);
		layout.setLayoutParams(param);
		tip = (TextView) layout.findViewById(R.id.tip);
	}

	private void initData() {
		timer = new Timer();
		handler = new Handler();
	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
}
