/*
 * Shows the installed version name and, on request, asks the server whether a newer build exists.
 * initData reads the versionCode into code; a tap on the check button runs checkUpdate, which
 * tests connectivity and then starts SendTask. SendTask queries ComService in the background with
 * that code, then on the UI thread either parses an UpdateDo, records the check time and opens
 * UpdateDialog, or reports that the app is current.
 */
package cn.com.tx.aus.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.dialog.UpdateDialog;
import cn.com.tx.aus.dao.domain.UpdateDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.PropertiesUtil;

public class VersonInfoActivity extends BaseActivity implements View.OnClickListener {

	View back;
	TextView title;
	TextView verson_level;
	PackageInfo packageInfo;
	int code;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_information);
		
		back=findViewById(R.id.back);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title_name);
		title.setText("版本信息");
		verson_level=(TextView) findViewById(R.id.verson_level);
		findViewById(R.id.check_update).setOnClickListener(this);
		initData();
		
	}
	
	
	
	private void initData() {
		handler = new Handler();
		// If the package lookup fails, code stays 0 and the version label keeps its layout text.
		try {
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			code = packageInfo.versionCode;
			verson_level.setText("当前版本 V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void receiveMessage(Object msg) {

	}
	
	
	
	private void checkUpdate() {
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(getApplicationContext());

		if (netState == NetworkUtil.NetState.NONE) {
			Toast.makeText(this, "您的网络不给力哦", Toast.LENGTH_SHORT).show();
		} else {
			new SendTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.check_update:
			checkUpdate();
			break;
		}
	}

	/**
	 * onPreExecute shows the loading dialog that onPostExecute always dismisses, even when the
	 * result is null.
	 */
	class SendTask extends AsyncTask<Void, Integer, AusResultDo> {

		@Override
		protected AusResultDo doInBackground(Void... params) {
			return ComService.getInstance().checkUpdate(code);
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// A null result ends silently with no toast; only a non-null result shows a dialog or
			// a message.
			if (result != null) {
				if (!result.isError()) {
					final UpdateDo update = (UpdateDo) JsonUtil.Json2T(result.getResut().toString(), UpdateDo.class);
					// Stores the time of this successful check under the CheckUpdate preference
					// key.
					PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckUpdate, System.currentTimeMillis());

					// Posting to the handler defers the dialog to a later pass of the main loop,
					// after onPostExecute returns.
					handler.post(new Runnable() {
						@Override
						public void run() {
							UpdateDialog dialog = new UpdateDialog(VersonInfoActivity.this, handler, update);
							dialog.showDialog();
						}

					});
				} else {
					Toast.makeText(VersonInfoActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("加载中...");
		}
	}
	

}
