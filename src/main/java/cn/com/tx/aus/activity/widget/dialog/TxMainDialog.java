/*
 * Shows a one-button notice with the given text and can close itself after three seconds. showTips
 * replaces any earlier notice and timer. With auto-close, a daemon Timer fires each second and
 * posts to handler, which counts secondsLeft down, relabels the button and dismisses at zero.
 * Tapping the button closes the notice, stops the timer and, if isClose was passed, finishes the
 * activity.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Description：自定义类似于Alert的对话框
 */
public class TxMainDialog implements OnClickListener {

	private Activity activity;
	private TxDialog txDialog;
	private int size; // 屏幕大小
	private Button buttonOk; // 按钮
	private TextView main_tips;
	private String content = null;
	/**
	 * When true, the button also finishes the activity; auto-close only dismisses.
	 */
	private boolean isClose = false;
	private int secondsLeft = 3;
	// 定时器
	private Timer timer ; 
	
	// 定时器任务
	private TimerTask task ; 
	
	public TxMainDialog(Activity activity) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(activity);
	}
	
	public TxMainDialog(Activity activity,boolean isClose) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(activity);
		this.isClose = isClose;
	}

	/**
	 * 提示语句
	 * @param content 弹出框内容
	 * @param isAutoOver 是否定时关闭
	 */
	public void showTips(String content, boolean isAutoOver) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		this.content = content;
		LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.main_new_dialog, null);
		initView(ll);
		initData();

		txDialog = new TxDialog(activity);
		txDialog.setDialogSize((int) (size * 0.8), ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(ll);
		txDialog.show();
		
		
		//定时关闭
		if (isAutoOver) {
			this.timer = new Timer(true);
			this.task = new makeTask();
			// The first tick comes one second after scheduling and then one each second;
			// secondsLeft is reset to 3 below, before that tick.
			this.timer.schedule(task, 1000, 1000);
			secondsLeft = 3;
		}
	}
	
	private void initView(LinearLayout ll) {
		buttonOk = (Button) ll.findViewById(R.id.buttonOk);// 确定按钮
		main_tips = (TextView) ll.findViewById(R.id.main_tips);
	}

	private void initData() {
		buttonOk.setText(R.string.tips_ok);
		buttonOk.setTextSize(16);
		main_tips.setText(this.content);
		buttonOk.setOnClickListener(this);
	}
	
	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonOk) {
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
			if (timer != null) {
				timer.cancel();
			}
			if (isClose) {
				activity.finish();
			}
		}
	}
	
	
	private class makeTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Built with the object, so it runs on that thread's looper. The TimerTask only posts here,
	 * which keeps label changes off the timer thread.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				secondsLeft = secondsLeft - 1;
				System.out.println("========OVER_TIME==" + secondsLeft);
				// Starting from 3, the first two ticks give 2 and 1, shown through main_over. The
				// third reaches 0, restores the label and closes, about three seconds after
				// showing.
				if (secondsLeft <= 0) {
					buttonOk.setText("确定");
					timer.cancel();
					dismiss();
				} else {
					
					buttonOk.setText(buttonOk.getResources().getString(R.string.main_over,secondsLeft));
				}
				break;
			}
		}
	};
}
