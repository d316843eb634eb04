/*
 * Shows the discovery screen: a grid backed by FindAdapter, plus image buttons that each start
 * another activity, and a panel named normal that scales in on resume. On 320-pixel-wide screens,
 * below API level 11 or on samsung devices, the panel is only made visible. Otherwise the first
 * resume schedules task on timer for 200 ms. task posts message 1 to handler, which creates
 * mSwitchAnimationUtil and plays the animation, and later resumes replay it directly. The back key
 * asks before stopping SocketManager and ending the process.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.FindAdapter;
import cn.com.tx.aus.activity.animation.SwitchAnimationUtil;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Tab6FindActivity extends BaseActivity implements View.OnClickListener {

	GridView find;
	FindAdapter adapter;

	TextView title;
	ImageView back;
	boolean flag = true;
	ImageView huhuan, qiubo, zhenghun,lookme;
	private SwitchAnimationUtil mSwitchAnimationUtil;// 动画效果
	/**
	 * One Timer thread for the activity's whole life; it is cancelled in onDestroy.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;
	View normal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_find);
		initView();
	}

	private void initView() {
		adapter = new FindAdapter(this);
		find = (GridView) findViewById(R.id.find);
		normal = findViewById(R.id.normal);
		title = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		// Kept invisible until onResume decides whether to animate it in.
		normal.setVisibility(View.INVISIBLE);
		find.setAdapter(adapter);
		title.setText("发现");
		
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		
		huhuan = (ImageView) findViewById(R.id.huhuan);
		qiubo = (ImageView) findViewById(R.id.qiubo);
		zhenghun = (ImageView) findViewById(R.id.zhenghun);
		lookme = (ImageView) findViewById(R.id.lookme);
		
		huhuan.setOnClickListener(this);
		qiubo.setOnClickListener(this);
		zhenghun.setOnClickListener(this);
		lookme.setOnClickListener(this);
		findViewById(R.id.online).setOnClickListener(this);
	}
	public String getHandsetmakers() {
		return Build.MANUFACTURER;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Build.VERSION.SDK is a string, so it is parsed before comparing the API level.
		if (ScreenUtil.getScreenWidth(this)==320||Integer.parseInt(Build.VERSION.SDK) < 11||getHandsetmakers().equals("samsung")) {
			normal.setVisibility(View.VISIBLE);
		}else {


			if (mSwitchAnimationUtil == null) {
				// The first resume waits 200 ms before the first animation; a TimerTask can be
				// scheduled only once, so flag lets a resume before that run leave it pending.
				if (flag) {
					flag = false;
					timer.schedule(task, 200);
				}
			}
			else {
				mSwitchAnimationUtil.startAnimation(normal, SwitchAnimationUtil.AnimationType.SCALE);
			}
			normal.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Created in a field initializer, which runs on the UI thread, so the no-argument Handler uses
	 * the main looper and the timer thread's message is handled where views can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			normal.setVisibility(View.VISIBLE);
	        mSwitchAnimationUtil = new SwitchAnimationUtil();
			mSwitchAnimationUtil.startAnimation(normal,
					SwitchAnimationUtil.AnimationType.SCALE);
		};
	};

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.huhuan:
			 intent = new Intent(this,
					ExchangePhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.qiubo:
			 intent = new Intent(this,
					QiuBoActivity.class);
			startActivity(intent);
			break;
		case R.id.zhenghun:
			 intent = new Intent(this, Tab5LoveActivity.class);
			startActivity(intent);
			break;
		case R.id.lookme:
			// VIP users get LookmeVipActivity, everyone else LookmeActivity.
			if (VipUtil.isVipUser(F.user.getVip())) {
				intent = new Intent(this, LookmeVipActivity.class);
			}
			else {
				intent = new Intent(this, LookmeActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.online:
			Intent online = new Intent(this, OnlineActivity.class);
			startActivity(online);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		// Returns true for back so the default back handling never runs; the confirm action stops
		// SocketManager, then System.exit ends the process. Other keys return false.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			showConfirmDialog(null, getString(R.string.exit_app), null, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SocketManager.getInstance().stop();
							System.exit(0);
						}

					});
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

}
