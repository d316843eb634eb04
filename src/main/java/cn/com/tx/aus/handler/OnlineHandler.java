package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.OnlineActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

/**
 * Applies one page of online users (what 0 ok, -1 error, "key_result") for requestType 2
 * (refresh) or 3 (load more).
 */
public class OnlineHandler extends Handler {
	private OnlineActivity activity;
	private int requestType;

	public OnlineHandler(int requestType, Looper l, OnlineActivity activity) {
		super(l);
		this.requestType = requestType;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			List<UserDo> list = result.getResut() == null ? null
					: JsonUtil.Json2List(result.getResut().toString(), UserDo.class);
			if (list == null || list.size() == 0) {
				// loadingData ignores an empty page: end the refresh, or stop loading more
				if (requestType == 2) {
					activity.refreshSuccess(2);
				} else {
					activity.refreshFail(3);
				}
				return;
			}
			activity.loadingData(list, requestType);
			break;
		case -1:
			activity.refreshFail(requestType);
			break;
		}
	}
}
