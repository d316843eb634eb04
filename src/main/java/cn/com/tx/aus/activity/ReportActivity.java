/*
 * Lets the signed-in user send free-text feedback. A submit tap with non-blank text calls
 * ReportService.addReport on a worker thread, using F.user's uid and skey. The outcome goes to
 * ReportHandler as message.what 1 on success or -1 on error. Blank text gets a prompt instead, and
 * the back view closes the screen.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.handler.ReportHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ReportService;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

	TextView title;
	View back;

	EditText content;
	Button submit;

	/**
	 * Created in initView, before any click listener is attached, so the worker thread always has
	 * a handler to post to.
	 */
	ReportHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.report);
		this.initView();
		this.initData();
	}

	@Override
	public void receiveMessage(Object message) {
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		content = (EditText) this.findViewById(R.id.content);
		submit = (Button) this.findViewById(R.id.submit);
		handler = new ReportHandler(this);
	}

	private void initData() {
		this.back.setOnClickListener(this);
		this.submit.setOnClickListener(this);

		title.setText("意见反馈");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Captured as a final local so the worker thread sends the text as it was at the
			// moment of the tap.
			final String report = this.content.getText().toString();
			if (StringUtil.isNotBlank(report)) {
				ThreadUtil.execute(new Runnable() {
					public void run() {
						// Only message.what carries the outcome; no data bundle is attached.
						Message message = new Message();
						AusResultDo rst = ReportService.getInstance().addReport(F.user.getUid(), F.user.getSkey(), report);
						// The result object is dereferenced with no null check, so addReport must
						// return a non-null AusResultDo.
						if (!rst.isError()) {
							message.what = 1;
						} else {
							message.what = -1;
						}
						ReportActivity.this.handler.sendMessage(message);
					}
				});
			} else {
				this.showToast("真的没有什么话对我说么~");
			}
			break;
		case R.id.back:
			ReportActivity.this.finish();
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("RegisterActivity", requestCode + "/" + resultCode);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("register", "restart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("register", "stop");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("register", "pause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("register", "destory");
	}

}
