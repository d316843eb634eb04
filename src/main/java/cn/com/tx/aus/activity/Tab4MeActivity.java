/*
 * Shows the signed-in user's own profile tab: avatar, nickname, profile summary, membership
 * badges, wealth, a profile-completion bar and a set of navigation rows that open other screens.
 * onCreate binds the views and sets up the promotional banner and the countdown. onResume redraws
 * everything from the shared F.user each time the tab returns, and hands a VipInfoRunnable to
 * ThreadUtil with a VipInfoHandler on the current looper. Changing the avatar is a chain of
 * activity results: camera (11) or gallery (10) leads to a crop (12) that writes into captureFile,
 * after which the image is compressed and shown, and updateFaceSuccess or updateFaceFail closes
 * the loading dialog. Logout and the back key both stop the socket manager.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.CustomDigitalClock;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.VipInfoHandler;
import cn.com.tx.aus.runnable.VipInfoRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.AusUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

public class Tab4MeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Output target of the crop step. It is set from captureFile each time the avatar is tapped,
	 * so the crop result lands in the file that request 12 checks.
	 */
	private Uri photoUri;
	private Uri cameraUri;
	/**
	 * Temporary file created on each avatar tap; request 12 only proceeds when this file exists
	 * after cropping.
	 */
	private File captureFile;
	TextView title;
	View back;
	RoundedCornerImageView face;
	TextView name;
	ImageView vip1;
	ImageView vip2;
	ImageView vip3;
	ImageView vip4;
	ImageView vid;
	ImageView vphone;
	ImageView phone_new;
	/**
	 * Path of the cropped avatar, held between the crop result and the upload callbacks; both
	 * callbacks set it back to null.
	 */
	String picturePath;
	TextView tip;
	TextView wealth;
	ImageView tg;
	ImageView tgNone;
	PropertiesUtil props;
	ImageView progress;
	/**
	 * Completion value from StringUtil.percent, scaled by 3.125 into a percentage in onResume.
	 */
	int per;
	TextView percent;
	RelativeLayout progress_layout;
	/**
	 * Layout params taken once from the progress image in initView and changed in place on each
	 * layout pass.
	 */
	ViewGroup.LayoutParams para;
	GridView funs;
	Random random = new Random();
	/**
	 * Created in initData on the thread running onCreate, so runnables posted by hiddenPhoneNew
	 * run on that thread.
	 */
	private Handler handler;
	ImageView ad;
	Animation appear_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_new_me);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the header from F.user on every resume, so edits made in other screens show when
		// the tab returns; F.user must not be null here.
		ImageUtil.setViewImage(face, F.user.getFace(),
				R.drawable.default_avatar);
		name.setText(F.user.getNick());
		tip.setText(AusUtil.getAgeHeightMarryEdu(F.user));
		refreshVipInfo(F.user.getVip(), F.user.getCoin());
		// Membership data is fetched off the UI thread. The handler is built on this thread's
		// looper, so its results come back to the thread that resumed the activity.
		ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper
				.myLooper(), this)));
		ViewTreeObserver vto2 = progress_layout.getViewTreeObserver();
		per = StringUtil.percent(Tab4MeActivity.this);
		// View sizes are only known after layout, so the bar is sized in a global layout listener.
		// The listener removes itself first, so it runs once per resume and does not pile up
		// across resumes.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				progress_layout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				para.height = progress_layout.getHeight();
				// Example: per 16 gives round(50.0) = 50, so a 400 px track yields a 200 px bar
				// and the label 50%. Math.round returns a long, so the product is computed in long
				// and then double before the int cast.
				para.width = (int) (progress_layout.getWidth() * Math
						.round(per * 3.125) * 0.01);
				percent.setText(Math.round(per * 3.125) + "%");
				// 32 x 3.125 is exactly 100; this branch sets the width straight to the track
				// width and the label to 100%.
				if (per == 32) {
					para.width = progress_layout.getWidth();
					percent.setText("100%");
				}
				progress.setLayoutParams(para);
			}
		});
	}

	/**
	 * Sets each badge from the vip value on its own, so several badges can show at once. onResume
	 * calls it with F.user's values; because it is public, it can be called again with newer vip
	 * and coin values.
	 */
	public void refreshVipInfo(Integer vip, Integer coin) {
		if (VipUtil.isVipUser(vip)) {
			vip1.setVisibility(View.VISIBLE);
		} else {
			vip1.setVisibility(View.GONE);
		}

		if (VipUtil.isMonthUser(vip)) {
			vip2.setVisibility(View.VISIBLE);
		} else {
			vip2.setVisibility(View.GONE);
		}

		if (VipUtil.isCoinUser(vip)) {
			vip3.setVisibility(View.VISIBLE);
		} else {
			vip3.setVisibility(View.GONE);
		}

		if (VipUtil.isSvipUser(vip)) {
			vip4.setVisibility(View.VISIBLE);
		} else {
			vip4.setVisibility(View.GONE);
		}

		wealth.setText(AusUtil.getWealthTip(coin));
		// tgNone replaces tg only when the user has no coins (null or 0) and is not a month
		// member. For example, coin 0 with a month membership still shows tg.
		if (NumericUtil.isNullOr0(coin) && !VipUtil.isMonthUser(vip)) {
			tg.setVisibility(View.GONE);
			tgNone.setVisibility(View.VISIBLE);
		} else {
			tg.setVisibility(View.VISIBLE);
			tgNone.setVisibility(View.GONE);
		}
		// These branches only ever show badges; nothing here hides them again. A verified identity
		// also hides the ID-check row fun11, which initView must have bound first.
		if (F.user.getVId() != null && F.user.getVId()) {
			vid.setVisibility(View.VISIBLE);
			fun11.setVisibility(View.GONE);
		}
		if (F.user.getVPhone() != null
				&& F.user.getVPhone()) {
			vphone.setVisibility(View.VISIBLE);
		}
		// For SVIP users, when the EndTime stored under this uid is positive and the HasSvip flag
		// for the uid is not set, the IsUsed flag for the uid is written true. All three keys end
		// with the uid, so accounts on one device stay separate.
		if (VipUtil.isSvipUser(vip)) {
			long EndTime = PropertiesUtil.getInstance().getLong(
					PropertiesUtil.SpKey.EndTime
							+ F.user.getUid().toString(), 0);
			if (EndTime > 0
					&& !PropertiesUtil.getInstance().getBoolean(
							PropertiesUtil.SpKey.HasSvip + F.user.getUid().toString(), false)) {
				PropertiesUtil.getInstance().setBoolean(
						PropertiesUtil.SpKey.IsUsed
								+ F.user.getUid().toString(), true);
			}
		}
	}

	private void initView() {
		// Loaded here because initData, which runs after initView, plays it on the banner.
		appear_right = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in);
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		ad = (ImageView) findViewById(R.id.ad);
		face = (RoundedCornerImageView) findViewById(R.id.face);
		name = (TextView) findViewById(R.id.name);
		vip1 = (ImageView) findViewById(R.id.vip1);
		vip2 = (ImageView) findViewById(R.id.vip2);
		vip3 = (ImageView) findViewById(R.id.vip3);
		vip4 = (ImageView) findViewById(R.id.vip4);
		vid = (ImageView) findViewById(R.id.vid);
		vphone = (ImageView) findViewById(R.id.vphone);
		tip = (TextView) findViewById(R.id.tip);
		wealth = (TextView) findViewById(R.id.wealth);
		tg = (ImageView) findViewById(R.id.tg);
		tgNone = (ImageView) findViewById(R.id.tgNone);
		phone_new = (ImageView) findViewById(R.id.phone_new);
		funs = (GridView) findViewById(R.id.funs);
		title.setText("我");
		back.setVisibility(View.GONE);

		face.setOnClickListener(this);
		tg.setOnClickListener(this);
		tgNone.setOnClickListener(this);
		ad.setOnClickListener(this);

		// 初始化功能导航
		fun1 = (RelativeLayout) findViewById(R.id.fun1);
		fun2 = (RelativeLayout) findViewById(R.id.fun2);
		fun3 = (RelativeLayout) findViewById(R.id.fun3);
		fun4 = (RelativeLayout) findViewById(R.id.fun4);
		fun5 = (RelativeLayout) findViewById(R.id.fun5);
		fun6 = (RelativeLayout) findViewById(R.id.fun6);
		fun7 = (RelativeLayout) findViewById(R.id.fun7);
		fun8 = (RelativeLayout) findViewById(R.id.fun8);
		fun9 = (RelativeLayout) findViewById(R.id.fun9);
		fun10 = (RelativeLayout) findViewById(R.id.fun10);
		fun11 = (RelativeLayout) findViewById(R.id.fun11);
		fun12 = (RelativeLayout) findViewById(R.id.fun12);
		fun_game = (RelativeLayout) findViewById(R.id.fun_game);
		fun_version = (RelativeLayout) findViewById(R.id.fun_version);
		fun1.setOnClickListener(this);
		fun2.setOnClickListener(this);
		fun3.setOnClickListener(this);
		fun4.setOnClickListener(this);
		fun5.setOnClickListener(this);
		fun6.setOnClickListener(this);
		fun7.setOnClickListener(this);
		fun8.setOnClickListener(this);
		fun9.setOnClickListener(this);
		fun10.setOnClickListener(this);
		fun11.setOnClickListener(this);
		fun12.setOnClickListener(this);
		fun_game.setOnClickListener(this);
		fun_version.setOnClickListener(this);
		findViewById(R.id.tv_100yuan).setOnClickListener(this);

		progress = (ImageView) findViewById(R.id.progress);
		progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
		percent = (TextView) findViewById(R.id.percent);

		// 初始化进度条
		para = progress.getLayoutParams();
	}

	private void initData() {
		props = PropertiesUtil.getInstance();
		// The isGrabPhone flag decides whether the slide-in banner and the 100 yuan rules link
		// appear. When the flag is off, only the banner is hidden and the link keeps its layout
		// visibility.
		if (props.getBoolean(PropertiesUtil.SpKey.isGrabPhone, false)) {
			ad.startAnimation(appear_right);
			ad.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_100yuan).setVisibility(View.VISIBLE);
		}else {
			ad.setVisibility(View.GONE);
		}

		// The countdown is set up only for non-SVIP users and ends at the time
		// getCountdownEndTime returns; its listener callbacks do nothing.
		CustomDigitalClock remainTime = (CustomDigitalClock) findViewById(R.id.remainTime);
		// 非vip重置倒计时
		if (!VipUtil.isSvipUser(F.user.getVip())) {
			remainTime.setVisibility(View.VISIBLE);
			remainTime.setEndTime(getCountdownEndTime());
			remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
				@Override
				public void timeEnd() {
				}

				@Override
				public void remainFiveMinutes() {

				}
			});
		}
		// Must exist before hiddenPhoneNew is called; it stays null until onCreate has run
		// initData.
		handler = new Handler();
	}

	// 隐藏红点
	public void hiddenPhoneNew() {
		// Posting lets callers on any thread hide the red dot, because the view change then runs
		// on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				phone_new.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View view) {
		// Dispatches every view registered in initView; ids without a case here, such as tg, do
		// nothing.
		switch (view.getId()) {
		case R.id.face: // 更换头像
			// A fresh temp file on each tap becomes the crop output. The camera itself writes to
			// temp.jpg under F.USER_PIC_LOCAL, which request 11 then feeds to the crop.
			captureFile = NewImageUtil.getCaptureTempFile();
			photoUri = Uri.fromFile(captureFile);
			cameraUri = Uri.fromFile(captureFile);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					// The dialog's ok button opens the camera (request 11) and its cancle button
					// opens the gallery (request 10); both close the dialog right after launching.
					case R.id.ok: // 拍照
						Intent goCam = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						goCam.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
						startActivityForResult(goCam, 11);
						dismissDialog();
						break;
					case R.id.cancle: // 从相册选取
						Intent goPic = new Intent(Intent.ACTION_PICK,
								null);
						goPic.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(goPic, 10);
						dismissDialog();
						break;

					default:
						break;
					}
				}

			};
			showConfirmDialog(null, "上传头像", "拍照", "相册", true, listener);

			break;

		case R.id.ad:
			Intent intent_p = new Intent(Tab4MeActivity.this,
					SendPhoneMoneyActivity.class);
			startActivity(intent_p);
			break;
		case R.id.tgNone:
			Intent toMonthVip = new Intent(this, BuyCoinActivity.class);
			startActivity(toMonthVip);
			break;
		case R.id.fun1: // 修改个人基本信息
			Intent intent1 = new Intent(Tab4MeActivity.this,
					PersonalEditActivity.class);
			startActivity(intent1);
			break;
		case R.id.fun2: // 编辑相片
			Intent intent2 = new Intent(Tab4MeActivity.this,
					PersonalPhotoActivity.class);
			startActivity(intent2);
			break;
		case R.id.fun3: // 编辑理想类型
			Intent intent3 = new Intent(Tab4MeActivity.this,
					PersonalWantActivity.class);
			startActivity(intent3);
			break;

		case R.id.fun11: // 身份证校验
			Intent intent11 = new Intent(Tab4MeActivity.this,
					PostIdcardActivity.class);
			startActivity(intent11);
			break;
		case R.id.fun12: // 手机校验
			Intent intent12 = new Intent(Tab4MeActivity.this,
					MobileVerifyActivity.class);
			startActivity(intent12);
			break;
		// Opens a web page whose address carries the current uid and a fixed state=2.
		case R.id.fun_game:
			Intent intent_download = new Intent(Tab4MeActivity.this,
					WebViewActivity.class);
			intent_download.putExtra("title", "游戏推荐");
			intent_download
					.putExtra(
							"url",
							"http://portal.example/res/web/aus_wap?uid="
									+ F.user.getUid() + "&state=2");
			startActivity(intent_download);
			break;
		case R.id.fun4: // 充值VIP
			Intent intent4 = new Intent(Tab4MeActivity.this,
					BuyMonthActivity.class);
			startActivity(intent4);
			break;
		case R.id.tv_100yuan:
			new AlertDialog(Tab4MeActivity.this)
					.builder()
					.setTitle("提示")
					.setMsg(
							"1、参与规则：\n  一次性充值满100元的用户即可参与活动\n2、返还规则：\n（1）每个月需累计登录12天或以上\n（2）服务期满一次性返还100元话费到用户所绑定的手机号上\n（3）若参加之日距离月末小于12天，则从下月开始累计登录")
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).show();

			break;
		case R.id.fun5: // 充值金币
			Intent intent5 = new Intent(Tab4MeActivity.this,
					BuyCoinActivity.class);
			startActivity(intent5);
			break;
		case R.id.fun6: // 会员说明
			Intent intent6 = new Intent(Tab4MeActivity.this,
					BuyVipActivity.class);
			startActivity(intent6);
			break;
		case R.id.fun8:
			Intent toSvipVip = new Intent(this, BuySvipActivity.class);
			toSvipVip.putExtra(BuySvipActivity.TALKINGDATA_STATISTICATION, 5);
			startActivity(toSvipVip);
			break;
		case R.id.fun7: // 换手机
			Intent intent7 = new Intent(Tab4MeActivity.this,
					ExchangePhoneActivity.class);
			startActivity(intent7);
			break;
		case R.id.fun9: // 意见反馈
			Intent intent9 = new Intent(Tab4MeActivity.this,
					ReportActivity.class);
			startActivity(intent9);
			break;
		case R.id.fun_version:
			Intent toversion = new Intent(this, VersonInfoActivity.class);
			startActivity(toversion);
			break;
		case R.id.fun10: // 注销登录
			// Confirm-only dialog with no negative label; the logout steps run only after the user
			// confirms.
			showConfirmDialog(null, "请确保已记住账号密码\n再继续此操作", "确认注销", null,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissDialog();
							// Local tables, the recommend cache and the saved search option are
							// cleared before F.user is nulled and before login starts. The next
							// account therefore begins without cached chats, photos or
							// recommendations.
							new UserDao(Tab4MeActivity.this).clear();
							new UserPhotoDao(Tab4MeActivity.this).clear();
							new UserWantDao(Tab4MeActivity.this).clear();
							new ChatDao(Tab4MeActivity.this).clear();
							new RecommendDao(Tab4MeActivity.this)
									.clearRecommendCache();
							PropertiesUtil.getInstance().remove(
									PropertiesUtil.SpKey.searchOption);
							// From here F.user is null, and any later step that read it would
							// fail. The steps that follow do not touch it: they start the login
							// screen, call BaseActivity.clearAll and stop the socket.
							F.user = null;
							Intent intent10 = new Intent(
									Tab4MeActivity.this,
									LoginActivity.class);
							startActivity(intent10);
							BaseActivity.clearAll();
							SocketManager.getInstance().stop();
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10 and 11 both start a crop as request 12, with a 1:1 aspect and 250 x 250 output into
		// photoUri; request 12 then compresses and shows the result.
		switch (requestCode) {
		case 10: // 从相册选择
			// A gallery result without data shows a retry toast and ends the chain.
			if (data != null) {
				Intent intent = NewImageUtil.getCropIntent(data.getData(),
						photoUri, true, 1, 1, 250, 250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 11: // 拍照
			// Reads the file the camera intent was told to write; this path must match the one
			// used when launching request 11. A cancelled camera stops here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),
					photoUri, true, 1, 1, 250, 250);
			startActivityForResult(takepic, 12);
			break;
		case 12: // 裁剪
			// The crop outcome is judged by whether captureFile exists, not by resultCode.
			if (captureFile != null && captureFile.exists()) {
				picturePath = captureFile.getAbsolutePath();
				// The target size is 130 times the screen density on each side; for example,
				// density 2 gives 260 x 260. The bitmap is then saved back over the same path, so
				// picturePath points at the smaller JPEG.
				Bitmap bitmap = NewImageUtil.zipImage(picturePath,
						130 * ScreenUtil.getScreenDensity(this),
						130 * ScreenUtil.getScreenDensity(this), 20);
				if (bitmap != null) {
					NewImageUtil.saveJPEG(bitmap, picturePath);
					face.setImageBitmap(bitmap);
					showLoadingDialog("照片上传中...");
					UserDo user = new UserDo();
					user.setUid(F.user.getUid());
					user.setFaceLocal(picturePath);
				}
			}
			break;
		}
	}

	/**
	 * Closes the loading dialog opened under request 12, shows the saved file and records it as
	 * the user's local face. picturePath is cleared last, so it must still be set when this runs.
	 */
	public void updateFaceSuccess() {
		dismissLoadingDialog();
		showToast("上传成功！审核中");
		face.setImageBitmap(ImageUtil.getBitmap(picturePath));
		F.user.setFaceLocal(picturePath);
		picturePath = null;
	}

	public void updateFaceFail() {
		dismissLoadingDialog();
		showToast("上传失败");
		picturePath = null;
		// On failure the avatar goes back to the recorded local face if there is one, otherwise to
		// the remote face, with the default avatar as placeholder.
		if (StringUtil.isNotBlank(F.user.getFaceLocal())) {
			ImageUtil.setLocalImage(face, F.user.getFaceLocal(),
					R.drawable.default_avatar);
		} else {
			ImageUtil.setViewImage(face, F.user.getFace(),
					R.drawable.default_avatar);
		}
	}

	/**
	 * Navigation rows bound in initView, each with this activity as click listener; refreshVipInfo
	 * also hides fun11 once the user's identity is verified.
	 */
	RelativeLayout fun1;
	RelativeLayout fun2;
	RelativeLayout fun3;
	RelativeLayout fun4;
	RelativeLayout fun5;
	RelativeLayout fun6;
	RelativeLayout fun7;
	RelativeLayout fun8;
	RelativeLayout fun9;
	RelativeLayout fun10;
	RelativeLayout fun_version;
	RelativeLayout fun11;
	RelativeLayout fun12;
	RelativeLayout fun_game;

	// 返回键弹出退出确认框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		// Back is consumed (returns true) and only opens an exit prompt; confirming stops the
		// socket manager and ends the process with System.exit. Other keys return false without
		// calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			showConfirmDialog(null, getString(R.string.exit_app), null, null,
					new View.OnClickListener() {
						public void onClick(View view) {
							SocketManager.getInstance().stop();
							System.exit(0);
						}
					});
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Returns an absolute end time in milliseconds by adding to now the hours, minutes and seconds
	 * left, counted as 23 minus hour, 60 minus minute and 60 minus second. Example at 10:30:15:
	 * 13h + 30m + 45s = 13:30:45 ahead, so the end time falls at 00:01:00 the next day.
	 */
	public long getCountdownEndTime() {
		long curTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		long hour1 = 23 - hour;
		long hour2 = hour1 * 60 * 60 * 1000;
		int minute = c.get(Calendar.MINUTE);
		long minute1 = 60 - minute;
		long minute2 = minute1 * 60 * 1000;
		int second = c.get(Calendar.SECOND);
		long second1 = 60 - second;
		long second2 = second1 * 1000;
		long time1 = hour2 + minute2 + second2;
		long time2 = time1 + curTime;
		return time2;
	}
}
