/*
 * Lets the current user edit the criteria they want in a partner: province, age range, height
 * range, minimum education and minimum income. The saved criteria are loaded once into `want`,
 * which fills the labels and preselects each picker. Every change is written instead into
 * `update`, a separate object that is created on first use and holds only the uid and the fields
 * that changed. The province is chosen in another activity and read back in onResume through the
 * static `SetCountryActivity.provinceId`. Submitting runs `AmUserInfoRunnable` on a background
 * thread with `update`, and `PersonalWantHandler` receives the outcome. Leaving with unsaved edits
 * asks first whether to save.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.dialog.ChoseItemDialog;
import cn.com.tx.aus.activity.widget.dialog.IChoseItem;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.dao.enums.AgeSelector;
import cn.com.tx.aus.dao.enums.EduEnum;
import cn.com.tx.aus.dao.enums.HeightSelector;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.handler.PersonalWantHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.List;

public class PersonalWantActivity extends BaseActivity implements View.OnClickListener {

	View back;
	TextView title;
	TextView locate;
	TextView minAge;
	TextView maxAge;
	TextView minHeight;
	TextView maxHeight;
	TextView edu;
	TextView income;
	Button submit;

	/**
	 * Saved criteria from the local database, or an empty object if none exist; used only to fill
	 * the labels and preselect the pickers, and it is never changed by the user's choices.
	 */
	UserWantDo want;
	LocationDao locationDao;
	PersonalWantHandler handler;
	UserWantDao userWantDao;

	/**
	 * Stays null until the first change, so `submit` sends nothing when the user has changed
	 * nothing.
	 */
	UserWantDo update;

	/**
	 * Set by every successful choice and read by `exit` to decide whether to ask before closing.
	 */
	private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_personal_want);
		initView();
		initData();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		locate = (TextView) findViewById(R.id.locate);
		minAge = (TextView) findViewById(R.id.minAge);
		maxAge = (TextView) findViewById(R.id.maxAge);
		minHeight = (TextView) findViewById(R.id.minHeight);
		maxHeight = (TextView) findViewById(R.id.maxHeight);

		edu = (TextView) findViewById(R.id.edu);
		income = (TextView) findViewById(R.id.income);
		submit = (Button) findViewById(R.id.submit);
	}

	private void initData() {
		title.setText("征友条件");
		back.setVisibility(View.VISIBLE);
		// `Looper.myLooper()` called from onCreate is the UI thread's looper, so messages the
		// background runnable posts to this handler run on the UI thread.
		handler = new PersonalWantHandler(Looper.myLooper(), this);

		locationDao = new LocationDao(this);
		userWantDao = new UserWantDao(this);
		// When no criteria are saved for this uid, the else branch creates an empty object so the
		// picker calls below can still read its getters.
		want = userWantDao.getUserWant(F.user.getUid());
		if (want != null) {

			// A null or 0 value counts as unset, and the label keeps its layout text. The same
			// rule applies to every field below.
			if (NumericUtil.isNotNullOr0(want.getProvince())) {
				locate.setText(locationDao.getLocation(want.getProvince())
						.getName());
			}

			if (NumericUtil.isNotNullOr0(want.getMinEdu())) {
				edu.setText(EduEnum.getEdu(want.getMinEdu()).value);
			}
			if (NumericUtil.isNotNullOr0(want.getMinIncome())) {
				income.setText(IncomeEnum.getIncome(want.getMinIncome()).value);
			}
			if (NumericUtil.isNotNullOr0(want.getMinAge())) {
				minAge.setText(want.getMinAge() + "岁");
			}
			if (NumericUtil.isNotNullOr0(want.getMaxAge())) {
				maxAge.setText(want.getMaxAge() + "岁");
			}
			if (NumericUtil.isNotNullOr0(want.getMinHeight())) {
				minHeight.setText(want.getMinHeight() + "cm");
			}
			if (NumericUtil.isNotNullOr0(want.getMaxHeight())) {
				maxHeight.setText(want.getMaxHeight() + "cm");
			}

		} else {
			want = new UserWantDo();
		}
		back.setOnClickListener(this);
		locate.setOnClickListener(this);
		minAge.setOnClickListener(this);
		maxAge.setOnClickListener(this);
		minHeight.setOnClickListener(this);
		maxHeight.setOnClickListener(this);
		edu.setOnClickListener(this);
		income.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The province picker leaves its result in a static field rather than returning it through
		// onActivityResult. Resetting it to 0 stops a later resume from applying the same province
		// again. Any value above 0 counts as a new choice.
		if (SetCountryActivity.provinceId > 0) {
			getUpdate().setProvince(SetCountryActivity.provinceId);
			SetCountryActivity.provinceId = 0;
			locate.setText(locationDao.getLocation(getUpdate().getProvince())
					.getName());
			locate.setTextColor(Color.BLACK);
			isChanged = true;
		}
	}

	/**
	 * 获取update对象
	 */
	private UserWantDo getUpdate() {
		// Lazy creation stamps the current user's uid the first time any field changes. Each later
		// change adds to the same object, so several edits go out in one submit.
		if (update == null) {
			update = new UserWantDo();
			update.setUid(F.user.getUid());
		}
		return update;
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;

		case R.id.back:
			exit();
			break;

		// The picker is preselected with the saved value, not with any pending edit in `update`,
		// so reopening it after a change shows the stored value again.
		case R.id.edu:
			new ChoseItemDialog(this, false, "最低学历", EduEnum.DEFAULT,
					NumericUtil.intToArray(want.getMinEdu()),
					new IChoseItem() {
						public void chose(List<Integer> items) {
							// Only a selection of exactly one item is applied; an empty or
							// multi-item result leaves the field, the label and `isChanged`
							// untouched.
							if (items.size() == 1) {
								getUpdate().setMinEdu(items.get(0));
								edu.setText(EduEnum.getEdu(items.get(0)).value);
								isChanged = true;
							}
						}

					}).showTips();
			break;
		case R.id.income:
			new ChoseItemDialog(this, false, "最低收入", IncomeEnum.DEFAULT,
					NumericUtil.intToArray(want.getMinIncome()),
					new IChoseItem() {
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMinIncome(items.get(0));
								income.setText(IncomeEnum.getIncome(items.get(0)).value);
								isChanged = true;
							}
						}

					}).showTips();
			break;
		case R.id.locate:
			// No result code is awaited here; onResume picks up the chosen province when this
			// activity returns to the front.
			Intent intent = new Intent(this, SetProvinceActivity.class);
			intent.putExtra(SetProvinceActivity.ONLY_PROVINCE_KEY, true);
			startActivity(intent);
			break;
		case R.id.minAge:
			new ChoseItemDialog(this, false, "最小年龄", new AgeSelector(),
					NumericUtil.intToArray(want.getMinAge()),
					new IChoseItem() {
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMinAge(items.get(0));
								minAge.setText((String.valueOf(items.get(0)) + "岁"));
								isChanged = true;
							}
						}

					}).showTips();
			break;
		case R.id.maxAge:
			new ChoseItemDialog(this, false, "最大年龄", new AgeSelector(),
					NumericUtil.intToArray(want.getMaxAge()),
					new IChoseItem() {
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMaxAge(items.get(0));
								maxAge.setText((String.valueOf(items.get(0)) + "岁"));
								isChanged = true;
							}
						}

					}).showTips();
			break;
		case R.id.minHeight:
			new ChoseItemDialog(this, false, "最低身高", new HeightSelector(),
					NumericUtil.intToArray(want.getMinHeight()),
					new IChoseItem() {
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMinHeight(items.get(0));
								minHeight.setText((String.valueOf(items.get(0)) + "cm"));
								isChanged = true;
							}
						}

					}, 15).showTips();
			break;
		case R.id.maxHeight:
			new ChoseItemDialog(this, false, "最高身高", new HeightSelector(),
					NumericUtil.intToArray(want.getMaxHeight()),
					new IChoseItem() {
						public void chose(List<Integer> items) {
							if (items.size() == 1) {
								getUpdate().setMaxHeight(items.get(0));
								maxHeight.setText((String.valueOf(items.get(0)) + "cm"));
								isChanged = true;
							}
						}

					}, 35).showTips();
			break;
		
		

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) so that `exit` can show its prompt. Every other
		// key returns false without calling super.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			ret = true;
			break;
		}
		return ret;
	}

	private void submit() {
		// With nothing changed, the tap does nothing and shows nothing. Otherwise a loading dialog
		// stays up while the runnable works off the UI thread.
		if (update != null) {
			showLoadingDialog("请稍等~");
			ThreadUtil.execute(new AmUserInfoRunnable(null, update, null,
					handler));
		}
	}

	private void exit() {
		// Without pending edits the activity closes at once. With pending edits, the `ok` button
		// submits and the `cancle` button discards them by finishing.
		if (this.isChanged) {
			showConfirmDialog(null, "您编辑的信息尚未保存，是否选择继续离开？", "保存", "离开", true,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.ok:
								submit();
								break;
							case R.id.cancle:
								finish();
							}
						}
					});
		} else {
			finish();
		}
	}
}
