/*
 * Drives a four-step third-party sign-up wizard: gender, region, a preset highlight value, then
 * nickname and avatar, each shown by swapping layouts with slide animations. The int field page (0
 * to 3) is the state they all share: jumpBefore validates the current step, copies its input into
 * the UserDo register and moves forward, while jumpBack, the back key and a rightward swipe move
 * one step back. On the last step doPost fills in the remaining fields and hands register, the
 * QQ/WeChat open ids and the cropped avatar path to a RegisterThirdRunnable on a worker thread.
 * Avatar images arrive through onActivityResult, which chains pick or capture into a crop
 * activity.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.activity.widget.CityPicker;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.ThirdRegisterHandler;
import cn.com.tx.aus.runnable.RegisterThirdRunnable;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.simonvt.datepicker.DatePickDialog;
import net.simonvt.datepicker.DatePicker;

@SuppressLint("ClickableViewAccessibility")
public class ThridRegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, DatePicker.OnDateChangedListener {

	/**
	 * Gender choice labels; their top compound drawable switches between the normal and pressed
	 * icons.
	 */
	TextView boyf, girlf;
	Drawable boy_n_logo, boy_p_logo, girl_n_logo, girl_p_logo;
	Animation disappear, appear, btn_appear, btn_disappear_left, disappear_left, appear_right;
	
	TextView title;
	ImageView page1, page2, page3, page4;
	/**
	 * Touch x at ACTION_DOWN and at ACTION_UP, compared in onTouch to detect a swipe.
	 */
	private float x, upx;
	ImageView back;
	/**
	 * Current wizard step: 0 gender, 1 region, 2 highlight, 3 nickname; only jumpBefore and
	 * jumpBack change it.
	 */
	int page = 0;
	LinearLayout sex_layout, location_layout, nick_layout;
	RelativeLayout bright_layout, confirm, faceItemLayout;
	private RelativeLayout agree_btn;
	TextView toast;
	CircularImage face;
	EditText name;
	private ImageView agree_img;
	private TextView message;
	private Dialog dialog;
	/**
	 * picturePath is the cropped avatar file passed to ThirdRegisterHandler; head is the default
	 * avatar URL picked by gender in refreshSexType.
	 */
	String picturePath, head;
	private CityPicker cityPicker;//城市选择
	DatePicker mDatePicker;
	/**
	 * Crop output file created when the avatar row is tapped; request 12 in onActivityResult reads
	 * the result back from it.
	 */
	private File f;
	Toast mtoast;
	private Button btn;
	/**
	 * Collects every step's input and is sent as a whole by doPost.
	 */
	UserDo register = new UserDo();
	boolean showdia=false;
	/**
	 * Starts true, so submitting is allowed until the user untoggles the agreement checkbox.
	 */
	private boolean isAgree = true;
	private InputStream inputStream = null;
	private Uri photoUri;
	private String agreement;
	public DatePickDialog.IgetDate getdate;
	private int year = 1988;  
	private int monthOfYear = 0;  
	private int dayOfMonth = 1;
	/**
	 * Birth time in milliseconds sent by doPost; onDateChanged overwrites it with the picker's
	 * value.
	 */
	private long dateBirth = 567964800000L;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aus_gift_package);
		// The open ids and display name come from the launching intent and replace the empty field
		// defaults before initView copies openName into the nickname box.
		qq=getIntent().getStringExtra("QQ_OPEN_ID");
		wechat=getIntent().getStringExtra("WX_OPEN_ID");
		openName=getIntent().getStringExtra("OPEN_NAME");
		// init must run before initView so the gender drawables have bounds before refreshSexType
		// applies them.
		init();
		initDatePicker();
		btn = (Button) findViewById(R.id.submit);
		btn.setOnClickListener(this);
		initView();
		
	}

	/**
	 * Shows a one-button notice naming the chosen gender (2 picks the second label, anything else
	 * the first) and sets showdia once the user dismisses it.
	 */
	private void lovetree(int sexType) {
		String sex = "男";
		if (sexType == 2) {
			sex = "女";
		}
		showLoveTreeDialog("温馨提示",
				"当前性别是"
						+ sex
						+ ",性别一经确认无法修改，请谨慎选择！", "我知道了",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissLoveTreeDialog();
						showdia=true;
					}
				});
	}

	/**
	 * Finishes the login screen through its static instance, which must be non-null when called.
	 */
	public void closeLogin() {
		LoginActivity.instance.finish();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("注册 1/4");
		findViewById(R.id.parent_layout).setOnTouchListener(this);
		disappear = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
		appear = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
		btn_appear = AnimationUtils.loadAnimation(this, R.anim.btn_slide_in_from_left);
		btn_disappear_left = AnimationUtils.loadAnimation(this, R.anim.btn_slide_left_out);
		disappear_left = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		boyf = (TextView) findViewById(R.id.boyf);
		girlf = (TextView) findViewById(R.id.girlf);
		
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		confirm = (RelativeLayout) findViewById(R.id.confirm);
		
		bright_layout = (RelativeLayout) findViewById(R.id.bright_layout);
		
		nick_layout = (LinearLayout) findViewById(R.id.nick_layout);
		faceItemLayout = (RelativeLayout) findViewById(R.id.faceItemLayout);
		face = (CircularImage) findViewById(R.id.face);
		toast = (TextView) findViewById(R.id.toast);
		name = (EditText) findViewById(R.id.name);
		name.setText(openName);
		agree_btn = (RelativeLayout) findViewById(R.id.agree_btn);
		agree_img = (ImageView) findViewById(R.id.agree_img);
		message = (TextView) findViewById(R.id.message);
		agree_btn.setOnClickListener(this);
		message.setOnClickListener(this);
		page1 = (ImageView) findViewById(R.id.page1);
		page2 = (ImageView) findViewById(R.id.page2);
		page3 = (ImageView) findViewById(R.id.page3);
		page4 = (ImageView) findViewById(R.id.page4);
		boyf.setOnClickListener(this);
		girlf.setOnClickListener(this);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		faceItemLayout.setOnClickListener(this);
		// The agreement text is read once here and shown later by the message link's dialog.
		inputStream = getResources().openRawResource(R.raw.agreement);  
        agreement = getString(inputStream);
        // Presets the highlight so step 2's null check in jumpBefore passes without further input.
        register.setBright(6);
        
        // A single Toast is built once and reused by both gender buttons, so repeated taps show
        // that one toast again.
        mtoast = Toast.makeText(mBaseContext, "完成注册后，性别将无法更改！", Toast.LENGTH_SHORT);
        mtoast.setGravity(Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The agreement gate applies on every step, not only the final submit.
			if(!isAgree){
				Toast.makeText(mBaseContext, "请先同意用户协议", Toast.LENGTH_SHORT).show();
				break;
			}
			Log.d("City_string:", cityPicker.getCity_string());
			jumpBefore(page);
			break;

		case R.id.back:
			// On step 0 the activity finishes; the following jumpBack(0) then only resets the
			// button text.
			if (page == 0) {
				finish();
			} 
			jumpBack(page);
			break;
		case R.id.girlf:
			mtoast.show();
			refreshSexType(2);
			break;
		case R.id.boyf:
			mtoast.show();
			refreshSexType(1);
			break;
		case R.id.faceItemLayout:
			 // A fresh crop target is created on every tap, so a later crop result always lands in
			 // the newest file.
			 f=NewImageUtil.getCaptureTempFile();
			 photoUri=Uri.fromFile(f);
			showConfirmDialog(null, "上传头像", "拍照", "相册", true, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					switch (v.getId()) {
					// The camera writes to a fixed temp.jpg, which request 11 reads back before
					// cropping.
					case R.id.ok://拍照
						Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						goCam.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
						startActivityForResult(goCam, 11);
						dismissDialog();
						break;

					case R.id.cancle://相册
						 Intent goPic = new Intent(Intent.ACTION_PICK, null);
				         goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				         startActivityForResult(goPic, 10);
				         dismissDialog();
						break;
					}
				}
			});
			break;
		case R.id.agree_btn:
			if (isAgree) {
				agree_img.setImageDrawable(this.getResources().getDrawable(R.drawable.agree_n));
				isAgree = false;
			} else {
				agree_img.setImageDrawable(this.getResources().getDrawable(R.drawable.agree_p));
				isAgree = true;
			}
			break;
		case R.id.message:
			
			 new AlertDialog(mBaseContext).builder()   
             .setTitle("用户使用协议")
             .setMsg(agreement)
             .setPositiveButton("同意", new View.OnClickListener() {   

					@Override
					public void onClick(View v) {
						agree_img.setImageDrawable(ThridRegisterActivity.this.getResources().getDrawable(R.drawable.agree_p));
						isAgree = true;
					}
             }).setNegativeButton("取消", new View.OnClickListener() {   

				@Override
				public void onClick(View v) {
					
				} 
             }).show();  
			break ;
		}
	}
	/**
	 * setCompoundDrawables draws a drawable using its own bounds, so each icon gets bounds equal
	 * to its minimum size here; without them the icons would draw at zero size.
	 */
	private void init() {

		Resources res = this.getResources();
		boy_n_logo = res.getDrawable(R.drawable.aus_boy_n);
		boy_p_logo = res.getDrawable(R.drawable.aus_boy_p);
		girl_n_logo = res.getDrawable(R.drawable.aus_girl_n);
		girl_p_logo = res.getDrawable(R.drawable.aus_girl_p);
		boy_n_logo.setBounds(0, 0, boy_n_logo.getMinimumWidth(), boy_n_logo.getMinimumHeight());
		boy_p_logo.setBounds(0, 0, boy_p_logo.getMinimumWidth(), boy_p_logo.getMinimumHeight());
		girl_n_logo.setBounds(0, 0, girl_n_logo.getMinimumWidth(), girl_n_logo.getMinimumHeight());
		girl_p_logo.setBounds(0, 0, girl_p_logo.getMinimumWidth(), girl_p_logo.getMinimumHeight());
		
	}

	String qq ="";
	String wechat = "";
	String openName="";
	String openId = "";
	/**
	 * index 1 or 2 highlights that gender's icon and picks the matching default avatar URL; any
	 * other value leaves both icons in the normal state.
	 */
	private void refreshSexType(int sex) {

		boyf.setCompoundDrawables(null, (sex == 1) ? boy_p_logo : boy_n_logo,
					null, null);
		girlf.setCompoundDrawables(null, (sex == 2) ? girl_p_logo : girl_n_logo,
				null, null);

		head = (sex == 1) ? "http://img0.photohost.example/res/img/picture/ap/small/png/68/141016/1413456120952.png"
							: "http://img0.photohost.example/res/img/picture/ap/small/png/11/141016/1413456121510.png";
		
		register.setSex(sex);
	}

	/**
	 * Runs only from step 3 and stops early with no network or with a nickname that is empty after
	 * trimming; the loading dialog is shown only once both checks pass.
	 */
	public void doPost() {
		String nick = name.getText().toString().trim();
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(ThridRegisterActivity.this);
		if (netState == NetworkUtil.NetState.NONE) {
			DialogUtil.newAlertDialog(ThridRegisterActivity.this, "网络连接异常,请确认您已经连入互联网");
			return;
		}
		if (nick.equals("")) {
			Toast.makeText(this, "昵称不能为空哦", Toast.LENGTH_SHORT).show();
			return;
		}
		register.setNick(nick);

		showClipLoadingDialog("正在注册账号...");
		
		// head is set only by refreshSexType, which step 0 requires before the wizard can advance.
		register.setFace(head);
		register.setBirth(dateBirth);
		// The handler is bound to the calling thread's Looper, which is the UI thread here because
		// doPost is reached from a click.
		ThreadUtil.execute(new RegisterThirdRunnable(qq,wechat,new ThirdRegisterHandler(
				Looper.myLooper(), this, picturePath),register));
	}

	private void initDatePicker() {  
        mDatePicker = (DatePicker)findViewById(R.id.datePicker);  
        // 初始化Datepicker，并设置初始日期和onDateChangeListener  
        mDatePicker.init(year, monthOfYear, dayOfMonth, dateBirth, this);  
    }  
  
    /**
     * Re-initialises the picker with the new date and keeps its millisecond value as the birth
     * time.
     */
    @Override  
    public void onDateChanged(DatePicker view, int year, int month,  
					        int day, long timeInMillis) {  
        mDatePicker.init(year, month, day, timeInMillis, this);  
        dateBirth = timeInMillis;  
    }

	@Override
	public void receiveMessage(Object msg) {
		
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	/**
	 * Undoes one jumpBefore step: the current layout slides out, the previous one slides in, and
	 * the title counter drops by one; page 0 falls through with only the button text reset.
	 */
	private void jumpBack(int page) {
		btn.setText("下一步");
		switch (page) {
		case 0:
			break;
		case 1:
			location_layout.startAnimation(disappear);
			location_layout.setVisibility(View.GONE);
			sex_layout.startAnimation(appear);
			sex_layout.setVisibility(View.VISIBLE);
			
			title.setText("注册 1/4");
			this.page = 0;
			break;
		case 2:
			bright_layout.startAnimation(disappear);
			bright_layout.setVisibility(View.GONE);
			location_layout.startAnimation(appear);
			location_layout.setVisibility(View.VISIBLE);
			
			title.setText("注册 2/4");
			this.page = 1;
			break;
		case 3:
			nick_layout.startAnimation(disappear);
			nick_layout.setVisibility(View.GONE);
			bright_layout.startAnimation(appear);
			bright_layout.setVisibility(View.VISIBLE);
			title.setText("注册 3/4");
			this.page = 2;
			break;
		}

	}

	/**
	 * Advances one step when its precondition holds: step 0 needs a chosen gender, step 1 copies
	 * the picker's province, city and district codes into register, step 2 needs a highlight, and
	 * step 3 submits through doPost instead of moving on.
	 */
	private void jumpBefore(int page) {
		switch (page) {
		case 0:
			if (register.getSex()==null) {
				Toast.makeText(this, "请先选择性别", Toast.LENGTH_SHORT).show();
			}else {
				sex_layout.startAnimation(disappear_left);
				sex_layout.setVisibility(View.GONE);
				location_layout.startAnimation(appear_right);
				location_layout.setVisibility(View.VISIBLE);
				title.setText("注册 2/4");
				this.page=1;
			}
			break;
		case 1:
			Log.d("City_string:", cityPicker.getCity_string());
			register.setProvince(cityPicker.getProvince_code());
			register.setCity(cityPicker.getCity_code());
			register.setDistrict(cityPicker.getCouny_code());
			location_layout.startAnimation(disappear_left);
			location_layout.setVisibility(View.GONE);
			bright_layout.startAnimation(appear_right);
			bright_layout.setVisibility(View.VISIBLE);
			// The third page indicator is revealed when entering step 2 and is not hidden again by
			// jumpBack.
			page3.startAnimation(btn_appear);
			page3.setVisibility(View.VISIBLE);
			title.setText("注册 3/4");
			this.page=2;
			break;
		case 2:
			if (register.getBright()==null) {
				Toast.makeText(this, "请先选择您的亮点", Toast.LENGTH_SHORT).show();
			}else {
				bright_layout.startAnimation(disappear_left);
	        	bright_layout.setVisibility(View.GONE);
	        	nick_layout.startAnimation(appear_right);
	        	nick_layout.setVisibility(View.VISIBLE);
	        	title.setText("注册 4/4");
	        	this.page=3;
	        	// The button keeps the submit label until jumpBack sets it back.
	        	btn.setText("提交信息");
			}
			break;
		case 3:
			doPost();
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upx = event.getX();
			if (Math.abs(x - upx) > 40) {
				if (x < upx) {
					jumpBack(page);
				}
			}
		}
		// The touch is always consumed so the layout keeps receiving the ACTION_UP that follows
		// ACTION_DOWN.
		return true;
	}
	
	/**
	 * The back key steps the wizard back like the back arrow and is consumed; other keys return
	 * false and keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		boolean result = false;

		switch (keyCode) {
		
		// 返回键实现主页退出功能
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			if (page == 0) {
				finish();
			} 
			jumpBack(page);
			result = true;
			break;
		}

		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10 (gallery) and 11 (camera) both forward their image to a crop activity that writes to
		// photoUri, backed by f; 12 handles that crop result.
		switch (requestCode) {
			case 10://相册
				// A cancelled gallery pick returns no data and only shows a retry toast.
				if(data!=null){
					Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, true, 1, 1, 250, 250);
					startActivityForResult(intent, 12);
				}else{
					Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 11://拍照
			    if (resultCode != RESULT_OK) break;
			    File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");// 相机拍摄临时文件
			    Intent takepic=NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, true, 1, 1, 250, 250);
			    startActivityForResult(takepic, 12);
				break;
			case 12:
				if(f!=null&&f.exists()){
					picturePath = f.getAbsolutePath();
					// Downscales to 130 dp per side in pixels with quality 20; at density 2 that
					// is 260×260. The result overwrites the same file, so picturePath names the
					// compressed image.
					Bitmap bitmap=NewImageUtil.zipImage(picturePath, 130*ScreenUtil.getScreenDensity(this),130*ScreenUtil.getScreenDensity(this), 20);
					if(bitmap!=null){
						NewImageUtil.saveJPEG(bitmap, picturePath);
						toast.setVisibility(View.GONE);
						face.setImageBitmap(bitmap);
					}
				}
				break;
		}
	}
	
	/**
	 * Decodes the stream as UTF-8 line by line and appends "\n" after each line, so "a\nb" becomes
	 * "a\nb\n" and an empty stream gives "".
	 */
	public static String getString(InputStream inputStream) {  
		InputStreamReader inputStreamReader = null;  
        
		try {  
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");  
        } catch (UnsupportedEncodingException e1) {  
            e1.printStackTrace();  
        }  
            BufferedReader reader = new BufferedReader(inputStreamReader);  
            StringBuffer sb = new StringBuffer("");  
        String line;  
        
        try {  
            while ((line = reader.readLine()) != null) {  
                        sb.append(line);  
                sb.append("\n");  
            }  
            reader.close();
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return sb.toString();  
    } 

}
