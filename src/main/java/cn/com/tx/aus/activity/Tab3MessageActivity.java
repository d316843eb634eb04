/*
 * Message tab with two sub-tabs, one for user conversations and one for system senders, over one
 * list. `refreshData` reads all conversation summaries from `ChatDao`, splits them into the two
 * lists and sums their unread counts. `refreshView` then shows the selected list and the unread
 * badges. The pair runs on each resume and, through a handler on the creating thread's looper,
 * whenever a chat message is received. Tapping a tab header restyles both headers and swaps the
 * list data; `switcher` records which tab is shown.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.MessageAdapter;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.dao.enums.SysUid;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab3MessageActivity extends BaseActivity implements
		OnClickListener {

	TextView title;
	View back;
	ListView list;
	
	View userLayout;
	TextView userTitle;
	TextView userNews;
	View userBottomLine;
	
	View sysLayout;
	TextView sysTitle;
	TextView sysNews;
	View sysBottomLine;
	View tipLayout;
	TextView tip;
	View tipCancle;
	/**
	 * Top-up banner: `onResume` hides it for month-VIP users and shows it for everyone else.
	 * Tapping it opens `SendPhoneMoneyActivity`.
	 */
	RelativeLayout gobuy100;
	/**
	 * Both lists are replaced, not edited, by each `refreshData` call.
	 */
	List<ChatFo> sysChats;
	List<ChatFo> userChats;
	
	MessageAdapter adapter;
	
	ChatDao chatDao;
	
	boolean switcher = true; //true user;  false sys;
	/**
	 * Unread totals per tab. "Who looked at me" entries are not added to either total.
	 */
	int iUserNews = 0;
	int iSysNews = 0;
	boolean closeTip = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_message);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Rebuilding on every resume keeps lists and badges current after time spent on other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(VipUtil.isMonthUser(F.user.getVip())){
		     gobuy100.setVisibility(View.GONE);
		}else{
			gobuy100.setVisibility(View.VISIBLE);
		}
			refreshData();
			refreshView();
		
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		list = (ListView) findViewById(R.id.list);
		
		userLayout = findViewById(R.id.userLayout);
		userTitle = (TextView) findViewById(R.id.userTitle);
		userNews = (TextView) findViewById(R.id.userNews);
		userBottomLine = findViewById(R.id.userBottomLine);
		
		sysLayout = findViewById(R.id.sysLayout);
		sysTitle = (TextView) findViewById(R.id.sysTitle);
		sysNews = (TextView) findViewById(R.id.sysNews);
		sysBottomLine = findViewById(R.id.sysBottomLine);
		
		tipLayout = findViewById(R.id.tipLayout);
		tip = (TextView)findViewById(R.id.tip);
		tipCancle = findViewById(R.id.tipCancle);
		gobuy100 = (RelativeLayout) findViewById(R.id.gobuy100);
	}

	private void initData() {
		title.setText("消息");
		back.setVisibility(View.GONE);
		// Badges start hidden; after that, `refreshView` sets them to VISIBLE or GONE.
		userNews.setVisibility(View.INVISIBLE);
		sysNews.setVisibility(View.INVISIBLE);

		chatDao = new ChatDao(this);
		adapter = new MessageAdapter(this, new ArrayList<ChatFo>());
		// The handler is bound to the looper of the thread running `onCreate`, so `receiveMessage`
		// can hand work back to it.
		handler = new Handler(Looper.myLooper());
		list.setAdapter(adapter);
		list.setAlwaysDrawnWithCacheEnabled(true);
		list.setDrawingCacheEnabled(true);
		
		sysLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		tipCancle.setOnClickListener(this);
		gobuy100.setOnClickListener(this);
	}

	Handler handler;

	@Override
	public void receiveMessage(Object msg) {
		if (msg instanceof ChatDo) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshData();
					refreshView();
				}
			});
		}
	}

	/**
	 * A badge shows its count only when it is above 0, for example "3"; a zero count hides the
	 * badge entirely.
	 */
	public void refreshView() {
		if (switcher) {
			adapter.setData(userChats);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setData(sysChats);
			adapter.notifyDataSetChanged();
		}
		if (iSysNews > 0) {
			sysNews.setText(iSysNews + "");
			sysNews.setVisibility(View.VISIBLE);
		} else {
			sysNews.setVisibility(View.GONE);
		}
		if (iUserNews > 0) {
			userNews.setText(iUserNews + "");
			userNews.setVisibility(View.VISIBLE);
		} else {
			userNews.setVisibility(View.GONE);
		}
	}

	/**
	 * The counts are zeroed first, so repeated calls do not add up. An empty or null result leaves
	 * both lists empty and both counts at 0.
	 */
	public void refreshData() {
		List<ChatFo> fos = chatDao.getChatFos();
		Log.i("tab3", JsonUtil.Object2Json(fos));
		iUserNews = 0;
		iSysNews = 0;
		if (fos == null || fos.size() == 0) {
			userChats = new ArrayList<ChatFo>();
			sysChats = new ArrayList<ChatFo>();
			return;
		}
		List<ChatFo> uc = new ArrayList<ChatFo>();
		List<ChatFo> sc = new ArrayList<ChatFo>();
		List<ChatFo> temp = new ArrayList<ChatFo>();
		// "Who looked at me" leads the user tab; the other system senders fill the system tab.
		for (ChatFo fo : fos) {
			if (fo.getFuid() == SysUid.LOOK_ME.key) {
				uc.add(fo);
			} else if (fo.getFuid() < F.MAX_SYS_UID) {
				sc.add(fo);
				iSysNews += fo.getNews();
			} else {
				temp.add(fo);
				iUserNews += fo.getNews();
			}
		}
		uc.addAll(temp);
		userChats = uc;
		sysChats = sc;

	}
	
	/**
	 * Tab clicks act only when switching to the other tab, so tapping the current tab does
	 * nothing.
	 */
	@Override public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.gobuy100:
			intent = new Intent(mBaseContext, SendPhoneMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.userLayout:
			if (!switcher) {
				setOnFocuse(userLayout, userTitle, userBottomLine);
				setOffFocuse(sysLayout, sysTitle, sysBottomLine);
				adapter.setData(userChats);
				adapter.notifyDataSetChanged();
				switcher = true;
			}
			break;
		case R.id.sysLayout:
			if (switcher) {
				setOffFocuse(userLayout, userTitle, userBottomLine);
				setOnFocuse(sysLayout, sysTitle, sysBottomLine);
				adapter.setData(sysChats);
				adapter.notifyDataSetChanged();
				switcher = false;
			}
			break;
		case R.id.tipCancle:
			closeTip = true;	tipLayout.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Grey background and text with the underline hidden mark the inactive tab header.
	 */
	private void setOffFocuse(View view, TextView text, View bottomLine) {
		view.setBackgroundColor(Color.argb(255, 227, 226, 226));
		text.setTextColor(Color.argb(255, 154, 154, 154));
		bottomLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * Lighter background, red-orange text and a visible underline mark the active tab header.
	 */
	private void setOnFocuse(View view, TextView text, View bottomLine) {
		view.setBackgroundColor(Color.argb(255, 239, 239, 239));
		text.setTextColor(Color.argb(255, 255, 77, 64));
		bottomLine.setVisibility(View.VISIBLE);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			Log.d("MainActivity", "按下返回键");
			showConfirmDialog(null, getString(R.string.exit_app), null, null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					SocketManager.getInstance().stop();
					System.exit(0);
				}
			});
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
