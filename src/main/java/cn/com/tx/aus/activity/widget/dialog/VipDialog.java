/*
 * Builds an alert dialog that shows a user's profile card (avatar, nick, age, location, income,
 * height) above an optional title, message and buttons, through chained setters. The constructor
 * captures the display and resources. builder() must be called next: it inflates the layout, binds
 * the views, hides the optional ones and creates the Dialog that every later setter uses. The text
 * setters fill in text and raise show flags, and show() hands those flags to setLayout, which
 * picks what becomes visible and which button backgrounds apply. The current user's sex in F.user
 * selects icons and backgrounds.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.VipUtil;

/**
 * 自定义弹出框
 */
@SuppressLint("ResourceAsColor")
public class VipDialog {
	
	private BaseActivity context;
	private Dialog dialog;
	private TextView baoyue;
	private ImageView img_line;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private Display display;
	private boolean showTitle = false; 
	private boolean showMsg = false; 
	private boolean showPosBtn = false; 
	private boolean showNegBtn = false;
	private CircularImage face;
	private TextView nick;
	private TextView age;
	private TextView location;
	private EditText phone;
	private TextView income;
	private TextView hight;
	private RelativeLayout snapshotLayout;
	Drawable boy_logo;
	Resources res;
	LocationDao locationDao;
	Integer tuid;
	
	public VipDialog(BaseActivity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		res=context.getResources();
	}
	
	public VipDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_exchangedialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		snapshotLayout=(RelativeLayout) view.findViewById(R.id.snapshotLayout);
		baoyue=(TextView) view.findViewById(R.id.vip_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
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
		face=(CircularImage) view.findViewById(R.id.face);
		nick=(TextView) view.findViewById(R.id.nick);
		age=(TextView) view.findViewById(R.id.age);
		// Bounds are set because setCompoundDrawables draws nothing for a drawable without bounds;
		// the icon is attached to the age text only when the current user's sex is 2.
		boy_logo=res.getDrawable(R.drawable.aus_info_boy);
		boy_logo.setBounds(0, 0, boy_logo.getMinimumWidth(), boy_logo.getMinimumHeight()); 
		location=(TextView) view.findViewById(R.id.location);
		phone=(EditText) view.findViewById(R.id.phone);
		if(F.user.getSex()==2){
			age.setCompoundDrawables(boy_logo, null,null, null);
		}
		income=(TextView) view.findViewById(R.id.income);
		hight=(TextView) view.findViewById(R.id.hight);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}
	
	/**
	 * 赋值
	 */
	public VipDialog setUser(UserDo user){
		// A null user leaves the card as inflated; inside, each optional field that fails its
		// check hides its view rather than showing a blank.
		if(user!=null){
			locationDao = new LocationDao(context);
			//昵称
			nick.setText(user.getNick());
			//头像
			ImageUtil.setImageFast(user.getFace(), face, ImageUtil.PhotoType.SMALL);
			//出生日期
			if (NumericUtil.isNotNullOr0(user.getBirth())) {
				age.setText(Byte.toString(DateUtil.birth2Age(user.getBirth().longValue()))+"");
			} else {
				age.setVisibility(View.GONE);
			}
			//所在地
			if (NumericUtil.isNotNullOr0(user.getProvince()) && NumericUtil.isNotNullOr0(user.getCity())) {
				// The text is the province name followed directly by the city name, both looked up
				// through LocationDao; if either id fails the check, the whole view is hidden.
				location.setText(locationDao.getLocation(user.getProvince()).getName() + locationDao.getLocation(user.getCity()).getName());
			} else {
				location.setVisibility(View.GONE);
			}
			//收入
			if (user.getIncome()!=null) {
				income.setText(IncomeEnum.getIncome(user.getIncome()).value);
			} else {
				income.setVisibility(View.GONE);
			}
			//身高
			if (user.getHeight()!=null) {
				hight.setText(user.getHeight().toString()+"cm");
			} else {
				hight.setVisibility(View.GONE);
			}
		}
		return this;
	}
	public   VipDialog setTuid(Integer tuid) {
		this.tuid=tuid;
		return this;
	} 
	
	public VipDialog setTitle(String title) {
		showTitle = true;
		// Only the exact empty string gets the placeholder; any other value is passed straight to
		// setText.
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	public VipDialog setMsg(String msg) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}

	public VipDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public VipDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		// The caller's listener runs first. The dialog then closes only when VipUtil reports the
		// current user as a month user, so for other users it stays open after the click.
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				if(VipUtil.isMonthUser(F.user.getVip())){
					dialog.dismiss();
				}
			}
		});
		return this;
	}
	public VipDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			btn_neg.setText("取消");
		} else {
			btn_neg.setText(text);
		}
		// Unlike the positive button, this one always dismisses after running the listener.
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		// Setting a negative button also recolors the message text, whether or not a message is
		// shown.
		txt_msg.setTextColor(context.getResources().getColor(R.color.txt_mgs_orange));
		return this;
	}

	private void setLayout() {
		// With neither a title nor a message set, a default title is shown so the dialog still has
		// a heading.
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

		// The three button branches are exclusive. With both buttons, each gets a split background
		// and the divider appears. With only the positive button, snapshotLayout is revealed and
		// the background depends on sex. With only the negative button, the vip_content text is
		// revealed with the month-purchase background. With no buttons, both stay hidden.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			snapshotLayout.setVisibility(View.VISIBLE);
			if(F.user.getSex()==2){
				btn_pos.setBackgroundResource(R.drawable.exchange_boy_single_selector);
			}
			else{
				btn_pos.setBackgroundResource(R.drawable.exchange_girl_single_selector);
			}
		}

		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			baoyue.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.buymonth_dialog_selector);
		}
	}
	
	public void show() {
		// setLayout runs on every show, so flags raised since the last show take effect; nothing
		// it has made visible is hidden again.
		setLayout();
		dialog.show();
	}
	public void dismissExchangePhoneDialog(){
		dialog.dismiss();
	}
}
