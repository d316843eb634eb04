/*
 * Offers a new app version, downloads its APK and asks whether to install it. The update button
 * calls downLoadApkFile, which ensures the directory exists, deletes any old copy, and starts
 * UpdateThread behind a horizontal ProgressDialog. The thread streams the file, posting
 * percentages to handler, then haveDownLoad posts an install-or-discard choice onto
 * haveDownHandler's thread. Installing opens the file with the package-archive MIME type. A 404
 * shows a toast, and any exception deletes the partial file.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.UpdateDo;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新检测dialog
 * 
 */
public class UpdateDialog {

	private BaseActivity activity;
	private UpdateDo update;
	private TxDialog txDialog;
	private int size; // 屏幕大小
	private Button buttonOk, buttonNo; // 按钮
	private TextView tip, content;
	private PropertiesUtil prop;
	private ProgressDialog pBar;
	/**
	 * The install prompt is built on this handler's thread, since dialogs need a looper thread and
	 * the download thread has none.
	 */
	private Handler haveDownHandler;
	UpdateThread thread = null;

	public UpdateDialog(BaseActivity activity, Handler haveDownHandler, UpdateDo update) {
		this.activity = activity;
		this.update = update;
		this.haveDownHandler = haveDownHandler;
		this.size = ScreenUtil.getScreenWidth(activity);
	}

	public void showDialog() {
		LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.confirm_dialog, null);
		initView(ll);
	}

	/**
	 * 初始化视图
	 * 
	 * @param ll
	 */
	private void initView(LinearLayout ll) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		tip = (TextView) ll.findViewById(R.id.tip);
		buttonOk = (Button) ll.findViewById(R.id.ok);// 确定按钮
		content = (TextView) ll.findViewById(R.id.content);
		buttonNo = (Button) ll.findViewById(R.id.cancle); // 取消按钮
		tip.setText("新版本提示");
		content.setText(update.getTip());
		// 注册监听事件
		buttonOk.setText("更新");
		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prompt stays open during the download; only its cancel button closes it.
				downLoadApkFile(update.getUrl());
			}

		});
		buttonNo.setText("以后再说");
		buttonNo.setOnClickListener(buttonNoOnclick);

		txDialog = new TxDialog(activity, R.style.dialog);
		txDialog.setDialogSize((int) (size * 0.92), ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(ll);
		txDialog.show();
	}

	/**
	 * 下载APK
	 * 
	 * @param url
	 */
	private void downLoadApkFile(String url) {
		// Created before the thread starts so UpdateThread can write its file into this directory.
		File dirFile = new File(F.USER_APK_LOCAL);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		progress("正在下载", "请稍等", url);

	}

	private void progress(String title, String message, String url) {

		String fileName = getApkName(url); // 下载的文件名
		File downLoadApk = new File(F.USER_APK_LOCAL, fileName);
		// Removes a leftover file of the same name so the download starts from empty.
		if (downLoadApk.exists()) {
			downLoadApk.delete();
		}

		pBar = new ProgressDialog(activity);
		thread = new UpdateThread(url, fileName);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setMessage(message);
		pBar.setTitle(title);
		pBar.setProgress(0);
		pBar.setMax(100);
		// Not cancelable, so back is handled only by onKeyListener.
		pBar.setCancelable(false);
		pBar.setOnKeyListener(onKeyListener);
		pBar.show();
		thread.start();
	}

	// 进度条
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the percentage; at 100 or more the bar closes.
			if (msg.what >= 100) {
				pBar.cancel();
			}
			pBar.setProgress(msg.what);
			super.handleMessage(msg);
		}
	};

	private OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back closes only the bar. Returning false leaves the key unconsumed, and the
			// download thread keeps running.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// 可以用dialog,也可以用progress
				pBar.dismiss();

			}
			return false;
		}
	};

	class UpdateThread extends Thread {

		private String url;
		private String fileName;

		public UpdateThread(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}

		@Override
		public void run() {

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);

				// Any status other than 200 or 404 takes neither branch.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					long fileSize = httpEntity.getContentLength();

					if (is == null) {
						throw new RuntimeException("isStream is null");
					}

					File file = new File(F.USER_APK_LOCAL, fileName);
					FileOutputStream fos = new FileOutputStream(file);
					// Reads in 1 KB chunks; a read of 0 or -1 ends the loop.
					byte[] buf = new byte[1024];
					int len = -1;
					int count = 0;
					while (true) {
						len = is.read(buf);
						count = count + len;
						if (len <= 0) {
							break;
						}
						fos.write(buf, 0, len);
						// Computed in long arithmetic because fileSize is long, e.g. 524288 of
						// 1048576 bytes gives 50.
						handler.sendEmptyMessage((int) (count * 100 / fileSize));// 进度

					}
					is.close();
					fos.close();
					// Reached only after the whole stream has been written and both streams
					// closed.
					haveDownLoad(fileName);

				} else if (httpResponse.getStatusLine()
						.getStatusCode() == 404) {
					 // The toast is shown on the main thread, so this thread ends.
					 pBar.cancel();
					 activity.runOnUiThread(new Runnable() {
						 public void run() {
							 Toast.makeText(activity, "未找到对应的Apk文件！",Toast.LENGTH_LONG).show();
						 }
					 });
				}
			} catch (Exception e) {
				e.printStackTrace();
				pBar.cancel();
				// Deletes the partial file so a failed download leaves nothing to install.
				new File(F.USER_APK_LOCAL, fileName).delete();
			}
		}

	}

	/**
	 * Closes the bar, then shows a non-cancelable choice: install opens the APK and cancel deletes
	 * it.
	 */
	protected void haveDownLoad(final String fileName) {

		pBar.cancel();
		// 通过haveDownHandler所在线程弹出安装提示
		haveDownHandler.post(new Runnable() {
			public void run() {
				Dialog installDialog = new AlertDialog.Builder(activity).setTitle("下载完成")
						.setMessage("是否安装新的应用")
						.setPositiveButton(
								"安装",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										installNewApk(fileName);
									}
								})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								File downLoadApk = new File(F.USER_APK_LOCAL,fileName);
								if (downLoadApk.exists()) {
									downLoadApk.delete();
								}
							}
						}).create();
				installDialog.setCancelable(false);
				installDialog.show();
			}
		});
	}

	/**
	 * 安装新的应用
	 * 
	 * @param fileName
	 */
	private void installNewApk(String fileName) {
		Intent intent = new Intent();
		// ACTION_VIEW with the APK MIME type hands the file to the system installer; the new-task
		// flag starts it as a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(F.USER_APK_LOCAL, fileName)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 从网络地址取出APK名字
	 * 
	 * @param url
	 * @return
	 */
	public static String getApkName(String url) {
		if (StringUtil.isNotBlank(url)) {
			return url.substring(url.lastIndexOf("/"), url.length());
		}
		return "test.apk";
	}

	private OnClickListener buttonNoOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nulls txDialog so the next initView has nothing to cancel.
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		}
	};

}
