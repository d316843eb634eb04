/*
 * Shows two four-column grids of phone-exchange links, one for links whose state is SINGLE and one
 * for all others, switched by a radio group. An overlay offers an SVIP upgrade. refreshagain
 * clears both lists and starts ExchangePhoneRunnable with an ExchangePhoneHandler bound to this
 * activity. refresh sorts a delivered list into the two grids. onResume hides the overlay for SVIP
 * users and otherwise starts VipInfoRunnable, and the overlay's background bitmap is chosen by the
 * user's sex and recycled in onDestroy.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.FaceAdapter;
import cn.com.tx.aus.dao.domain.ChangePhoneLink;
import cn.com.tx.aus.dao.enums.ChangePhoneStateEnum;
import cn.com.tx.aus.dao.enums.SexEnum;
import cn.com.tx.aus.handler.ExchangePhoneHandler;
import cn.com.tx.aus.handler.VipInfoHandler;
import cn.com.tx.aus.runnable.ExchangePhoneRunnable;
import cn.com.tx.aus.runnable.VipInfoRunnable;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangePhoneActivity extends BaseActivity implements View.OnClickListener{
	
	GridView hadphone;
	GridView askphone;
	RelativeLayout nosvip;
	Button openVip;
	RelativeLayout hadphone_layout;
	RelativeLayout askphone_layout;
	View back;
	TextView title, noask, nohad;
	private RadioGroup top_group;
	/**
	 * These lists are handed to the adapters in initData, so clearing or filling them changes the
	 * grids once notifyDataSetChanged runs.
	 */
	List<ChangePhoneLink> data_ask;
	List<ChangePhoneLink> data_had;
	FaceAdapter adapter_ask;
	FaceAdapter adapter_had;
	Bitmap mBgBitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_exchangephone);
		initView();
		initData();
	}
	
	
	private void initView(){
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		top_group = (RadioGroup) findViewById(R.id.top_group);
		
		askphone = (GridView) findViewById(R.id.askphone);
		hadphone = (GridView) findViewById(R.id.hadphone);
		hadphone.setNumColumns(4);
		askphone.setNumColumns(4);
		hadphone.setAlwaysDrawnWithCacheEnabled(true);
		hadphone.setDrawingCacheEnabled(true);
		askphone.setAlwaysDrawnWithCacheEnabled(true);
		askphone.setDrawingCacheEnabled(true);
		hadphone_layout = (RelativeLayout) findViewById(R.id.hadphone_layout);
		askphone_layout = (RelativeLayout) findViewById(R.id.askphone_layout);
		nohad = (TextView) findViewById(R.id.nohad);
		noask = (TextView) findViewById(R.id.noask);
		nosvip = (RelativeLayout) findViewById(R.id.nosvip);
		openVip = (Button) findViewById(R.id.openVip);
		
		BaseActivity.getActivity(MainActivity.class).hiddenPhoneNew();
	}
	

	private void initData(){
		back.setOnClickListener(this);
		data_ask = new ArrayList<ChangePhoneLink>();
		data_had = new ArrayList<ChangePhoneLink>();
		adapter_ask = new FaceAdapter(this);
		adapter_had = new FaceAdapter(this);
		
		// nosvip gets this listener, but onClick has no branch for its id, so taps on it are taken
		// and do nothing.
		nosvip.setOnClickListener(this);
		openVip.setOnClickListener(this);

		adapter_had.setData(data_had);
		adapter_ask.setData(data_ask);
		hadphone.setAdapter(adapter_had);
		askphone.setAdapter(adapter_ask);
		// baoyue_buy shows the non-SINGLE grid and jindou_buy the SINGLE grid; any other id leaves
		// visibility as it is.
		top_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.baoyue_buy:
						hadphone_layout.setVisibility(View.VISIBLE);
						askphone_layout.setVisibility(View.GONE);
						break;
					case R.id.jindou_buy:
						askphone_layout.setVisibility(View.VISIBLE);
						hadphone_layout.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
		});
		title.setText("互换电话");
		
		// Female users get phone_boy_bg and all others phone_girl_bg; the bitmap is kept in
		// mBgBitmap so onDestroy can recycle it.
		if (F.user.getSex().intValue() == SexEnum.FEMALE.key) {
			mBgBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.phone_boy_bg);
			nosvip.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		} else {
			mBgBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.phone_girl_bg);
			nosvip.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		// Must come after the lists and adapters are built, since refreshagain clears and notifies
		// them.
		refreshagain();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
	}
	
	/**
	 * Items are appended rather than replaced, so a fresh load relies on refreshagain having
	 * cleared the lists; a null or empty list shows both empty labels, and nothing here hides them
	 * again.
	 */
	public void refresh(List<ChangePhoneLink> newdata) {
		if (newdata == null || newdata.size() == 0) {
			newdata = new ArrayList<ChangePhoneLink>();
			noask.setVisibility(View.VISIBLE);
			nohad.setVisibility(View.VISIBLE);
		} else {
			for (ChangePhoneLink data : newdata) {
				// Example: links with states SINGLE, other and SINGLE put two into data_ask and
				// one into data_had.
				if (data.getState() == ChangePhoneStateEnum.SINGLE.getValue()) {
					data_ask.add(data);
				}else {
					data_had.add(data);
				}
			}
			
			if (data_ask.size() == 0) {
				noask.setVisibility(View.VISIBLE);
			} else {
				adapter_ask.setData(data_ask);
				adapter_ask.notifyDataSetChanged();
			}
			if (data_had.size() == 0) {
				nohad.setVisibility(View.VISIBLE);
			} else {
				adapter_had.setData(data_had);
				adapter_had.notifyDataSetChanged();
			}
		}
	}
	
	public void refreshagain() {
		data_ask.clear();
		data_had.clear();
		adapter_ask.notifyDataSetChanged();
		adapter_had.notifyDataSetChanged();
		ThreadUtil.execute(new ExchangePhoneRunnable(new ExchangePhoneHandler(this)));
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// SVIP users only get the overlay hidden; other users start a VipInfoRunnable whose
		// handler holds this activity and the current looper.
		if (!VipUtil.isSvipUser(F.user.getVip())) {
			ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(
					Looper.myLooper(), this)));
		} else {
			nosvip.setVisibility(View.GONE);
		}
	}

	@Override
	public void receiveMessage(Object msg) {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.openVip:
			// Opens the SVIP purchase screen, passing 4 under BuySvipActivity's statistics key.
			Intent goBuy = new Intent(this, BuySvipActivity.class);
			goBuy.putExtra(BuySvipActivity.TALKINGDATA_STATISTICATION,
					4);
			this.startActivity(goBuy);
			break;
		}
	}
}
