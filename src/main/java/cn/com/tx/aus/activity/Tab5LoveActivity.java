/*
 * Shows a pull-to-refresh list of LoveTreeDo posts, keeping only posts whose author's sex differs
 * from the signed-in user's. Pages load on a ThreadUtil thread through LoveTreeLoadRunnable, which
 * is given handler. A header pull calls refresh, which asks for the first page with anchor
 * Long.MAX_VALUE; a footer pull calls load, which uses the utime of the last entry in data as the
 * anchor. reload swaps data for a filtered fresh page, loadmore appends a filtered page, and
 * resetList only stops a spinner.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.LoveTreeAdapter;
import cn.com.tx.aus.activity.adapter.PinnedHeaderListView;
import cn.com.tx.aus.activity.pullrefresh.PullToRefreshView;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.PagedView;
import cn.com.tx.aus.dao.LoveTreeDao;
import cn.com.tx.aus.dao.domain.LoveTreeDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.LoveTreeHandler;
import cn.com.tx.aus.runnable.LoveTreeLoadRunnable;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tab5LoveActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	PinnedHeaderListView listView;
	LoveTreeAdapter sectionedAdapter;

	TextView title, option;
	View back;

	LoveTreeHandler handler;
	List<UserDo> testUserDoList;

	LayoutInflater layoutInflater;
	List<LoveTreeDo> data;
	PagedView rdUserInfoPanel;
	ImageView face;

	LoveTreeDao loveTreeDao;
	private static boolean isFirstTime = true;

	String tmpUri = null;
	String finalUri = null;
	long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_love);
		initView();
		initData();
	}

	@SuppressLint("InlinedApi") private void  initView() {
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		option = (TextView) findViewById(R.id.more);
		sectionedAdapter = new LoveTreeAdapter(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
	}

	private void initData() {
		title.setText("相亲");
		option.setVisibility(View.VISIBLE);
		option.setText("征婚");
		back.setOnClickListener(this);
		option.setOnClickListener(this);

		time = Long.MAX_VALUE;
		loveTreeDao = new LoveTreeDao(this);
		// Bound to the looper of the thread running onCreate, the UI thread, so
		// LoveTreeLoadRunnable can hand results back from the ThreadUtil thread; it must exist
		// before refresh passes it on.
		handler = new LoveTreeHandler(Looper.myLooper(), this);
		
		// A null cache read becomes an empty list, so load's size check and loadmore's addAll
		// never see null; cached entries give load an anchor before the first reload.
		data = loveTreeDao.getLoveTreeCache(time);
		if (data == null) {
			data = new ArrayList<LoveTreeDo>();
		}
		showClipLoadingDialog("加载中...");
		refresh();
	}

	/**
	 * Example: three posts, two by the opposite sex, leave data holding just those two; the
	 * adapter gets the new list and is set on listView again.
	 */
	public void reload(List<LoveTreeDo> list) {
		mPullToRefreshView.onHeaderRefreshComplete();
		// An empty result, or one holding only same-sex posts, keeps the old list.
		if (screenList(list).size()==0) {
			dismissLoadingDialog();
			return;
		}
		data = new ArrayList<LoveTreeDo>(screenList(list));
		sectionedAdapter.setData(data);
		sectionedAdapter.notifyDataSetChanged();
		listView.setAdapter(sectionedAdapter);
		dismissLoadingDialog();
	}
	
	private void refresh() {
		// Long.MAX_VALUE with true asks for the first page; load sends false with a real anchor
		// instead.
		ThreadUtil.execute(new LoveTreeLoadRunnable(Long.MAX_VALUE, true, handler));
	}

	private void load(boolean force) {
		// Paging needs the last shown entry as an anchor, so with nothing shown only the footer
		// spinner is stopped.
		if (data == null || data.size() == 0) {
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
        // Example: if the last shown post has utime 1000, time becomes 1000 and the runnable is
        // sent 1000 with false.
        time = data.get(data.size() - 1).getUtime();
		Log.d("TAG", "LoadLoveTreeData");
		ThreadUtil.execute(new LoveTreeLoadRunnable(time, false, handler));
	}

	/**
	 * Any value other than REFRESH and LOAD does nothing, and data is never touched.
	 */
	public void resetList(int i) {
		switch (i) {
		case LoveTreeHandler.REFRESH:
			mPullToRefreshView.onHeaderRefreshComplete();
			break;
		case LoveTreeHandler.LOAD:
			mPullToRefreshView.onFooterRefreshComplete();
			break;
		}
	}

	/**
	 * The filtered page is appended to data in place and the same list goes back to the adapter; a
	 * null page only stops the footer spinner. Entries already shown are not checked for again.
	 */
	public void loadmore(List<LoveTreeDo> nextData) {
		mPullToRefreshView.onFooterRefreshComplete();
		if (nextData == null) {
			nextData = new ArrayList<LoveTreeDo>();
		} else if (nextData.size() >= 0) {
			data.addAll(screenList(nextData));
			sectionedAdapter.setData(data);
			sectionedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first; with no network the alert is shown but nothing
		// else is stopped.
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(Tab5LoveActivity.this);
		if (netState == NetworkUtil.NetState.NONE) {
			DialogUtil.newAlertDialog(Tab5LoveActivity.this, "网络连接异常,请确认您已经连入互联网");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	public void refreshVipInfo(Integer vip, Integer score) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from the post editor started in onClick; only result code 1 shows
		// the under-review notice.
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				new AlertDialog(this).builder().setTitle("温馨提示")
						.setMsg("您的征友帖子已提交审核，请耐心等待")
						.setNegativeButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismissLoveTreeDialog();
							}
						}).show();

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			// Non-SVIP users get an upgrade prompt and the editor does not open; its button sends
			// value 2 under BuySvipActivity's statistics key.
			if (!VipUtil.isSvipUser(F.user.getVip())) {
				new AlertDialog(this).builder().setTitle("温馨提示").setMsg("成为SVIP用户即可发表相亲征婚，触达全网单身异性")
						.setNegativeButton("开通SVIP", new View.OnClickListener() {
							@Override public void onClick(View v) {
								Intent goBuy = new Intent(Tab5LoveActivity.this, BuySvipActivity.class);
								goBuy.putExtra(BuySvipActivity.TALKINGDATA_STATISTICATION, 2);
								startActivity(goBuy);
								dismissLoveTreeDialog();
							}
						}).show();
				return;
			}
			else {
				Intent goPersonalEdit = new Intent(this, PostEditActivity.class);
				startActivityForResult(goPersonalEdit, 0);
			}
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		load(false);
	}

	/**
	 * 筛选对方相亲帖
	 */
	public List<LoveTreeDo> screenList (List<LoveTreeDo> buffer) {
		// An empty input is returned as the same object; otherwise a new list is built. Example:
		// if F.user's sex value is 1, posts whose author has sex 1 are dropped and all others
		// kept.
		if (buffer.size() == 0) {
			return buffer;
		}
		List<LoveTreeDo> data = new ArrayList<LoveTreeDo>();
		Iterator<LoveTreeDo> iterator = buffer.iterator();
		while (iterator.hasNext()) {
			LoveTreeDo loveTreeDo = iterator.next();
			if (loveTreeDo.getUser().getSex() != F.user.getSex()) {
				data.add(loveTreeDo);
			}
		}
		return data;
	}
}
