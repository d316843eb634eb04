/*
 * Shows another member's profile and lets the viewer act on it. The profile comes from a UserDo
 * passed in the intent or is fetched by uid on a worker thread. onCreate binds views (initView,
 * which calls init for drawables) and then initData, which picks the uid, wires the remaining
 * listeners and starts load. PersonInfoRunnable reports to PersonalInfoHandler, and
 * refreshData(UserWrap) is the public entry that takes a loaded profile and fills every section.
 * onClick routes taps; most actions need the shown user's nick to be non-null, and several limit
 * themselves with per-uid timestamps kept in PropertiesUtil. The viewer's own membership (F.user)
 * decides whether QQ and WeChat IDs are shown or masked.
 */
package cn.com.tx.aus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.PersonInfoGalleryAdpter;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.activity.widget.GalleryFlow;
import cn.com.tx.aus.activity.widget.GalleryFlow.IOnItemClickListener;
import cn.com.tx.aus.activity.widget.dialog.ExchangePhoneDialog;
import cn.com.tx.aus.activity.widget.dialog.VipDialog;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.dao.enums.BeautyEnum;
import cn.com.tx.aus.dao.enums.BloodEnum;
import cn.com.tx.aus.dao.enums.EduEnum;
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
import cn.com.tx.aus.dao.enums.WithfamilyEnum;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.handler.PayAttentionHandler;
import cn.com.tx.aus.handler.PersonalInfoHandler;
import cn.com.tx.aus.manager.impl.InfoSayHello;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.runnable.PayAttentionRunnable;
import cn.com.tx.aus.runnable.PersonInfoRunnable;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.util.AusUtil;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.ImageUtil.PhotoType;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;

public class PersonalInfoActivity extends BaseActivity implements
		OnClickListener, IOnItemClickListener {

	/**
	 * Intent extra holding a serialized UserDo; it is used only when its uid is non-null and
	 * non-zero.
	 */
	public static final String KEY_USER = "UP";
	/**
	 * Intent extra holding an int uid, read only when KEY_USER gives no usable user; a value of 0
	 * or below loads nothing.
	 */
	public static final String KEY_UID = "UI";

	CircularImage face;
	GalleryFlow gallery;
	PersonInfoGalleryAdpter adapter;

	RelativeLayout like_layout;

	TextView sex;
	RelativeLayout sex_layout;

	/* 交友认证 */
	private TextView aut;
	private RelativeLayout friend_aut_house;
	private RelativeLayout friend_aut_edu;
	private RelativeLayout friend_aut_car;

	TextView qq;
	TextView wechat;
	TextView copy_qq;
	TextView copy_wechat;
	TextView tv_baoyue_qq;
	TextView tv_baoyue_wechat;
	private LinearLayout pay_attLayout;
	ImageView vip;
	ImageView online_iv;
	TextView online_tv;

	// 下一个人
	private final int NEXT_PERSON = 3;
	/**
	 * Read from the "person_next" boolean extra in initView, defaulting to false.
	 */
	private Boolean flag_next = false;

	private RelativeLayout friend_aut_phone;

	private LinearLayout friend_autLaout;

	private RelativeLayout friend_aut_card;

	Intent faceIntent;

	TextView noInfo;

	TextView nick, constellation;
	TextView tip;
	TextView like, charm, marriage, child;
	RelativeLayout place_layout, personality_layout,
			interest_layout, domicile_layout;
	TextView place, personality, interest, monologue, monologue_sign;
	TextView online;
	TextView parents, domicile, personals_sign;
	RelativeLayout constellation_layout, weight_layout, Blood_layout,
			professional_layout, marriage_layout, house_layout, charm_layout,
			child_layout, parents_layout;
	TextView weight, blood, professional, house;
	/* 伴侣期待 */
	TextView personals_age, personals_hight, personals_education,
			personals_income;
	RelativeLayout personals_age_layout, personals_hight_layout,
			personals_education_layout, personals_income_layout;

	/**
	 * Incremented by refreshData once per verification badge it shows; a total of 0 hides the
	 * whole verification block and its title.
	 */
	int verifiedCount = 0;
	/**
	 * Drawables loaded in init and given bounds equal to their minimum size, so they can be drawn
	 * without further sizing.
	 */
	Drawable detailed_logo, boy_logo, online_logo, no_online_logo,
			monologue_logo, personals_logo;
	TextView detailed_sign;
	boolean nextperson = false;
	View back, sendPhone, sendHeart;
	TextView nothing;
	PersonalInfoHandler handler;
	LocationDao locationDao;
	LinearLayout info_Layout, detailed_layout, monologue_layout, personals_layout;
	/**
	 * Assigned in initData; it is the same PropertiesUtil singleton that the prop field and the
	 * click handlers' getInstance() calls use.
	 */
	PropertiesUtil props;
	/**
	 * Not null once initData has run, but its user may be an empty UserDo whose nick is null until
	 * a load reply arrives, and the click guards depend on that.
	 */
	UserWrap userWrap;
	int uid;
	
	RelativeLayout personal_layout;
	
	RelativeLayout layout_click_1,layout_click_2;
	
	TextView view1_text,view2_text;
	
	View view1,view2,view1_line,view2_line;
	
	PropertiesUtil prop = PropertiesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_person_info);

		initView();
		initData();
	}

	/**
	 * Looks up every view and wires the tab headers, contact buttons, copy buttons and the chat
	 * button; init is called partway through to prepare the drawables.
	 */
	private void initView() {
		
		layout_click_1 = (RelativeLayout) findViewById(R.id.layout_click_1);
		layout_click_2 = (RelativeLayout) findViewById(R.id.layout_click_2);
		view1_text = (TextView) findViewById(R.id.view1_text);
		view2_text = (TextView) findViewById(R.id.view2_text);
		view1_line = findViewById(R.id.view1_line);
		view2_line = findViewById(R.id.view2_line);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		layout_click_1.setOnClickListener(this);
		layout_click_2.setOnClickListener(this);
		// Matches the starting tab state (first tab selected), which is the same styling the
		// layout_click_1 branch of onClick applies.
		view1_text.getPaint().setFakeBoldText(true);

		online_tv = (TextView) findViewById(R.id.online_tv);
		online_iv = (ImageView) findViewById(R.id.online_iv);

		flag_next = getIntent().getBooleanExtra("person_next", false);

		back = findViewById(R.id.back);
		sendPhone = findViewById(R.id.sendPhone);
		sendHeart = findViewById(R.id.sendHeart);
		// 基本资料
		face = (CircularImage) findViewById(R.id.face);
		gallery = (GalleryFlow) findViewById(R.id.gallery);
		qq = (TextView) findViewById(R.id.qq);
		wechat = (TextView) findViewById(R.id.wechat);
		copy_qq = (TextView) findViewById(R.id.copy_qq);
		copy_wechat = (TextView) findViewById(R.id.copy_wechat);
		// 是否是包月用户
		tv_baoyue_qq = (TextView) findViewById(R.id.tv_baoyue1);
		tv_baoyue_wechat = (TextView) findViewById(R.id.tv_baoyue2);
		tv_baoyue_qq.setOnClickListener(this);
		tv_baoyue_wechat.setOnClickListener(this);
		copy_qq.setOnClickListener(this);
		copy_wechat.setOnClickListener(this);
		pay_attLayout = (LinearLayout) findViewById(R.id.pay_attLayout);
		vip = (ImageView) findViewById(R.id.vip);
		init();
		online = (TextView) findViewById(R.id.online);
		// 独白
		monologue_sign = (TextView) findViewById(R.id.monologue_sign);
		// 详情
		detailed_sign = (TextView) findViewById(R.id.detailed_sign);
		// 伴侣
		personals_sign = (TextView) findViewById(R.id.personals_sign);
		personal_layout = (RelativeLayout) findViewById(R.id.personal_layout);
		

		tip = (TextView) findViewById(R.id.tip);
		nick = (TextView) findViewById(R.id.nick);
		monologue = (TextView) findViewById(R.id.monologue);
		constellation = (TextView) findViewById(R.id.constellation);
		weight = (TextView) findViewById(R.id.weight);
		blood = (TextView) findViewById(R.id.blood);
		professional = (TextView) findViewById(R.id.professional);
		marriage = (TextView) findViewById(R.id.marriage);
		house = (TextView) findViewById(R.id.house);
		charm = (TextView) findViewById(R.id.charm);
		child = (TextView) findViewById(R.id.child);
		like = (TextView) findViewById(R.id.like);
		sex = (TextView) findViewById(R.id.sex);
		place = (TextView) findViewById(R.id.place);
		personality = (TextView) findViewById(R.id.personality);
		interest = (TextView) findViewById(R.id.interest);
		parents = (TextView) findViewById(R.id.parents);
		domicile = (TextView) findViewById(R.id.domicile);

		// 伴侣
		personals_age = (TextView) findViewById(R.id.personals_age);
		personals_hight = (TextView) findViewById(R.id.personals_hight);
		personals_education = (TextView) findViewById(R.id.personals_education);
		personals_income = (TextView) findViewById(R.id.personals_income);

		info_Layout = (LinearLayout) findViewById(R.id.info_Layout);
		monologue_layout = (LinearLayout) findViewById(R.id.monologue_layout);
		detailed_layout = (LinearLayout) findViewById(R.id.detailed_layout);
		personals_layout = (LinearLayout) findViewById(R.id.personals_layout);
		constellation_layout = (RelativeLayout) findViewById(R.id.constellation_layout);
		weight_layout = (RelativeLayout) findViewById(R.id.weight_layout);
		Blood_layout = (RelativeLayout) findViewById(R.id.Blood_layout);
		professional_layout = (RelativeLayout) findViewById(R.id.professional_layout);
		marriage_layout = (RelativeLayout) findViewById(R.id.marriage_layout);
		house_layout = (RelativeLayout) findViewById(R.id.house_layout);
		charm_layout = (RelativeLayout) findViewById(R.id.charm_layout);
		child_layout = (RelativeLayout) findViewById(R.id.child_layout);
		like_layout = (RelativeLayout) findViewById(R.id.like_layout);
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		place_layout = (RelativeLayout) findViewById(R.id.place_layout);
		personality_layout = (RelativeLayout) findViewById(R.id.personality_layout);
		interest_layout = (RelativeLayout) findViewById(R.id.interest_layout);
		parents_layout = (RelativeLayout) findViewById(R.id.parents_layout);
		domicile_layout = (RelativeLayout) findViewById(R.id.domicile_layout);
		personals_age_layout = (RelativeLayout) findViewById(R.id.personals_age_layout);
		personals_hight_layout = (RelativeLayout) findViewById(R.id.personals_hight_layout);
		personals_education_layout = (RelativeLayout) findViewById(R.id.personals_education_layout);
		personals_income_layout = (RelativeLayout) findViewById(R.id.personals_income_layout);

		/* 朋友圈认证 */
		friend_aut_house = (RelativeLayout) findViewById(R.id.friend_aut_house);
		friend_aut_edu = (RelativeLayout) findViewById(R.id.friend_aut_edu);
		friend_aut_car = (RelativeLayout) findViewById(R.id.friend_aut_car);
		friend_aut_card = (RelativeLayout) findViewById(R.id.friend_aut_card);
		friend_aut_phone = (RelativeLayout) findViewById(R.id.friend_aut_phone);
		aut = (TextView) findViewById(R.id.aut);
		friend_autLaout = (LinearLayout) findViewById(R.id.friend_autLaout);

		noInfo = (TextView) findViewById(R.id.noInfo);
		nothing = (TextView) findViewById(R.id.nothing);

		findViewById(R.id.right_chat).setOnClickListener(this);

	}

	/*
	 * initData()加载数据之前初始化图片
	 */
	private void init() {
		Resources res = getResources();
		boy_logo = res.getDrawable(R.drawable.aus_info_boy);
		online_logo = res.getDrawable(R.drawable.online);
		no_online_logo = res.getDrawable(R.drawable.not_online);
		detailed_logo = res.getDrawable(R.drawable.aus_info_detailed_boy);
		monologue_logo = res.getDrawable(R.drawable.aus_info_monologue_boy);
		personals_logo = res.getDrawable(R.drawable.aus_info_personals_boy);
		boy_logo.setBounds(0, 0, boy_logo.getMinimumWidth(),
				boy_logo.getMinimumHeight());
		online_logo.setBounds(0, 0, online_logo.getMinimumWidth(),
				online_logo.getMinimumHeight());
		no_online_logo.setBounds(0, 0, no_online_logo.getMinimumWidth(),
				no_online_logo.getMinimumHeight());
		detailed_logo.setBounds(0, 0, detailed_logo.getMinimumWidth(),
				detailed_logo.getMinimumHeight());
		monologue_logo.setBounds(0, 0, monologue_logo.getMinimumWidth(),
				monologue_logo.getMinimumHeight());
		personals_logo.setBounds(0, 0, personals_logo.getMinimumWidth(),
				personals_logo.getMinimumHeight());

	}

	/**
	 * Runs on the UI thread from onCreate, so Looper.myLooper() is the main looper and the handler
	 * delivers the runnable's replies back to this thread.
	 */
	private void initData() {
		props = PropertiesUtil.getInstance();
		locationDao = new LocationDao(this);
		handler = new PersonalInfoHandler(Looper.myLooper(), this);

		back.setOnClickListener(this);
		face.setOnClickListener(this);
		sendPhone.setOnClickListener(this);
		findViewById(R.id.invitation_add_photo).setOnClickListener(this);;

		uid = 0;

		// load info

		UserDo user = (UserDo) getIntent().getSerializableExtra(KEY_USER);
		if (user != null && NumericUtil.isNotNullOr0(user.getUid())) {
			userWrap = new UserWrap();
			userWrap.setUser(user);
			uid = user.getUid();
			load(user.getUid());
		} else {
			// Uses an empty placeholder user, so that userWrap.getUser() is non-null in onClick
			// while its null nick keeps the action handlers idle.
			userWrap = new UserWrap();
			userWrap.setUser(new UserDo());
			// If KEY_UID is missing or not positive, load is not called and the page keeps its
			// empty layout with uid 0.
			if (getIntent().getIntExtra(KEY_UID, 0) > 0) {
				uid = getIntent().getIntExtra(KEY_UID, 0);
				load(getIntent().getIntExtra(KEY_UID, 0));
			}
		}

		sendHeart.setOnClickListener(this);
		pay_attLayout.setOnClickListener(this);
		// 电话
		findViewById(R.id.tv_phone).setOnClickListener(this);

	}

	/**
	 * Shows the clip loading dialog and runs PersonInfoRunnable on ThreadUtil's executor, which
	 * reports to the shared handler. Closing the dialog is left to whoever receives the reply.
	 */
	public void load(int uid) {
		this.showClipLoadingDialog("加载中...");
		ThreadUtil.execute(new PersonInfoRunnable(uid, handler));
	}

	/**
	 * A null argument is ignored and the current profile stays on screen; otherwise the new
	 * profile replaces the field before every section is redrawn.
	 */
	public void refreshData(UserWrap userWrap) {
		if (userWrap != null) {
			this.userWrap = userWrap;
			refreshData();
		}
	}

	private void accordingToLayout() {
		constellation_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Used when the viewer is a month member. Each ID that is filled in is shown with its copy
	 * button. A blank ID shows "未填写" and an invite button, and sets the matching permission flag
	 * so that tapping that button sends an invitation instead of opening the purchase screen.
	 */
	private void isBaoyue() {
		if (StringUtil.isNotBlank(userWrap.getUser().getQq())) {
			qq.setText(userWrap.getUser().getQq());
			// 显示qq复制控件，隐藏qq包月控件
			tv_baoyue_qq.setVisibility(View.GONE);
			copy_qq.setVisibility(View.VISIBLE);
		} else {
			qq.setText("未填写");
			// 显示qq包月控件，隐藏qq复制控件
			copy_qq.setVisibility(View.GONE);
			tv_baoyue_qq.setVisibility(View.VISIBLE);
			tv_baoyue_qq.setText("邀请对方填写");
			// 记载qq为true,true可以邀请对方填写
			qq_permission = true;
		}
		if (StringUtil.isNotBlank(userWrap.getUser().getWechat())) {
			wechat.setText(userWrap.getUser().getWechat());
			// 显示微信复制控件，隐藏微信包月控件
			tv_baoyue_wechat.setVisibility(View.GONE);
			copy_wechat.setVisibility(View.VISIBLE);
		} else {
			wechat.setText("未填写");
			copy_wechat.setVisibility(View.GONE);
			tv_baoyue_wechat.setVisibility(View.VISIBLE);
			tv_baoyue_wechat.setText("邀请对方填写");
			// 记载微信为true,true可以邀请对方填写
			wechat_permission = true;
		}
	}

	/**
	 * Used when the viewer is not a month member: both IDs are masked and both buttons read
	 * "点击查看". Clearing both permission flags makes those buttons open BuyMonthActivity.
	 */
	private void noBaoyue() {
		qq.setText("***********");
		tv_baoyue_qq.setVisibility(View.VISIBLE);
		tv_baoyue_qq.setText("点击查看");
		wechat.setText("***********");

		tv_baoyue_wechat.setVisibility(View.VISIBLE);
		tv_baoyue_wechat.setText("点击查看");
		qq_permission = false;
		wechat_permission = false;
	}

	/**
	 * Redraws in a fixed order: online-reminder state, contact section, the user's own fields,
	 * partner expectations, then the photo gallery. Each optional numeric field is shown only when
	 * NumericUtil.isNotNullOr0 passes and is set to GONE otherwise.
	 */
	private void refreshData() {
		if (userWrap != null) {
			userWrap.getUser().getNick();
			// A reminder state of 1 shows the highlighted icon and sets switch_on; any other
			// state, or a missing notice, shows the grey version. switch_on is later sent to
			// PayAttentionRunnable.
			if (userWrap.getOnlineNotice() != null&&userWrap.getOnlineNotice().getState()==1) {
				online_iv.setImageResource(R.drawable.person_online_p);
				online_tv.setTextColor(Color.parseColor("#ffe400"));
				switch_on = true;
			} else {
				online_iv.setImageResource(R.drawable.person_online_n);
				online_tv.setTextColor(Color.parseColor("#9a9a9a"));
				switch_on = false;
			}
			// 是不是月度会员
			if (VipUtil.isMonthUser(F.user.getVip())) {
				isBaoyue();
				// 不是包月用户
			} else {
				noBaoyue();
			}
			if (userWrap.getUser() != null) { // 详情基本资料
				tip.setText(AusUtil.getTips(userWrap.getUser(), this));
				if (StringUtil.isNotBlank(userWrap.getUser().getSummary())) {
					System.out.println("summary:"
							+ userWrap.getUser().getSummary());
					// 独白
					monologue.setText(userWrap.getUser().getSummary());
				}
				if (StringUtil.isNotBlank(userWrap.getUser().getNick())) {
					nick.setText(StringUtil.deHtml(userWrap.getUser().getNick()));
				}
				if (StringUtil.isNotBlank(userWrap.getUser().getFace())) {
					ImageUtil.setImageFast(userWrap.getUser().getFace(), face,
							PhotoType.SMALL);
				}

				// 星座
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getBirth())) {
					constellation.setText(DateUtil.getStarByBirth(userWrap
							.getUser().getBirth().longValue()));
				} else {
					constellation_layout.setVisibility(View.GONE);
				}

				// The icon is hidden first, then shown for VIP; the SVIP check runs second and
				// swaps the image, so a user who passes both checks gets the SVIP image.
				vip.setVisibility(View.GONE);
				// 普通vip
				if (VipUtil.isVipUser(userWrap.getUser().getVip())) {
					vip.setVisibility(View.VISIBLE);
				}
				// 交友vip
				if (VipUtil.isSvipUser(userWrap.getUser().getVip())) {
					vip.setVisibility(View.VISIBLE);
					vip.setImageResource(R.drawable.search_baoyue);
				}
				// vPhone is a Boolean with three states: only TRUE shows the badge and counts it,
				// while null and false both hide it.
				if (userWrap.getUser().getVPhone() != null) {
					// 手机已认证
					if (userWrap.getUser().getVPhone()) {
						friend_aut_phone.setVisibility(View.VISIBLE);
						verifiedCount++;
					} else {
						friend_aut_phone.setVisibility(View.GONE);
					}
				} else {
					friend_aut_phone.setVisibility(View.GONE);
				}

				// For the ID, house, car and education badges only the value 3 counts as verified.
				// For example, getVCar() returning 2 or null hides the car badge and leaves
				// verifiedCount unchanged.
				if (userWrap.getUser().getVVId() != null
						&& userWrap.getUser().getVVId() == 3) {
					friend_aut_card.setVisibility(View.VISIBLE);
					verifiedCount++;
				} else {
					friend_aut_card.setVisibility(View.GONE);
				}

				if (userWrap.getUser().getVHouse() != null
						&& userWrap.getUser().getVHouse() == 3) {
					friend_aut_house.setVisibility(View.VISIBLE);
					verifiedCount++;
				} else {
					friend_aut_house.setVisibility(View.GONE);
				}

				if (userWrap.getUser().getVCar() != null
						&& userWrap.getUser().getVCar() == 3) {
					friend_aut_car.setVisibility(View.VISIBLE);
					verifiedCount++;
				} else {
					friend_aut_car.setVisibility(View.GONE);
				}

				if (userWrap.getUser().getVEdu() != null
						&& userWrap.getUser().getVEdu() == 3) {
					friend_aut_edu.setVisibility(View.VISIBLE);
					verifiedCount++;
				} else {
					friend_aut_edu.setVisibility(View.GONE);
				}
				// The block is only ever hidden here; no branch sets it back to visible.
				if (verifiedCount == 0) {
					friend_autLaout.setVisibility(View.GONE);
					aut.setVisibility(View.GONE);
				}

				// 血型
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getBlood())) {
					// The stored code maps to display text through the enum's value field; the
					// same pattern is used for job, beauty, house, marriage, baby, long-distance,
					// orientation and family rows.
					blood.setText(BloodEnum.getBlood(
							userWrap.getUser().getBlood()).value);
					Blood_layout.setVisibility(View.VISIBLE);
				} else {
					Blood_layout.setVisibility(View.GONE);
				}

				// 体重

				if (NumericUtil.isNotNullOr0(userWrap.getUser().getWeight())) {
					// The number is shown with a unit suffix; for example, 55 becomes "55kg".
					weight.setText(userWrap.getUser().getWeight() + "kg");
					weight_layout.setVisibility(View.VISIBLE);
				} else {
					weight_layout.setVisibility(View.GONE);
				}

				// 职业
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getJob())) {
					professional.setText(JobEnum.getJob(
							userWrap.getUser().getJob()).value);
					professional_layout.setVisibility(View.VISIBLE);
				} else {
					professional_layout.setVisibility(View.GONE);
				}

				// 魅力
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getBeauty())) {
					charm.setText(BeautyEnum.getBeauty(
							userWrap.getUser().getBeauty()).value);
					charm_layout.setVisibility(View.VISIBLE);
				} else {
					charm_layout.setVisibility(View.GONE);
				}
				// 住房情况
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getHouse())) {
					house.setText(HouseEnum.getHouse(
							userWrap.getUser().getHouse()).value);
					house_layout.setVisibility(View.VISIBLE);
				} else {
					house_layout.setVisibility(View.GONE);
				}

				// 婚姻
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getMarry())) {
					marriage.setText(MarryEnum.getMarry(
							userWrap.getUser().getMarry()).value);
					marriage_layout.setVisibility(View.VISIBLE);
				} else {
					marriage_layout.setVisibility(View.GONE);
				}

				if (NumericUtil.isNotNullOr0(userWrap.getUser().getWantBaby())) {
					child.setText(WantbabyEnum.getWantBaby(
							userWrap.getUser().getWantBaby()).value);
					child_layout.setVisibility(View.VISIBLE);
				} else {
					child_layout.setVisibility(View.GONE);
				}
				// 异地恋
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getRmtLove())) {
					place.setText(RmtloveEnum.getRmtLove(
							userWrap.getUser().getRmtLove()).value);
					place_layout.setVisibility(View.VISIBLE);
				} else {
					place_layout.setVisibility(View.GONE);
				}

				// 性别意向
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getMsex())) {
					sex.setText(MsexEnum.getMsex(userWrap.getUser().getMsex()).value);
					sex_layout.setVisibility(View.VISIBLE);
				} else {
					sex_layout.setVisibility(View.GONE);
				}

				// 是否和父母同住
				if (NumericUtil.isNotNullOr0(userWrap.getUser()
						.getWithFamily())) {
					parents.setText(WithfamilyEnum.getWithFamily(
							userWrap.getUser().getWithFamily()).value);
					parents_layout.setVisibility(View.VISIBLE);
				} else {
					parents_layout.setVisibility(View.GONE);
				}

				// 你喜欢/喜欢你
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getLike())) {
					// The text depends on the profile user's sex. If it equals SexEnum.MALE.key,
					// the code is looked up in LikeFemaleEnum; otherwise it is looked up in
					// LikeMaleEnum.
					like.setText((userWrap.getUser().getSex().equals(SexEnum.MALE.key)) ? LikeFemaleEnum
							.getItem(userWrap.getUser().getLike()).value
							: LikeMaleEnum.getItem(
									userWrap.getUser().getLike()).value);
					like_layout.setVisibility(View.VISIBLE);
				} else {
					like_layout.setVisibility(View.GONE);
				}
				// 兴趣
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getInterest())) {
					// InterestWrap.getInterestDesc turns the stored interest value into one
					// description string; personality below does the same through PersonalWrap.
					interest.setText(InterestWrap.getInterestDesc(userWrap
							.getUser().getInterest()));
					interest_layout.setVisibility(View.VISIBLE);
				} else {
					interest_layout.setVisibility(View.GONE);
				}
				// 个性
				if (NumericUtil.isNotNullOr0(userWrap.getUser().getPersonal())) {
					personality.setText(PersonalWrap.getPersonalDesc(userWrap
							.getUser().getPersonal()));
					personality_layout.setVisibility(View.VISIBLE);
				} else {
					personality_layout.setVisibility(View.GONE);
				}
			}

			// Unlike the rows above, the rows in this section are only ever made VISIBLE and never
			// hidden, so a row whose value is 0 keeps whatever visibility the layout gave it.
			if (userWrap.getUserWant() != null) {
				UserWantDo uw = userWrap.getUserWant();

				// 籍贯
				if (NumericUtil.isNotNullOr0(uw.getProvince())) {
					// The province id becomes a place name through LocationDao.
					domicile.setText(locationDao.getLocation(uw.getProvince())
							.getName());
					domicile_layout.setVisibility(View.VISIBLE);
				}
				// 年龄
				personals_age.setText(AusUtil.getWantAge(uw.getMinAge(),
						uw.getMaxAge()));
				// 身高
				personals_hight.setText(AusUtil.getWantHeight(
						uw.getMinHeight(), uw.getMaxHeight()));
				// 学历
				if (NumericUtil.isNotNullOr0(uw.getMinEdu())) {
					personals_education.setText(EduEnum
							.getEdu(uw.getMinEdu()).value);
					personals_education_layout.setVisibility(View.VISIBLE);
				}
				// 收入
				if (NumericUtil.isNotNullOr0(uw.getMinIncome())) {
					personals_income.setText(IncomeEnum.getIncome(
							uw.getMinIncome()).value);
					personals_income_layout.setVisibility(View.VISIBLE);
				}
				personals_layout.setVisibility(View.VISIBLE);
			}

			/* 更新相册 */
			if (userWrap.getPhotos() != null && userWrap.getPhotos().size() > 0) {
				adapter = new PersonInfoGalleryAdpter(this,
						userWrap.getPhotos());
				gallery.setAdapter(adapter);
				gallery.setOnItemClickListener(this);
				gallery.setVisibility(View.VISIBLE);
			} else {
				gallery.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(int which) {
		if (which < userWrap.getPhotos().size()) {
			Intent intent = new Intent(this, PhotoFlowActivity.class);
			intent.putExtra(PhotoFlowActivity.KEY_DATA,
					(ArrayList<UserPhotoDo>) userWrap.getPhotos());
			intent.putExtra(PhotoFlowActivity.KEY_POSITION, which);
			startActivity(intent);
		}
	}

	// 是不是已经邀请对方填写qq或者微信
	private boolean qq_permission;
	private boolean wechat_permission;
	/**
	 * Mirrors whether the online reminder is on for this profile. It is passed both to
	 * PayAttentionHandler and to PayAttentionRunnable when the reminder is toggled.
	 */
	private boolean switch_on = false;

	/**
	 * false turns the reminder display on (highlighted icon, yellow text), and true turns it off.
	 */
	public void payAttentionChange(boolean switchChange) {
		if (!switchChange) {
			switch_on = true;
			online_iv.setImageResource(R.drawable.person_online_p);
			online_tv.setTextColor(Color.parseColor("#ffe400"));
		} else {
			switch_on = false;
			online_iv.setImageResource(R.drawable.person_online_n);
			online_tv.setTextColor(Color.parseColor("#9a9a9a"));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.face:
			// Until a user extra or the load reply arrives the user is empty, so its null nick
			// makes this and the handlers below do nothing.
			if (userWrap.getUser().getNick() != null) {
				// Opens the face in the photo viewer unless it is missing or equals one of the two
				// fixed default-avatar URLs.
				if (userWrap.getUser().getFace() != null
						&& !userWrap.getUser().getFace()
								.equals("http://img0.photohost.example/res/img/picture/ap/small/png/68/141016/1413456120952.png")
						&& !userWrap.getUser().getFace()
								.equals("http://img0.photohost.example/res/img/picture/ap/small/png/11/141016/1413456121510.png")) {
					faceIntent = new Intent(this, PhotoFlowActivity.class);
					ArrayList<UserPhotoDo> list = new ArrayList<UserPhotoDo>();
					UserPhotoDo photoDo = new UserPhotoDo();
					photoDo.setPhoto(userWrap.getUser().getFace());
					list.add(photoDo);
					faceIntent.putExtra(PhotoFlowActivity.KEY_DATA, list);
					faceIntent.putExtra(PhotoFlowActivity.KEY_POSITION, 0);
					startActivity(faceIntent);
				}
			}
			break;
		case R.id.tv_phone:
		// An SVIP viewer with no phone on file gets a dialog that asks for a number and carries
		// the target uid; an SVIP viewer with a phone sends the request through AskPhoneRunnable.
		// Other viewers get a dialog whose button opens BuySvipActivity with statistic code 3.
		case R.id.sendPhone:
			if (userWrap.getUser().getNick() != null) {
				if (VipUtil.isSvipUser(F.user.getVip())) {
					if (StringUtil.isBlank(F.user.getPhone())) {
						new ExchangePhoneDialog(this).builder()
								.setMsg("请输入电话号码，该信息不对外公开")
								.setTuid(userWrap.getUser().getUid()).show();
					} else {
						ThreadUtil.execute(new AskPhoneRunnable(
								new AskPhoneHandler(this), userWrap.getUser()
										.getUid()));
					}
				} else {

					new ExchangePhoneDialog(this)
							.builder()
							.setMsg("只有开通SVIP的用户才能互换手机号码哦~")
							.setNegativeButton("开通SVIP",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent goBuy = new Intent(
													PersonalInfoActivity.this,
													BuySvipActivity.class);
											goBuy.putExtra(
													BuySvipActivity.TALKINGDATA_STATISTICATION,
													3);
											startActivity(goBuy);
										}
									}).show();
				}

			}
			break;
		// Limited to one greeting per profile uid every 24 hours through a timestamp stored under
		// SpKey.isSayHello plus the uid. The timestamp is written before sayHello runs, and a
		// stored value of 0 means there has been no earlier greeting.
		case R.id.sendHeart:
			if (userWrap.getUser().getNick() != null) {
				long lastCheck = props.getLong(SpKey.isSayHello
						+ userWrap.getUser().getUid().toString(), 0);
				if (lastCheck == 0) {
					PropertiesUtil.getInstance().setLong(
							SpKey.isSayHello
									+ userWrap.getUser().getUid().toString(),
							System.currentTimeMillis());
					ChatService.getInstance().sayHello(userWrap.getUser(),
							InfoSayHello.greetSb(F.user));
					Toast.makeText(this, "已和对方打招呼", Toast.LENGTH_SHORT).show();
					return;
				}
				// 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. For example, if the
				// last greeting was 5.5 h ago, toasttime is 18.5 h in ms, result is 18.5, and the
				// cast shows "18小时".
				if (System.currentTimeMillis() - lastCheck < 24 * 60 * 60 * 1000) {
					long toasttime = (24 * 60 * 60 * 1000)
							- (System.currentTimeMillis() - lastCheck);
					double result = (toasttime * 1.00) / 3600000;
					Toast.makeText(
							this,
							"距离下次对TA发送心动还有"
									+ (int) result + "小时",
							Toast.LENGTH_SHORT).show();
				} else {
					PropertiesUtil.getInstance().setLong(
							SpKey.isSayHello
									+ userWrap.getUser().getUid().toString(),
							System.currentTimeMillis());
					ChatService.getInstance().sayHello(userWrap.getUser(),
							InfoSayHello.greetSb(F.user));
					Toast.makeText(this, "已对和对方打招呼", Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;
		// The invitation key SpKey.isAskQQWechat plus the uid is shared with the WeChat button, so
		// inviting from either button makes both report "already invited". There is no time
		// window: once a timestamp is stored, later taps only show the toast.
		case R.id.tv_baoyue1:
			if (userWrap.getUser().getNick() != null) {
				if (qq_permission) {
					long lastCheck = props.getLong(SpKey.isAskQQWechat
							+ userWrap.getUser().getUid().toString(), 0);
					if (lastCheck == 0) {
						PropertiesUtil.getInstance().setLong(
								SpKey.isAskQQWechat
										+ userWrap.getUser().getUid()
												.toString(),
								System.currentTimeMillis());
						ChatService.getInstance().sayHello(
								userWrap.getUser(),
								"你好我是" + F.user.getNick()
										+ "，我对你很感兴趣可以邀请你填写联系方式吗？想和你有更多的接触机会。");
						Toast.makeText(this, "已成功邀请对方填写QQ微信",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "已邀请过对方填写QQ微信",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent_baoyue = new Intent(this,
							BuyMonthActivity.class);
					startActivity(intent_baoyue);
				}
			}
			break;
		case R.id.copy_qq:
			if (userWrap.getUser().getNick() != null) {
				ClipboardManager copy1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies whatever text the QQ view currently shows, trimmed.
				copy1.setText(qq.getText().toString().trim());
				Toast.makeText(this, "成功复制qq号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_baoyue2:
			if (userWrap.getUser().getNick() != null) {

				if (wechat_permission) {
					long lastCheck = props.getLong(SpKey.isAskQQWechat
							+ userWrap.getUser().getUid().toString(), 0);
					if (lastCheck == 0) {
						PropertiesUtil.getInstance().setLong(
								SpKey.isAskQQWechat
										+ userWrap.getUser().getUid()
												.toString(),
								System.currentTimeMillis());
						ChatService.getInstance().sayHello(
								userWrap.getUser(),
								"你好我是" + F.user.getNick()
										+ "，我对你很感兴趣可以邀请你填写联系方式吗？想和你有更多的接触机会。");
						Toast.makeText(this, "已成功邀请对方填写QQ微信",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "已邀请过对方填写QQ微信",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Intent intent_baoyue = new Intent(this,
							BuyMonthActivity.class);
					startActivity(intent_baoyue);
				}
			}
			break;
		case R.id.copy_wechat:
			if (userWrap.getUser().getNick() != null) {
				ClipboardManager copy2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy2.setText(wechat.getText().toString().trim());
				Toast.makeText(this, "成功复制微信号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.right_chat:
			if (userWrap.getUser().getNick() != null) {
				// When ChatActivity.FLAG_SWITCH is set, this screen only finishes; otherwise it
				// opens ChatActivity with the profile user as the friend extra.
				if (ChatActivity.FLAG_SWITCH) {
					finish();
				} else {
					Intent sm = new Intent(this, ChatActivity.class);
					sm.putExtra(ChatActivity.KEY_FRIEND, userWrap.getUser());
					startActivity(sm);
				}
			}
			break;
		case R.id.pay_attLayout:
			if (userWrap.getUser().getNick() != null) {

				// Only VIP viewers can toggle the reminder. The current switch_on goes to both the
				// handler and the runnable, and others get a dialog that leads to BuyVipActivity.
				if (VipUtil.isVipUser(F.user.getVip())) {
					showClipLoadingDialog("加载中");
					ThreadUtil.execute(new PayAttentionRunnable(userWrap
							.getUser().getUid(), new PayAttentionHandler(
							switch_on, Looper.myLooper(), this), switch_on));
				} else {
					new VipDialog(this)
							.builder()
							.setMsg(
									"开通交友特权，给所有心仪异性设置上线提醒，缘分不容错过！")
							.setNegativeButton("开通VIP",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent goBuy = new Intent(
													PersonalInfoActivity.this,
													BuyVipActivity.class);
											startActivity(goBuy);
										}
									}).show();
				}
			}
			break;
		// The two tab headers swap which panel and underline are visible, and move the selected
		// color and fake bold to the tapped header.
		case R.id.layout_click_1:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view1_line.setVisibility(View.VISIBLE);
			view2_line.setVisibility(View.GONE);
			view1_text.setTextColor(getResources().getColor(R.color.person_click_color_p));
			view2_text.setTextColor(getResources().getColor(R.color.person_click_color_n));
			view1_text.getPaint().setFakeBoldText(true);
			view2_text.getPaint().setFakeBoldText(false);
			break;
		case R.id.layout_click_2:
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			view1_line.setVisibility(View.GONE);
			view2_line.setVisibility(View.VISIBLE);
			view1_text.setTextColor(getResources().getColor(R.color.person_click_color_n));
			view2_text.setTextColor(getResources().getColor(R.color.person_click_color_p));
			view1_text.getPaint().setFakeBoldText(false);
			view2_text.getPaint().setFakeBoldText(true);
			break;
		case R.id.invitation_add_photo:
			// Limited per uid through SpKey.isInvitationPhoto in the same 24-hour way as the
			// greeting, but a repeat within the window only shows a fixed "try tomorrow" toast.
			// Each successful send offers a prompt whose button opens PersonalPhotoActivity.
			if(userWrap.getUser().getNick() != null){
				long lastCheckphoto = props.getLong(SpKey.isInvitationPhoto
						+ userWrap.getUser().getUid().toString(), 0);
				if (lastCheckphoto == 0) {
					PropertiesUtil.getInstance().setLong(
							SpKey.isInvitationPhoto
							+ userWrap.getUser().getUid().toString(),
							System.currentTimeMillis());
					ChatService.getInstance().sayHello(userWrap.getUser(),
							InfoSayHello.invitationPhotos());
					showPromptDialog("提示","已成功发送照片要求，对方也会渴望看到你更多照片哟！", "上传照片", "取消", new OnClickListener(){

						@Override
						public void onClick(View v) {
							dismissPromptDialog();
							 Intent intent = new Intent(mBaseContext,
							 PersonalPhotoActivity.class);
							 startActivity(intent);
						}
						
					});
					// Returning here after the first send skips the 24-hour window check below,
					// which would otherwise compare against the timestamp just stored.
					return;
				}
				if (System.currentTimeMillis() - lastCheckphoto < 24 * 60 * 60 * 1000) {
					long toasttime = (24 * 60 * 60 * 1000)
							- (System.currentTimeMillis() - lastCheckphoto);
					double result = (toasttime * 1.00) / 3600000;
					Toast.makeText(
							this,
							"已邀请过了，明天再邀请吧",
							Toast.LENGTH_SHORT).show();
				} else {
					PropertiesUtil.getInstance().setLong(
							SpKey.isInvitationPhoto
							+ userWrap.getUser().getUid().toString(),
							System.currentTimeMillis());
					ChatService.getInstance().sayHello(userWrap.getUser(),
							InfoSayHello.invitationPhotos());
					showPromptDialog("提示","已成功发送照片要求，对方也会渴望看到你更多照片哟！", "上传照片", "取消", new OnClickListener(){

						@Override
						public void onClick(View v) {
							dismissPromptDialog();
							 Intent intent = new Intent(mBaseContext,
							 PersonalPhotoActivity.class);
							 startActivity(intent);
						}
						
					});
				}
			}
			break;
		default:
			break;
		}
	}
	
	
}
