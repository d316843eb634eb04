/*
 * Each handler serves one search request, and isLoadMore fixes whether it refreshes or appends. A
 * success parses the reply under "key_result" into UserDo items. A failure closes the loading
 * dialog, resets the list with code 2 for a load-more or 1 for a refresh, and then toasts.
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

import java.util.List;

/**
 * Applies one search page (what 0 ok, -1 error, "key_result") to the search tab; isLoadMore,
 * fixed at creation, appends instead of replacing.
 */
public class SearchV2Handler extends Handler {
	private Tab2SearchActivity activity;
	private boolean isLoadMore = false;

	public SearchV2Handler(Looper l, Tab2SearchActivity activity, boolean isLoadMore) {
		super(l);
		this.activity = activity;
		this.isLoadMore = isLoadMore;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			List<UserDo> list = result.getResut() == null ? null
					: JsonUtil.Json2List(result.getResut().toString(), UserDo.class);
			if (isLoadMore) {
				// In load-more mode a null list is passed to nextPage unchanged.
				activity.nextPage(list);
			} else {
				if (list == null) {
					// refresh(null) only shows the empty view
					activity.resetList(1);
					activity.dismissLoadingDialog();
				}
				// Reached for both null and non-null lists; the reset and the dialog close above
				// happen only for null.
				activity.refresh(list);
			}
			break;
		case -1:
			activity.dismissLoadingDialog();
			activity.resetList(isLoadMore ? 2 : 1);
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "请求失败，请重试",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
