/*
 * Runs the login screen: account login through a dialog, a link to registration, and third-party
 * login with ShareSDK's QZone and Wechat platforms. Account login runs LoginRunnable on a worker
 * thread, which reports to a LoginHandler on this screen's looper. Third-party login first tries a
 * stored platform session. Otherwise it asks the platform for the user profile, and the answer
 * arrives in onComplete, onError or onCancel. Both third-party paths put the platform user ID in
 * qq or webchat and the display name in name, then goin passes them to LoginThirdRunnable. Status
 * toasts go through UIHandler to handleMessage on the UI thread.
 */
package cn.com.tx.aus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.CityDialog;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.handler.LoginHandler;
import cn.com.tx.aus.handler.LoginThirdHandler;
import cn.com.tx.aus.runnable.LoginRunnable;
import cn.com.tx.aus.runnable.LoginThirdRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.SystemUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * @ClassName: LoginActivity
 * @Description: 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, PlatformActionListener, Handler.Callback {
	
	private Button regist_btn;
	private Handler loginHandler;
	private Dialog dialog;
	private Button loginBtn; 
	LoginThirdHandler loginThirdHandler;
	RelativeLayout login_bg;
	/**
	 * Static handle to the most recently created login screen, assigned in onCreate.
	 */
	public static LoginActivity instance = null;
	/**
	 * Third-party user IDs, empty until a login on that platform succeeds; neither is cleared
	 * between attempts, so goin sends whatever both currently hold.
	 */
	String qq = "";// qq
	String webchat = "";// 微信
	String name;
	String sname;
	/**
	 * Kept so onDestroy can recycle the decoded background bitmap.
	 */
	Bitmap mBgBitmap = null;
	public UserDao userDao;// 本地用户DAO

	/**
	 * Codes for handleMessage, sent through UIHandler with this activity as the callback.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised before onClick builds any QZone or Wechat platform object.
		ShareSDK.initSDK(this);
		setContentView(R.layout.mmqa_login);
		instance = this;
		login_bg = (RelativeLayout) findViewById(R.id.login_bg);
		loginBtn = (Button) findViewById(R.id.login_btn);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.QQ_login).setOnClickListener(this);
		findViewById(R.id.WX_login).setOnClickListener(this);
		mBgBitmap = ImageUtil.readBitMap(this, R.drawable.welcome);
		login_bg.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		// Bound to the looper of the thread running onCreate, the UI thread, so LoginRunnable's
		// results are handled there.
		loginHandler = new LoginHandler(Looper.myLooper(), this);
		userDao = new UserDao(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every time the screen shows, the socket connection is stopped and the pre-system state
		// is reset to ORIGIN.
		SocketManager.getInstance().stop();
		F.PRE_SYSTEM_STATE = F.SystemState.ORIGIN;
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(this);
		// Only a state of NONE raises the alert; the buttons stay usable either way.
		if (netState == NetworkUtil.NetState.NONE) {
			DialogUtil.newAlertDialog(this, "网络连接异常,请确认您已经连入互联网");
		}
		Log.d("net", netState.toString());
		// Paired with TCAgent.onPause in onPause.
		TCAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			new CityDialog(mBaseContext).builder()
					.setLogin()
					.setTitle("账号登录")
					.setPositiveButton("登录", new View.OnClickListener() {
								@Override
							public void onClick(View v) {
									// Account and password are read from tags set on the button by
									// the dialog, which passes on only an account of 1 to 18 digits,
									// so parseLong always takes it.
									ThreadUtil.execute(new LoginRunnable(Long
											.parseLong((String)v.getTag(R.id.loginAccount)),
											(String)v.getTag(R.id.loginPassword), loginHandler));
									// The loading dialog opens after the login task is queued.
									showClipLoadingDialog("正在登录...");
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
			break;
		case R.id.regist_btn:
			Intent regist_intent = new Intent(mBaseContext, NewRegisterActivity.class);
			startActivity(regist_intent);
			break;
		case R.id.QQ_login: // QQ登录
			// This loading dialog is closed in handleMessage on the cancel and error messages.
			showClipLoadingDialog("正在登录...");
			// Clears the stored QZone account and authorization cookies before authorize checks
			// the session.
			cleancookie(1);
			authorize(new QZone(LoginActivity.this));
			break;
		case R.id.WX_login: // 微信登录
			// Wechat login needs the Wechat app installed; otherwise only a toast is shown and no
			// loading dialog opens.
			if(SystemUtil.hasInstallWechat(this)){
				showClipLoadingDialog("正在登录...");
				cleancookie(2);
				authorize(new Wechat(LoginActivity.this));
			}else{
				Toast.makeText(mBaseContext, "您的手机没有安装微信！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}

	// 尝试登录
	private void authorize(Platform plat) {
		// A valid stored session with a non-empty user ID logs in straight away, without the
		// profile request below.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				String sname = plat.getName();
				// 按平台保存第三方用户ID
				if (sname.equals("QZone")) {
					qq = userId;
				} else if (sname.equals("Wechat")) {
					webchat = userId;
				}
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				name = plat.getDb().getUserName();
				goin();
				return;
			}
		}
		// With no usable session, this activity becomes the listener, so the profile result comes
		// back through onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// Asks for the current user's profile; the callbacks act only when the action is
		// ACTION_USER_INFOR.
		plat.showUser(null);
	}

	/**
	 *清除第三方登录的cookie
	 */
	private void cleancookie(int type) {
		// Type 1 is QZone and type 2 is Wechat; any other value does nothing.
		switch (type) {
		case 1:
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
			break;
		case 2:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
			break;
		}
	}
	

	private void goin(){
		// The handler is given the main looper explicitly, so it targets the UI thread whichever
		// thread calls goin.
		ThreadUtil.execute(new LoginThirdRunnable(qq, webchat, name, new LoginThirdHandler(Looper.getMainLooper(), this)));
	}
	// 登录成功
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the profile result starts the server login; other actions are just logged below.
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDb = platform.getDb(); // 获平台数据DB
			// 通过DB获取各种数据
			String openId = platDb.getUserId();
			String sname = platform.getName();
			if (sname.equals("QZone")) {
				qq = openId;
			} else if (sname.equals("Wechat")) {
				webchat = openId;
			}
			name = platDb.getUserName();
			platDb.getUserGender();
			goin();
		}
		// Logs the raw response and the stored user name and ID for every action.
		System.out.println(res);
		System.out.println("------User Name ---------"
				+ platform.getDb().getUserName());
		System.out.println("------User ID ---------"
				+ platform.getDb().getUserId());
	}

	// 登录失败
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only a failed profile request shows the error toast and closes the loading dialog; other
		// actions just print the trace.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the UI thread through UIHandler; returning false reports the message as not
		// consumed.
		switch (msg.what) {
		case MSG_USERID_FOUND:
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
			break;
		case MSG_LOGIN:
			// MSG_LOGIN formats msg.obj into the logining string resource.
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			System.out.println("---------------");
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
			.show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
			// Cancel and error are the only cases that close the loading dialog opened for
			// third-party login.
			dismissLoadingDialog();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_ERROR--------");
			dismissLoadingDialog();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		}
		return false;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("login onActivityResult",
				requestCode + " / " + resultCode + " / ");

	}

	/**
	 * @Title: showRequestDialog
	 * @Description: 显示网络连接对话框
	 */
	public void showRequestDialog(String src) {
		// Any earlier dialog is closed first, so at most one request dialog is tracked; the new
		// one cannot be cancelled with back.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = DialogUtil.newClipLoading(this, src);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void receiveMessage(Object msg) { // 请求回调

	}

	@Override
	public void dismissDialog() { // 关闭请求提示
		// The null check makes repeated calls harmless.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("login", "restart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("login", "stop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("login", "pause");
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("login", "destory");
		// The check keeps a second destroy from recycling an already recycled bitmap.
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Logs the action and the event as JSON; returning false leaves the editor's default
		// handling in place.
		Log.d("login", "key:" + actionId + "/" + JsonUtil.Object2Json(event));
		return false;
	}

	/**
	 * Reads the whole stream as UTF-8 and ends every line, including the last, with a newline;
	 * the stream is closed once read. Read errors are printed and the text read so far is returned.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
