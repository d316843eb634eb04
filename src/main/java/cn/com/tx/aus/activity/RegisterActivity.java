/*
 * Collects a new user's registration profile on one screen and submits it once every field is
 * valid. The caller passes an AccountDo under KEY_ACCOUNT, and its uid, skey and password seed the
 * UserDo that every picker callback fills in. A location chosen on SetProvinceActivity comes back
 * through static fields of SetCountryActivity, which onResume reads and then clears. A face photo
 * needs a chain of activity results: camera (code 0) or gallery (code 1), then ChosePhotoActivity
 * (code 2), which yields finalUri. submit() checks the fields in a fixed order, then runs
 * RegisterFinalRunnable on a worker thread while a non-cancelable loading dialog stays up.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.dialog.ChoseItemDialog;
import cn.com.tx.aus.activity.widget.dialog.ChosePhotoDialog;
import cn.com.tx.aus.activity.widget.dialog.IChoseItem;
import cn.com.tx.aus.activity.widget.dialog.TxMainDialog;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.HeightSelector;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.dao.enums.SexEnum;
import cn.com.tx.aus.handler.RegisterFinalHandler;
import cn.com.tx.aus.runnable.RegisterFinalRunnable;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, editor and touch listener, and as the IChosePhotoActivity target whose
 * onTakePhoto/onLocalPhoto the photo dialog calls.
 */
public class RegisterActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, IChosePhotoActivity, View.OnTouchListener {

	/**
	 * Intent extra key for the AccountDo. The caller must supply it, because initData dereferences
	 * the extra without a null check.
	 */
	public final static String KEY_ACCOUNT = "AC";

	TxMainDialog mainDialog;
	ChosePhotoDialog chosePhotoDialog;
	Dialog dialog;

	TextView title;
	View back;

	View faceLayout;
	ImageView face;
	View faceCover;

	EditText name;
	TextView sexM;
	TextView sexFm;
	TextView birth;
	TextView height;
	TextView locate;

	TextView income;

	Button submit;

	/**
	 * Single profile object that the pickers, onResume and submit() all write to. It is created in
	 * the constructor so it exists before any callback runs.
	 */
	UserDo user;

	/**
	 * Path of the photo waiting to be edited. It is set before the camera starts, because the
	 * camera result carries no path, and it is set again from the gallery query.
	 */
	String tmpUri = null;
	/**
	 * Path returned by ChosePhotoActivity. submit() refuses to proceed while it is blank.
	 */
	String finalUri = null;

	public RegisterActivity() {
		super();

		user = new UserDo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_register);

		initView();
		initData();
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		faceLayout = findViewById(R.id.faceLayout);
		face = (ImageView) this.findViewById(R.id.face);
		faceCover = this.findViewById(R.id.faceCover);
		name = (EditText) this.findViewById(R.id.name);
		sexM = (TextView) this.findViewById(R.id.sexM);
		sexFm = (TextView) this.findViewById(R.id.sexFm);
		height = (TextView) this.findViewById(R.id.height);
		birth = (TextView) this.findViewById(R.id.birth);
		income = (TextView) this.findViewById(R.id.income);
		locate = (TextView) this.findViewById(R.id.locate);
		submit = (Button) this.findViewById(R.id.submit);
	}

	private void initData() {
		title.setText("快速注册");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		faceLayout.setOnClickListener(this);

		sexM.setOnClickListener(this);
		sexFm.setOnClickListener(this);

		this.birth.setOnClickListener(this);
		this.locate.setOnClickListener(this);

		this.height.setOnClickListener(this);

		this.submit.setOnClickListener(this);
		this.income.setOnClickListener(this);

		// Touches on the page background go to onTouch, which hides the soft keyboard.
		this.findViewById(R.id.page).setOnTouchListener(this);

		AccountDo account = (AccountDo) this.getIntent().getSerializableExtra(KEY_ACCOUNT);
		this.user.setUid(account.getUid());
		this.user.setSkey(account.getSkey());
		this.user.setPassword(account.getPassword());

		// Male is the starting sex, so sexMale() does nothing until the user has picked female.
		this.user.setSex(SexEnum.MALE.key);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied only when all three ids are positive, so a partial or abandoned location pick
		// changes nothing.
		if (SetCountryActivity.provinceId > 0 && SetCountryActivity.cityId > 0 && SetCountryActivity.countryId > 0) {
			this.user.setProvince(SetCountryActivity.provinceId);
			this.user.setCity(SetCountryActivity.cityId);
			this.user.setDistrict(SetCountryActivity.countryId);

			// Cleared after use so the same pick is not applied again on a later resume.
			SetCountryActivity.provinceId = 0;
			SetCountryActivity.cityId = 0;
			SetCountryActivity.countryId = 0;

			LocationDao locationDao = new LocationDao(this);
			// Each id is resolved to its name through LocationDao, and the three names are joined
			// with a full-width space.
			this.locate.setText(locationDao.getLocation(user.getProvince()).getName() + "　" + locationDao.getLocation(user.getCity()).getName() + "　"
					+ locationDao.getLocation(this.user.getDistrict()).getName());
			this.locate.setTextColor(Color.BLACK);
		}

		TCAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			this.submit();
			break;
		case R.id.birth:
			this.datePick();
			break;
		case R.id.height:
			// The current height is preselected through intToArray. The callback accepts the
			// choice only when exactly one item comes back.
			new ChoseItemDialog(this, false, "身高", new HeightSelector(), NumericUtil.intToArray(this.user.getHeight()), new IChoseItem() {

				@Override
				public void chose(List<Integer> items) {
					// Any other list size leaves the previous height and its label unchanged.
					if (items.size() == 1) {
						RegisterActivity.this.user.setHeight(items.get(0));
						RegisterActivity.this.height.setText(String.valueOf(items.get(0)) + "cm");
						RegisterActivity.this.height.setTextColor(Color.BLACK);
					}
				}

			}, 15).showTips();
			break;
		case R.id.income:
			// The stored value is the selected key, and the label shows
			// IncomeEnum.getIncome(key).value.
			new ChoseItemDialog(this, false, "月收入", IncomeEnum.DEFAULT, NumericUtil.intToArray(this.user.getIncome()), new IChoseItem() {

				@Override
				public void chose(List<Integer> items) {
					if (items.size() == 1) {
						RegisterActivity.this.user.setIncome(items.get(0));
						RegisterActivity.this.income.setText(IncomeEnum.getIncome(items.get(0)).value);
						RegisterActivity.this.income.setTextColor(Color.BLACK);
					}

				}

			}).showTips();
			break;
		case R.id.locate:
			// Nothing is returned here directly; the chosen ids arrive through
			// SetCountryActivity's statics, which onResume reads.
			Intent intent = new Intent(this, SetProvinceActivity.class);
			startActivity(intent);
			break;
		case R.id.faceLayout:
			// The photo dialog is created lazily and reused on later taps.
			if (this.chosePhotoDialog == null) {
				chosePhotoDialog = new ChosePhotoDialog(this, this);
			}
			chosePhotoDialog.showTips();
			break;
		case R.id.sexM:
			this.sexMale();
			break;
		case R.id.sexFm:
			this.sexFemale();
			break;
		default:
			break;
		}
	}

	private void sexMale() {
		// The guard skips the work when the sex is already male, so repeated taps do not restyle
		// anything.
		if (!this.user.getSex().equals(SexEnum.MALE.key)) {
			this.user.setSex(SexEnum.MALE.key);
			
			sexM.setBackgroundResource(R.drawable.aus_bg_m);
			sexM.setTextColor(Color.WHITE);
			
			sexFm.setBackgroundResource(R.drawable.aus_border);
			sexFm.setTextColor(Color.argb(255, 155, 154, 154));
		}
	}

	private void sexFemale() {
		if (!this.user.getSex().equals(SexEnum.FEMALE.key)) {
			this.user.setSex(SexEnum.FEMALE.key);
			
			sexM.setBackgroundResource(R.drawable.aus_border);
			sexM.setTextColor(Color.argb(255, 155, 154, 154));
			
			sexFm.setBackgroundResource(R.drawable.aus_bg_fm);
			sexFm.setTextColor(Color.WHITE);
		}
	}

	private void submit() {
		// The face photo is checked first, so no other field message appears until a photo has
		// been edited.
		if (StringUtil.isBlank(this.finalUri)) {
			this.showToast("请选择头像哦~");
		} else {
			this.user.setFaceLocal(this.finalUri);

			this.user.setNick(this.name.getText().toString().trim());
			// Length is measured by ignoreBlankLength and must fall between 2 and 10 inclusive.
			// For example, a trimmed nick of one character is rejected and one of five is
			// accepted.
			if (StringUtil.isBlank(this.user.getNick()) || StringUtil.ignoreBlankLength(this.user.getNick()) < 2 || StringUtil.ignoreBlankLength(this.user.getNick()) > 10) {
				this.showToast("姓名4-10字符~");
			} else if (this.user.getBirth() == null || this.user.getBirth() < 1) {
				this.showToast("请选择生日哦~");
			} else if (NumericUtil.isNullOr0(this.user.getProvince()) || NumericUtil.isNullOr0(this.user.getCity()) || NumericUtil.isNullOr0(this.user.getDistrict())) {
				this.showToast("请选择地区哦~");
			} else if (NumericUtil.isNullOr0(this.user.getHeight())) {
				this.showToast("请选择身高~");
			} else if (NumericUtil.isNullOr0(this.user.getIncome())) {
				this.showToast("请选择收入~");
			} else {
				showRequestDialog("请稍等~");
				// onClick runs on the main thread, so Looper.myLooper() ties RegisterFinalHandler
				// to the UI thread that shows the dialog.
				ThreadUtil.execute(new RegisterFinalRunnable(this.user, new RegisterFinalHandler(Looper.myLooper(), this)));

			}
		}
	}

	private void datePick() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@SuppressWarnings("deprecation")
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Date.getYear() counts from 1900 and getMonth() is zero-based like the picker's
				// monthOfYear, so the two can be compared directly.
				Date date = new Date();
				int thisYear = date.getYear() + 1900;
				int thisMonth = date.getMonth();
				int thisDay = date.getDate();
				// Rejects only dates after today. For example, if today has month index 5 and day
				// 10 of the picked year, then choosing month 5 day 11 fails the last clause, while
				// choosing month 5 day 10 passes.
				if (thisYear - year < 0 || thisYear - year == 0 && thisMonth < monthOfYear || thisYear - year == 0 && thisMonth == monthOfYear && thisDay < dayOfMonth) {
					// An invalid pick only changes the label; any birth value stored earlier stays
					// in user.
					RegisterActivity.this.birth.setText("无效时间");
					RegisterActivity.this.birth.setTextColor(Color.argb(255, 155, 154, 154));
				} else {
					// The picker month is zero-based, so 1 is added for display; month index 4,
					// day 24 shows as ". 5 . 24".
					RegisterActivity.this.birth.setText(String.valueOf(year) + " . " + (monthOfYear + 1) + " . " + dayOfMonth);
					RegisterActivity.this.birth.setTextColor(Color.BLACK);
					// Calendar.getInstance() starts at the current moment, so the stored millis
					// keep today's time of day on the chosen date.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, monthOfYear);
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					RegisterActivity.this.user.setBirth(cal.getTimeInMillis());
				}
			}
		}, 1988, 4, 24);
		datePickerDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("RegisterActivity", requestCode + "/" + resultCode);
		switch (requestCode) {
		// Camera result: the photo was already written to tmpUri, so it goes straight to the
		// editor with request code 2.
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					this.showToast("SD卡不可用");
					return;
				}

				Intent editIntent = new Intent(this, ChosePhotoActivity.class);
				editIntent.putExtra(BaseActivity.CONTROL, false);
				editIntent.putExtra("tmpPic", tmpUri);
				startActivityForResult(editIntent, 2);
			}
			break;
		case 1:
			// Checked before resultCode, so a cancelled pick that returns no intent leaves without
			// a message.
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					this.showToast("SD卡不可用");
					return;
				}

				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor == null) {
					this.showToast("图片未找到");
					return;
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// An empty cursor or a failed move to the first row means no path could be read.
				if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
					this.showToast("图片未找到");
					return;
				}

				this.tmpUri = cursor.getString(column_index);
				if (tmpUri == null) {
					this.showToast("图片未找到");
					return;
				}
				Log.d("GetPicActivity", "localPic:" + this.tmpUri);
				Intent editIntent = new Intent(this, ChosePhotoActivity.class);
				editIntent.putExtra(BaseActivity.CONTROL, false);
				editIntent.putExtra("tmpPic", tmpUri);
				startActivityForResult(editIntent, 2);

			} else {
				this.showToast("获取错误");
			}
			break;
		// Editor result: only RESULT_OK carries the final path, and any other result shows the
		// face-check message.
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				this.finalUri = data.getStringExtra(ChosePhotoActivity.KEY_FINAL_PHOTO);

				// A blank path leaves the previous face image and the cover unchanged.
				if (StringUtil.isNotBlank(this.finalUri)) {
					this.face.setImageBitmap(ImageUtil.getBitmap(this.finalUri));
					this.faceCover.setVisibility(View.GONE);
				}
			} else {
				this.showToast("系统检测照片非您本人,请上传一张本人正面照");
			}
			break;
		default:
			break;
		}
	}

	public void showRequestDialog(String src) {
		// Any earlier loading dialog is dismissed first, so at most one is held in the field.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = DialogUtil.newLoadingDialog(this, src);
		// Not cancelable, so the user cannot close it while the registration request is running.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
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

		TCAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("register", "destory");
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only logs the action and returns false, so the editor keeps its default handling.
		Log.d("register", "key:" + actionId + "/" + JsonUtil.Object2Json(event));
		return false;
	}

	@Override
	public void onTakePhoto() {
		// 调用相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 存放照片的文件夹
		File dir = new File(F.USER_PIC_LOCAL);
		// Creates the picture folder before the random file path inside it is used.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 拍照
		this.tmpUri = StringUtil.getRandomPicUri();
		Log.d("GetPicActivity", "PIC_TMP:" + this.tmpUri);
		File file = new File(tmpUri);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {

			}
		}
		// The camera writes its output to this file, and case 0 of onActivityResult later reads it
		// back through tmpUri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 0);
	}

	@Override
	public void onLocalPhoto() {
		// 本地选取
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Request code 1 routes the gallery result to the cursor lookup in onActivityResult.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1);
	}

	public void showToast(String content) {
		// One TxMainDialog is created lazily and reused for every message.
		if (this.mainDialog == null) {
			mainDialog = new TxMainDialog(this);
		}
		mainDialog.showTips(content, false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.page:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// A touch on the page background hides the soft keyboard. Returning false lets the
			// touch continue to other handlers.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
		return false;
	}
}
