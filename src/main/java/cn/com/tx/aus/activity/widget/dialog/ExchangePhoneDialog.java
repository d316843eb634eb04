/*
 * Builds a dialog that shows another user's nickname, avatar, age, location, income and height,
 * and can take the current user's phone number. builder() must run first, because it creates every
 * view and the Dialog that the setters write to. The setters record flags such as showPosBtn, and
 * show() runs setLayout to turn those flags into visibility and backgrounds. When no button was
 * configured and the host is one of four listed activities, the single button checks the typed
 * number and submits it on a background thread together with tuid.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.ExchangePhoneActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.handler.PhoneDialogHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

/**
 * 交换电话号码的弹出框
 * 
 */
@SuppressLint("ResourceAsColor")
public class ExchangePhoneDialog {
	/**
	 * Host activity; setLayout checks its class to decide whether the phone field and the exchange
	 * button appear.
	 */
	private BaseActivity context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	/**
	 * Read in the constructor and used by builder to size the background to 85% of the screen
	 * width.
	 */
	private Display display;
	private LinearLayout lLayout_bg;
	private LinearLayout baoyue;
	private CircularImage face;
	private TextView nick;
	private TextView age;
	private TextView income;
	private TextView hight;
	private TextView location;
	private EditText phone;
	/**
	 * Passed to PhoneDialogHandler when a phone number is submitted; it is null if setTuid was
	 * never called.
	 */
	Integer tuid;
	Drawable boy_logo;
	Resources res;
	
	private RelativeLayout snapshotLayout;

	/**
	 * The four flags start false and only the matching setters set them; setLayout reads them, so
	 * they must be set before show().
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	LocationDao locationDao;

	public ExchangePhoneDialog(BaseActivity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		res = context.getResources();
	}

	/**
	 * Must run before any setter or show(), since it assigns every view field and the Dialog those
	 * methods use.
	 */
	public ExchangePhoneDialog builder() {// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_exchangedialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		
		snapshotLayout = (RelativeLayout) view.findViewById(R.id.snapshotLayout);
		baoyue = (LinearLayout) view.findViewById(R.id.baoyue);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Title, message, both buttons and the divider start hidden; setLayout makes visible only
		// those the flags call for.
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		txt_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);
		face = (CircularImage) view.findViewById(R.id.face);
		nick = (TextView) view.findViewById(R.id.nick);
		age = (TextView) view.findViewById(R.id.age);
		// setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws nothing for a drawable whose bounds are empty.
		boy_logo = res.getDrawable(R.drawable.aus_info_boy);
		boy_logo.setBounds(0, 0, boy_logo.getMinimumWidth(),
				boy_logo.getMinimumHeight());
		location = (TextView) view.findViewById(R.id.location);
		phone = (EditText) view.findViewById(R.id.phone);

		// The icon is put beside the age only when F.user's sex value is 2; otherwise the layout's
		// own setting is kept.
		if (F.user.getSex()==2) {
			age.setCompoundDrawables(boy_logo, null, null, null);
		}
		income = (TextView) view.findViewById(R.id.income);
		hight = (TextView) view.findViewById(R.id.hight);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	/**
	 * 设置快照
	 * @param user
	 * @return
	 */
	public ExchangePhoneDialog setUser(UserDo user) {
		// A null user leaves every snapshot view as the layout defines it.
		if (user != null) {
			locationDao = new LocationDao(context);
			nick.setText(user.getNick());
			ImageUtil.setImageFast(user.getFace(), face,
					ImageUtil.PhotoType.SMALL);
			// The age comes from DateUtil.birth2Age and is printed as a byte; the view is hidden
			// when NumericUtil.isNotNullOr0 rejects the birth value.
			if (NumericUtil.isNotNullOr0(user.getBirth())) {
				age.setText(Byte.toString(DateUtil.birth2Age(user.getBirth())));
			} else {
				age.setVisibility(View.GONE);
			}
			// Province name and city name are looked up by id through LocationDao and joined with
			// no separator; if either id fails the check, the view is hidden.
			if (NumericUtil.isNotNullOr0(user.getProvince())
					&& NumericUtil.isNotNullOr0(user.getCity())) {// 地址是否为空
				location.setText(new StringBuilder(String.valueOf(locationDao.getLocation(
						user.getProvince()).getName())).append(
						locationDao.getLocation(user.getCity()).getName())
						.toString());
			} else {
				location.setVisibility(View.GONE);
			}
			// The stored income code is shown through the value of the IncomeEnum it maps to.
			if (user.getIncome() != null)
				income.setText(IncomeEnum.getIncome(user.getIncome()).value);
			else
				income.setVisibility(View.GONE);
			// Example: a height of 170 is shown as "170cm".
			if (user.getHeight() != null)
				hight.setText(new StringBuilder(user.getHeight().toString())
						.append("cm").toString());
			else
				hight.setVisibility(View.GONE);
		}
		return this;
	}
	
	/***
	 * 设置交换人
	 * @param tuid
	 * @return
	 */
	public ExchangePhoneDialog setTuid(Integer tuid){
		// Only stored here; it is read later when the phone submission handler is built.
		this.tuid = tuid;
		return this;
	}

	// 标题
	public ExchangePhoneDialog setTitle(String title) {
		showTitle = true;
		// An empty title is replaced by a fixed placeholder text.
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	public ExchangePhoneDialog setMsg(String msg) {
		showMsg = true;
		// An empty message is replaced by a fixed placeholder text.
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}

	/**
	 * Delegates to the underlying Dialog, so builder must already have run.
	 */
	public ExchangePhoneDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ExchangePhoneDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		// The caller's listener runs first. The dialog is then dismissed only if
		// VipUtil.isMonthUser accepts F.user's vip value; otherwise it stays open.
		btn_pos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				if(VipUtil.isMonthUser(F.user.getVip()))
					dialog.dismiss();
			}
		});
		return this;
	}

	public ExchangePhoneDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			btn_neg.setText("取消");
		} else {
			btn_neg.setText(text);
		}
		// Unlike the positive button, this one always dismisses after running the caller's
		// listener.
		btn_neg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		// Setting a negative button also recolours the message text.
		txt_msg.setTextColor(context.getResources().getColor(
				R.color.txt_mgs_orange));// dialog的字体颜色
		return this;
	}

	// 设置dialog的显示效果（有没有标题、内容、按钮、）
	private void setLayout() {
		// With neither title nor message set, a fixed default title is shown, so the dialog always
		// has a heading.
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		// With no button configured, one full-width positive button is shown. For the four listed
		// activities it becomes the exchange button and the phone field is revealed; for any other
		// host it only closes the dialog.
		if (!showPosBtn && !showNegBtn) {
			if (context instanceof PersonalInfoActivity ||context instanceof MainActivity  || context instanceof ExchangePhoneActivity || context instanceof Tab2SearchActivity) {
				btn_pos.setText("互换手机号");
				btn_pos.setTextColor(context.getResources().getColor(
						R.color.actionsheet_red));
				phone.setVisibility(View.VISIBLE);
			} else {
				btn_pos.setText("确定");
			}
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(context instanceof PersonalInfoActivity ||context instanceof MainActivity  || context instanceof ExchangePhoneActivity || context instanceof  Tab2SearchActivity){
						// The number is trimmed and checked by StringUtil.isMobileNO. On success a
						// fresh UserDo gets only the uid and phone, and AmUserInfoRunnable is
						// queued on ThreadUtil with a PhoneDialogHandler that receives tuid.
						if(StringUtil.isMobileNO(phone.getText().toString().trim())){
							UserDo update = new UserDo();
							update.setUid(F.user.getUid());
							update.setPhone(phone.getText().toString().trim());
							ThreadUtil.execute(new AmUserInfoRunnable(update,null,null, new PhoneDialogHandler(context,tuid)));
						}else{
							Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
							// Returning here skips the dismiss below, so after an invalid number
							// the toast appears and the dialog stays open for correction.
							return;
						}
					}
					dialog.dismiss();
				}
			});
		}
		// 显示Button控件，并为两个Button设置不同背景
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}
		// With only the positive button, the snapshot section is revealed too, and the button
		// background depends on whether F.user's sex value is 2.
		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			snapshotLayout.setVisibility(View.VISIBLE);
			if(F.user.getSex()==2)
				btn_pos.setBackgroundResource(R.drawable.exchange_boy_single_selector);
			else
				btn_pos.setBackgroundResource(R.drawable.exchange_girl_single_selector);
		}
		// With only the negative button, the baoyue section is revealed and the button uses its
		// own background.
		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			baoyue.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.buymonth_dialog_selector);
		}
	}

	// 显示Dialog
	public void show() {
		// setLayout runs on every show, so flag changes made between shows take effect, and the
		// default-branch listener is assigned again each time.
		setLayout();
		dialog.show();
	}
	
	/**
	 * 取消对话框
	 */
	public void  dismissExchangePhoneDialog() {
		// Only dismisses and keeps all state, so show() can be called again on the same instance.
		dialog.dismiss();
	}
}
