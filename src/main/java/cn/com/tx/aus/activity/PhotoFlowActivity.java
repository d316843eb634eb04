/*
 * Shows a swipeable, full-screen pager of a user's photos, starting at a given index. The photo
 * list, passed as a Serializable `List<UserPhotoDo>`, and the start position arrive as intent
 * extras. `PhotoFlowAdapter` supplies the pages. A counter in the form "current/total" is set once
 * at start and updated on each page change.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.adapter.PhotoFlowAdapter;
import cn.com.tx.aus.dao.domain.UserPhotoDo;

import java.util.List;

public class PhotoFlowActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Intent extra keys: KEY_POSITION is the zero-based start page and defaults to 0; KEY_DATA is
	 * the photo list.
	 */
	public static final String KEY_POSITION = "KP";
	public static final String KEY_DATA = "KD";
	private ViewPager photo_detail_pic;
	private TextView tip;
	private int position;
	private List<UserPhotoDo> data;
	private PhotoFlowAdapter adapter;
	private View photograph_layout;
	private View collect_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_photo_flow);
		initView();
		initData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void initView() {
		photo_detail_pic = (ViewPager) findViewById(R.id.photo_detail_pic);
		tip = (TextView) findViewById(R.id.tip);

	}

	private void initData() {
		position = getIntent().getIntExtra(KEY_POSITION, 0);
		data = (List<UserPhotoDo>) getIntent().getSerializableExtra(KEY_DATA);
		// The counter is one-based: start position 0 with 5 photos shows "1/5".
		tip.setText((position + 1) + "/" + data.size());
		adapter = new PhotoFlowAdapter(data, this);
		photo_detail_pic.setAdapter(adapter);
		photo_detail_pic.setOnPageChangeListener(this);
		// Jumping to the start page after the adapter is attached lets the pager resolve the index
		// against the adapter's pages.
		photo_detail_pic.setCurrentItem(position);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps `position` in step with the swipe and redraws the counter using the same one-based
		// format as initData.
		this.position=position;
		tip.setText((position + 1) + "/" + data.size());
	}
}
