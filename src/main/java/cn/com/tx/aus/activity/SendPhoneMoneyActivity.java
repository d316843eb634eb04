/*
 * Shows a promotion page with a countdown clock, an auto-scrolling list of PreferentialBuyDo
 * entries loaded from the server, a buy button and a toggleable rules panel. onCreate builds the
 * views, sets the rules text and the countdown, then starts PhoneListTask. The task's result feeds
 * refreshData, which fills the shared tUsers list and starts the scroll timer once. The timer
 * thread does not touch views; TimeTaskScroll posts a message to a Handler that scrolls the list
 * by one pixel on the UI thread. Reaching the last row hands phandler to a PhoneMoneyRunnable on a
 * worker thread, and onDestroy cancels the timer.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.adapter.PhoneMoneyAdapter;
import cn.com.tx.aus.activity.widget.CustomDigitalClock;
import cn.com.tx.aus.dao.domain.PreferentialBuyDo;
import cn.com.tx.aus.runnable.PhoneMoneyRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendPhoneMoneyActivity extends BaseActivity implements View.OnClickListener {

	TextView title;
	ListView listView;
	PhoneMoneyAdapter adapter;
	ScrollView scrollView;
	/**
	 * Backing list shared with the adapter; refreshData replaces its contents in place instead of
	 * swapping the reference.
	 */
	List<PreferentialBuyDo> tUsers = new ArrayList<PreferentialBuyDo>();
	TextView h0, h1, m0, m1, s0, s1;
	View ll_rules;
	TextView rules;
	PreferentialBuyDo senphoneDo;
	Intent buy_intent;
	/**
	 * One Timer per activity, cancelled in onDestroy; a cancelled Timer cannot be scheduled again.
	 */
	Timer timer = new Timer();
	/**
	 * Non-null once the scroll task is scheduled; refreshData checks it so repeated loads never
	 * add a second task.
	 */
	TimeTaskScroll scroll;
	Handler phandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sendphonemoney);
		initView();
		initData();
		new PhoneListTask().execute();
	}

	private void initView() {
		ImageView top_iv = (ImageView) findViewById(R.id.top_iv);
		top_iv.setImageResource(R.drawable.aus_sendphonemoney_heard);
		h0 = (TextView) findViewById(R.id.h0);
		h1 = (TextView) findViewById(R.id.h1);
		m0 = (TextView) findViewById(R.id.m0);
		m1 = (TextView) findViewById(R.id.m1);
		s0 = (TextView) findViewById(R.id.s0);
		s1 = (TextView) findViewById(R.id.s1);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("规则");
		ll_rules = (RelativeLayout) findViewById(R.id.ll_rules);
		rules = (TextView) findViewById(R.id.rules);
		listView = (ListView) findViewById(R.id.listview);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.look_rules).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		adapter = new PhoneMoneyAdapter(this, tUsers);
		listView.setAdapter(adapter);
		phandler = new Handler();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		String string = "1、参与规则：" + "\n" + "  一次性充值满100元的用户即可参与活动" + "\n" + "2、返还规则："
				+ "\n" + "（1）每个月需累计登录12天或以上" + "\n" + "（2）服务期满一次性返还100元话费到用户所绑定的手机号上" + "\n"
				+ "（3）若参加之日距离月末小于12天，则从下月开始累计登录";
		rules.setText(string);
		CustomDigitalClock remainTime = (CustomDigitalClock) findViewById(R.id.remainTime);
		remainTime.setTimer(h0, h1, m0, m1, s0, s1);
		// The clock writes its digits into the six TextViews passed to setTimer and counts down to
		// the time computed by getCountdownEndTime.
		remainTime.setEndTime(getCountdownEndTime());
		remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
			@Override
			public void timeEnd() {

			}

			@Override
			public void remainFiveMinutes() {

			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到最后一行
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Fires when a scroll ends with the last row visible, including a list that
					// fits entirely on screen; each such stop starts another PhoneMoneyRunnable,
					// which reports back through phandler.
					ThreadUtil.execute(new PhoneMoneyRunnable(phandler, SendPhoneMoneyActivity.this));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Adds to the current time the hours left until 23, the minutes left until 60 and the seconds
	 * left until 60, each taken from the current Calendar fields; at 10:20:30, for example, it
	 * adds 13 h, 40 min and 30 s.
	 */
	public long getCountdownEndTime() {
		long curTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		long hour = (23 - c.get(Calendar.HOUR_OF_DAY)) * 60 * 60 * 1000;
		long mi = (60 - c.get(Calendar.MINUTE)) * 60 * 1000;
		long s = (60 - c.get(Calendar.SECOND)) * 1000;
		return curTime + hour + mi + s;
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back only returns from the rules panel to the main scroll view; iv_back is the button
		// that closes the activity.
		case R.id.back:
			scrollView.setVisibility(View.VISIBLE);
			ll_rules.setVisibility(View.GONE);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.buy:
			buy_intent = new Intent(this, BuyMonthActivity.class);
			buy_intent.putExtra("phonemoney", true);
			startActivity(buy_intent);
			break;
		case R.id.look_rules:
			ll_rules.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			break;
		}
	}

	class PhoneListTask extends AsyncTask<Void, Integer, AusResultDo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("加载中...");
		}

		@Override
		protected AusResultDo doInBackground(Void... params) {
			// Runs on a worker thread; the result is parsed only on the UI thread in
			// onPostExecute.
			return UserService.getInstance().sendphonelist();
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// A null or error result leaves the list as it was; the loading dialog is dismissed in
			// either case.
			if (result != null && !result.isError()) {
				List<PreferentialBuyDo> temp = JsonUtil.Json2List(result.getResut().toString(), PreferentialBuyDo.class);
				refreshData(temp);
			}
		}
	}

	/**
	 * Null or empty input is ignored, so an empty response never clears a list already shown;
	 * otherwise the list is refilled and jumps back to the top.
	 */
	public void refreshData(List<PreferentialBuyDo> users) {
		if (users != null && users.size() > 0) {
			tUsers.clear();
			tUsers.addAll(users);
			adapter.setData(tUsers);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
			// Scrolls one pixel every 20 ms; the task is scheduled once, so reloads keep the speed.
			if (scroll == null) {
				timer.schedule(scroll = new TimeTaskScroll(), 20, 20);
			}
		}
	}

	class TimeTaskScroll extends TimerTask {

		/**
		 * Created when refreshData constructs the task, which happens on the UI thread from
		 * onPostExecute, so this Handler delivers to the main looper.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listView.smoothScrollBy(1, 0);
			}
		};

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity, and the event is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
