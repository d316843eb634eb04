/*
 * Lets the user pick one of the detected face images and returns its path. The faces arrive as a
 * JSON string in the "FACES" extra and are shown in a three-column grid with the first one
 * preselected. Taps move the highlight and the chosen path; the confirm button returns it under
 * KEY_FINAL_FACE with RESULT_OK, while the back button and back key return RESULT_CANCELED.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.adapter.GridViewPicAdapter;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ScreenUtil;

import java.util.List;

public class FaceChoseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	//从选种的人脸中确认的图片uri
	public static final String KEY_FINAL_FACE = "final_face";
	private TextView title;
	private ImageView back;
	private GridView gridView;
	private GridViewPicAdapter adapter;
	private List<String> faces;
	private Button confirmBtn;
	/**
	 * Path returned on confirm; starts as the first face and follows each tap.
	 */
	private String face;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		control = getIntent().getBooleanExtra(CONTROL,
				true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_face);
		initView();
		initData();
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.back);
		gridView = (GridView) findViewById(R.id.gridview);
		confirmBtn = (Button) findViewById(R.id.changeFace);
		confirmBtn.setOnClickListener(this);
	}

	public void initData() {
		title.setText("选择头像");
		back.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		faces = JsonUtil.JsonSerial2List(getIntent().getStringExtra("FACES"));
		if (faces != null && faces.size() > 0) {
			// Screen width minus 50dp, split into three square cells; example: 1080px wide with
			// 50dp as 150px gives (1080 - 150) / 3 = 310.
			cellSize = (ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(this,
					50)) / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			adapter = new GridViewPicAdapter(this, faces, params);
			gridView.setAdapter(adapter);
			face = faces.get(0);
		} else {
			// With no faces the grid stays empty and face stays null, so confirming returns a null
			// KEY_FINAL_FACE.
			showToast("出错了", false);
		}
	}
	private int cellSize = 0;
	/**
	 * Adapter position of the highlighted cell; 0 matches the default face.
	 */
	private int index = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		face = faces.get(position);
		// Tapping the highlighted cell again changes nothing visible.
		if (index != position) {
			ImageView image = (ImageView) v.findViewById(R.id.ItemImage);
			image.setBackgroundResource(R.drawable.choose_face_selected_style);
			// getChildAt counts only visible children, so the adapter position is shifted by the
			// first visible one; a cell scrolled off screen has no view to reset.
			View pre = parent.getChildAt(index - parent.getFirstVisiblePosition());
			if (pre != null) {
				((ImageView) pre.findViewById(R.id.ItemImage))
						.setBackgroundResource(R.drawable.choose_face_normal_style);
			}
			index = position;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// No data intent is set, so ChosePhotoActivity's onActivityResult skips its branch and
			// stays open.
			setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.changeFace:
			Intent rst = new Intent();
			rst.putExtra(KEY_FINAL_FACE, face);
			setResult(RESULT_OK, rst);
			this.finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// This intent is empty but non-null, so ChosePhotoActivity finishes too, without
			// setting a result of its own.
			Intent intent = new Intent();
			// Back cancels the pick, so the caller keeps its photo.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		default:
			break;
		}
		// The result and finish are set before the default back handling runs.
		return super.onKeyDown(keyCode, event);
	}
}
