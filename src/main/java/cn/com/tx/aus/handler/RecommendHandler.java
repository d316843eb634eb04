/*
 * Reads the AusResultDo under "KR" and treats a null resut the same as an error: the list is reset
 * for that what code and a toast is shown. Otherwise the reply is parsed into UserDo items. A
 * refresh stores them through RecommendDao under page 0 before the grid refreshes, while a next
 * page goes to nextPage without being cached.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.Tab1RecommendActivity;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

/**
 * Applies recommendation pages to the grid: what 1 (first page, also cached as page 0) and what
 * 2 (next page), result under "KR".
 */
public class RecommendHandler extends Handler {

	public static final int REFRESH = 1;

	public static final int LOAD = 2;

	private Tab1RecommendActivity activity;

	public RecommendHandler(Looper l, Tab1RecommendActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("KR");
		// Because of the null check here, the parse below always has reply text to work on.
		if (result.isError() || result.getResut() == null) {
			activity.resetList(msg.what);
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "请求失败，请重试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		List<UserDo> list = JsonUtil.Json2List(result.getResut().toString(), UserDo.class);
		switch (msg.what) {
		case REFRESH:
			new RecommendDao(activity).saveRecommendCache(0, list);
			activity.refresh(list);
			break;
		case LOAD:
			activity.nextPage(list);
			break;
		}
	}
}
