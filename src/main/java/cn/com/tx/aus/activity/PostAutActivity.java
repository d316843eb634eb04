/*
 * Shows one of three certification screens, chosen by the "aut" intent extra, and uploads a photo
 * for it. onCreate reads autId, finds the views and fills them through changeAut. Tapping the
 * photo view first sets f and photoUri, then opens the camera (request 11) or the gallery (request
 * 10). Both results start a crop that writes to photoUri. Request 12 then reads the cropped file
 * through f, shrinks it, shows it and starts AutRunnable on a worker thread. closeActivity
 * finishes the screen after a short delay.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.handler.AutHandler;
import cn.com.tx.aus.runnable.AutRunnable;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;

/**
 * 学历、车产、房产认证
 * 
 *
 */
public class PostAutActivity extends BaseActivity implements OnClickListener{

	ImageView back,aut_icon,aut_add_photo;
	TextView title,aut_name,aut_tv_1,aut_tv_2;
	
	
	/**
	 * Read once in onCreate. It selects the texts in changeAut and is passed to AutRunnable with
	 * the upload.
	 */
	int autId ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_aut);
		// Falls back to 0 when the extra is missing; changeAut has no case for 0, so the layout's
		// own texts stay.
		autId = getIntent().getIntExtra("aut", 0);
		initView();
		initData();
	}
	private void initView(){
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		
		aut_icon = (ImageView) findViewById(R.id.aut_icon);
		aut_add_photo = (ImageView) findViewById(R.id.aut_add_photo);
		
		aut_name = (TextView)findViewById(R.id.aut_name);
		aut_tv_1 = (TextView)findViewById(R.id.aut_tv_1);
		
		aut_tv_2 = (TextView)findViewById(R.id.aut_tv_2);
		
		
	}
	private void initData(){
		// Must run after initView, because changeAut writes to the views found there.
		changeAut(autId);
		aut_add_photo.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Only 3, 4 and 5 change the screen; for example, 4 sets the house title, the text with 10
	 * highlighted and the aut_house icon. Any other id leaves every view untouched.
	 */
	private void changeAut(int id){
		switch (id) {
		case 3:
			title.setText("学历认证");
			aut_name.setText("学历认证");
			// Html.fromHtml renders the font tag, so the highlighted word shows in that color
			// inside the plain text.
			aut_tv_1.setText(Html.fromHtml("学历认证可点亮<font color='#ff4d40'>学历</font>图标"));
			aut_tv_2.setText(Html.fromHtml("收信率提高<font color='#ff4d40'>5</font>倍"));
			aut_icon.setImageResource(R.drawable.aut_edu);
			break;
		case 4:
			title.setText("房产认证");
			aut_name.setText("房产认证");
			aut_tv_1.setText(Html.fromHtml("房产认证可点亮<font color='#ff4d40'>房产</font>图标"));
			aut_tv_2.setText(Html.fromHtml("收信率提高<font color='#ff4d40'>10</font>倍"));
			aut_icon.setImageResource(R.drawable.aut_house);
			break;
		case 5:
			title.setText("车产认证");
			aut_name.setText("车产认证");
			aut_tv_1.setText(Html.fromHtml("车产认证可点亮<font color='#ff4d40'>车产</font>图标"));
			aut_tv_2.setText(Html.fromHtml("收信率提高<font color='#ff4d40'>10</font>倍"));
			aut_icon.setImageResource(R.drawable.aut_car);
			break;

		}
	}
	
	
	
	/**********************************************************************************/
	/**********************************************************************************/
	/***********************************添加照片****************************************/
	/**********************************************************************************/
	/**********************************************************************************/
	private File f;
	/**
	 * Built from f, so the crop's output lands in the same file that request 12 later checks.
	 */
	private Uri photoUri;
	private Uri cameraUri;
	/**
	 * Set only after a crop produced a file.
	 */
	String picturePath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// data is null when the picker returns nothing; no crop starts, only a toast.
		case 10:// 相册选图后裁剪
			if (data != null) {
				Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri,false,1,1,250,250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 11:// 拍照后裁剪
			// The camera wrote to temp.jpg in F.USER_PIC_LOCAL through the EXTRA_OUTPUT set in
			// onClick, so this path must match that name; a cancelled camera stops here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),photoUri,false,1,1,250,250);
			startActivityForResult(takepic,12);
			break;
		case 12:
			// f only exists if the crop wrote its output; otherwise the request ends with no
			// feedback.
			if (f != null && f.exists()) {
				picturePath = f.getAbsolutePath();
				Bitmap bitmap = NewImageUtil.getSmallBitmap(picturePath);
				if(bitmap!=null){
					// Overwrites the cropped file with the shrunken bitmap, so the upload sends
					// the smaller image.
					NewImageUtil.saveJPEG(bitmap, picturePath);
					aut_add_photo.setImageBitmap(bitmap);
					showClipLoadingDialog("上传中");
					// The handler uses the current looper, which is the UI thread's here, because
					// onActivityResult runs there.
					ThreadUtil.execute(new AutRunnable(new AutHandler(Looper.myLooper(), this), picturePath, autId));
				}
			}
		}
	}
	@Override
	public void receiveMessage(Object msg) {}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aut_add_photo:
			// A fresh temp file on each tap; it must be set before either picker starts, because
			// the later result steps read f and photoUri.
			f = NewImageUtil.getCaptureTempFile();
			photoUri = Uri.fromFile(f);
			cameraUri = Uri.fromFile(f);
			showConfirmDialog(null, "上传图片", "拍照", "相册", true, new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					// ok opens the camera with request 11, and cancle opens the gallery with
					// request 10; each then dismisses the dialog.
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
		}
	}
	public void closeActivity(){
		// With no argument, Handler binds to the calling thread's looper. After 1500 ms it
		// finishes the screen, unless it is already finishing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					finish();
				}
			}
		}, 1500);
	}
}
