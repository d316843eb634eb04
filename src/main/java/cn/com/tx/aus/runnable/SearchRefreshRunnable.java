/*
 * Reloads the first page (page 0) of a condition or tag search and posts the service result to the
 * handler under KEY_RST with what set to 1. This differs from SearchLoadRunnable's 2, so one
 * handler can tell a refresh from a page load. Unlike that class, no null check is made on search
 * before calling the service.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

public class SearchRefreshRunnable implements Runnable {
	public static final String KEY_RST = "KR";
	private Handler handler;
	private SearchDo search;
	private int tag;
	private boolean isTag = false;

	public SearchRefreshRunnable(Handler handler, int tag, boolean isTag) {
		this.handler = handler;
		this.tag = tag;
		this.isTag = isTag;
	}

	/**
	 * isTag keeps its default false, so run() uses this SearchDo.
	 */
	public SearchRefreshRunnable(Handler handler, SearchDo search) {
		this.handler = handler;
		this.search = search;

	}

	@Override
	public void run() {
		Log.d("SearchRefreshRunnable",
				"currentThread:" + Thread.currentThread().getName());
		Message message = new Message();
		Bundle bundle = new Bundle();
		if (isTag) {
			AusResultDo rst_tag = SnsService.getInstance().searchByTag(
					F.user.getUid(), F.user.getSkey(),
					tag, 0);
			bundle.putSerializable(KEY_RST, rst_tag);
		} else {
			// search goes to the service as given, including null when the tag constructor was
			// called with isTag false.
			AusResultDo rst = SnsService.getInstance().search(
					F.user.getUid(), F.user.getSkey(),
					search, 0);
			bundle.putSerializable(KEY_RST, rst);
		}

		message.setData(bundle);
		message.what = 1;
		handler.sendMessage(message);

	}

}
