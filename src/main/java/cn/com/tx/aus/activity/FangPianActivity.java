/*
 * Fills a fixed page of 27 text views from string resources, hides some of them, and opens
 * FangPianNextActivity with the index of a tapped item. view and TextResIDs are parallel arrays:
 * six level headings, then the rank items of each level, four, four, three, four, two and four in
 * turn.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.XRTextView;

public class FangPianActivity extends BaseActivity implements View.OnClickListener {

	View back;
	TextView title_name;
	TextView[] tv;
	/**
	 * Must match view entry for entry; an item's position here is the index sent to the next
	 * screen.
	 */
	private int[] TextResIDs = {
			R.string.fp1_level1,
			R.string.fp1_level2,
			R.string.fp1_level3,
			R.string.fp1_level4,
			R.string.fp1_level5,
			R.string.fp1_level6,
			R.string.fp1_level1_rank1, R.string.fp1_level1_rank2, R.string.fp1_level1_rank3, R.string.fp1_level1_rank4,
			R.string.fp1_level2_rank1, R.string.fp1_level2_rank2, R.string.fp1_level2_rank3, R.string.fp1_level2_rank4,
			R.string.fp1_level3_rank1, R.string.fp1_level3_rank2, R.string.fp1_level3_rank3,
			R.string.fp1_level4_rank1, R.string.fp1_level4_rank2, R.string.fp1_level4_rank3, R.string.fp1_level4_rank4,
			R.string.fp1_level5_rank1, R.string.fp1_level5_rank2,
			R.string.fp1_level6_rank1, R.string.fp1_level6_rank2, R.string.fp1_level6_rank3, R.string.fp1_level6_rank4
			};
	int[] view = {
			R.id.fp1_level1,
			R.id.fp1_level2,
			R.id.fp1_level3,
			R.id.fp1_level4,
			R.id.fp1_level5,
			R.id.fp1_level6,
			R.id.fp1_level1_rank1,R.id.fp1_level1_rank2,R.id.fp1_level1_rank3,R.id.fp1_level1_rank4,
			R.id.fp1_level2_rank1,R.id.fp1_level2_rank2,R.id.fp1_level2_rank3,R.id.fp1_level2_rank4,
			R.id.fp1_level3_rank1,R.id.fp1_level3_rank2,R.id.fp1_level3_rank3,
			R.id.fp1_level4_rank1,R.id.fp1_level4_rank2,R.id.fp1_level4_rank3,R.id.fp1_level4_rank4,
			R.id.fp1_level5_rank1,R.id.fp1_level5_rank2,
			R.id.fp1_level6_rank1,R.id.fp1_level6_rank2,R.id.fp1_level6_rank3,R.id.fp1_level6_rank4
			};
	
	XRTextView tv_bottom;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_fangpian);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("防骗知识");
		
		tv_bottom = (XRTextView) findViewById(R.id.tv_bottom);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		// 27 is the length of both arrays and must change with them.
		TextView[] tv = new TextView[27];
		for (int i = 0;i < 27;i++) {
			tv[i] = (TextView) findViewById(view[i]);
			tv[i].setText(this.getString(TextResIDs[i]));
		}
		// Index 5, the sixth heading, and every rank item get clicks; headings one to five do not.
		for (int i = 5;i < 27;i++) {
			tv[i].setOnClickListener(this);
		}
		// Hides the sixth heading with its four ranks (23 to 26) and the fourth rank of level four
		// (20).
		tv[5].setVisibility(View.GONE);
		tv[23].setVisibility(View.GONE);
		tv[24].setVisibility(View.GONE);
		tv[25].setVisibility(View.GONE);
		tv[26].setVisibility(View.GONE);
		tv[20].setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
		// Back's id is not in view, so the loop starts nothing for it. Example: tapping
		// fp1_level2_rank1 sends "fangpian" = 10.
		for (int i = 5;i < view.length;i++) {
			if (v.getId() == view[i]) {
				Intent intent = new Intent(this,FangPianNextActivity.class);
				intent.putExtra("fangpian", i);
				startActivity(intent);
			}
		}
		
	}

}
