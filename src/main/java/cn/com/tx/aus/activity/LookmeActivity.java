/*
 * Shows the "who viewed me" screen as a photo gallery. On creation it picks a background by the
 * user's sex, marks the LOOK_ME system messages as read, opens a loading dialog and starts
 * LookmeRunnable on a worker thread with a LookmeHandler bound to this screen. refreshData takes a
 * user list, drops users whose sex equals the current user's, and fills the gallery, or hides it
 * when the list is null or empty. A VIP button opens BuyVipActivity and the back view closes the
 * screen.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.PhotoGalleryAdpter;
import cn.com.tx.aus.activity.widget.GalleryFlow;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.SexEnum;
import cn.com.tx.aus.dao.enums.SysUid;
import cn.com.tx.aus.handler.LookmeHandler;
import cn.com.tx.aus.manager.MessageManager;
import cn.com.tx.aus.runnable.LookmeRunnable;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.List;

public class LookmeActivity extends BaseActivity implements View.OnClickListener {

	View back;
	TextView title;
	View photoLayout;
	GalleryFlow gallery;
	PhotoGalleryAdpter adapter;
	Button openVip;
	RelativeLayout background;

	LookmeHandler handler;
	Bitmap mBgBitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_lookme);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		photoLayout = findViewById(R.id.photoLayout);
		gallery = (GalleryFlow) findViewById(R.id.gallery);
		openVip = (Button) findViewById(R.id.openVip);
		background = (RelativeLayout) findViewById(R.id.background);

		// A female user gets the boy background; any other value of sex gets the girl background.
		if (F.user.getSex().equals(SexEnum.FEMALE.key)) {
			mBgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.lookme_boy_bg);
			background.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		} else {
			mBgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.lookme_girl_bg);
			background.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		// The gallery stays hidden until refreshData receives users.
		photoLayout.setVisibility(View.GONE);

	}

	private void initData() {
		// 阅读消息
		MessageManager.getInstance().readMessage(SysUid.LOOK_ME.key);

		// Bound to the UI thread's looper, so the runnable's results are handled on the UI thread.
		handler = new LookmeHandler(Looper.myLooper(), this);
		back.setOnClickListener(this);
		openVip.setOnClickListener(this);
		title.setText("谁看过我");

		showLoadingDialog("加载中...");
		// The time argument Long.MAX_VALUE is the same value LookmeVipActivity uses for its first
		// page and for refreshing.
		ThreadUtil.execute(new LookmeRunnable(Long.MAX_VALUE, false, true, handler));
	}

	public void refreshData(List<UserDo> users) {
		
		if (users != null && users.size() > 0) {
			for(int i = 0;i< users.size();i++){
				// Removes entries in place from the caller's list, stepping i back after each
				// removal so that the element shifted into slot i is checked. Example: [A
				// same-sex, B]: A is removed at i=0, i goes to -1 and then 0, and B is checked.
				if(users.get(i).getSex() ==  F.user.getSex() )
				{
					users.remove(i);
					i--;
				}
			}
			// A new adapter is built on each call, replacing the previous one.
			adapter = new PhotoGalleryAdpter(this, users);
			gallery.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Shown whenever the list arrived non-empty, even if filtering then removed every
			// user.
			photoLayout.setVisibility(View.VISIBLE);

		} else {
			photoLayout.setVisibility(View.GONE);
		}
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
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.openVip:
			Intent vipIntent = new Intent(this, BuyVipActivity.class);
			startActivity(vipIntent);
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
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
		// The check keeps a second destroy from recycling an already recycled bitmap.
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
	}

	@Override
	public void receiveMessage(Object resp) {

	}

}
