/*
 * Shows the "who viewed me" list with pull-to-refresh and load-more, both driven by
 * SwipeRefreshLayout. The time field works as a paging cursor: onRefresh resets it to
 * Long.MAX_VALUE and asks for the first page, and onLoad asks for the page after the current
 * cursor. refresh and nextPage receive the lists, drop users whose sex equals the current user's,
 * and move time to the last login of the last user received. nomore records whether the latest
 * response was empty. The screen reuses the aus_search layout, showing its title bar and hiding
 * its VIP bar.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.LookmeVipAdapter;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.SysUid;
import cn.com.tx.aus.handler.LookmeVipHandler;
import cn.com.tx.aus.manager.MessageManager;
import cn.com.tx.aus.runnable.LookmeRunnable;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class LookmeVipActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	View back;
	TextView title;
	TextView option;
	ListView list;
	LookmeVipAdapter adapter;
	SwipeRefreshLayout mSwipeLayout;

	PropertiesUtil prop;
	LookmeVipHandler handler;
	/**
	 * Paging cursor; Long.MAX_VALUE asks for the first page.
	 */
	long time = Long.MAX_VALUE;
	boolean nomore = false;
	/**
	 * Rows behind the list; refresh replaces it with an unfiltered copy of the page, and nextPage
	 * appends to it and filters it.
	 */
	List<UserDo> data;
	
	ImageView look_search_none_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_search);
		initView();
		initData();
		// The search layout's title bar is shown and its VIP bar hidden after initData runs.
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		findViewById(R.id.vip_layout).setVisibility(View.GONE);
	}
	@SuppressLint({ "ResourceAsColor", "InlinedApi" }) private void initView() {
		// 阅读消息
		MessageManager.getInstance().readMessage(SysUid.LOOK_ME.key);

		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		list = (ListView) findViewById(R.id.list);
		option = (TextView) findViewById(R.id.more);
		look_search_none_bg = (ImageView) findViewById(R.id.look_search_none_bg);
		look_search_none_bg.setImageDrawable(getResources().getDrawable(R.drawable.lookme_search_none_bg));
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// BOTH enables both gestures, pull-down to refresh (onRefresh) and pull-up to load more
		// (onLoad).
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}
	
	
	@SuppressLint("InlinedApi") private void initData() {
		title.setText("谁看过我");
		option.setVisibility(View.GONE);
		back.setOnClickListener(this);
		prop = PropertiesUtil.getInstance();
		handler = new LookmeVipHandler(Looper.myLooper(), this);
		data = new ArrayList<UserDo>();
		adapter = new LookmeVipAdapter(this, data);

		list.setDividerHeight(0);
		// A fully transparent cache colour hint.
		list.setCacheColorHint(0x00000000);
		list.setAdapter(adapter);
		MessageManager.getInstance().readMessage(SysUid.LOOK_ME.key);
		
		// First page request, made with the same arguments as onRefresh; onLoad passes false as
		// the third argument.
		ThreadUtil.execute(new LookmeRunnable(time,true, true, handler));
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void receiveMessage(Object resp) {

	}

	/**
	 * Only stops the spinner for the given gesture; the list is left as it is.
	 */
	public void resetList(int type) {
		switch (type) {
		case LookmeVipHandler.REFRESH:
			mSwipeLayout.setRefreshing(false);
			break;
		case LookmeVipHandler.LOAD:
			mSwipeLayout.setLoading(false);
			break;
		default:
			break;
		}
	}

	public void refresh(List<UserDo> newData) {
		mSwipeLayout.setRefreshing(false);
		if (newData != null && newData.size() != 0) {
			// data keeps the page before filtering, while the adapter gets the caller's list after
			// same-sex users are removed from it.
			data = new ArrayList<UserDo>(newData);
			for (int i = 0; i < newData.size(); i++) {
				if (newData.get(i).getSex() == F.user.getSex()) {
					newData.remove(i);
					i--;
				}
			}
			// The cursor becomes the last login time of the last user of the page, so the next
			// page continues after it even when every row was filtered out.
			time = data.get(data.size() - 1).getLastLogin();
			adapter.setData(newData);
			adapter.notifyDataSetChanged();
			// Hides the empty-state view an earlier empty result showed.
			findViewById(R.id.searchNone).setVisibility(View.GONE);

			nomore = false;
			return;
		} else {
			// An empty or null page clears the list, shows the empty-state view and leaves time
			// unchanged.
			adapter.setData(new ArrayList<UserDo>());
			adapter.notifyDataSetChanged();
			findViewById(R.id.searchNone).setVisibility(View.VISIBLE);

			nomore = true;
		}
	}

	public void nextPage(List<UserDo> nextData) {
		mSwipeLayout.setLoading(false);
		if (nextData != null && nextData.size() != 0) {
			nomore = false;
			// The cursor comes from the page before filtering, so paging continues even if every
			// row on it is later removed.
			time = nextData.get(nextData.size() - 1).getLastLogin();
		} else {
			// An empty page adds nothing and leaves time unchanged, so a later onLoad asks for the
			// same position again.
			nextData = new ArrayList<UserDo>();
			nomore = true;
		}
		
		data.addAll(nextData);
		// Filters the whole accumulated list, including the unfiltered first page kept by refresh,
		// stepping i back after each removal. Example: [X same-sex, Y] becomes [Y].
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getSex() == F.user.getSex()) {
				data.remove(i);
				i--;
			}
		}
		// The adapter gets data itself, so later changes to data reach it on the next notify.
		adapter.setData(data);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	public void onLoad() {
		Log.d("LookmeVipActivity", "loading more");
		// Uses the current cursor; the third argument is false here, unlike the first page and
		// refresh requests.
		ThreadUtil.execute(new LookmeRunnable(time, true, false, handler));
		
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor makes the request fetch the first page again.
		time = Long.MAX_VALUE;
		ThreadUtil.execute(new LookmeRunnable(time, true, true, handler));
	}


}
