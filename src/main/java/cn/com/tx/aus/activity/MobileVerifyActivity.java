/*
 * Walks the user through verifying a phone number in two panels: the first takes the number and
 * requests a code through SendTask, and the second shows a resend countdown and accepts the code.
 * After a successful send, the panels are swapped and a Timer starts. It decrements secondCount
 * once a second and posts message 0 to handler, which updates the resend button on the UI thread.
 * Submitting the code runs MobileVerifyRunnable with verifyHandler, and success() records the
 * verified number on F.user and through UserDao before closing the screen. Back, from the button
 * or the key, returns from the second panel to the first, or otherwise finishes.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.MobileVerifyHandler;
import cn.com.tx.aus.runnable.MobileVerifyRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MobileVerifyActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	TextView title;
	ImageView back;
	EditText phone, vaild;
	Button getcode, getVerifi, post;
	TextView msg_text;
	MobileVerifyHandler verifyHandler;
	LinearLayout first_layout, second_layout;
	TextView tv_phone;
	/**
	 * Seconds left before another code can be requested. The timer thread counts it down and
	 * handler reads it; it is reset to 60 when the countdown runs out in handler or when goBack
	 * cancels it.
	 */
	int secondCount = 60;
	/**
	 * A new Timer is created for each successful send and stays null until the first one, which is
	 * why success and goBack check it before cancelling.
	 */
	Timer timer;
	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_mobile);
		initView();
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.textView);
		textView.setText("验证手机号码将为您获得更多曝光及回复，验证成功后你将获得专属图标展示");
		Drawable drawable = getResources().getDrawable(R.drawable.phone_small);
		// ImageSpan draws the drawable within its bounds, so the bounds are set to the intrinsic
		// size before the span is built.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());

		// The "[smile]" placeholder appended to the text is replaced by the phone icon
		SpannableString spannable = new SpannableString(
				textView.getText().toString() + "[smile]");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// The span starts at the original text length and ends seven characters later, so only the
		// appended placeholder is drawn as the icon and the message text stays as plain text.
		spannable.setSpan(span, textView.getText().length(), textView.getText().length()+ "[smile]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("手机验证");
		back = (ImageView) findViewById(R.id.back);
		phone = (EditText) findViewById(R.id.phone);
		phone.addTextChangedListener(this);
		vaild = (EditText) findViewById(R.id.vaild);
		getcode = (Button) findViewById(R.id.getcode);
		getVerifi = (Button) findViewById(R.id.getVerifi);
		post = (Button) findViewById(R.id.post);
		msg_text = (TextView) findViewById(R.id.msg_text);
		first_layout = (LinearLayout) findViewById(R.id.first_layout);
		second_layout = (LinearLayout) findViewById(R.id.second_layout);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		back.setOnClickListener(this);
		getcode.setOnClickListener(this);
		getVerifi.setOnClickListener(this);
		post.setOnClickListener(this);
		verifyHandler = new MobileVerifyHandler(this);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			// While the code panel is showing, back only returns to the number panel instead of
			// closing the screen.
			if (second_layout.isShown()) {
				goBack();
			} else {
				finish();
			}

			break;
		case R.id.getcode:
			if (!StringUtil.isMobileNO(phone.getText().toString().trim())) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// 获取验证码
			new SendTask().execute();
			break;
		case R.id.getVerifi:// 获取验证码
			Toast.makeText(this, "获取验证码", Toast.LENGTH_SHORT).show();
			new SendTask().execute();
			break;

		case R.id.post:// 确定按钮
			// Only the code is checked for blankness here; the number sent is whatever the phone
			// field holds at this moment.
			if (StringUtil.isNotBlank(vaild.getText().toString().trim())) {
				// 验证手机号码和验证码
				ThreadUtil.execute(new MobileVerifyRunnable(phone.getText()
						.toString().trim(), vaild.getText().toString().trim(),
						verifyHandler));
			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Only uid, the verified flag and the phone are set on a fresh UserDo for updateUser, and the
	 * same two fields are then mirrored on the shared F.user.
	 */
	public void success() {
		UserDo user = new UserDo();
		user.setUid(F.user.getUid());
		user.setVPhone(true);
		user.setPhone(phone.getText().toString().trim());
		new UserDao(F.APPLICATION).updateUser(user);
		F.user.setVPhone(true);
		F.user.setPhone(phone.getText().toString().trim());
		// A resend countdown still running stops with the screen.
		if (timer != null) {
			timer.cancel();
		}
		finish();
	}

	private void goBack() {
		// Cancelling the timer stops further ticks and purge drops the cancelled task. The count
		// is reset so the next send starts again from 60.
		second_layout.setVisibility(View.GONE);
		if (timer != null) {
			timer.cancel();
			timer.purge();
			secondCount = 60;
		}
		first_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * Requests a code off the UI thread. onPreExecute shows the loading dialog and onPostExecute
	 * dismisses it before acting on the result.
	 */
	class SendTask extends AsyncTask<Void, Integer, AusResultDo> {

		@Override
		protected AusResultDo doInBackground(Void... params) {
			return UserService.getInstance().requestVaild(
					F.user.getUid(), F.user.getSkey(),
					phone.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			MobileVerifyActivity.this.dismissLoadingDialog();
			// A null result is reported as a send failure, while a result flagged as an error is
			// reported as the number being already bound.
			if (result == null) {
				Toast.makeText(MobileVerifyActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!result.isError()) {
				first_layout.setVisibility(View.GONE);
				second_layout.setVisibility(View.VISIBLE);
				getVerifi.setEnabled(false);
				msg_text.setText("已发送验证码至"
						+ phone.getText().toString().trim() + "，请耐心等待");
				// The first tick comes after one second, then one every second. The task runs on
				// the timer's own thread, so it only decrements and posts to handler instead of
				// touching views; for example, starting from 60, the button shows 59 after one
				// second.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						secondCount--;
						handler.sendEmptyMessage(0);
					}
				}, 1000, 1000);
			}else{
				Toast.makeText(MobileVerifyActivity.this, "该手机号码已被绑定，请更换重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MobileVerifyActivity.this.showLoadingDialog("加载中...");
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (secondCount > 0) {
					getVerifi.setBackgroundResource(R.drawable.button_gray);
					getVerifi.setText(String.format("%d秒后重新获取", secondCount));
				} else {
					getVerifi
							.setTextColor(getResources().getColor(R.color.white));
					getVerifi.setBackgroundResource(R.drawable.aus_btn_bg);
					getVerifi.setEnabled(true);
					getVerifi.setText("重新获取");
					timer.cancel();
					timer.purge();
					secondCount = 60;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button, and every other key is reported unhandled so
		// default handling applies.
		boolean handled = true;
		Log.d("MainActivity", "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (second_layout.isShown()) {
				goBack();
			} else {
				finish();
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Mirrors the typed number into tv_phone with two spaces after the characters at indexes
		// 2, 6, 10 and so on. This groups eleven digits as 3-4-4: "12345678901" becomes "123  4567
		// 8901  ", with trailing spaces.
		if (s.toString().length() > 0) {
			tv_phone.setVisibility(View.VISIBLE);
			char[] chars = s.toString().toCharArray();
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < chars.length; i++) {
				if (i % 4 == 2) {
					stringBuffer.append(chars[i] + "  ");
				} else {
					stringBuffer.append(chars[i]);
				}
			}
			tv_phone.setText(stringBuffer.toString());
		} else {
			tv_phone.setVisibility(View.GONE);
		}
	}
}
