/*
 * Feeds a recommendation request's result into Tab2SearchActivity, which then loads its main data
 * in both outcomes. The AusResultDo under "key_result" is read before the switch, so every sender
 * must include it.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

public class RecommendV2Handler extends Handler {
	private Tab2SearchActivity activity;
	/**
	 * When true, a successful result does not rebuild the VIP strip.
	 */
	private boolean isLoadMore = false;

	public RecommendV2Handler(Looper l, final Tab2SearchActivity activity,final boolean isLoadMore) {
		super(l);
		this.isLoadMore = isLoadMore;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			// An empty result builds no VIP strip but still starts the search.
			if(!isLoadMore && result.getResut() != null){
				activity.viplayout(JsonUtil.Json2List(result.getResut().toString(), UserDo.class));
			}
			activity.initData();
			break;

		case -1:
			// initData runs before the error toast, so a failed request still loads the search
			// list.
			activity.initData();
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "请求失败，请重试",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
