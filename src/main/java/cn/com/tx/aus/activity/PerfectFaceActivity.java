/*
 * Lets the user pick a profile photo from the camera or gallery, crop it square, shrink it and
 * upload it. A tap on either face view creates a fresh capture file and opens a dialog, and every
 * picker or camera result goes on to a crop that writes into that file. The crop result is
 * compressed, saved back, shown and wrapped in a UserDo, and the upload button starts the
 * background upload only after that.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.CirclImageView;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.PerfectfaceHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;

/**
 * 
 * 完善头像
 */
public class PerfectFaceActivity extends BaseActivity implements
		View.OnClickListener {

	CirclImageView face;
	ImageView bigface;
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aus_perfect_face);
		face = (CirclImageView) findViewById(R.id.face);
		bigface = (ImageView) findViewById(R.id.big_face);
		tv = (TextView) findViewById(R.id.tv);
		face.setOnClickListener(this);
		bigface.setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		highlightHint();
		title = (TextView) findViewById(R.id.title_name);
		title.setText("上传头像");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * 
	 * 高亮显示文字
	 */
	private void highlightHint() {
		tv.setText("他们都上传了头像，有头像就会有更多关注！");
		Spannable span = new SpannableString(tv.getText());
		// Indices 15 to 20 cover the last five characters of the hint set above; setSpan throws if
		// the text is shorter than 20 characters, so change the indices with the text.
		span.setSpan(new ForegroundColorSpan(Color.RED), 15, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new BackgroundColorSpan(Color.YELLOW), 15, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	ImageView back;

	/** 启动相机 */
	private static final int FLAG_CAMERA = 11;
	/** 启动相册 */
	private static final int FLAG_PIC = 10;
	/** 设置头像 */
	private static final int FLAG_PORTRAIT = 12;
	/** 摄像机 */
	private Uri cameraUri;
	/** 裁剪输出 */
	private Uri photoUri;
	/** 裁剪输出文件 */
	private File captureFile;
	/** 图片绝对路径 */
	String picturePath;

	TextView title;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FLAG_PIC:
			if (null != data) {
				Uri uri = data.getData();
				// Crops at 1:1 to 250 by 250 into photoUri, which points at captureFile, so the
				// next step reads the result from disk.
				Intent intent = NewImageUtil.getCropIntent(uri, photoUri, true,
						1, 1, 250, 250);
				startActivityForResult(intent, FLAG_PORTRAIT);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case FLAG_CAMERA:
			// data is not checked here because the camera was told through EXTRA_OUTPUT to write
			// to this temp.jpg; a cancelled camera stops here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),
					photoUri, true, 1, 1, 250, 250);
			startActivityForResult(takepic, FLAG_PORTRAIT);
			break;
		case FLAG_PORTRAIT:
			// captureFile exists only after a face tap created it and the crop wrote into it;
			// otherwise nothing changes and the button keeps prompting.
			if (null != captureFile && captureFile.exists()) {
				String path = captureFile.getAbsolutePath();
				// The bound is 130 times screen density per side, so at density 2 it is 260 by
				// 260. The shrunk JPEG is saved over the crop output, so the upload uses the
				// smaller file. Only a decoded picture becomes picturePath, together with user.
				Bitmap bitmap = NewImageUtil.zipImage(path,
						130 * ScreenUtil.getScreenDensity(this), 130
								* ScreenUtil.getScreenDensity(this), 20);
				if (null != bitmap) {
					picturePath = path;
					NewImageUtil.saveJPEG(bitmap, picturePath);
					face.setImageBitmap(bitmap);
					face.setVisibility(View.VISIBLE);
					bigface.setVisibility(View.GONE);
					// 保存
					user = new UserDo();
					user.setUid(F.user.getUid());
					user.setFaceLocal(picturePath);
				}
			}
		}
	}

	public void updateFaceSuccess() {
		if (!isFinishing()) {
			dismissLoadingDialog();
			showToast("上传成功！审核中");
		}
		// Runs even while finishing, so F.user always gets the new path; clearing picturePath
		// makes a later button tap prompt instead of resending.
		face.setImageBitmap(ImageUtil.getBitmap(picturePath));
		F.user.setFaceLocal(picturePath);
		picturePath = null;
		// The Handler binds to the calling thread's looper; the one-second delay leaves the toast
		// visible before the screen closes.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1000);
	};

	/**
	 * picturePath and user are kept, so pressing the button again retries the same image.
	 */
	public void updateFaceFail() {
		dismissDialog();
		if (!isFinishing()) {
			showToast("上传失败");
		}
	}

	UserDo user;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissToast();
	}

	/** 点击弹出窗口 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.face:
		case R.id.big_face:
			// A new temp file per tap stops an earlier crop from being reused.
			captureFile = NewImageUtil.getCaptureTempFile();// 每次都重新设置照片路径
			photoUri = Uri.fromFile(captureFile);
			cameraUri = Uri.fromFile(captureFile);
			showConfirmDialog(null, "上传头像", "拍照", "相册", true,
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
			break;
		case R.id.btn:
			if (null != picturePath) {
				// 上传头像
				ThreadUtil.execute(new AmUserInfoRunnable(user, null, null,
						new PerfectfaceHandler(Looper.myLooper(), this)));
			} else {
				Toast.makeText(this, "点击添加照片显示自己的魅力吧~~", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
