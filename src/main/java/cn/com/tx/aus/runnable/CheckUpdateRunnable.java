package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.widget.dialog.UpdateDialog;
import cn.com.tx.aus.dao.domain.UpdateDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;

/**
 * The automatic update check of the main screen: when a newer build exists the time is recorded
 * and the update dialog is shown through handler. An error reply means up to date and stays
 * silent.
 */
public class CheckUpdateRunnable implements Runnable {

	private int versionCode;
	private Handler handler;
	private MainActivity activity;

	public CheckUpdateRunnable(int versionCode, Handler handler, MainActivity activity) {
		this.versionCode = versionCode;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		AusResultDo result = ComService.getInstance().checkUpdate(versionCode);
		if (result != null && !result.isError()) {
			final UpdateDo update = JsonUtil.Json2T(result.getResut().toString(), UpdateDo.class);
			PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckUpdate,
					System.currentTimeMillis());
			handler.post(new Runnable() {
				@Override
				public void run() {
					new UpdateDialog(activity, handler, update).showDialog();
				}
			});
		}
	}

}
