/*
 * Delivers a list of users to LookmeActivity on the given looper. REFRESH reads an AusResultDo
 * under "lr". An error or null payload only closes the loading dialog and toasts the server
 * message, falling back to "加载完成" when that message is blank. A payload is parsed as a UserDo list
 * and passed to refreshData.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.LookmeActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;

/**
 * Lookme 页面消息处理器
 * 
 */
public class LookmeHandler extends Handler {

	private LookmeActivity activity;

	public static final int REFRESH = 1;

	public LookmeHandler(Looper l, LookmeActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case REFRESH:
			AusResultDo result = (AusResultDo) msg.getData().getSerializable("lr");
			if (result.isError() || result.getResut() == null){
				activity.dismissLoadingDialog();
				activity.showToast(StringUtil.isBlank(result.getErrorMessage()) ? "加载完成" : result.getErrorMessage());
				return;
			}
			activity.dismissLoadingDialog();
			activity.refreshData(JsonUtil.Json2List(result.getResut().toString(), UserDo.class));
			break;
		}
	}
}
