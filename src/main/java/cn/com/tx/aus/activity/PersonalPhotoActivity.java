/*
 * Shows the signed-in user's album as a grid, opens a photo in a viewer, adds photos and switches
 * a delete mode. The adapter shares the data list loaded from UserPhotoDao, so changes to data
 * appear only after notifyDataSetChanged. A tap past the last photo starts a chain: camera or
 * gallery, then crop, then compress. The result is appended to data before a background upload,
 * and uploadSuccess or uploadFail settle the outcome. Delete mode is one flag changed by the title
 * button, the add cell and the back key, and it is passed to the adapter each time. deleteSuccess
 * keeps the local database in step with the list.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.PersonalPhotoCellAdpter;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.handler.PersonalPhotoHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * 个人相册
 */
public class PersonalPhotoActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public static final String KEY_ACCOUNT = "AC";
	/** 标题 */
	TextView title;
	/** 返回 */
	View back;
	/** 删除/取消 */
	TextView more;
	/** 照片没有 */
	View photoNone;
	/** 照片 */
	GridView photos;
	/** 照片适配器 */
	PersonalPhotoCellAdpter adapter;
	/** 摄像机 */
	private Uri cameraUri;
	/** 裁剪输出 */
	private Uri photoUri;
	/** 裁剪输出文件 */
	private File captureFile;
	/** 图片绝对路径 */
	String picturePath;
	String tmpUri;
	ArrayList<UserPhotoDo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_personal_photo);
		initView();
		initData();
	}


	/** 是否显示删除 */
	private boolean isShowDelete; 
	/**
	 * 
	 * 初始化view
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		back = findViewById(R.id.back);
		photoNone = findViewById(R.id.photoNone);
		photos = (GridView) findViewById(R.id.photos);
		title.setText("我的相册");
		more.setText("删除");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips delete mode and relabels the button so it offers the opposite action next
				// time.
				if(isShowDelete){
					more.setText("删除");
					isShowDelete = false;
				}else{
					more.setText("取消");
					isShowDelete = true;
				}
					adapter.setIsShowDelete(isShowDelete);
			}
		});
		// A transparent selector hides the default highlight on tapped cells.
		photos.setSelector(new ColorDrawable(0));

	}

	/** 初始化数据 */
	private void initData() {
		// 初始化图片数据
		data = (ArrayList<UserPhotoDo>) new UserPhotoDao(this).getUserPhotos(
				F.user.getUid());
		// A null from the DAO becomes an empty list, so the adapter, onResume and the size checks
		// never see null.
		if (data == null) {
			data = new ArrayList<UserPhotoDo>();
		}
		adapter = new PersonalPhotoCellAdpter(this, data);
		photos.setAdapter(adapter);
		photos.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The empty-album view is checked on resume; uploads and deletes made while the screen
		// stays open set it in their callbacks.
		if (data == null || data.size() == 0) {
			photoNone.setVisibility(View.VISIBLE);
		} else {
			photoNone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// 拍照
		case FLAG_CAMERA:
			// As on the profile screen, the camera wrote to temp.jpg through EXTRA_OUTPUT, so the
			// returned intent is not read; a cancelled camera stops here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),
					photoUri, false, 1, 1, 250, 250);
			startActivityForResult(takepic, FLAG_PORTRAIT);
			break;
		// 图库
		case FLAG_PIC:
			if (null != data) {
				Uri uri = data.getData();
				Intent intent = NewImageUtil.getCropIntent(uri, photoUri, false,
						1, 1, 250, 250);
				startActivityForResult(intent, FLAG_PORTRAIT);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		// 上传
		case FLAG_PORTRAIT:
			if (null != captureFile && captureFile.exists()) {
				picturePath = captureFile.getAbsolutePath();
				// The size bounds are F.MAX_WIDTH and F.MAX_HEIGHT times screen density, with
				// F.MAX_SIZE_KB as the last argument. The compressed JPEG replaces the crop output
				// before the upload.
				Bitmap bitmap = NewImageUtil.zipImage(picturePath,
						F.MAX_WIDTH * ScreenUtil.getScreenDensity(this),
						F.MAX_HEIGHT * ScreenUtil.getScreenDensity(this),
						F.MAX_SIZE_KB);
				if (null != bitmap) {

					showLoadingDialog("照片上传中...");
					NewImageUtil.saveJPEG(bitmap, picturePath);
					// 先加入列表再上传
					UserPhotoDo userPhoto = new UserPhotoDo();
					userPhoto.setUid(F.user.getUid());
					userPhoto.setPhotoLocal(picturePath);
					userPhoto.setCtime(System.currentTimeMillis());
					// The entry is appended before the upload ends, so uploadFail can drop it as
					// the last element. The grid is not refreshed until uploadSuccess.
					this.data.add(userPhoto);
					// 更新图片数据
					ThreadUtil.execute(new AmUserInfoRunnable(null, null, Arrays.asList(userPhoto),
							new PersonalPhotoHandler(Looper.myLooper(), this)));
				} else {
					Toast.makeText(this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void uploadSuccess() {
		adapter.notifyDataSetChanged();
		photoNone.setVisibility(View.GONE);
	}

	public void uploadFail() {
		// Needs a non-empty list whose last element is still the photo that failed. That holds
		// only if nothing else was appended between the add and this call.
		data.remove(data.size() - 1);
		if (data.size() == 0) {
			photoNone.setVisibility(View.VISIBLE);
		}
	}

	public void deleteSuccess(UserPhotoDo photo) {
		UserPhotoDao userPhotoDao = new UserPhotoDao(F.APPLICATION);
		// Removal goes by UserPhotoDo equality, so the argument must match an element of data.
		data.remove(photo);
		adapter.notifyDataSetChanged();
		// The table is rebuilt from the list: it is cleared, then refilled with the photos that
		// remain, or left empty once the last one is gone.
		if (data != null && data.size() > 0) {
			userPhotoDao.clear();// 清空
			userPhotoDao.addUserPhotos(data);
		} else if (data.size() == 0) {
			userPhotoDao.clear();
			photoNone.setVisibility(View.VISIBLE);
		}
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
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns false after logging, so the editor's default action still runs.
		Log.d("register", "key:" + actionId + "/" + JsonUtil.Object2Json(event));
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position below the photo count opens the viewer at that index, with the whole list
		// passed as KD and the index as KP. Any position at or past the count is treated as the
		// add cell and starts an upload.
		if (position < data.size()) {
			Intent intent = new Intent(this, PhotoFlowActivity.class);
			intent.putExtra(PhotoFlowActivity.KEY_DATA, data);
			intent.putExtra(PhotoFlowActivity.KEY_POSITION, position);
			startActivity(intent);
		} else {// 上传本地图片
			captureFile = NewImageUtil.getCaptureTempFile();// 每次都重新设置照片路径
			photoUri = Uri.fromFile(captureFile);
			cameraUri = Uri.fromFile(captureFile);
			// Leaving delete mode before adding clears the grid's delete controls and resets the
			// title button text.
			if(isShowDelete){
				isShowDelete = false;
				more.setText("删除");
				adapter.setIsShowDelete(isShowDelete);
			}
			showConfirmDialog(null, "上传照片", "拍照", "相册", true,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.ok: // 照相
								Intent goCam = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								goCam.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										.fromFile(new File(F.USER_PIC_LOCAL,
												"temp.jpg")));
								startActivityForResult(goCam, FLAG_CAMERA);
								dismissDialog();
								break;
							case R.id.cancle: // 相册
								Intent goPic = new Intent(Intent.ACTION_PICK,
										null);
								goPic.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(goPic, FLAG_PIC);
								dismissDialog();
								break;
							}
						}
					});
		}
	}

	/** 启动相机 */
	private static final int FLAG_CAMERA = 11;
	/** 启动相册 */
	private static final int FLAG_PIC = 10;
	/** 裁剪图片 */
	private static final int FLAG_PORTRAIT = 12;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(isShowDelete){
			isShowDelete = false;
		}else{
			isShowDelete = true;
		}
		adapter.setIsShowDelete(isShowDelete);
		// Returning true consumes the long press, so it does not also count as an item click.
		return true;
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:"+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first leaves delete mode and consumes the key; only the next press closes the
			// screen. Keys other than back return false and get default handling.
			if(isShowDelete){
				isShowDelete = false;
				more.setText("删除");
				adapter.setIsShowDelete(isShowDelete);
				return true;
			}
			finish();
			return true;
		}
		return false;
	}
	
}
