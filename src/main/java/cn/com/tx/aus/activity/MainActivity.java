/*
 * Main tabbed screen shown after login. A TabHost holds five tab activities, and setCurrentTip
 * highlights the matching entry in the tab strip while preCurrent remembers which entry is
 * highlighted. onCreate starts the background work: auto-login, push registration, a once-a-day
 * say-hello grid, a weekly update check, a location upload, a price load and a delayed
 * phone-exchange offer. receiveMessage saves each incoming chat, shows the unread badge and queues
 * a slide-up tip through myHandler. The static lastTime spaces those tips 8 seconds apart, and
 * each tip is added to the window's decor view, animated in and out, then removed.
 */
package cn.com.tx.aus.activity;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.activity.widget.dialog.ExchangePhoneDialog;
import cn.com.tx.aus.activity.widget.dialog.PerfectDataDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.dao.enums.SexEnum;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.handler.AutoLoginHandler;
import cn.com.tx.aus.handler.GetAllPriceHandler;
import cn.com.tx.aus.handler.RecommendHandler;
import cn.com.tx.aus.handler.SaysnsHandler;
import cn.com.tx.aus.handler.UploadLocationHandler;
import cn.com.tx.aus.manager.ReplayStrategyManager;
import cn.com.tx.aus.manager.impl.InfoSayHello;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.runnable.AutoLoginRunnable;
import cn.com.tx.aus.runnable.CheckUpdateRunnable;
import cn.com.tx.aus.runnable.GetAllPriceRunnable;
import cn.com.tx.aus.runnable.RecommendLoadRunnable;
import cn.com.tx.aus.runnable.SaysnsRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.GPSUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.ImageUtil.PhotoType;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message codes. SHOW_ONE_TIPS and SHOW_PRESS_TIPS go to myHandler, SHOW_EXCHANGEPHONE to
	 * newHandler, and SHOW_NEW_TIPS to tipsHandler.
	 */
	private final int SHOW_ONE_TIPS = 1;
	private final int SHOW_PRESS_TIPS = 2;
	private final int SHOW_EXCHANGEPHONE = 3;
	private final int SHOW_NEW_TIPS = 4;
	UserDao userDao;
	ChatDao chatDao;
	/**
	 * Tab contents. tab1Intent to tab5Intent are built in initData, and each becomes the content
	 * of one TabHost tab.
	 */
	Intent tab1Intent, tab2Intent, tab3Intent, tab4Intent, tab5Intent,
			tab6Intent;
	/**
	 * Tags used by addTab, setCurrentTabByTag and isCurrentTab. The numbers in the onTabN method
	 * names do not match these tags one to one; see onTab1 and onTab2.
	 */
	public static final String TAB_TAG_1 = "tab_tag_1";
	public static final String TAB_TAG_2 = "tab_tag_2";
	public static final String TAB_TAG_3 = "tab_tag_3";
	public static final String TAB_TAG_4 = "tab_tag_4";
	public static final String TAB_TAG_5 = "tab_tag_5";
	TabHost tabHost;
	private static ArrayList<ChatDo> tipsList = new ArrayList<ChatDo>();
	/**
	 * Boolean extra key. When it is true and props.isRegister() also holds, initData broadcasts a
	 * one-time account message.
	 */
	public static final String REGISTER = "reg";
	private Handler handler;
	SaysnsHandler saysnsHandler;
	/**
	 * Id under which initCustomPushNotificationBuilder registers its custom notification builder
	 * with XGPushManager.
	 */
	public static final int NOTIFY = 1001;
	RelativeLayout tab1;
	RelativeLayout tab2;
	RelativeLayout tab3;
	RelativeLayout tab4;
	RelativeLayout tab5;
	List<String> textSayHello;

	View tabNow;
	private View view;
	View view_line_1, view_line_2, view_line_3, view_line_4,view_line_5;
	TextView tip1, tip2, tip3, tip4, tip5;
	ImageView mTab1, mTab2, mTab3, mTab4, mTab5;
	Button dislike, btn_chat;
	/**
	 * tv and header are re-pointed by every initTips call, so they always belong to the most
	 * recently created tip view.
	 */
	TextView tv, tv_recommend;
	ImageView header, header_recommend;
	FrameLayout frameLayout, frameLayout_recommend;
	LinearLayout love_tab;
	/**
	 * Also overwritten by every initTips or initRecommendTips call. The slide animations read
	 * bottomMargin from them to work out the travel distance.
	 */
	FrameLayout.LayoutParams layoutParams, layoutParams_recommend;
	ImageView adView, cancle;
	Button sayhello_btn;
	RoundedCornerImageView sayhello_face;
	TextView sayhello_name;
	UserDo sayhello_user;

	/**
	 * User picked at random from the recommendation load. The dialog's button listeners read it
	 * later to get the target uid.
	 */
	UserDo userEx;
	Random random = new Random();
	ImageView messageNew, phoneNew;
	String face = null;
	/**
	 * Number (1 to 5) of the highlighted tab-strip entry, or -1 before the first switch.
	 * setCurrentTip uses it to clear the old highlight, and the value 3 suppresses chat and
	 * recommendation tips.
	 */
	int preCurrent = -1;
	private GridView gridView;
	private SayHelloAdapter adapter;
	/**
	 * One slot per grid position, six in all, matching the count of 6 that SendTask requests. A
	 * null slot or a false issay entry means that user is not greeted.
	 */
	private UserDo[] sayHelloUser = new UserDo[6];
	private boolean[] issay = new boolean[6];
	/**
	 * Holds the say-hello dialog so that both of its buttons can dismiss it.
	 */
	private Dialog autologin_Dialog = null;
	/**
	 * Runs in two steps on this handler. SHOW_EXCHANGEPHONE starts RecommendLoadRunnable with this
	 * same handler, which answers with RecommendHandler.LOAD and puts the result under KEY_RST.
	 */
	private Handler newHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_EXCHANGEPHONE:
				ThreadUtil.execute(new RecommendLoadRunnable(1, newHandler));
				break;
			case RecommendHandler.LOAD:
				AusResultDo loadAprd = (AusResultDo) (msg.getData()
						.getSerializable(RecommendLoadRunnable.KEY_RST));
				// An error or a null result ends the flow quietly, and no dialog appears.
				if (loadAprd.isError() || loadAprd.getResut() == null) {
					break;
				} else {
					List<UserDo> data = JsonUtil.Json2List(loadAprd.getResut()
							.toString(), UserDo.class);
					if (data != null && data.size() > 0) {
						// Random index: Math.random() * size, truncated. With 4 users, values in
						// [0,4) become index 0, 1, 2 or 3.
						userEx = data.get((int) (Math.random() * data.size()));
						// The pronoun in the prompt is chosen by comparing the current user's sex
						// with SexEnum.MALE.key.
						final String s = F.user.getSex().equals(SexEnum.MALE.key) ? "她"
								: "他";
						new ExchangePhoneDialog(MainActivity.this)
								.builder()
								.setUser(userEx)
								.setMsg(userEx.getNick() + "貌似对你很感兴趣哦，是否要和"
										+ s + "互换手机号码以便进一步了解？")
								.setPositiveButton("互换手机号码",
										new OnClickListener() {

											public void onClick(View view) {

												// There are three outcomes. A non-SVIP user gets a
												// second dialog that leads to BuySvipActivity with
												// statistic code 6. An SVIP user with no phone on
												// record is asked for a number, with the target uid
												// attached. Anyone else sends the request through
												// AskPhoneRunnable.
												if (!VipUtil
														.isSvipUser(F.user
																.getVip())) {
													new ExchangePhoneDialog(
															MainActivity.this)
															.builder()
															.setMsg("开通SVIP才能互换手机号码哦~")
															.setNegativeButton(
																	"开通SVIP",
																	new OnClickListener() {
																		public void onClick(
																				View v) {
																			Intent goBuy = new Intent(
																					MainActivity.this,
																					BuySvipActivity.class);
																			goBuy.putExtra(
																							BuySvipActivity.TALKINGDATA_STATISTICATION,
																							6);
																			startActivity(goBuy);
																		}
																	}).show();
												} else {
													if (StringUtil
															.isBlank(F.user
																	.getPhone())) {
														new ExchangePhoneDialog(
																MainActivity.this)
																.builder()
																.setMsg("请输入您的电话号码，该信息不对外公开")
																.setTuid(
																		userEx.getUid())
																.show();
													} else {
														ThreadUtil
																.execute(new AskPhoneRunnable(
																		new AskPhoneHandler(
																				MainActivity.this),
																		userEx.getUid()));
													}

												}

											}
										}).show();

					}
					// This case always leaves here, so it never falls into default.
					break;
				}

			default:
				break;
			}
		}
	};
	/**
	 * Created on the thread that builds the activity, so the tip animations below run on that
	 * thread's looper.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ONE_TIPS:
				// While strip entry 3 is highlighted, no chat tip is drawn.
				if (preCurrent!=3) {
					final ChatDo chat = (ChatDo) msg.obj;
					// The sender's profile is read from the local database. receiveMessage stores
					// senders that are not system senders before it queues a tip.
					UserDao userDao = new UserDao(getApplicationContext());
					final UserSo userSo = userDao.getUserSo(chat.getFuid());
					// initTips adds a fresh invisible tip to the decor view and re-points tv,
					// header, layoutParams and frameLayout at it.
					final View tip = initTips();
					if (frameLayout != null) {
						String contentStr = null;
						JSONObject content = JsonUtil
								.json2JsonObject(chat.getContent());

						// Content that does not parse as JSON counts as type 1, plain text. Type 2
						// is an image, 3 is voice and 4 is a heart message; JSON without a type
						// counts as 0. The default case shows plain text as it is, else the JSON's
						// "content" field.
						int type = content == null ? 1 : content
								.getIntValue("chatType");
						switch (type) {
						case 2:
							contentStr = userSo.getNick() + "发给你了一张图片，记得查看哦！";
							break;

						case 3:
							contentStr = userSo.getNick() + "发给你了一段语音，记得收听哦！";
							break;

						case 4:
							contentStr = "砰~" + userSo.getNick() + "对你心动了，赶紧回复吧！";
							break;
						default:
							contentStr = content == null ? chat.getContent() : content.getString("content");
							break;

						}
						if (header != null && userSo != null) {
							ImageUtil.setImageFast(userSo.getFace(), header,
									PhotoType.SMALL);
							tv.setText(contentStr + "");
							// Slides from bottomMargin + tip height below the resting place up to
							// 0. For example, 54dp at density 2 gives 108px, plus an 80px tip, so
							// the slide starts 188px below. The tip has not been laid out yet
							// here, so getHeight() can still return 0.
							TranslateAnimation tranAni = new TranslateAnimation(
									Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
									0, Animation.ABSOLUTE,
									(layoutParams.bottomMargin + tip
											.getHeight()), Animation.ABSOLUTE,
									0);
							tranAni.setDuration(1500);
							tranAni.setFillAfter(true);
							tip.setAnimation(tranAni);
							// Brings the tip in front of the tab content and forces a layout pass
							// and a redraw so it appears above everything.
							tip.bringToFront();
							frameLayout.forceLayout();
							frameLayout.invalidate();
							tranAni.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									// initTips left the tip INVISIBLE, so it only shows once the
									// slide begins.
									tip.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The click handler is attached only after the slide-in ends,
									// so taps during the slide do nothing.
									tip.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent sm = new Intent(
													MainActivity.this,
													ChatActivity.class);
											UserDo user = new UserDo();
											user.setUid(userSo.getUid());
											user.setNick(userSo.getNick());
											user.setFace(userSo.getFace());
											sm.putExtra(ChatActivity.KEY_FRIEND, user);
											startActivity(sm);
										}
									});
									// Slide-out over the same distance, starting 2000 ms after the
									// slide-in ends. Visible time is 1500 + 2000 + 1500 = 5000 ms,
									// which is less than the 8000 ms spacing in pushMessage, so
									// consecutive tips do not overlap.
									TranslateAnimation goneAni = new TranslateAnimation(
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE, (layoutParams.bottomMargin + tip
													.getHeight()));
									goneAni.setDuration(1500);
									goneAni.setFillAfter(true);
									// Clears the filled-after slide-in before attaching the
									// slide-out, so only one animation drives the tip.
									tip.clearAnimation();
									tip.setAnimation(goneAni);
									goneAni.setStartTime(SystemClock
											.uptimeMillis() + 2000);
									goneAni.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// Detaches the finished tip so tips do not pile up in
											// the decor view. The parent check skips a tip that
											// has already been removed.
											if (tip.getParent() != null) {
												((FrameLayout) tip.getParent())
														.removeView(tip);
											}

										}
									});
								}
							});
							tranAni.start();
						}

					}

				}
				break;
			case SHOW_PRESS_TIPS:
				// tipType 1 selects the approved-post text; any other value selects the SVIP text.
				// The face image is hidden because these tips have no sender.
				final Integer tipType = (Integer) msg.obj;
				final View pressTip = initTips();
				if (frameLayout != null) {
					String s = tipType == 1 ? "您的帖子已经审核通过，已在相亲树挂起来咯" : "SVIP用户独享，征婚信息全网触达。仅限一次！";
					tv.setText(s + "");
					header.setVisibility(View.GONE);
					TranslateAnimation tranAni = new TranslateAnimation(
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE,
							(layoutParams.bottomMargin + pressTip.getHeight()),
							Animation.ABSOLUTE, 0);
					tranAni.setDuration(1500);
					tranAni.setFillAfter(true);
					pressTip.setAnimation(tranAni);
					pressTip.bringToFront();
					frameLayout.forceLayout();
					frameLayout.invalidate();
					tranAni.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							pressTip.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							TranslateAnimation goneAni = new TranslateAnimation(
									Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
									0,
									Animation.ABSOLUTE,
									0,
									Animation.ABSOLUTE,
									(layoutParams.bottomMargin + pressTip
											.getHeight()));
							// Same 1500 + 2000 + 1500 ms timing as the chat tip. pushPressMessage
							// spaces these tips 8000 ms apart once they start queuing.
							goneAni.setDuration(1500);
							goneAni.setFillAfter(true);
							pressTip.clearAnimation();
							pressTip.setAnimation(goneAni);
							goneAni.setStartTime(SystemClock.uptimeMillis()
									+ 2000);
							goneAni.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (pressTip.getParent() != null) {
										((FrameLayout) pressTip.getParent())
												.removeView(pressTip);
									}

								}
							});
						}
					});
					tranAni.start();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static uptime stamps shared by pushMessage and pushPressMessage. lastTime is when the latest
	 * tip was shown or is scheduled to show. initView resets it to 0.
	 */
	public static long currentTime;
	public static long lastTime;

	PropertiesUtil props;

	private double mLongitude = 0;
	private double mLatitude = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initView finds tabHost and messageNew, which initData uses. initData
		// sets props, which checkSayHello and checkUpdate read.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.v("MainActivity", this + "");
		Integer uid = F.user.getUid();
		String skey = F.user.getSkey();
		initView();
		initData();
		initLogin();
		initXGPush();
		checkSayHello();
		checkUpdate();
		setlocation();
		// Passes the last stored price timestamp, or 0 if none exists. The result is handled on
		// this activity's looper.
		ThreadUtil.execute(new GetAllPriceRunnable(PropertiesUtil.getInstance()
				.getLong(PropertiesUtil.SpKey.NewPriceTime, 0),
				new GetAllPriceHandler(Looper.myLooper(), this)));
		 // The phone-exchange offer applies only to users who are neither coin nor month VIP and
		 // when props.isAskPhone() is true. It fires 50 s later through exchangePhone.
		 if(!VipUtil.isCoinUser(F.user.getVip()) &&
		 !(VipUtil.isMonthUser(F.user.getVip()))&&PropertiesUtil.getInstance().isAskPhone())
		 {
		 exchangePhone();
		 }
		 
	}

	/**
	 * Registers push under the uid as a string. Both callbacks only log; they do not retry or
	 * alert the user.
	 */
	private void initXGPush() {
		Context context = getApplicationContext();
		XGPushManager.registerPush(context, F.user.getUid() + "",
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.e("Main-XG-Push", "Success:" + data);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.e("Main-XG-Push", "Fail:" + data);
					}
				});
		initCustomPushNotificationBuilder(mBaseContext);
	}

	// Shows a grid of nearby users that can all be greeted at once
	public void showSayHelloDialog(List<UserDo> newData) {
		// Inflates a new layout on each call and replaces the view, gridView and adapter fields.
		view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.aus_sayhello, null);

		gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setNumColumns(3);// 设置每行列数
		adapter = new SayHelloAdapter(this);
		// The list order becomes the slot order in sayHelloUser and issay.
		adapter.setData(newData);
		gridView.setAlwaysDrawnWithCacheEnabled(true);
		gridView.setDrawingCacheEnabled(true);
		gridView.setAdapter(adapter);// 为GridView设置Adapter
		TextView context = (TextView) view.findViewById(R.id.context);
		context.setText(F.user.getSex().equals(SexEnum.MALE.key) ? "脱单必杀技，见到美女就Hi~~"
				: "脱单必杀技，见到帅哥就Hi~~");

		view.findViewById(R.id.login_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Greets the selected users in grid order, passing over the empty slots of
						// users the user unselected.
						for (int i = 0; i < sayHelloUser.length; i++) {
							if (sayHelloUser[i] != null) {
								ChatService.getInstance().sayHello(
										sayHelloUser[i],
										InfoSayHello
												.greetSb(F.user));
							} else {
								continue;
							}
						}

						// Each selected user gets its own greetSb text before the dialog closes.
						autologin_Dialog.dismiss();
					}
				});
		view.findViewById(R.id.btn_x).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						autologin_Dialog.dismiss();
					}
				});

		autologin_Dialog = new Dialog(mBaseContext, R.style.dialog);
		autologin_Dialog.setContentView(view);
		autologin_Dialog.show();

	}

	/**
	 * Converts dp to px, rounding to the nearest pixel. At density 1.5, 54dp gives 81 + 0.5 =
	 * 81.5, which truncates to 81. At density 2.75 it gives 148.5 + 0.5 = 149.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost.setup with the local activity manager must run before addTab can accept Intent
		// content.
		tabHost.setup(getLocalActivityManager());

		tab1 = (RelativeLayout) findViewById(R.id.tab_recent);
		tab2 = (RelativeLayout) findViewById(R.id.tab_friends);
		tab3 = (RelativeLayout) findViewById(R.id.tab_sns);
		tab4 = (RelativeLayout) findViewById(R.id.tab_forum);
		tab5 = (RelativeLayout) findViewById(R.id.tab_love);

		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
		tip3 = (TextView) findViewById(R.id.tip3);
		tip4 = (TextView) findViewById(R.id.tip4);
		tip5 = (TextView) findViewById(R.id.tip5);

		mTab1 = (ImageView) findViewById(R.id.img_recent);
		mTab2 = (ImageView) findViewById(R.id.img_friends);
		mTab3 = (ImageView) findViewById(R.id.img_sns);
		mTab4 = (ImageView) findViewById(R.id.img_forum);
		mTab5 = (ImageView) findViewById(R.id.img_love);
		view_line_1 = findViewById(R.id.view_line_1);
		view_line_2 = findViewById(R.id.view_line_2);
		view_line_3 = findViewById(R.id.view_line_3);
		view_line_4 = findViewById(R.id.view_line_4);
		view_line_5 = findViewById(R.id.view_line_5);
		messageNew = (ImageView) findViewById(R.id.sns_img_new);
		phoneNew = (ImageView) findViewById(R.id.phone_new);
		love_tab = (LinearLayout) findViewById(R.id.love_tab);

		// Resetting lastTime means the first tip after launch is sent at once rather than queued.
		lastTime = 0;
	}

	private void initData() {
		// The DAOs and props must exist before receiveMessage, checkSayHello or checkUpdate run.
		userDao = new UserDao(this);
		chatDao = new ChatDao(this);
		props = PropertiesUtil.getInstance();
		tab1Intent = new Intent(this, Tab2SearchActivity.class);
		tab2Intent = new Intent(this, OnlineActivity.class);
		tab3Intent = new Intent(this, Tab3MessageActivity.class);
		tab4Intent = new Intent(this, NewMeActivity.class);
		tab5Intent = new Intent(this, NewFindActivity.class);
		// Every tab gets the same label and icon. What the user sees as selected comes from
		// setCurrentTip acting on the tip and line views.
		tabHost.addTab(buildTabSpec(TAB_TAG_1, R.string.app_name, R.drawable.icon, tab1Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_2, R.string.app_name, R.drawable.icon, tab2Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_3, R.string.app_name, R.drawable.icon, tab3Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_4, R.string.app_name, R.drawable.icon, tab4Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_5, R.string.app_name, R.drawable.icon, tab5Intent));
		// The unread badge starts visible only if the local chat database has unread messages.
		if (chatDao.getUnreadMessages() > 0) {
			messageNew.setVisibility(View.VISIBLE);
		} else {
			messageNew.setVisibility(View.INVISIBLE);
		}

		handler = new Handler(); // before the welcome below can reach showMessageNew
		boolean isRegister = getIntent().getBooleanExtra(REGISTER, false);
		// Sends the message only when both the intent extra and the stored flag are set. It is
		// built as a chat from fuid 1 with mid 1 and trans type 3, addressed to the current uid,
		// and broadcast as JSON from a worker thread.
		if (isRegister && PropertiesUtil.getInstance().isRegister()) {
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {
					TransChatDo chat = new TransChatDo();
					chat.setCtime(System.currentTimeMillis());
					chat.setContent("您的账号为" + F.user.getUid() + "，密码为"
							+ F.user.getPassword() + "，请妥善保管");
					chat.setFuid(1);
					chat.setMid(1);
					chat.setRead(false);
					chat.setTransType((byte) 3);
					chat.setTuid(F.user.getUid());
					BaseActivity.sendBroadcast(JsonUtil.Object2JsonObject(chat));
				}
			});
		}
		// onTab1 selects TAB_TAG_2. preCurrent is still -1 here, so no entry is un-highlighted.
		onTab1(null);
		// Must exist before receiveMessage runs SaysnsRunnable. It is bound to this activity's
		// looper.
		saysnsHandler = new SaysnsHandler(Looper.myLooper(), this);
	}

	private void initLogin() {
		Log.d("TxMainActivity", "initLogin");
		// Local face path handed to AutoLoginRunnable. refreshFace later moves it onto the user.
		face = getIntent().getStringExtra("LOCALFACE");
		ThreadUtil.execute(new AutoLoginRunnable(F.user,
				new AutoLoginHandler(Looper.myLooper(), this), face));
		// If the face is one of two fixed default image addresses, the user is sent to
		// PerfectFaceActivity to choose a photo.
		if (F.user
				.getFace()
				.equals("http://img0.photohost.example/res/img/picture/ap/small/png/68/141016/1413456120952.png")
				|| F.user
						.getFace()
						.equals("http://img0.photohost.example/res/img/picture/ap/small/png/11/141016/1413456121510.png")) {
			Intent perface = new Intent(this, PerfectFaceActivity.class);
			this.startActivity(perface);
		}
	}

	/**
	 * Applies the pending local face once, then clears it so a later call sets null.
	 */
	public void refreshFace() {
		F.user.setFaceLocal(face);
		face = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void receiveMessage(Object msg) {
		if (msg instanceof ChatDo) {
			ChatDo chat = (ChatDo) msg;

			if (!Protocol.isSysMessage(chat.getFuid())) {
				if (userDao.getUserSo(chat.getFuid()) == null) {
					// Unknown non-system senders are fetched from the server on the calling thread
					// and stored. A request error or a failed insert abandons the message.
					AusResultDo rst = SnsService.getInstance()
							.getSimpleFriendInfo(F.user.getUid(),
									F.user.getSkey(),
									chat.getFuid());
					if (rst.isError()) {
						return;
					}

					UserDo su = JsonUtil.Json2T(rst.getResut().toString(),
							UserDo.class);

					if (userDao.addUser(su) < 0) {
						return;
					}

				}
			}

			// The sync mark only moves forward. If the stored value is 1000, a chat with ctime 900
			// leaves it alone. A chat with ctime 1200 sets it to 1200, both in memory and in a
			// partial update that carries only the uid and messageSync.
			if (NumericUtil.isNullOr0(F.user.getMessageSync())
					|| F.user.getMessageSync() < chat
							.getCtime()) {
				UserDo update = new UserDo();
				update.setUid(F.user.getUid());
				update.setMessageSync(chat.getCtime());
				F.user.setMessageSync(chat
						.getCtime());
				userDao.updateUser(update);
			}

			// The row id from addChat is set on the chat object, which is then passed to
			// pushMessage.
			long _id = chatDao.addChat(chat);
			chat.set_id(_id);

			int chatType;

			JSONObject content = JsonUtil
					.json2JsonObject(chat.getContent());

			// Same type rule as the tip handler: content that does not parse as JSON is type 1.
			chatType = content == null ? 1 : content.getIntValue("chatType");

			Log.i("main-type", chatType + "");
			// A heart message triggers SaysnsRunnable once per sender. The sender is recorded
			// first, so repeat hearts from the same sender are skipped.
			if (chatType == 4
					&& !props.isHelloReplyed(chat.getFuid())) {
				props.addHelloReplyed(chat.getFuid());
				ThreadUtil
						.execute(new SaysnsRunnable(chat.getFuid(),
								saysnsHandler));
			}

			// Vibrates for 200 ms, and does so by default when the setting has never been stored.
			if (props.getBoolean(PropertiesUtil.SpKey.vibrator, true)) {
				((Vibrator) getSystemService(BaseActivity.VIBRATOR_SERVICE))
						.vibrate(200);
			}

			showMessageNew();
			if (preCurrent!=3) {
				pushMessage(chat);
			}
			
		} else if (msg instanceof TransMessageReceive) {
			// A delivery receipt marks the stored chat with that mid as sent (state true) and
			// records the receipt's ctime.
			TransMessageReceive receive = (TransMessageReceive) msg;
			ChatDo chatReceive = new ChatDo();
			chatReceive.setState(true);
			chatReceive.setCtime(receive.getCtime());
			chatDao.updateChatState(receive.getMid(), chatReceive);

		}

	}

	public void sendhello(int fuid, int percent){
		Log.d("MainActivity", "fuid+percent:" + fuid + " | " + percent);
		// Does nothing when percent or fuid is 0 or there is no user. Each strategy text is then
		// sent through begin, one AsyncTask per reply.
		if(percent==0||fuid==0||F.user==null){
			return;
		}
		textSayHello=ReplayStrategyManager.getInstance().getStrategies(fuid, F.user.getUid(), percent);
		if(textSayHello!=null&&textSayHello.size()>0){
			for (String reply : textSayHello) {
				begin(fuid,reply);
			}
		}
	}
	/**
	 * Sleeps 10 s in the background, then sends from onPostExecute on the main thread. When
	 * AsyncTask.execute runs tasks one at a time, several replies go out about 10 s apart.
	 */
	private void begin( final int fuid,final String reply) {
	     AsyncTask<String,Integer,String> task= new AsyncTask<String,Integer,String>() {
	          @Override
	          protected void onPreExecute() {
	               super.onPreExecute();
	          }
	          @Override
	          protected String doInBackground(String... params) {
	               try {
	                    Thread.sleep(10000);//毫秒数
	               } catch (InterruptedException e) {
	                    e.printStackTrace();
	               }
	               return null;
	          }
	          @Override
	          protected void onPostExecute(String result) {
	        	  ChatService.getInstance().sayHelloToUid(fuid,reply);
	          }
	     };
	     task.execute("");
	}

	public void pushPressMessage(Integer tipType) {
		Message msg = new Message();
		msg.what = SHOW_PRESS_TIPS;
		msg.obj = tipType;
		currentTime = SystemClock.uptimeMillis();
		// Sent at once if more than 10 s have passed since lastTime; otherwise queued 8 s after
		// lastTime. For example, with lastTime 100000 and now 105000, 110000 is not below 105000,
		// so the tip is scheduled at 108000 and lastTime becomes 108000.
		if(lastTime + 10000 < currentTime)
		{
			myHandler.sendMessage(msg);
			lastTime = currentTime;
		}
		else
		{
			myHandler.sendMessageAtTime(msg, lastTime + 8000);
			lastTime = lastTime + 8000;
		}
	}

	private void pushMessage(ChatDo chat) {
		Message msg = new Message();
		msg.what = SHOW_ONE_TIPS;
		msg.obj = chat;
		currentTime = SystemClock.uptimeMillis();
		// Same queue with an 8 s window. With lastTime 100000, tips arriving at 103000 and 104000
		// are scheduled at 108000 and 116000, so a burst plays out 8 s apart.
		if(lastTime + 8000 < currentTime)
		{
			myHandler.sendMessage(msg);
			lastTime = currentTime;
		}
		else
		{
			myHandler.sendMessageAtTime(msg, lastTime + 8000);
			lastTime = lastTime + 8000;
		}
	}

	
	private void exchangePhone() {
		Message msg = new Message();
		msg.what = SHOW_EXCHANGEPHONE;
		currentTime = SystemClock.uptimeMillis();
		// The offer is posted 50000 ms of uptime after the call.
		newHandler.sendMessageAtTime(msg, currentTime + 50000);
	}

	// 发送sayhello数据
	private void checkSayHello() {
		// The key carries the uid, so each account keeps its own timestamp. The first run stores
		// the current time and sends; after that, a send happens only when more than 86400000 ms
		// (24 h) have passed.
		long lastCheck = props.getLong(
				PropertiesUtil.SpKey.checkSayHello
						+ F.user.getUid().toString(), 0);

		if (lastCheck == 0) {
			PropertiesUtil
					.getInstance()
					.setLong(
							PropertiesUtil.SpKey.checkSayHello
									+ F.user.getUid().toString(),
							System.currentTimeMillis());
			new SendTask().execute();
		} else if (System.currentTimeMillis() - lastCheck > 86400000L) {
			new SendTask().execute();
			PropertiesUtil
					.getInstance()
					.setLong(
							PropertiesUtil.SpKey.checkSayHello
									+ F.user.getUid().toString(),
							System.currentTimeMillis());
		}
	}

	/**
	 * Requests 6 nearby online users starting at offset 0, using the application's stored
	 * coordinates. Sex code 2 asks for 1, and any other code asks for 2. A null, failed or empty
	 * result shows nothing.
	 */
	class SendTask extends AsyncTask<Void, Integer, AusResultDo> {

		@Override
		protected AusResultDo doInBackground(Void... params) {

			return SnsService.getInstance().nearbyonline(
					F.user.getUid(),
					F.user.getSkey(),
					F.user.getSex() == 2 ? 1 : 2,
					AusApplication.getInstance().mLongitude,
					AusApplication.getInstance().mLatitude, 0, 6);
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			if (result == null || result.isError()) {
				return;
			}
			if (result.getResut() == null) {
				return;
			}
			List<UserDo> newData = JsonUtil.Json2List(result.getResut()
					.toString(), UserDo.class);
			showSayHelloDialog(newData);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private View initTips() {
		// Builds a tip 10 px narrower than the screen, centred at the bottom 54dp up, and adds it
		// invisible to the decor view's root. It overwrites tv, header, layoutParams and
		// frameLayout.
		lf = LayoutInflater.from(getBaseContext());
		View tip = lf.inflate(R.layout.tips, null);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(WINDOW_SERVICE);
		layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.width = wm.getDefaultDisplay().getWidth() - 10;
		layoutParams.bottomMargin = dip2px(getApplicationContext(), 54);
		tip.setLayoutParams(layoutParams);
		tv = (TextView) tip.findViewById(R.id.text);
		header = (ImageView) tip.findViewById(R.id.header);
		frameLayout = (FrameLayout) this.getWindow().getDecorView()
				.getRootView();
		frameLayout.addView(tip);
		frameLayout.bringChildToFront(tip);
		frameLayout.invalidate();
		tip.setVisibility(View.INVISIBLE);
		tip.requestFocus();
		return tip;
	}

	LayoutInflater lf, lf_recommend;

	private View initRecommendTips() {
		// Same placement as initTips, but uses the recommendation layout and re-points dislike,
		// btn_chat, tv_recommend, header_recommend and frameLayout_recommend.
		lf_recommend = LayoutInflater.from(getBaseContext());
		View tip = lf_recommend.inflate(R.layout.new_tips, null);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(WINDOW_SERVICE);
		layoutParams_recommend = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_recommend.gravity = Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL;
		layoutParams_recommend.width = wm.getDefaultDisplay().getWidth() - 10;
		layoutParams_recommend.bottomMargin = dip2px(getApplicationContext(),
				54);
		tip.setLayoutParams(layoutParams_recommend);
		dislike = (Button) tip.findViewById(R.id.btn_dislike);
		btn_chat = (Button) tip.findViewById(R.id.btn_chat);
		tv_recommend = (TextView) tip.findViewById(R.id.text);
		header_recommend = (ImageView) tip.findViewById(R.id.face);
		frameLayout_recommend = (FrameLayout) this.getWindow().getDecorView()
				.getRootView();
		frameLayout_recommend.addView(tip);
		frameLayout_recommend.bringChildToFront(tip);
		frameLayout_recommend.invalidate();
		tip.setVisibility(View.INVISIBLE);
		tip.requestFocus();
		return tip;
	}

	/**
	 * onTab2 selects TAB_TAG_1 (the search tab) and highlights strip entry 1.
	 */
	public void onTab2(View v) {
		tabHost.setCurrentTabByTag(TAB_TAG_1);
		setCurrentTip(preCurrent, 1);
		preCurrent = 1;
	}

	public void onTab1(View v) {
		tabHost.setCurrentTabByTag(TAB_TAG_2);
		setCurrentTip(preCurrent, 2);
		preCurrent = 2;

	}

	public void onTab3(View v) {
		tabHost.setCurrentTabByTag(TAB_TAG_3);
		setCurrentTip(preCurrent, 3);
		preCurrent = 3;
	}

	/**
	 * Strip entry 4 also shows PerfectDataDialog, but only the first time ever, because the stored
	 * flag is then set to true.
	 */
	public void onTab4(View v) {
		tabHost.setCurrentTabByTag(TAB_TAG_4);
		setCurrentTip(preCurrent, 4);
		preCurrent = 4;
		if (!props.getBoolean(PropertiesUtil.SpKey.PerfectDataDialog,
				false)) {
			new PerfectDataDialog(this).showDialog();
			props.setBoolean(PropertiesUtil.SpKey.PerfectDataDialog, true);
		}
	}

	public void onTab5(View v) {
		tabHost.setCurrentTabByTag(TAB_TAG_5);
		setCurrentTip(preCurrent, 5);
		preCurrent = 5;
	}

	/**
	 * Greys out and unbolds the old entry, then whitens and bolds the new one. Values outside 1 to
	 * 5, such as the initial -1, fall to default and change nothing.
	 */
	public void setCurrentTip(int pre, int cur) {
		switch (pre) {
		case 1:
			tip1.setTextColor(Color.parseColor("#999999"));
			tip1.getPaint().setFakeBoldText(false);
			view_line_1.setVisibility(View.GONE);
			break;
		case 2:
			tip2.setTextColor(Color.parseColor("#999999"));
			tip2.getPaint().setFakeBoldText(false);
			view_line_2.setVisibility(View.GONE);
			break;
		case 3:
			tip3.setTextColor(Color.parseColor("#999999"));
			tip3.getPaint().setFakeBoldText(false);
			view_line_3.setVisibility(View.GONE);
			break;
		case 4:
			tip4.setTextColor(Color.parseColor("#999999"));
			tip4.getPaint().setFakeBoldText(false);
			view_line_4.setVisibility(View.GONE);
			break;
		case 5:
			tip5.setTextColor(Color.parseColor("#999999"));
			tip5.getPaint().setFakeBoldText(false);
			view_line_5.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		switch (cur) {
		case 1:
			tip1.setTextColor(Color.parseColor("#ffffff"));
			tip1.getPaint().setFakeBoldText(true);
			view_line_1.setVisibility(View.VISIBLE);
			break;
		case 2:
			tip2.setTextColor(Color.parseColor("#ffffff"));
			tip2.getPaint().setFakeBoldText(true);
			view_line_2.setVisibility(View.VISIBLE);
			break;
		case 3:
			tip3.setTextColor(Color.parseColor("#ffffff"));
			tip3.getPaint().setFakeBoldText(true);
			view_line_3.setVisibility(View.VISIBLE);
			break;
		case 4:
			tip4.setTextColor(Color.parseColor("#ffffff"));
			tip4.getPaint().setFakeBoldText(true);
			view_line_4.setVisibility(View.VISIBLE);
			break;
		case 5:
			tip5.setTextColor(Color.parseColor("#ffffff"));
			tip5.getPaint().setFakeBoldText(true);
			view_line_5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Compares the tag string exactly; a null tag argument returns false.
	 */
	public boolean isCurrentTab(String tag) {
		return tabHost.getCurrentTabTag().equals(tag);
	}

	public void openTabNew() {
		// Posts only when the badge is not already visible and handler exists; handler is created
		// in initData.
		if (messageNew.getVisibility() != View.VISIBLE && handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					messageNew.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void closeTabNew() {
		// Sets the view directly instead of posting, so it must be called on the main thread.
		messageNew.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receivers kept by BaseActivity, then drops pending chat tips and the
		// pending phone-exchange offer.
		if (screenActionReceiver != null) {
			screenActionReceiver.unRegisterScreenActionReceiver(this);
		}

		if (networkChangeReceive != null) {
			networkChangeReceive.unregisterReceiver(this);
		}

		if (sdReceiver != null) {
			sdReceiver.unregisterWatchingExternalStorage(this);
		}
		myHandler.removeMessages(SHOW_ONE_TIPS);
		newHandler.removeMessages(SHOW_EXCHANGEPHONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		boolean handled = false;
		switch (keyCode) {
		// Back always opens an exit confirmation and returns true, so the activity is not finished
		// by default. Confirming stops the socket and kills the process. Other keys return false.
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			showConfirmDialog(null, getString(R.string.exit_app), null, null,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							SocketManager.getInstance().stop();
							android.os.Process
									.killProcess(android.os.Process.myPid());
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							System.exit(0);
						}
					});
			handled = true;
			break;
		}
		return handled;
	}

	public void showMessageNew() {
		// Posting through handler lets receiveMessage and other off-thread callers update the
		// badge safely on the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				messageNew.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hiddenMessageNew() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				messageNew.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void hiddenPhoneNew() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				phoneNew.setVisibility(View.GONE);
				// Hiding the phone badge also clears the stored phone flag, so it stays hidden on
				// the next launch.
				props.setBoolean(PropertiesUtil.SpKey.phone, false);
			}
		});
	}

	private void checkUpdate() {
		long lastCheck = props.getLong(
				PropertiesUtil.SpKey.CheckUpdate, 0);
		// Runs when more than 604800000 ms (7 days) have passed, or when nothing has been stored
		// yet (0). This method does not save the time itself.
		if (System.currentTimeMillis() - lastCheck > 604800000L) {

			PackageInfo packageInfo = null;
			try {
				packageInfo = getApplicationContext().getPackageManager()
						.getPackageInfo(getPackageName(), 0);
				ThreadUtil.execute(new CheckUpdateRunnable(
						packageInfo.versionCode, handler, this));
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void setlocation() {

		// Coordinates go into xy as [longitude, latitude], read from the application, and the
		// separate longitude and latitude fields are sent as null.
		UserDo userDo = new UserDo();
		List<Double> xy = new ArrayList<Double>();
		xy.add(0, AusApplication.getInstance().mLongitude);
		xy.add(1, AusApplication.getInstance().mLatitude);
		Log.i("xy经纬度", "mLongitude:" + AusApplication.getInstance().mLongitude
				+ "   " + AusApplication.getInstance().mLatitude);
		userDo.setUid(F.user.getUid());
		userDo.setXy(xy);
		userDo.setLongitude(null);
		userDo.setLatitude(null);
		ThreadUtil.execute(new AmUserInfoRunnable(userDo, null, null,
				new UploadLocationHandler(Looper.myLooper(), this)));

	}

	private class ViewHolder {
		RoundedCornerImageView face;
		ImageView isSend_img;
		TextView online;
		TextView km;
	}

	/**
	 * Binds the say-hello grid and writes each bound user into the enclosing sayHelloUser and
	 * issay slots.
	 */
	private class SayHelloAdapter extends BaseAdapter {
		List<UserDo> userList;

		private LayoutInflater inflater;
		private BaseActivity activity;
		PropertiesUtil prop = PropertiesUtil.getInstance();

		public SayHelloAdapter(BaseActivity activity) {
			this.activity = activity;
			inflater = LayoutInflater.from(activity);
		}

		public void setData(List<UserDo> userList) {
			this.userList = userList;
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.sayhello_item, null);
				holder.face = (RoundedCornerImageView) convertView
						.findViewById(R.id.face);
				holder.isSend_img = (ImageView) convertView
						.findViewById(R.id.isSend_img);
				holder.online = (TextView) convertView
						.findViewById(R.id.online);
				holder.km = (TextView) convertView.findViewById(R.id.km);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserDo userInfo = userList.get(position);
			// Every bind marks the slot as selected again and stores the user.
			sayHelloUser[position] = userInfo;
			issay[position] = true;

			// A distance is shown only when both this device's location and the user's xy are
			// non-zero. xy index 1 is latitude and index 0 is longitude.
			if (!(AusApplication.getInstance().mLatitude == 0
					&& AusApplication.getInstance().mLongitude == 0 || (userInfo
					.getXy().get(1) == 0 && userInfo.getXy().get(0) == 0))) {
				double distance = GPSUtil.computeDistance(
						AusApplication.getInstance().mLatitude,
						AusApplication.getInstance().mLongitude,
						userInfo.getXy().get(1), userInfo.getXy().get(0));

				holder.km.setText(GPSUtil.getDistanceStr(distance));
			} else {
				holder.km.setText("");
			}

			ImageUtil.setImageFast(userInfo.getFace(), holder.face,
					ImageUtil.PhotoType.SMALL);
			holder.face.setTag(Integer.valueOf(position));
			// Storing the check image on the face view lets the click listener change it through
			// v.getTag(R.id.isSend_img).
			holder.face.setTag(R.id.isSend_img, holder.isSend_img);

			holder.face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a face toggles between selected and unselected. A slot cleared to
					// null is passed over by the send loop in showSayHelloDialog.
					if (issay[position]) {
						((ImageView) v.getTag(R.id.isSend_img))
								.setImageResource(R.drawable.issend_n);
						sayHelloUser[position] = null;
						issay[position] = false;
					} else {
						((ImageView) v.getTag(R.id.isSend_img))
								.setImageResource(R.drawable.issend_p);
						sayHelloUser[position] = userInfo;
						issay[position] = true;
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Required by OnClickListener; clicks routed here do nothing.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 精品推荐----加载
	 */

	class TipsTask extends AsyncTask<Void, Integer, AusResultDo> {
		/**
		 * Loads a recommended user of the other sex using the same sex mapping as SendTask. A null
		 * or failed result only closes the loading dialog.
		 */
		@Override
		protected AusResultDo doInBackground(Void... params) {
			return SnsService
					.getInstance()
					.sayhellorecommend(
							F.user.getUid(),
							F.user.getSkey(),
							F.user.getSex() == 2 ? 1 : 2);
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			if (result == null || result.isError()) {
				return;
			}
			// The result is parsed as a UserWrap, and its user supplies the face, uid and nick for
			// the tip.
			UserWrap tipUserWrap = JsonUtil.Json2T(result.getResut()
					.toString(), UserWrap.class);
			refreshTips(tipUserWrap);
			Log.i("MainActivity", "每日随机推荐数据加载中");

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public void refreshTips(UserWrap tipUserWrap) {
		// Counts tips requested. reloadTips stops chaining new loads once this count reaches 5.
		tipsNumber += 1;
		Message msg = new Message();
		msg.what = SHOW_NEW_TIPS;
		msg.obj = tipUserWrap;
		tipsHandler.sendMessage(msg);

	}

	// Slides in the recommended-user tip above the tab bar
	private Handler tipsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NEW_TIPS:
				// Recommendation tips are also skipped while strip entry 3 is highlighted.
				if (preCurrent!=3) {
					final UserWrap tipUserWrap = (UserWrap) msg.obj;
					final View tip = initRecommendTips();
					if (frameLayout_recommend != null) {
						if (header_recommend != null) {
							ImageUtil.setImageFast(tipUserWrap.getUser()
									.getFace(), header_recommend, PhotoType.SMALL);
							TranslateAnimation tranAni = new TranslateAnimation(
									Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
									0,
									Animation.ABSOLUTE,
									(layoutParams_recommend.bottomMargin + tip
											.getHeight()), Animation.ABSOLUTE, 0);

							tranAni.setDuration(1500);
							tranAni.setFillAfter(true);
							tip.setAnimation(tranAni);
							tip.bringToFront();
							frameLayout_recommend.forceLayout();
							frameLayout_recommend.invalidate();
							// "Dislike" removes the tip at once, "chat" opens ChatActivity, and a
							// tap on the tip body (enabled after the slide-in) opens
							// PersonalInfoActivity.
							dislike.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									tip.clearAnimation();
									((FrameLayout) tip.getParent())
											.removeView(tip);
								}
							});
							btn_chat.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent ct = new Intent(
											MainActivity.this,
											ChatActivity.class);
									UserDo user = new UserDo();
									user.setUid(tipUserWrap
											.getUser().getUid());
									user.setNick(tipUserWrap
											.getUser().getNick());
									user.setFace(tipUserWrap
											.getUser().getFace());
									ct.putExtra(ChatActivity.KEY_FRIEND, user);
									startActivity(ct);
								}
							});
							tranAni.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									tip.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									tip.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent sm = new Intent(
													MainActivity.this,
													PersonalInfoActivity.class);
											UserDo user = new UserDo();
											user.setUid(tipUserWrap
													.getUser().getUid());
											user.setNick(tipUserWrap
													.getUser().getNick());
											user.setFace(tipUserWrap
													.getUser().getFace());

											sm.putExtra(PersonalInfoActivity.KEY_USER, user);
											startActivity(sm);

										}

									});
									TranslateAnimation goneAni = new TranslateAnimation(
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE,
											(layoutParams_recommend.bottomMargin + tip
													.getHeight()));
									// No duration is set, so this slide-out takes effect at once,
									// 5000 ms after the slide-in ends.
									goneAni.setFillAfter(true);

									tip.clearAnimation();
									// Each finished slide-in schedules the next load, which forms
									// a chain bounded by tipsNumber.
									reloadTips();

									tip.setAnimation(goneAni);
									goneAni.setStartTime(SystemClock
											.uptimeMillis() + 5000);
									goneAni.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											if (tip.getParent() != null) {
												((FrameLayout) tip.getParent())
														.removeView(tip);
											}
										}

									});
								}
							});

							tranAni.start();
						}
					}
				}
				
				break;
			default:
				break;
			}
		}
	};
	private int tipsNumber = 0;

	private void reloadTips() {
		// Waits 9000 ms on a worker thread, then starts a TipsTask, but only while fewer than 5
		// tips have been requested.
		if (tipsNumber < 5) {
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {

					try {
						Thread.sleep(9000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					new TipsTask().execute();
				}

			});
		}
	}

	private void initCustomPushNotificationBuilder(Context context) {

		// Uses the default notification ringtone and FLAG_NO_CLEAR, plus the layout, text, title,
		// icon and time ids for custom notifications registered under NOTIFY.
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();

		build.setSound(
				RingtoneManager.getActualDefaultRingtoneUri(
						this.getApplicationContext(),
						RingtoneManager.TYPE_NOTIFICATION)).setFlags(
				Notification.FLAG_NO_CLEAR); // 设置自定义的提示音

		build.setLayoutId(R.layout.notification);
		build.setLayoutTextId(R.id.notify_content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.logo);
		build.setIcon(R.drawable.icon);
		build.setLayoutTimeId(R.id.time);

		XGPushManager.setPushNotificationBuilder(this, NOTIFY, build);
	}
}
