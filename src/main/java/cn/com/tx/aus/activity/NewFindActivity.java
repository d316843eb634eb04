/*
 * Serves as a discovery hub with a search box that opens a user's profile by numeric account ID,
 * four entries that open other screens, and a shortcut icon shown only when the isGrabPhone
 * preference is true. initView binds the widgets that initData then configures, so initData must
 * run after it. The back key asks for confirmation, then stops the socket connection and ends the
 * whole process instead of just closing this screen.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.VipUtil;

public class NewFindActivity extends BaseActivity implements View.OnClickListener {
	View back;
	TextView title;
	EditText editText;
	TextView search;
	/**
	 * Shared by both click listeners and overwritten on every navigation click; the search branch
	 * builds its own local Intent instead.
	 */
	Intent intent;
	ImageView phone_money;
	Animation appear_right;
	PropertiesUtil prop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_find);
		initView();
		initData();

	}

	private void initView() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		editText = (EditText) findViewById(R.id.editText);
		search = (TextView) findViewById(R.id.search);
	}

	private void initData() {
		phone_money = (ImageView) findViewById(R.id.phone_money);
		appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		phone_money.setOnClickListener(this);
		prop = PropertiesUtil.getInstance();
		// The preference defaults to false, so the icon stays hidden when it was never set, and
		// the slide-in animation only plays when the icon is shown.
		if (prop.getBoolean(PropertiesUtil.SpKey.isGrabPhone, false)) {
			phone_money.startAnimation(appear_right);
			phone_money.setVisibility(View.VISIBLE);
		} else {
			phone_money.setVisibility(View.GONE);
		}
		// Both the header's back view and the whole title bar are hidden on this screen.
		back.setVisibility(View.GONE);
		title.setText("发现");
		search.setOnClickListener(this);
		findViewById(R.id.title).setVisibility(View.GONE);
		findViewById(R.id.layout_changephone).setOnClickListener(listener);
		findViewById(R.id.layout_vipClub).setOnClickListener(listener);
		findViewById(R.id.layout_qiubo).setOnClickListener(listener);
		findViewById(R.id.layout_lookme).setOnClickListener(listener);
	}

	/**
	 * Handles the four entry rows. The look-me entry opens the VIP variant only when VipUtil
	 * accepts the current user's vip value.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_vipClub:
				intent = new Intent(mBaseContext, Tab1RecommendActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_qiubo:
				intent = new Intent(mBaseContext, QiuBoActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_changephone:
				intent = new Intent(mBaseContext, ExchangePhoneActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_lookme:
				if (VipUtil.isVipUser(F.user.getVip())) {
					intent = new Intent(mBaseContext, LookmeVipActivity.class);
				} else {
					intent = new Intent(mBaseContext, LookmeActivity.class);
				}
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts false so that keys other than back fall through to default handling.
		boolean handled = false;
		Log.d("MainActivity", "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			showConfirmDialog(null, getString(R.string.exit_app), null, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The socket is stopped before System.exit so the connection is closed
							// before the process ends; exiting skips any earlier activities in the
							// back stack.
							SocketManager.getInstance().stop();
							System.exit(0);
						}
					});
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_money:
			intent = new Intent(this, SendPhoneMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.search:
			String id = editText.getText().toString();
			// Checks run in order: blank, then fewer than seven characters, then parsing. For
			// example, "123456" is rejected on length, while "1234567" goes on to parsing.
			if (StringUtil.isBlank(id)) {
				DialogUtil.newAlertDialog(this, "账号不能为空~");
				return;
			}
			if (id.length() < 7) {
				DialogUtil.newAlertDialog(this, "账号不小于6位数");
				return;
			}
			// The ID is parsed as an int; input that is not numeric or is too large for an int
			// cannot be an account.
			int uid;
			try {
				uid = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				DialogUtil.newAlertDialog(this, "请输入正确的账号");
				return;
			}
			// The user's own ID is rejected by comparing it with the uid of F.user.
			if (uid == F.user.getUid()) {
				DialogUtil.newAlertDialog(this, "不能搜索自己的ID~");
				return;
			}
			// Only the uid is filled in; the profile screen receives this bare UserDo under
			// KEY_USER together with index 2.
			UserDo user = new UserDo();
			user.setUid(uid);
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, user);
			intent.putExtra("index", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
