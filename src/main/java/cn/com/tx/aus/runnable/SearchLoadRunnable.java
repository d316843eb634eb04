/*
 * Fetches one page of search results on a worker thread, either by filter conditions (SearchDo) or
 * by tag, as chosen by the constructor used. run() sends the service result to the handler under
 * KEY_RST with what set to 2, whether or not it is an error. A condition search with no SearchDo
 * sends no message at all.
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

public class SearchLoadRunnable implements Runnable {
	public static final String KEY_RST = "KR";
	private Handler handler;
	private SearchDo search;
	private int pg;
	private int tag;
	/**
	 * Decides the branch in run(); stays false after the first constructor, so a condition search
	 * follows.
	 */
	private boolean isTag;

	/**
	 * 服务端条件搜索加载
	 * @param pg
	 * @param search
	 * @param handler
	 */
	public SearchLoadRunnable(int pg,SearchDo search, Handler handler) {
		this.pg = pg;
		this.search = search;
		this.handler = handler;
	}

	/**
	 * 以标签搜索加载
	 * @param pg
	 * @param handler
	 * @param tag
	 * @param isTag
	 */
	public SearchLoadRunnable(int pg ,Handler handler, int tag, boolean isTag) {
		// search stays null here, so passing isTag as false makes run() return early.
		this.pg = pg;
		this.handler = handler;
		this.tag = tag;
		this.isTag = isTag;
	}

	@Override
	public void run() {
		Log.d("SearchLoadRunnable",
				"currentThread:" + Thread.currentThread().getName());
		// Without this guard a null SearchDo would reach the service. The caller's handler then
		// receives nothing, so it must not wait on a reply in this case.
		if(!isTag && search == null){
			Log.e("SearchLoadRunnable", "search can't be null");
			return;
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		if (isTag) {
			AusResultDo rst_tag = SnsService.getInstance().searchByTag(
					F.user.getUid(), F.user.getSkey(),
					tag, pg);
			bundle.putSerializable(KEY_RST, rst_tag);
		} else {
			AusResultDo rst = SnsService.getInstance().search(
					F.user.getUid(), F.user.getSkey(),
					search, pg);
			bundle.putSerializable(KEY_RST, rst);
		}
		message.setData(bundle);
		message.what = 2;
		handler.sendMessage(message);

	}

}
