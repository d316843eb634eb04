/*
 * Shows the signed-in user's profile hub: avatar, nickname, tip text, a profile-completion
 * percentage and badge icons for membership and verification, all read again from the global
 * F.user each time the screen resumes. Row clicks open other screens or dialogs. An avatar click
 * starts a chain of activity results: camera (11) or gallery (10) each lead to a crop (12), whose
 * output in captureFile is shrunk, saved, shown and uploaded on a worker thread. updateFaceSuccess
 * or updateFaceFail then settle the avatar and clear picturePath. The settings row can log out by
 * wiping local stores and stopping the socket, and the back key asks before ending the process.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.activity.widget.dialog.VipIconDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.MeUploadFaceHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.AusUtil;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.io.File;

public class NewMeActivity extends BaseActivity implements View.OnClickListener {

	private CircularImage face;
	private RelativeLayout item_rl_1, item_rl_2, item_rl_3, item_rl_4;
	private RelativeLayout item_info, item_photo, item_want, item_dynamic, item_idcard, item_phone, item_tequan,
			item_app, item_shezhi;
	private TextView nick, tip, percent;
	private ImageView aut_card, aut_edu, aut_house, aut_car, aut_vip, aut_svip, aut_baoyue, aut_coin,face_V;
	private View per_info;
	/**
	 * Shared by most click branches; each branch overwrites it before starting its screen.
	 */
	private Intent intent;
	/**
	 * Replaced with a new instance on each click of the ID-card or privilege row.
	 */
	VipIconDialog dialog;
	/**
	 * Created fresh on every avatar click; the crop writes into it through photoUri, and request
	 * 12 reads it back.
	 */
	private File captureFile;
	/**
	 * Set only while a cropped avatar is being uploaded; both upload callbacks reset it to null.
	 */
	private String picturePath;
	private Uri photoUri, cameraUri;
	/**
	 * Raw score from StringUtil.percent; onResume compares it against 26 and 37 before scaling it
	 * for display.
	 */
	private int per;
	EditText edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_me);
		// initView must run first, because initData registers listeners on the fields it assigns
		// and would otherwise hit null.
		initView();
		initData();
	}

	private void initView() {
		face = (CircularImage) findViewById(R.id.face);
		nick = (TextView) findViewById(R.id.nick);
		tip = (TextView) findViewById(R.id.tip);
		percent = (TextView) findViewById(R.id.percent);
		item_rl_1 = (RelativeLayout) findViewById(R.id.item_rl_1);
		item_rl_2 = (RelativeLayout) findViewById(R.id.item_rl_2);
		item_rl_3 = (RelativeLayout) findViewById(R.id.item_rl_3);
		item_rl_4 = (RelativeLayout) findViewById(R.id.item_rl_4);
		item_info = (RelativeLayout) findViewById(R.id.item_info);
		item_photo = (RelativeLayout) findViewById(R.id.item_photo);
		item_want = (RelativeLayout) findViewById(R.id.item_want);
		item_dynamic = (RelativeLayout) findViewById(R.id.item_dynamic);
		item_idcard = (RelativeLayout) findViewById(R.id.item_idcard);
		item_phone = (RelativeLayout) findViewById(R.id.item_phone);
		item_tequan = (RelativeLayout) findViewById(R.id.item_tequan);
		item_app = (RelativeLayout) findViewById(R.id.item_app);
		item_shezhi = (RelativeLayout) findViewById(R.id.item_shezhi);
		aut_card = (ImageView) findViewById(R.id.aut_card);
		aut_edu = (ImageView) findViewById(R.id.aut_edu);
		aut_house = (ImageView) findViewById(R.id.aut_house);
		aut_car = (ImageView) findViewById(R.id.aut_car);
		aut_vip = (ImageView) findViewById(R.id.aut_vip);
		aut_svip = (ImageView) findViewById(R.id.aut_svip);
		aut_baoyue = (ImageView) findViewById(R.id.aut_baoyue);
		aut_coin = (ImageView) findViewById(R.id.aut_coin);
		per_info = findViewById(R.id.per_info);
		face_V = (ImageView)findViewById(R.id.face_V);
		edittext = (EditText)findViewById(R.id.edittext);
		// The search row gets a listener but is hidden on the next line, so its branch in onClick
		// runs only if it is made visible elsewhere.
		findViewById(R.id.item_search).setOnClickListener(this);
		findViewById(R.id.item_search).setVisibility(View.GONE);
	}

	private void initData() {
		item_rl_1.setOnClickListener(this);
		item_rl_2.setOnClickListener(this);
		item_rl_3.setOnClickListener(this);
		item_rl_4.setOnClickListener(this);
		face.setOnClickListener(this);
		item_info.setOnClickListener(this);
		item_photo.setOnClickListener(this);
		item_want.setOnClickListener(this);
		item_dynamic.setOnClickListener(this);
		item_idcard.setOnClickListener(this);
		item_phone.setOnClickListener(this);
		item_tequan.setOnClickListener(this);
		item_app.setOnClickListener(this);
		item_shezhi.setOnClickListener(this);
		per_info.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // All header values are refreshed on every resume, so edits made on other screens appear
	    // on return.
	    ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
		nick.setText(F.user.getNick());
		tip.setText(AusUtil.getTips(F.user, mBaseContext));
		per = StringUtil.percent(this);
		// The score is scaled and rounded for display; for example, a score of 20 gives
		// round(54.06) = 54, shown as "54%".
		percent.setText(Math.round(per * 2.703) + "%");
		// A score of 37 would also round to 100, but the text is set explicitly so it reads
		// exactly "100%".
		if (per == 37) {
			percent.setText("100%");
		}
		if (per < 26) {
			per_info.setVisibility(View.VISIBLE);
		}else{
			per_info.setVisibility(View.GONE);
		}
		refreshVipInfo(F.user.getVip());
		// The marker is hidden first and then set by the VIP check and then the SVIP check, so the
		// SVIP icon wins when both apply.
		face_V.setVisibility(View.GONE);
		if (VipUtil.isVipUser(F.user.getVip())) {
			face_V.setImageResource(R.drawable.me_vip_small);
			face_V.setVisibility(View.VISIBLE);
		}
		if (VipUtil.isSvipUser(F.user.getVip())) {
			face_V.setImageResource(R.drawable.search_baoyue);
			face_V.setVisibility(View.VISIBLE);
		}
	}

	public void refreshVipInfo(Integer vip) {
		// Each membership badge sets both the active and the inactive drawable, so an icon
		// switches back if a status lapses.
		if (VipUtil.isVipUser(vip)) {
			aut_vip.setImageResource(R.drawable.aut_vip_p);
		} else {
			aut_vip.setImageResource(R.drawable.aut_vip_n);
		}
		/**
		 * 连续包月
		 */
		if (VipUtil.isMonthUser(vip)) {
			aut_baoyue.setImageResource(R.drawable.aut_baoyue_p);
		} else {
			aut_baoyue.setImageResource(R.drawable.aut_baoyue_n);
		}
		if (VipUtil.isCoinUser(vip)) {
			aut_coin.setImageResource(R.drawable.aut_coin_p);
		} else {
			aut_coin.setImageResource(R.drawable.aut_coin_n);
		}
		/**
		 * 蓝钻
		 */
		if (VipUtil.isSvipUser(vip)) {
			aut_svip.setImageResource(R.drawable.aut_svip_p);
		} else {
			aut_svip.setImageResource(R.drawable.aut_svip_n);
		}

		if (F.user.getVPhone() != null && F.user.getVPhone() == true) {
		}

		/**
		 * 身份证
		 */
		if (F.user.getVVId() != null && F.user.getVVId() == 3) {
			aut_card.setImageResource(R.drawable.aut_vid_p);
		}

		/**
		 * 汽车
		 */
		if (F.user.getVCar() != null && F.user.getVCar() == 3) {
			aut_car.setImageResource(R.drawable.aut_car_p);
		}

		/**
		 * 教育
		 */
		if (F.user.getVEdu() != null && F.user.getVEdu() == 3) {
			aut_edu.setImageResource(R.drawable.aut_edu_p);
		}

		/**
		 * 房子
		 */
		if (F.user.getVHouse() != null && F.user.getVHouse() == 3) {
			aut_house.setImageResource(R.drawable.aut_house_p);
		}

	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
			// 上传头像
			captureFile = NewImageUtil.getCaptureTempFile();
			photoUri = Uri.fromFile(captureFile);
			cameraUri = Uri.fromFile(captureFile);
			showConfirmDialog(null, "上传头像", "拍照", "相册", true, new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ok:
						Intent cameraIntent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to temp.jpg under F.USER_PIC_LOCAL, which request 11
						// reads back as the crop source.
						cameraIntent.putExtra(
								android.provider.MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
						startActivityForResult(cameraIntent, 11);
						dismissDialog();
						break;
					case R.id.cancle:
						Intent goPic;
						goPic = new Intent(Intent.ACTION_PICK, null);
						goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(goPic, 10);
						dismissDialog();
						break;
					default:
						break;
					}
				}
			});
			break;
		// The completion prompt and the info row both open the profile editor.
		case R.id.per_info:
		case R.id.item_info:
			intent = new Intent(mBaseContext, PersonalEditActivity.class);
			startActivity(intent);
			break;
		// The first two membership rows open the same purchase screen.
		case R.id.item_rl_1:
		case R.id.item_rl_2:
			intent = new Intent(mBaseContext, BuyVipActivity.class);
			startActivity(intent);
			break;
		case R.id.item_rl_3:
			intent = new Intent(mBaseContext, BuyMonthActivity.class);
			startActivity(intent);
			break;
		case R.id.item_rl_4:
			intent = new Intent(mBaseContext, BuySvipActivity.class);
			startActivity(intent);
			break;
		case R.id.item_photo:
			intent = new Intent(mBaseContext, PersonalPhotoActivity.class);
			startActivity(intent);
			break;
		case R.id.item_want:
			intent = new Intent(mBaseContext, PersonalWantActivity.class);
			startActivity(intent);
			break;
		case R.id.item_idcard:
			// The ID-card and privilege rows open the same dialog class and differ only in the
			// boolean flag.
			dialog = new VipIconDialog(this, false);
			dialog.showDialog();
			break;
		case R.id.item_phone:
			intent = new Intent(mBaseContext, MobileVerifyActivity.class);
			startActivity(intent);
			break;
		case R.id.item_tequan:
			dialog = new VipIconDialog(this, true);
			dialog.showDialog();
			break;
		case R.id.item_app:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "游戏推荐");
			intent.putExtra("url", "http://portal.example/res/web/aus_wap?uid=" + F.user.getUid() + "&state=2");
			startActivity(intent);
			break;
		case R.id.item_shezhi:
			// In this dialog, the ok button opens feedback and the cancle button leads to a second
			// confirmation for logging out.
			showConfirmDialog(null, "设置", "反馈", "注销", true, new View.OnClickListener() {
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.ok:
						intent = new Intent(mBaseContext, ReportActivity.class);
						startActivity(intent);
						dismissDialog();
						break;
					case R.id.cancle:
						dismissDialog();
						showConfirmDialog(null, "请确保已记住账号密码\n再继续此操作", "确认注销", null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Logout wipes the cached user, photos, wants, chats,
								// recommendations and the saved search option, then sets F.user to
								// null. It starts the login screen before BaseActivity.clearAll
								// and stops the socket last.
								dismissDialog();
								new UserDao(mBaseContext).clear();
								new UserPhotoDao(mBaseContext).clear();
								new UserWantDao(mBaseContext).clear();
								new ChatDao(mBaseContext).clear();
								new RecommendDao(mBaseContext).clearRecommendCache();
								
								PropertiesUtil.getInstance().remove(PropertiesUtil.SpKey.searchOption);
								F.user = null;
								Intent intent = new Intent(mBaseContext, LoginActivity.class);
								startActivity(intent);
								BaseActivity.clearAll();
								SocketManager.getInstance().stop();
							}
						});
						break;
					default:
						break;
					}
				}
			});
			break;
			
		case R.id.item_search:
			String id = edittext.getText().toString();
			// Only blank input is rejected; the text must parse as an int, because
			// Integer.parseInt throws NumberFormatException otherwise.
			if(StringUtil.isBlank(id)){
				DialogUtil.newAlertDialog(this, "账号不能为空~");
				return;
			}
			UserDo user = new UserDo();
			user.setUid(Integer.parseInt(id));
			Intent intent2 = new Intent(this,PersonalInfoActivity.class);
			intent2.putExtra(PersonalInfoActivity.KEY_USER, user);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests are routed by their code; only the camera consults resultCode.
		switch (requestCode) {
		case 10: // 相册选择
			if (data != null) {
				// The picked image is cropped into photoUri, so the result lands in captureFile
				// and returns as request 12.
				Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, true, 1, 1, 250, 250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 11:// 用户拍照
			// Reads back the file the camera intent was told to write; a cancelled camera stops
			// here.
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, true, 1, 1, 250, 250);
			startActivityForResult(takepic, 12);
			break;
		case 12:
			// The upload starts only if the crop left a file behind.
			if (captureFile != null && captureFile.exists()) {
				picturePath = captureFile.getAbsolutePath();
				// The target size is 130 scaled by screen density; for example, a density of 2
				// gives 260 by 260.
				Bitmap bitmap = NewImageUtil.zipImage(picturePath, 130 * ScreenUtil.getScreenDensity(this),
						130 * ScreenUtil.getScreenDensity(this), 20);
				if (null != bitmap) {
					// Overwrites the cropped file with the shrunk bitmap, so the upload sends the
					// smaller image.
					NewImageUtil.saveJPEG(bitmap, picturePath);
					face.setImageBitmap(bitmap);
					showLoadingDialog("照片上传中...");
					UserDo user = new UserDo();
					user.setUid(F.user.getUid());
					user.setFaceLocal(picturePath);
					// The handler is bound to the current looper, which is the UI thread inside
					// onActivityResult, and it receives this activity.
					ThreadUtil.execute(new AmUserInfoRunnable(user, null, null, new MeUploadFaceHandler(Looper
							.myLooper(), this)));
				}
			}
			break;
		default:
			break;
		}
	}

	public void updateFaceSuccess() {
		dismissLoadingDialog();
		showToast("上传成功！审核中");
		// The avatar is reloaded from picturePath before the path is cleared, so this order must
		// be kept.
		face.setImageBitmap(ImageUtil.getBitmap(picturePath));
		// Storing the local path lets a later failed upload fall back to this image.
		F.user.setFaceLocal(picturePath);
		picturePath = null;
	}

	public void updateFaceFail() {
		dismissLoadingDialog();
		showToast("上传失败");
		picturePath = null;
		// After a failure, the avatar returns to the last local image if there is one, otherwise
		// to the remote face.
		if (StringUtil.isNotBlank(F.user.getFaceLocal())) {
			ImageUtil.setLocalImage(face, F.user.getFaceLocal(), R.drawable.default_avatar);
		} else {
			ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the activity never finishes on back; other keys
		// return false instead of calling super.
		boolean result = false;
	    Log.d("MainActivity","keydown:"+keyCode);
	    switch (keyCode) {
	      case KeyEvent.KEYCODE_BACK:
	      result = true;
	      Log.d("MainActivity","按下返回键");
	      showConfirmDialog(null, getString(R.string.exit_app),null,null, new View.OnClickListener() {
	      	@Override
	      	public void onClick(View v) {
	      		// The socket is stopped before System.exit ends the process.
	      		SocketManager.getInstance().stop();
	      		System.exit(0);
	      	}
		});
	    }
	    return result;
    }
}
