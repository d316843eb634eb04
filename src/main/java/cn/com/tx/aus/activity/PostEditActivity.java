/*
 * Builds a post from typed text plus one cropped image and submits it. Picking an image follows
 * the same chain as the other screens: camera (11) or gallery (10), then a crop into photoUri,
 * then request 12. That last step compresses the file with zipImage against size limits scaled by
 * density, previews it, and hides the add button. Submitting runs doPost, which validates the
 * input before starting LoveTreeDoPostRunnable with the shared handler. doPostResult closes the
 * screen on success, or tells the parent MainActivity on failure.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.handler.LoveTreeDoPostHandle;
import cn.com.tx.aus.runnable.LoveTreeDoPostRunnable;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;

/**
 * 爱心树发表说说Activity
 * 
 *
 */
public class PostEditActivity extends BaseActivity implements OnClickListener{

	private EditText content;
	private ImageView addImageView;
	private ImageView showImageView;
	/**
	 * Created once in onCreate on the UI looper and reused for every submit.
	 */
	private LoveTreeDoPostHandle handler;
	private File f;
	private Uri photoUri;
	private Uri cameraUri;
	String picturePath;
	
	ImageView back;
	TextView option,title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_edit);
		
		content = (EditText) findViewById(R.id.content);
		addImageView = (ImageView) findViewById(R.id.add_photo);
		
		showImageView = (ImageView) findViewById(R.id.show_image);
		
		option = (TextView) findViewById(R.id.more);
		// The title bar's more view is made visible and relabeled as the submit button.
		option.setVisibility(TextView.VISIBLE);
		handler = new LoveTreeDoPostHandle(Looper.myLooper(), this);
		
		option.setText("提交");
		addImageView.setOnClickListener(this);
		option.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("发表");
		
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		showImageView.setOnClickListener(this);
	}
	@Override
	public void receiveMessage(Object msg) {
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//返回
		case R.id.back:
			finish();
			break;
		// Falls through, so tapping the preview reopens the picker to replace the image.
		case R.id.show_image:
		case R.id.add_photo:
			// f and photoUri must be set before either picker starts, because request 12 reads the
			// crop result through f.
			f = NewImageUtil.getCaptureTempFile();
			photoUri = Uri.fromFile(f);
			cameraUri = Uri.fromFile(f);
			showConfirmDialog(null, "上传照片", "拍照", "相册", true, new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ok:
						Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						goCam.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(F.USER_PIC_LOCAL,"temp.jpg")));
						startActivityForResult(goCam, 11);
						dismissDialog();
						break;
					case R.id.cancle:
						Intent goPic = new Intent(Intent.ACTION_PICK, null);
						goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(goPic,10);
						dismissDialog();
						break;
					}
				}
			});
			break;
		case R.id.more:
			doPost();
			break;
		}
	}

	private void doPost(){
		String contentString = content.getText().toString();
		NetworkUtil.NetState state = NetworkUtil.CheckNetworkState(this);
		// Checks run in order, and only the first failure shows a message: network, then text
		// (trimmed, so spaces alone count as empty), then the picture.
		if (state == NetworkUtil.NetState.NONE) {
			DialogUtil.newAlertDialog(PostEditActivity.this,"网络连接异常,请确认您已经连入互联网");
		} else if(contentString.trim().equals("")){
			Toast.makeText(this, "发帖内容不能为空", Toast.LENGTH_SHORT).show();
		} else if(picturePath == null){
			Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
		} else if(picturePath != null && !picturePath.trim().equals("")){
			// The loading dialog stays up until doPostResult dismisses it.
			showClipLoadingDialog("提交审核中...");
			ThreadUtil.execute(new LoveTreeDoPostRunnable(contentString, picturePath, handler));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:// 相册选图后裁剪
			if (data != null) {
				// data is null when the gallery returns nothing; a toast replaces the crop.
				Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri,false,1,1,250,250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 11:// 拍照后裁剪
			// Must name the same temp.jpg the camera intent wrote to in onClick; a cancelled
			// camera stops here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),photoUri,false,1,1,250,250);
			startActivityForResult(takepic,12);
			break;
		case 12:
			if (f != null && f.exists()) {
				picturePath = f.getAbsolutePath();
				// Width and height limits are multiplied by screen density; for example, density 2
				// doubles F.MAX_WIDTH and F.MAX_HEIGHT. The size limit is passed unscaled.
				Bitmap bitmap = NewImageUtil.zipImage(picturePath, F.MAX_WIDTH*ScreenUtil.getScreenDensity(this), F.MAX_HEIGHT*ScreenUtil.getScreenDensity(this), F.MAX_SIZE_KB);
				if(bitmap!=null){
					// The compressed bitmap replaces the file, so the upload sends the smaller
					// image.
					NewImageUtil.saveJPEG(bitmap, picturePath);
					showImageView.setImageBitmap(bitmap);
					showImageView.setVisibility(ImageView.VISIBLE);
					// The add button is hidden; after this, the preview's own click handles
					// replacement.
					addImageView.setVisibility(ImageView.GONE);
				}
			}
			break;
		}
	}
	// 爱心树 - 发表
	public void doPostResult(boolean isSucceed) {
		if (isSucceed) {
			// Result code 1 is set before finish so the caller receives it.
			setResult(1);
			dismissLoadingDialog();
			finish();
		}else {
			// On failure the screen stays open so the user can submit again; code 2 goes both to
			// setResult and to the running MainActivity through pushPressMessage.
			setResult(2);
			dismissLoadingDialog();
			MainActivity main = BaseActivity.getActivity(MainActivity.class);
			if (main != null) main.pushPressMessage(2);
		}
	}
	public void showMessage() {
		// The dialog's only button finishes the screen.
		new AlertDialog(this).builder().setTitle("温馨提示").setMsg("您已发布过征友帖，请勿重复操作").setNegativeButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).show();
	}
}
