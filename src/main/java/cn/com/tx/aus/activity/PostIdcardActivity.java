/*
 * Real-name verification: the user picks an image, which is cropped, compressed and shown, then
 * uploaded. Tapping the image sets f and photoUri, then opens the camera (11) or gallery (10).
 * Both lead to a crop written to photoUri, and request 12 reads it back through f. zipImage scales
 * it to density-based limits and shows it. The submit button starts PostIdCardRunnable on a worker
 * thread with a handler bound to this screen. The more view is labeled but hidden, so submit is
 * the visible trigger.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.handler.PostIdcardHandler;
import cn.com.tx.aus.runnable.PostIdCardRunnable;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;

/**
 * 身份验证
 * 
 *
 */
public class PostIdcardActivity extends BaseActivity implements OnClickListener{

	ImageView back;
	TextView title,more;
	ImageView image;
	Button submit;
	
	/**
	 * Created in initView on the current looper and passed to every PostIdCardRunnable.
	 */
	private PostIdcardHandler handler;
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_new_idcard);
		initView();
	}
	private void initView(){
		title = (TextView)findViewById(R.id.title_name);
		title.setText("实名验证");
		
		more = (TextView)findViewById(R.id.more);
		more.setText("提交");
		// INVISIBLE keeps the view's space in the title bar while hiding it.
		more.setVisibility(TextView.INVISIBLE);
		more.setOnClickListener(this);
		
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		image = (ImageView)findViewById(R.id.image);
		image.setOnClickListener(this);
		
		handler = new PostIdcardHandler(Looper.myLooper(),this);
	}

	/**********************************************************************************/
	/**********************************************************************************/
	/***********************************添加照片****************************************/
	/**********************************************************************************/
	/**********************************************************************************/
	private File f;
	private Uri photoUri;
	private Uri cameraUri;
	String picturePath;
	/**
	 * i of 1 opens the camera and 2 the gallery; any other value only replaces f and photoUri.
	 */
	private void takePic(int i){
		f = NewImageUtil.getCaptureTempFile();
		photoUri = Uri.fromFile(f);
		cameraUri = Uri.fromFile(f);
		switch (i) {
		case 1:
			Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			goCam.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(F.USER_PIC_LOCAL,"temp.jpg")));
			startActivityForResult(goCam, 11);
			dismissDialog();
			break;
		case 2:
			Intent goPic = new Intent(Intent.ACTION_PICK, null);
			goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(goPic,10);
			dismissDialog();
			break;
		}
		
	}
	@Override
	public void receiveMessage(Object msg) {
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			// picturePath stays null until a crop succeeds, so submit is refused before that.
			if(picturePath == null){
				Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
			} else if(picturePath != null && !picturePath.trim().equals("")){
				showClipLoadingDialog("提交中...");
				ThreadUtil.execute(new PostIdCardRunnable(picturePath,handler));
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.image:
			// The temp file must exist before a picker starts, since the crop writes to photoUri
			// and request 12 checks f.
			f = NewImageUtil.getCaptureTempFile();
			photoUri = Uri.fromFile(f);
			cameraUri = Uri.fromFile(f);
			showConfirmDialog(null, "上传头像", "拍照", "相册", true, new OnClickListener() {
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
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:// 相册选图后裁剪
			// A null data means nothing was picked; a toast replaces the crop.
			if (data != null) {
				Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri,false,1,1,250,250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 11:// 拍照后裁剪
			// Must match the temp.jpg the camera intent was told to write; a cancelled camera
			// stops here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),photoUri,false,1,1,250,250);
			startActivityForResult(takepic,12);
			break;
		case 12:
			// The request ends silently if the crop produced no file.
			if (f != null && f.exists()) {
				picturePath = f.getAbsolutePath();
				// Limits scale with density; for example, density 3 triples F.MAX_WIDTH and
				// F.MAX_HEIGHT, while F.MAX_SIZE_KB stays as is.
				Bitmap bitmap = NewImageUtil.zipImage(picturePath, F.MAX_WIDTH*ScreenUtil.getScreenDensity(this), F.MAX_HEIGHT*ScreenUtil.getScreenDensity(this), F.MAX_SIZE_KB);
				if(bitmap!=null){
					// The compressed image replaces the file, so submit uploads the smaller one.
					NewImageUtil.saveJPEG(bitmap, picturePath);
					image.setImageBitmap(bitmap);
				}
			}
		}
	}
}
