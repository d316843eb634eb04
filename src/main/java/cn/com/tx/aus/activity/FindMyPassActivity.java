/*
 * Runs the forgotten-password screen: getcode checks the trimmed phone number with
 * StringUtil.isMobileNO, confirms it in a dialog, then runs FindMyPassRunnable on a worker thread,
 * which reports to findhandler. success() swaps the phone form for a sent-to message and starts a
 * 60-second countdown before the again button can resend. secondCount is shared between the Timer
 * thread, which decrements it each second, and the main-thread handler, which shows it on the
 * button and resets it at zero.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.handler.FindMyPassHandler;
import cn.com.tx.aus.runnable.FindMyPassRunnable;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FindMyPassActivity extends BaseActivity implements View.OnClickListener {

	ImageView back;
	TextView title, textView;
	Button getcode, again;
	FindMyPassHandler findhandler;
	EditText phone;
	Timer timer;
	LinearLayout phone_layout;
	/**
	 * Seconds left before a resend is allowed; decremented on the Timer thread and reset to 60 by
	 * the handler when it reaches zero.
	 */
	int secondCount = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_findmypass);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("忘记密码");
		textView = (TextView) findViewById(R.id.textView);
		phone = (EditText) findViewById(R.id.phone);
		again = (Button) findViewById(R.id.again);
		getcode = (Button) findViewById(R.id.getcode);
		back = (ImageView) findViewById(R.id.back);

		again.setOnClickListener(this);
		getcode.setOnClickListener(this);
		back.setOnClickListener(this);

		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);

		findhandler = new FindMyPassHandler(this);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	/**
	 * Created on the main thread, so the timer's what=0 messages are handled where views may be
	 * touched. While secondCount is above 0 the button shows the remaining seconds; at 0 it
	 * re-enables the button, stops the timer and resets the count to 60 for the next round.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (secondCount > 0) {
					again.setBackgroundResource(R.drawable.button_gray);
					again.setText(String.format("%d秒后重新获取", secondCount));
				} else {
					again.setTextColor(getResources().getColor(R.color.white));
					again.setBackgroundResource(R.drawable.aus_btn_bg);
					again.setEnabled(true);
					again.setText("重新获取");
					timer.cancel();
					timer.purge();
					secondCount = 60;
				}
			}
		}
	};

	public void success() {
		// Only the handler re-enables the button, once the countdown ends.
		again.setEnabled(false);

		// Only the first success hides the phone form and shows the again button; later resends
		// skip this because again is then shown.
		if (!again.isShown()) {
			phone_layout.setVisibility(View.GONE);
			getcode.setVisibility(View.GONE);
			again.setVisibility(View.VISIBLE);
			textView.setText("我们已经发送账号和密码到这个手机号码" + "\n" + "+86" + phone.getText().toString().trim());
			textView.setGravity(Gravity.CENTER);
		}
		// A new Timer per success, cancelled by the handler at zero. Ticks start after 1 second,
		// so the button first reads 59 and re-enables on the 60th tick.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				secondCount--;
				handler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			// The number must pass isMobileNO before any request is sent; otherwise only a toast
			// appears.
			if (!StringUtil.isMobileNO(phone.getText().toString().trim())) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog(this)
						.builder()
						.setTitle("确认手机号码")
						.setMsg("我们将发送账号及密码到这个号码：" + "\n" + "+86" + phone.getText().toString().trim())
						.setNegativeButton("取消", new View.OnClickListener() {
									public void onClick(View v) {
									}
								})
						.setPositiveButton("确认", new View.OnClickListener() {
									public void onClick(View v) {
										// The request runs through ThreadUtil and reports to
										// findhandler, not to this activity directly.
										ThreadUtil.execute(new FindMyPassRunnable(phone.getText().toString().trim(), findhandler));
									}
								}).show();
			}
			break;
		case R.id.again:
			// Resend goes straight to the request with the number still held in the hidden phone
			// field, with no check or confirm dialog.
			ThreadUtil.execute(new FindMyPassRunnable(phone.getText().toString().trim(), findhandler));
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
