/*
 * Base activity that keeps a process-wide registry of live activities and of extra IBroadCast
 * listeners, and fans decoded socket messages out to both. An instance whose control flag is still
 * true in onCreate joins the registry, loads the user if none is set yet and hands itself to the
 * shared screen, network and SD-card receivers; onDestroy removes it again. onStop checks whether
 * another app's activity is now on top; if so it records the BACK state and asks the socket to
 * stop, and the next onResume that sees BACK or LOCK runs an auto-login in the background. Each
 * activity also lazily creates and reuses its own toast, confirm, prompt, love-tree, progress and
 * loading dialogs.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.activity.widget.dialog.ConfirmDialog;
import cn.com.tx.aus.activity.widget.dialog.CustomProgressDlg;
import cn.com.tx.aus.activity.widget.dialog.LoveTreeDialog;
import cn.com.tx.aus.activity.widget.dialog.PromptDialog;
import cn.com.tx.aus.activity.widget.dialog.TxMainDialog;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.receiver.NetworkChangeReceive;
import cn.com.tx.aus.receiver.ScreenActionReceiver;
import cn.com.tx.aus.receiver.SdReceiver;
import cn.com.tx.aus.runnable.AutoLoginRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseActivity extends ActivityGroup implements IBroadCast {

	/**
	 * Set in onCreate, so it is null before then.
	 */
	protected Activity mBaseContext;

	// 静态 只初始化一次
	private static final String packageName = "cn.com.ixlalin.aus";
	// 进程活动canche
	private static final List<BaseActivity> activityCache = Collections
			.synchronizedList(new ArrayList<BaseActivity>());
	// 过程Broadcast
	private static final List<IBroadCast> receiverCache = new CopyOnWriteArrayList<IBroadCast>();
	// 屏幕广播常量
	protected static ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();

	protected static NetworkChangeReceive networkChangeReceive = new NetworkChangeReceive();

	protected static SdReceiver sdReceiver = new SdReceiver();

	/**
	 * Fetched on the first call to isCurrentActivity and kept for every later call, from any
	 * instance.
	 */
	private static ActivityManager activityManager = null;

	public static final String CONTROL = "b_ctl";
	/**
	 * Must already be false when onCreate runs for an instance to stay out of the registry, the
	 * receivers and the background/foreground tracking.
	 */
	protected boolean control = true;

	/**
	 * Shared by both loading variants, so showing one replaces the other, and both the back key
	 * and dismissLoadingDialog clear it.
	 */
	private Dialog loadingDialog; // 加载对话框
	private ConfirmDialog confirmDialog;
	private TxMainDialog toastDialog;
	private CustomProgressDlg dialog = null;
	private LoveTreeDialog loveTreeDialog;
	PromptDialog promptDialog;

	/** 显示加载对话框 */
	public void showLoadingDialog(String tip) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// Any previous loading dialog is dismissed first, so at most one is held per activity.
		loadingDialog = DialogUtil.newLoadingDialog(this, tip);
		// 绑定返回键退出事件
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean handle = false;
				// The back key closes the dialog and is consumed; every other key returns false
				// and is left to the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}

					handle = true;
				}
				return handle;
			}
		});

		loadingDialog.show();
	}
	/**
	 * Same flow as showLoadingDialog, but the dialog comes from DialogUtil.newClipLoading.
	 */
	public void showClipLoadingDialog(String tip){
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		loadingDialog = DialogUtil.newClipLoading(this, tip);
		// 绑定返回键退出事件
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean handle = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}

					handle = true;
				}
				return handle;
			}
		});

		loadingDialog.show();
	}

	/** 关闭加载对话框 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 广播接收
	 */
	public static void sendBroadcast(JSONObject jsonObj) {
		Log.d("BaseActivity", "receive msg:" + jsonObj.toJSONString());
		// A missing or unparsable transType gives null and the message is dropped. Type 3 is
		// parsed as TransChatDo and converted by Protocol.getChatFromTrans; type 5 is parsed as
		// TransMessageReceive; any other type is dropped. For example, {"transType":"5",...}
		// becomes a TransMessageReceive delivered to every registered activity first, then to
		// every IBroadCast receiver, all on the calling thread.
		Byte msgType = StringUtil.getByteValue(jsonObj.getString("transType"));
		if (msgType != null) {
			Object serverMessage = null;
			if (msgType.equals((byte) 3)) {
				TransChatDo message = JsonUtil.Json2T(jsonObj.toString(),
						TransChatDo.class);
				serverMessage = Protocol.getChatFromTrans(message);
			} else if (msgType.equals((byte) 5)) {
				serverMessage = JsonUtil.Json2T(jsonObj.toString(),
						TransMessageReceive.class);
			}
			// A null result, for instance from getChatFromTrans, means nothing is delivered.
			if (serverMessage != null) {
				// Each listener is isolated by its own try/catch so one failing receiver cannot
				// stop the rest. Activities are delivered from a copy taken under the list's lock,
				// and receivers from a copy-on-write list, since the UI thread adds and removes
				// them while this runs on the socket thread.
				for (BaseActivity activity : new ArrayList<BaseActivity>(activityCache)) {
					try {
						activity.receiveMessage(serverMessage);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				for (IBroadCast receiver : receiverCache) {
					try {
						receiver.receiveMessage(serverMessage);
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * 注册 广播
	 * 
	 * @param receiver
	 */
	public static void registerReceiver(IBroadCast receiver) {
		// Duplicates are allowed, and a receiver added twice gets each message twice; remove drops
		// only the first matching entry.
		receiverCache.add(receiver);
	}

	/**
	 * 注销 广播
	 * 
	 * @param receiver
	 */
	public static void unregisterReceiver(IBroadCast receiver) {
		receiverCache.remove(receiver);
	}

	/**
	 * 获取特定的activity
	 * 
	 * @param clazz
	 * @return
	 */
	public static <T> T getActivity(Class<T> clazz) {
		// Returns the earliest registered activity whose class is clazz or a subclass of it, or
		// null when none matches. The cast is unchecked.
		BaseActivity retActivity = null;
		for (BaseActivity activity : activityCache) {
			if (clazz.isAssignableFrom(activity.getClass())) {
				retActivity = activity;
				break;
			}
		}
		return (T) retActivity;
	}

	/**
	 * Finishes and unregisters every cached activity. Their later onDestroy calls to remove(this)
	 * then find nothing to remove.
	 */
	public static void clearAll() {
		if (activityCache != null && activityCache.size() > 0) {
			Log.d("baseActivity", "before clear alive:" + activityCache.size());
			Iterator<BaseActivity> itor = activityCache.iterator();
			while (itor.hasNext()) {
				BaseActivity activity = itor.next();
				activity.finish();
				itor.remove();
			}

			Log.d("baseActivity", "after clear alive:" + activityCache.size());
		}
	}

	public static void clearAllExcept(BaseActivity except) {
		if (activityCache != null && activityCache.size() > 0) {
			Log.d("baseActivity", "before clear alive:" + activityCache.size());
			Iterator<BaseActivity> itor = activityCache.iterator();
			while (itor.hasNext()) {
				BaseActivity activity = itor.next();
				// Compared by identity: only the given instance stays registered and alive.
				if (activity != except) {
					activity.finish();
					itor.remove();
				}
			}

			Log.d("baseActivity", "after clear alive:" + activityCache.size());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBaseContext = this;

		if (control) {
			Log.d("baseActivity", "add activity" + this);
			// Only the first controlled activity with no user set yet reads it from UserDao.
			if (F.user == null) {
				F.user = new UserDao(this).getUser();
			}
			activityCache.add(this);

			// 锁屏广播
			screenActionReceiver.registerScreenActionReceiver(this);

			networkChangeReceive.registerReceiver(this);

			sdReceiver.registerWatchingExternalStorage(this);
		}
	}

	@Override
	protected void onStart() {
		Log.d("baseActivity", this + " start");
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("baseActivity", this + " resume");
		if (control) {
			// On the first resume, ORIGIN becomes TOP without an auto-login. Only a return after
			// onStop set BACK, or after LOCK was set, takes the branch below: the state goes back
			// to TOP and AutoLoginRunnable runs through ThreadUtil.
			if (F.PRE_SYSTEM_STATE == F.SystemState.ORIGIN) {
				F.PRE_SYSTEM_STATE = F.SystemState.TOP;
			}

			if (F.PRE_SYSTEM_STATE == F.SystemState.BACK
					|| F.PRE_SYSTEM_STATE == F.SystemState.LOCK) {

				Log.d("baseActivity", "to do autoLogin");

				F.PRE_SYSTEM_STATE = F.SystemState.TOP;

				ThreadUtil.execute(new AutoLoginRunnable(F.user,
						null, null));// 后台自动登录
			}
		}

		// Push and analytics tracking run for every activity, whatever its control flag.
		XGPushManager.onActivityStarted(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Log.d("baseActivity", this + " pause");
		TCAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onStop() {
		if (control) {

			// isTop inspects only the foreground task's top activity. If another activity of this
			// app replaced this one, the package still matches and nothing changes; if the user
			// went home or to another app, the state becomes BACK and the socket is asked to stop.
			// This runs before super.onStop.
			boolean isTop = isTop();

			Log.d("baseActivity", this + " stop");
			Log.d("" + this, "stop isTop" + isTop);

			if (!isTop) {

				Log.d("" + this, "to back");

				F.PRE_SYSTEM_STATE = F.SystemState.BACK;

				SocketManager.getInstance().tryStop();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		Log.d("baseActivity", this + "destory remove this from broadcast");

		if (control) {
			// Only controlled activities were added in onCreate, so only they need removing.
			activityCache.remove(this);
		}
		super.onDestroy();
	}

	/**
 * 判断本程序是否处于运行的 最前端
 * 
 * @return true:处于最前端
 */
	private boolean isTop() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) asks only for the task that is currently in front.
		ActivityManager.RunningTaskInfo cinfo = mActivityManager.getRunningTasks(1).get(0);
		if (cinfo.topActivity.getPackageName().equals(packageName)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断当前activity是否在栈顶
	 * 
	 * @return
	 */
	public boolean isCurrentActivity() {
		if (activityManager == null)
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// True only when the foreground task's top activity has exactly this class name; another
		// activity of this app on top gives false.
		if (this.getClass().getName()
				.equals(activityManager.getRunningTasks(1).get(0).topActivity
						.getClassName()))
			return true;
		else
			return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the options menu. Back closes the loading dialog and finishes this activity
		// without calling super, which replaces the default back handling. Any other key returns
		// false.
		boolean handled = true;
		Log.i(getClass().getName(), "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			dismissLoadingDialog();
			finish();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shows an empty menu and consumes every item selection, unless a subclass overrides
		// these.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * 显示短toast
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void showToast(String msg) {
		showToast(msg, false);
	}

	/**
	 * 显示短toast 让dialog autoOver
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void showToast(String msg, boolean isAutoOver) {
		// Built once per activity and reused; isAutoOver is passed through to showTips on each
		// call.
		if (toastDialog == null) {
			toastDialog = new TxMainDialog(this);
		}
		toastDialog.showTips(msg, isAutoOver);
	}

	/***
	 * 显示短toast
	 * 
	 * @param msg
	 * @param activity
	 *            调用该view的activity
	 */
	public void showToast(String msg, BaseActivity activity) {
		// The given activity is used only if no toast dialog exists yet; otherwise the one built
		// earlier is reused. Calling dismissToast first forces a new one.
		if (toastDialog == null) {
			toastDialog = new TxMainDialog(activity, true);
		}
		toastDialog.showTips(msg, false);
	}

	public void showConfirmDialog(String tip, String content, String ok,
			String cancle, View.OnClickListener onclick) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		confirmDialog.showTips(tip, content, true, ok, cancle, onclick);
	}

	/**
	 * 设置弹出框是否可以取消
	 * 
	 * @param tip
	 * @param content
	 * @param ok
	 * @param cancle
	 * @param iscancle
	 * @param onclick
	 */
	public void showConfirmDialog(String tip, String content, String ok,
			String cancle, boolean iscancle, View.OnClickListener onclick) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		// The dialog is reused until dismissDialog clears it, and the other overloads never set
		// this flag, so a value set here stays on that dialog for their later calls too.
		confirmDialog.setCancelRunsListener(iscancle);
		confirmDialog.showTips(tip, content, true, ok, cancle, onclick);
	}

	/**
	 * 动态配置showCancle
	 * 
	 * @param showCancle
	 *            false : gone true : show
	 */
	public void showConfirmDialog(String tip, String content, String ok,
			boolean showCancle, String cancle, View.OnClickListener onclick) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}

		// Only this overload lets the caller hide the cancel button; the other two always pass
		// true.
		confirmDialog.showTips(tip, content, showCancle, ok, cancle, onclick);
	}

	/**
	 * 显示爱心树
	 * 
	 * @param tip
	 * @param message
	 * @param onclick
	 */
	public void showLoveTreeDialog(String tip, String message, String button,
			View.OnClickListener onclick) {
		// The dialog is kept between calls; each call sets its text, button name and click
		// listener again before showing it.
		if (loveTreeDialog == null) {
			loveTreeDialog = new LoveTreeDialog(this);
		}
		loveTreeDialog.setTip(tip);
		loveTreeDialog.setContent(message);
		loveTreeDialog.setButtonName(button);
		loveTreeDialog.cancel();
		loveTreeDialog.setOnclickListener(onclick);
		loveTreeDialog.showTips();
	}

	/**
	 * 关闭土司
	 */
	public void dismissToast() {
		if (toastDialog != null) {
			toastDialog.dismiss();
			toastDialog = null;
		}
	}

	/**
	 * 关闭爱心树
	 */
	public void dismissLoveTreeDialog() {
		if (loveTreeDialog != null) {
			loveTreeDialog.dismiss();
			loveTreeDialog = null;
		}
	}

	/**
	 * 关闭弹出框
	 */
	public void dismissDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	/**
	 * 显示加载动画
	 * 
	 * @param context
	 */
	public void showProgressDialog(Context context) {
		// The context is used only when the dialog is first built; later calls reuse that dialog
		// whatever context they pass. Show is skipped if the dialog is already showing, and its
		// exceptions are printed, not thrown.
		if (dialog == null) {
			dialog = new CustomProgressDlg(context, R.style.MyDialog);
		}

		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭加载动画
	 * 
	 */
	public void dismissProgressDialog() {
		// A dialog that is not showing keeps its field, so the next showProgressDialog reuses it.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param title
	 * @param content
	 * @param sure
	 * @param notSure
	 * @param onClick
	 */
	public void showPromptDialog(String title, String content, String sure,
			String notSure, View.OnClickListener onClick) {
		if (promptDialog == null) {
			promptDialog = new PromptDialog(this);
		}
		// The cancel button is always shown in this dialog.
		promptDialog.showTips(title, content, true, sure, notSure, onClick);
	}
   
	
	/**
	 * 关闭提示对话框
	 */
	public void dismissPromptDialog() {
		// Clearing the field means the next showPromptDialog builds a new PromptDialog.
		if (promptDialog != null) {
			promptDialog.dismiss();
			promptDialog = null;
		}
	}
}
