/*
 * Lets the signed-in user edit their own profile and their partner preferences on one screen, then
 * saves only the fields they touched. The form is filled from the global F.user and from the
 * locally stored preference record. Each row opens a picker or another activity, and the result
 * goes into two sparse update objects: update for the profile and wantUpdate for the preferences.
 * Submitting validates the typed fields and hands both objects to a background AmUserInfoRunnable,
 * with a handler bound to the calling thread's looper. Avatar changes take a separate path: pick
 * or take a photo, crop it, shrink it, and upload only the new face image.
 */
package cn.com.tx.aus.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.activity.widget.dialog.ChoseItemDialog;
import cn.com.tx.aus.activity.widget.dialog.IChoseItem;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.dao.enums.AgeSelector;
import cn.com.tx.aus.dao.enums.BeautyEnum;
import cn.com.tx.aus.dao.enums.BloodEnum;
import cn.com.tx.aus.dao.enums.BrightEnum;
import cn.com.tx.aus.dao.enums.EduEnum;
import cn.com.tx.aus.dao.enums.HeightSelector;
import cn.com.tx.aus.dao.enums.HouseEnum;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.dao.enums.InterestWrap;
import cn.com.tx.aus.dao.enums.JobEnum;
import cn.com.tx.aus.dao.enums.LikeFemaleEnum;
import cn.com.tx.aus.dao.enums.LikeMaleEnum;
import cn.com.tx.aus.dao.enums.MarryEnum;
import cn.com.tx.aus.dao.enums.MsexEnum;
import cn.com.tx.aus.dao.enums.PersonalWrap;
import cn.com.tx.aus.dao.enums.RmtloveEnum;
import cn.com.tx.aus.dao.enums.SexEnum;
import cn.com.tx.aus.dao.enums.WantbabyEnum;
import cn.com.tx.aus.dao.enums.WeightSelector;
import cn.com.tx.aus.dao.enums.WithfamilyEnum;
import cn.com.tx.aus.handler.MeUploadFaceHandler;
import cn.com.tx.aus.handler.PersonalEditHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonalEditActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	LinearLayout page;

	TextView title;

	View back;

	CircularImage face;

	EditText summary;

	TextView count;

	EditText name;

	EditText phone;

	EditText qq;

	EditText wechat;

	TextView birth;

	TextView blood;

	TextView height;

	TextView weight;

	TextView edu;

	TextView job;

	TextView bright;

	TextView income;

	TextView locate;

	TextView beauty;

	TextView house;

	TextView marry;

	TextView wantBaby;

	TextView rmtLove;

	TextView like;

	TextView msex;

	TextView withFamily;

	TextView interest;

	TextView personal;

	TextView submit;

	RelativeLayout birthLayout;

	RelativeLayout bloodLayout;

	RelativeLayout heightLayout;

	RelativeLayout weightLayout;

	RelativeLayout eduLayout;

	RelativeLayout jobLayout;

	RelativeLayout brightLayout;

	RelativeLayout incomeLayout;

	RelativeLayout locateLayout;

	RelativeLayout beautyLayout;

	RelativeLayout houseLayout;

	RelativeLayout marryLayout;

	RelativeLayout wantBabyLayout;

	RelativeLayout rmtLoveLayout;

	RelativeLayout likeLayout;

	RelativeLayout msexLayout;

	RelativeLayout withFamilyLayout;

	RelativeLayout interestLayout;

	RelativeLayout personalLayout;

	TextView phone_txt;

	TextView object_locate;

	TextView minAge;

	TextView maxAge;

	TextView minHeight;

	TextView maxHeight;

	TextView object_edu;

	TextView object_income;

	RelativeLayout object_locateLayout;

	RelativeLayout minAgeLayout;

	RelativeLayout maxAgeLayout;

	RelativeLayout minHeightLayout;

	RelativeLayout maxHeightLayout;

	RelativeLayout object_eduLayout;

	RelativeLayout object_incomeLayout;

	/**
	 * Temporary file that the crop step writes the final avatar into; it is created each time the
	 * avatar row is tapped and checked again when the crop result returns.
	 */
	private File captureFile;

	/**
	 * Points at captureFile and is passed to the crop intent as its output target, so the cropped
	 * image ends up in captureFile.
	 */
	private Uri photoUri;
	private Uri cameraUri;
	/**
	 * Absolute path of the cropped and recompressed avatar while its upload is pending; both
	 * upload outcome methods clear it.
	 */
	String picturePath;
	/**
	 * Holds the uid plus only the profile fields the user changed; every other field stays unset,
	 * so the request carries just the edits.
	 */
	UserDo update;
	/**
	 * Stays null until getUpdate creates it, so a save with no preference edits passes null for
	 * the preference part.
	 */
	UserWantDo wantUpdate;
	UserWantDao userWantDao;
	/**
	 * Last stored preferences, read to fill the form and to preselect values in the preference
	 * pickers; edits never go into it.
	 */
	UserWantDo want;
	LocationDao locationDao;

	/**
	 * Set by every picker and location callback that changes a value; exit reads it, together with
	 * a text comparison, to decide whether to warn about unsaved edits.
	 */
	private Boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before initData, because initData writes into them.
		setContentView(R.layout.new_personaledit);
		initView();
		initData();
	}

	private void initView() {
		page = (LinearLayout) findViewById(R.id.page);
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		face = (CircularImage) findViewById(R.id.face);
		summary = (EditText) findViewById(R.id.summary);
		count = (TextView) findViewById(R.id.count);
		name = (EditText) findViewById(R.id.nick);
		phone = (EditText) findViewById(R.id.phone);
		qq = (EditText) findViewById(R.id.qq);
		wechat = (EditText) findViewById(R.id.wechat);
		birth = (TextView) findViewById(R.id.birth);
		blood = (TextView) findViewById(R.id.blood);
		height = (TextView) findViewById(R.id.height);
		weight = (TextView) findViewById(R.id.weight);
		edu = (TextView) findViewById(R.id.edu);
		job = (TextView) findViewById(R.id.job);
		bright = (TextView) findViewById(R.id.bright);
		income = (TextView) findViewById(R.id.income);
		locate = (TextView) findViewById(R.id.locate);
		beauty = (TextView) findViewById(R.id.beauty);
		house = (TextView) findViewById(R.id.house);
		marry = (TextView) findViewById(R.id.marry);
		wantBaby = (TextView) findViewById(R.id.wantBaby);
		rmtLove = (TextView) findViewById(R.id.rmtLove);
		like = (TextView) findViewById(R.id.like);
		msex = (TextView) findViewById(R.id.msex);
		withFamily = (TextView) findViewById(R.id.withFamily);
		interest = (TextView) findViewById(R.id.interest);
		personal = (TextView) findViewById(R.id.personal);
		birthLayout = (RelativeLayout) findViewById(R.id.birthLayout);
		bloodLayout = (RelativeLayout) findViewById(R.id.bloodLayout);
		heightLayout = (RelativeLayout) findViewById(R.id.heightLayout);
		weightLayout = (RelativeLayout) findViewById(R.id.weightLayout);
		eduLayout = (RelativeLayout) findViewById(R.id.eduLayout);
		jobLayout = (RelativeLayout) findViewById(R.id.jobLayout);
		brightLayout = (RelativeLayout) findViewById(R.id.brightLayout);
		incomeLayout = (RelativeLayout) findViewById(R.id.incomeLayout);
		locateLayout = (RelativeLayout) findViewById(R.id.locateLayout);
		beautyLayout = (RelativeLayout) findViewById(R.id.beautyLayout);
		houseLayout = (RelativeLayout) findViewById(R.id.houseLayout);
		marryLayout = (RelativeLayout) findViewById(R.id.marryLayout);
		wantBabyLayout = (RelativeLayout) findViewById(R.id.wantBabyLayout);
		rmtLoveLayout = (RelativeLayout) findViewById(R.id.rmtLoveLayout);
		likeLayout = (RelativeLayout) findViewById(R.id.likeLayout);
		msexLayout = (RelativeLayout) findViewById(R.id.msexLayout);
		withFamilyLayout = (RelativeLayout) findViewById(R.id.withFamilyLayout);
		interestLayout = (RelativeLayout) findViewById(R.id.interestLayout);
		personalLayout = (RelativeLayout) findViewById(R.id.personalLayout);
		phone_txt = (TextView) findViewById(R.id.phone_txt);
		object_locate = (TextView) findViewById(R.id.object_locate);
		minAge = (TextView) findViewById(R.id.minAge);
		maxAge = (TextView) findViewById(R.id.maxAge);
		minHeight = (TextView) findViewById(R.id.minHeight);
		maxHeight = (TextView) findViewById(R.id.maxHeight);
		object_edu = (TextView) findViewById(R.id.object_edu);
		object_income = (TextView) findViewById(R.id.object_income);
		object_locateLayout = (RelativeLayout) findViewById(R.id.object_locateLayout);
		minAgeLayout = (RelativeLayout) findViewById(R.id.minAgeLayout);
		maxAgeLayout = (RelativeLayout) findViewById(R.id.maxAgeLayout);
		minHeightLayout = (RelativeLayout) findViewById(R.id.minHeightLayout);
		maxHeightLayout = (RelativeLayout) findViewById(R.id.maxHeightLayout);
		object_eduLayout = (RelativeLayout) findViewById(R.id.object_eduLayout);
		object_incomeLayout = (RelativeLayout) findViewById(R.id.object_incomeLayout);
		submit = (TextView) findViewById(R.id.more);

		title.setText("完善信息");

		// The title-bar back arrow and the hardware back key both go through exit, so both paths
		// get the same unsaved-changes check.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exit();
			}
		});

		summary.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int changed) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int changed, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the live character count of the summary after every edit.
				count.setText(summary.getText().toString().length() + "");
			}
		});

		// Every selectable row and the save button share this activity's onClick, which dispatches
		// on the view id.
		birthLayout.setOnClickListener(this);
		bloodLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		eduLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		brightLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		locateLayout.setOnClickListener(this);
		beautyLayout.setOnClickListener(this);
		houseLayout.setOnClickListener(this);
		marryLayout.setOnClickListener(this);
		wantBabyLayout.setOnClickListener(this);
		rmtLoveLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		msexLayout.setOnClickListener(this);
		withFamilyLayout.setOnClickListener(this);
		interestLayout.setOnClickListener(this);
		personalLayout.setOnClickListener(this);

		object_locateLayout.setOnClickListener(this);
		minAgeLayout.setOnClickListener(this);
		maxAgeLayout.setOnClickListener(this);
		minHeightLayout.setOnClickListener(this);
		maxHeightLayout.setOnClickListener(this);
		object_eduLayout.setOnClickListener(this);
		object_incomeLayout.setOnClickListener(this);

		submit.setOnClickListener(this);

		face.setOnClickListener(this);
	}

	private void initData() {
		// Hides the soft keyboard once a drag starts on the page. Returning false leaves the touch
		// unconsumed, so scrolling still works.
		page.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return false;
			}
		});

		submit.setVisibility(View.VISIBLE);
		submit.setText("保存");
		locationDao = new LocationDao(this);
		// The profile update starts with only the uid, so unchanged fields are never sent.
		update = new UserDo();
		update.setUid(F.user.getUid());

		// 完善资料

		if (StringUtil.isNotBlank(F.user.getSummary())) {
			summary.setText(F.user.getSummary());
		}

		name.setText(F.user.getNick());
		if (F.user.getBirth() != null){
			// Birth is stored as epoch milliseconds. Calendar months start at 0, hence the +1; a
			// stored birth in March shows as month 3.
			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(F.user.getBirth());
			birth.setText(cal.get(Calendar.YEAR)+" . "+(cal.get(Calendar.MONTH)+1)+" . "+cal.get(Calendar.DAY_OF_MONTH));
		} 
		// Each coded field is shown only when it is non-null and non-zero, so the layout's
		// placeholder text stays for unset fields.
		if (NumericUtil.isNotNullOr0(F.user.getBlood()))
			blood.setText(BloodEnum.getBlood(F.user.getBlood()).value);
		if (NumericUtil.isNotNullOr0(F.user.getHeight()))
			height.setText(F.user.getHeight() + "cm");
		if (NumericUtil.isNotNullOr0(F.user.getWeight()))
			weight.setText(F.user.getWeight() + "kg");
		if (NumericUtil.isNotNullOr0(F.user.getEdu()))
			edu.setText(EduEnum.getEdu(F.user.getEdu()).value);
		if (NumericUtil.isNotNullOr0(F.user.getJob()))
			job.setText(JobEnum.getJob(F.user.getJob()).value);
		if (NumericUtil.isNotNullOr0(F.user.getIncome()))
			income.setText(IncomeEnum.getIncome(F.user.getIncome()).value);
		// Home location is always built as province, city and district names, joined by full-width
		// spaces.
		locate.setText(locationDao.getLocation(F.user.getProvince()).getName() + "　"
				+ locationDao.getLocation(F.user.getCity()).getName() + "　"
				+ locationDao.getLocation(F.user.getDistrict()).getName());
		if (NumericUtil.isNotNullOr0(F.user.getBeauty()))
			beauty.setText(BeautyEnum.getBeauty(F.user.getBeauty()).value);
		if (NumericUtil.isNotNullOr0(F.user.getHouse()))
			house.setText(HouseEnum.getHouse(F.user.getHouse()).value);
		if (NumericUtil.isNotNullOr0(F.user.getMarry()))
			marry.setText(MarryEnum.getMarry(F.user.getMarry()).value);
		if (NumericUtil.isNotNullOr0(F.user.getWantBaby()))
			wantBaby.setText(WantbabyEnum.getWantBaby(F.user.getWantBaby()).value);
		if (NumericUtil.isNotNullOr0(F.user.getRmtLove()))
			rmtLove.setText(RmtloveEnum.getRmtLove(F.user.getRmtLove()).value);
		if (NumericUtil.isNotNullOr0(F.user.getMsex()))
			msex.setText(MsexEnum.getMsex(F.user.getMsex()).value);
		if (NumericUtil.isNotNullOr0(F.user.getWithFamily()))
			withFamily.setText(WithfamilyEnum.getWithFamily(F.user.getWithFamily()).value);
		// The option set for this field depends on the user's sex: sex 1 reads LikeFemaleEnum, and
		// any other value reads LikeMaleEnum. The picker in onClick makes the same choice, so they
		// stay in step.
		if (NumericUtil.isNotNullOr0(F.user.getLike()))
			like.setText(F.user.getSex().equals(SexEnum.MALE.key) ? LikeFemaleEnum.getItem(F.user.getLike()).value
					: LikeMaleEnum.getItem(F.user.getLike()).value);
		if (NumericUtil.isNotNullOr0(F.user.getInterest()))
			interest.setText(InterestWrap.getInterestDesc(F.user.getInterest()));
		if (NumericUtil.isNotNullOr0(F.user.getPersonal()))
			personal.setText(PersonalWrap.getPersonalDesc(F.user.getPersonal()));
		if (NumericUtil.isNotNullOr0(F.user.getBright()))
			bright.setText(BrightEnum.getBright(F.user.getBright()).value);
		if (StringUtil.isNotBlank(F.user.getPhone())){
			phone.setText(F.user.getPhone());
			phone_txt.setText(F.user.getPhone());
		}
		if (StringUtil.isNotBlank(F.user.getQq()))
			qq.setText(F.user.getQq());
		if (StringUtil.isNotBlank(F.user.getWechat()))
			wechat.setText(F.user.getWechat());

		// When getVPhone is true, the editable phone box is replaced by read-only text, so the
		// number cannot be changed here. Submit still compares the hidden box, which holds the
		// same number.
		if (F.user.getVPhone() != null && F.user.getVPhone()) {
			phone.setVisibility(View.GONE);
			phone_txt.setVisibility(View.VISIBLE);
		}

		// 意向资料
		locationDao = new LocationDao(this);
		// Preferences come from the local store, keyed by uid.
		userWantDao = new UserWantDao(this);
		want = userWantDao.getUserWant(F.user.getUid());
		if (want != null) {
			if (NumericUtil.isNotNullOr0(want.getProvince()))
				object_locate.setText(locationDao.getLocation(want.getProvince()).getName());
			if (NumericUtil.isNotNullOr0(want.getMinEdu()))
				object_edu.setText(EduEnum.getEdu(want.getMinEdu()).value);
			if (NumericUtil.isNotNullOr0(want.getMinIncome()))
				object_income.setText(IncomeEnum.getIncome(want.getMinIncome()).value);
			if (NumericUtil.isNotNullOr0(want.getMinAge()))
				minAge.setText(want.getMinAge() + "岁");
			if (NumericUtil.isNotNullOr0(want.getMaxAge()))
				maxAge.setText(want.getMaxAge() + "岁");
			if (NumericUtil.isNotNullOr0(want.getMinHeight()))
				minHeight.setText(want.getMinHeight() + "cm");
			if (NumericUtil.isNotNullOr0(want.getMaxHeight()))
				maxHeight.setText(want.getMaxHeight() + "cm");
		} else {
			// An empty record takes its place when none is stored, so the preference pickers can
			// read its getters without a null check.
			this.want = new UserWantDo();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// SetCountryActivity reports its result through static ids that this method reads on
		// return. A full province, city and district triple is taken as the user's home location.
		super.onResume();
		//用户籍贯
		if (SetCountryActivity.provinceId > 0 && SetCountryActivity.cityId > 0
				&& SetCountryActivity.countryId > 0) {
			update.setProvince(SetCountryActivity.provinceId);
			update.setCity(SetCountryActivity.cityId);
			update.setDistrict(SetCountryActivity.countryId);
			// The ids must be cleared here. Otherwise the preference block below would also see
			// provinceId above 0 and copy the home province into the preferences.
			SetCountryActivity.provinceId = 0;
			SetCountryActivity.cityId = 0;
			SetCountryActivity.countryId = 0;
			// A local LocationDao is created here, but the field of the same name is used in the
			// block below.
			LocationDao locationDao = new LocationDao(this);
			locate.setText(locationDao.getLocation(update.getProvince()).getName() + "　"
					+ locationDao.getLocation(update.getCity()).getName() + "　"
					+ locationDao.getLocation(update.getDistrict()).getName());
			locate.setTextColor(Color.parseColor("#808080"));
			isChanged=true;
		}
		//意向籍贯
		if (SetCountryActivity.provinceId > 0) {
			// Runs only when a province came back without a complete city and district, which is
			// how a preference-location pick is told apart from a home-location pick.
			getUpdate().setProvince(SetCountryActivity.provinceId);
			SetCountryActivity.provinceId=0;
			object_locate.setText(locationDao.getLocation(getUpdate().getProvince()).getName());
			object_locate.setTextColor(Color.parseColor("#808080"));
			isChanged=true;
		}
	}

	/**
	 * Creates the preference update object on first use, with the uid set, and returns the same
	 * instance afterwards.
	 */
	private UserWantDo getUpdate() {
		if (wantUpdate == null) {
			wantUpdate = new UserWantDo();
			wantUpdate.setUid(F.user.getUid());
		}
		return wantUpdate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 个人资料 */
		case R.id.locateLayout:
			// Opens the home-location chooser. The result comes back through onResume, not
			// onActivityResult.
			Intent intent = new Intent(this, SetProvinceActivity.class);
			this.startActivity(intent);
			break;
		case R.id.face:
			// Each tap on the avatar gets a new temporary file, which becomes the crop output for
			// either source.
			this.captureFile = NewImageUtil.getCaptureTempFile();
			photoUri = Uri.fromFile(captureFile);
			cameraUri = Uri.fromFile(captureFile);
			// The dialog's ok button takes a photo and its cancle button opens the gallery.
			showConfirmDialog(null, "上传头像", "拍照", "相册", true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ok:
						// 拍照
						Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to a fixed temp.jpg under F.USER_PIC_LOCAL. Request
						// code 11 tells onActivityResult to read that file back.
						goCam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
						startActivityForResult(goCam, 11);
						dismissDialog();
						break;
					case R.id.cancle:
						// Request code 10 marks a gallery pick; its returned URI is then sent to
						// the crop step.
						Intent goPic = new Intent(Intent.ACTION_PICK, null);
						goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(goPic, 10);
						dismissDialog();
						break;
					}
				}
			});
			break;
		case R.id.birthLayout:
			datePick();
			break;
		case R.id.bloodLayout:
			// The second argument false makes a single-choice picker. It preselects the value
			// stored in F.user, not an unsaved pick made earlier in this session.
			new ChoseItemDialog(this, false, "血型", BloodEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getBlood()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							// Exactly one item must come back; any other count leaves both update
							// and the label unchanged.
							if (items.size() == 1) {
								update.setBlood(items.get(0));
								blood.setText(BloodEnum.getBlood(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.heightLayout:
			// Height and the two preference height pickers pass an extra final argument, 15 here,
			// that the other single-choice pickers omit.
			new ChoseItemDialog(this, false, "身高", new HeightSelector(),
					NumericUtil.intToArray(F.user.getHeight()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setHeight(items.get(0));
								height.setText(String.valueOf(items.get(0)) + "cm");
								isChanged = true;
							}
						}
					}, 15).showTips();
			break;
		case R.id.weightLayout:
			new ChoseItemDialog(this, false, "体重", new WeightSelector(),
					NumericUtil.intToArray(F.user.getWeight()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setWeight(items.get(0));
								weight.setText(String.valueOf(items.get(0)) + "kg");
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.eduLayout:
			new ChoseItemDialog(this, false, "学历", EduEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getEdu()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setEdu(items.get(0));
								edu.setText(EduEnum.getEdu(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.jobLayout:
			new ChoseItemDialog(this, false, "职业", JobEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getJob()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setJob(items.get(0));
								job.setText(JobEnum.getJob(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.brightLayout:
			new ChoseItemDialog(this, false, "亮点", BrightEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getBright()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setBright(items.get(0));
								bright.setText(BrightEnum.getBright(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.incomeLayout:
			new ChoseItemDialog(this, false, "月收入", IncomeEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getIncome()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setIncome(items.get(0));
								income.setText(IncomeEnum.getIncome(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.beautyLayout:
			new ChoseItemDialog(this, false, "魅力部位", BeautyEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getBeauty()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setBeauty(items.get(0));
								beauty.setText(BeautyEnum.getBeauty(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.houseLayout:
			new ChoseItemDialog(this, false, "是否有房", HouseEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getHouse()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setHouse(items.get(0));
								house.setText(HouseEnum.getHouse(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.marryLayout:
			new ChoseItemDialog(this, false, "婚姻状况", MarryEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getMarry()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setMarry(items.get(0));
								marry.setText(MarryEnum.getMarry(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.wantBabyLayout:
			new ChoseItemDialog(this, false, "想要小孩", WantbabyEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getWantBaby()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setWantBaby(items.get(0));
								wantBaby.setText(WantbabyEnum.getWantBaby(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.rmtLoveLayout:
			new ChoseItemDialog(this, false, "接受异地恋", RmtloveEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getRmtLove()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setRmtLove(items.get(0));
								rmtLove.setText(RmtloveEnum.getRmtLove(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.likeLayout:
			// The option list follows the same sex rule used when the form was filled: sex 1 shows
			// LikeFemaleEnum.
			new ChoseItemDialog(this, false, "喜欢的异性", F.user.getSex().equals(SexEnum.MALE.key) ? LikeFemaleEnum.DEFAULT
					: LikeMaleEnum.DEFAULT, NumericUtil.intToArray(F.user.getLike()), new IChoseItem() {
				@Override
				public void chose(List<Integer> items) {
					if (items.size() == 1) {
						update.setLike(items.get(0));
						like.setText(F.user.getSex().equals(SexEnum.MALE.key) ? LikeFemaleEnum.getItem(items.get(0)).value
								: LikeMaleEnum.getItem(items.get(0)).value);
						isChanged = true;
					}
				}
			}).showTips();
			break;
		case R.id.msexLayout:
			new ChoseItemDialog(this, false, "婚前性行为", MsexEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getMsex()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setMsex(items.get(0));
								msex.setText(MsexEnum.getMsex(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.withFamilyLayout:
			new ChoseItemDialog(this, false, "和父母同住", WithfamilyEnum.DEFAULT,
					NumericUtil.intToArray(F.user.getWithFamily()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								update.setWithFamily(items.get(0));
								withFamily.setText(WithfamilyEnum.getWithFamily(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.interestLayout:
			// True makes a multi-choice picker. InterestWrap turns the stored value into a list of
			// keys for preselection, and interestsToRst packs the chosen keys back into one stored
			// value.
			new ChoseItemDialog(this, true, "兴趣爱好", InterestWrap.InterestEnum.DEFAULT,
					InterestWrap.rstToInteresAsKeys(F.user.getInterest()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							// An empty selection is ignored, so this picker cannot clear every
							// interest.
							if (items.size() > 0) {
								update.setInterest(InterestWrap.interestsToRst(items));
								interest.setText(InterestWrap.getInterestDesc(items));
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.personalLayout:
			// Works the same way as the interest picker, through PersonalWrap's conversions in
			// both directions.
			new ChoseItemDialog(this, true, "个性特征", PersonalWrap.PersonalEnum.DEFAULT,
					PersonalWrap.rstTopersonalsKeys(F.user.getPersonal()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() > 0) {
								update.setPersonal(PersonalWrap.personalsToRst(items));
								personal.setText(PersonalWrap.getPersonalDesc(items));
								isChanged = true;
							}
						}
					}).showTips();
			break;
		/* 意向资料 */
		case R.id.minAgeLayout:
			// Preference pickers preselect from want, the stored record, and write into the lazily
			// created wantUpdate.
			new ChoseItemDialog(this, false, "最小年龄", new AgeSelector(), NumericUtil.intToArray(want.getMinAge()),
					new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMinAge(items.get(0));
								minAge.setText(String.valueOf(items.get(0)) + "岁");
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.maxAgeLayout:
			new ChoseItemDialog(this, false, "最大年龄", new AgeSelector(), NumericUtil.intToArray(want.getMaxAge()),
					new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMaxAge(items.get(0));
								maxAge.setText(String.valueOf(items.get(0)) + "岁");
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.minHeightLayout:
			new ChoseItemDialog(this, false, "最低身高", new HeightSelector(),
					NumericUtil.intToArray(want.getMinHeight()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMinHeight(items.get(0));
								minHeight.setText(String.valueOf(items.get(0)) + "cm");
								isChanged = true;
							}
						}
					}, 15).showTips();
			break;
		case R.id.maxHeightLayout:
			// The maximum-height picker passes 35 as its final argument, where the minimum-height
			// picker passes 15.
			new ChoseItemDialog(this, false, "最高身高", new HeightSelector(),
					NumericUtil.intToArray(want.getMaxHeight()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMaxHeight(items.get(0));
								maxHeight.setText(String.valueOf(items.get(0)) + "cm");
								isChanged = true;
							}
						}
					}, 35).showTips();
			break;
		case R.id.object_locateLayout:
			// The only difference from the home-location launch is the opk extra. onResume tells
			// the two results apart by which static ids are set.
			Intent intent2 = new Intent(this, SetProvinceActivity.class);
			intent2.putExtra(SetProvinceActivity.ONLY_PROVINCE_KEY, true);
			this.startActivity(intent2);
			break;
		case R.id.object_eduLayout:
			new ChoseItemDialog(this, false, "最低学历", EduEnum.DEFAULT, NumericUtil.intToArray(want.getMinEdu()),
					new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMinEdu(items.get(0));
								object_edu.setText(EduEnum.getEdu(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.object_incomeLayout:
			new ChoseItemDialog(this, false, "最低收入", IncomeEnum.DEFAULT,
					NumericUtil.intToArray(want.getMinIncome()), new IChoseItem() {
						@Override
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMinIncome(items.get(0));
								object_income.setText(IncomeEnum.getIncome(items.get(0)).value);
								isChanged = true;
							}
						}
					}).showTips();
			break;
		case R.id.more:
			submit();
			break;
		}
	}

	private void submit() {
		// The nick must not be blank after trimming, and it must have 2 to 10 characters with
		// blanks ignored. Otherwise nothing is saved and only the toast in the else branch is
		// shown.
		if (!StringUtil.isBlank(name.getText().toString().trim())
				&& StringUtil.ignoreBlankLength(name.getText().toString()) >= 2
				&& StringUtil.ignoreBlankLength(name.getText().toString()) <= 10) {
			// The nick is sent only when its trimmed text differs from the current one.
			boolean nickChanged = !(name.getText().toString().trim().equals(F.user.getNick()));
			if (nickChanged) {
				update.setNick(name.getText().toString().trim());
			}
			// A phone box emptied by the user is sent as an empty value. A non-empty new number
			// must pass isMobileNO, or the save stops with a toast.
			if (!(phone.getText().toString().trim().equals(F.user.getPhone()))) {
				if (StringUtil.isBlank(phone.getText().toString().trim())) {
					update.setPhone(phone.getText().toString().trim());
				}
				else {
					if (!StringUtil.isMobileNO(phone.getText().toString().trim())) {

						Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
						return;
					}
					update.setPhone(phone.getText().toString().trim());
				}
			}
			// A new, non-empty qq value of fewer than 6 characters stops the save. An emptied box
			// is not sent at all, so the stored value stays. The length check counts the untrimmed
			// text.
			if (!(qq.getText().toString().trim().equals(F.user.getQq()))&!(qq.getText().toString().trim().equals(""))){
				if(qq.getText().toString().length()<6){
					Toast.makeText(this, "请输入正确的QQ账号", Toast.LENGTH_SHORT).show();
					return;
				}
				update.setQq(qq.getText().toString().trim());
			}
			// Same rule as qq with a 4-character minimum: a 3-character entry is rejected and a
			// 4-character one is sent.
			if (!(wechat.getText().toString().trim().equals(F.user.getWechat()))&!(wechat.getText().toString().trim().equals(""))){
				if(wechat.getText().toString().length()<4){
					Toast.makeText(this, "请输入正确的微信账号", Toast.LENGTH_SHORT).show();
					return;
				}
				update.setWechat(wechat.getText().toString().trim());
			}

			// Unlike qq and wechat, an emptied summary is sent as an empty string.
			if (!(summary.getText().toString().trim().equals(F.user.getSummary())))
				update.setSummary(summary.getText().toString().trim());
			/* 提交个人信息 */

			this.showClipLoadingDialog("请稍等~");
			// The profile and preference updates go out in a single background request. The
			// handler gets the current looper and this activity, so the result is handled back on
			// the thread that called submit.
			ThreadUtil.execute(new AmUserInfoRunnable(update, wantUpdate, null,
					new PersonalEditHandler(Looper.myLooper(), this)));
		} else {
			showToast("姓名2-10字符~");
		}
	}

	private void datePick() {
		// The picker opens on a fixed default date, not on the stored birth.
		DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalEditActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Date date = new Date();
				// Date.getYear counts from 1900, so 1900 is added back. getMonth is zero-based,
				// the same as monthOfYear, so the month comparison needs no offset.
				int thisYear = date.getYear() + 1900;
				int thisMonth = date.getMonth();
				int thisDay = date.getDate();
				// Accepts a birth date that is not in the future and at most 60 calendar years
				// back. A year 61 years before the current one fails the first test, and a later
				// month in the current year fails the month test.
				if (thisYear - year <= 60 && thisYear - year >= 0 && !(thisYear - year == 0 && thisMonth < monthOfYear)
						&& !(thisYear - year == 0 && thisMonth == monthOfYear && thisDay < dayOfMonth)) {
					birth.setText(year + " . " + (monthOfYear + 1) + " . " + dayOfMonth);
					birth.setTextColor(Color.BLACK);
					// Calendar.getInstance starts from the current moment, so the stored millis
					// keep today's time of day on the chosen date.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, monthOfYear);
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					update.setBirth(cal.getTimeInMillis());
					isChanged = true;
				} else {
					// A rejected date shows a grey notice and leaves update untouched, so the
					// stored birth is kept.
					birth.setText("无效时间");
					birth.setTextColor(Color.argb(0xFF, 155, 154, 154));
				}
				
			}
		}, 1988, 4, 24);
		datePickerDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes are 10 for a gallery pick, 11 for a camera shot and 12 for the
		// finished crop. Both sources lead into 12.
		switch (requestCode) {
		case 10:
			if (data != null) {
				// Crops the picked image to a 1:1 ratio at 250 by 250 and writes the result to
				// photoUri, which is captureFile.
				Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, true, 1, 1, 250, 250);
				// 长宽比例
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 11:
			// Reads the file that the camera intent was told to write, then crops it the same way
			// as a gallery pick; a cancelled camera stops here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, true, 1, 1, 250, 250);
			// 长宽比例
			startActivityForResult(takepic, 12);
			break;
		case 12:
			// A missing captureFile means no crop was written, and then nothing is uploaded.
			if (captureFile != null && captureFile.exists()) {
				picturePath = captureFile.getAbsolutePath();
				// Shrinks the crop to 130 density-scaled pixels on each side and overwrites
				// captureFile with the JPEG, so the upload sends the smaller image.
				Bitmap bitmap = NewImageUtil.zipImage(picturePath, 130 * ScreenUtil.getScreenDensity(this),
						130 * ScreenUtil.getScreenDensity(this), 20);
				if (bitmap != null) {
					NewImageUtil.saveJPEG(bitmap, picturePath);
					face.setImageBitmap(bitmap);
					showLoadingDialog("照片上传中...");
					// The upload sends a separate object holding only the uid and the local face
					// path, so the pending form edits in update are not sent with it.
					UserDo user = new UserDo();
					user.setUid(F.user.getUid());
					user.setFaceLocal(picturePath);
					ThreadUtil.execute(new AmUserInfoRunnable(user, null, null,
							new MeUploadFaceHandler(Looper.myLooper(), this)));
				}
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The lifecycle overrides only log, under the tag register.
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

	/**
	 * 响应返回键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes through exit. Other keys return false, so they are not
		// consumed here.
		boolean done = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			done = false;
			break;
		}
		return done;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only logs the action id and the event as JSON. Returning false leaves the editor's
		// default action in place.
		Log.d("register", "key:" + actionId + "/" + JsonUtil.Object2Json(event));
		return false;
	}

	@Override
	public void receiveMessage(Object obj) {

	}

	private void exit() {
		// Besides the flag set by pickers, the phone, nick and summary boxes are compared with
		// F.user directly, because typing in them never sets isChanged.
		if (isChanged
				| !phone.getText().toString().trim().equals(F.user.getPhone() == null ? "" : F.user.getPhone())
				| !name.getText().toString().trim().equals(F.user.getNick())
				| !summary.getText().toString().trim().equals(F.user.getSummary() == null ? "" : F.user.getSummary())){
			// The ok button, labelled save, runs the full submit with its validation. The cancle
			// button, labelled leave, finishes without saving.
			showConfirmDialog(null, "您编辑的信息尚未保存，是否选择继续离开？", "保存", "离开", true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ok:
						// 保存
						submit();
						break;
					case R.id.cancle:
						// 离开
						finish();
						break;
					}
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * Public so code holding this activity can report upload success. It shows the new image and
	 * records its path in F.user.faceLocal so later reads of F.user see it.
	 */
	public void updateFaceSuccess() {
		dismissLoadingDialog();
		showToast("上传成功！审核中");
		face.setImageBitmap(ImageUtil.getBitmap(picturePath));
		F.user.setFaceLocal(picturePath);
		picturePath = null;
	}

	/**
	 * On failure the view falls back to the last local face image if one is set, otherwise to the
	 * remote face, with the default avatar as a placeholder.
	 */
	public void updateFaceFail() {
		dismissLoadingDialog();
		showToast("上传失败");
		picturePath = null;
		if (StringUtil.isNotBlank(F.user.getFaceLocal())) {
			ImageUtil.setLocalImage(face, F.user.getFaceLocal(), R.drawable.default_avatar);
		} else {
			ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
		}
	}

}
