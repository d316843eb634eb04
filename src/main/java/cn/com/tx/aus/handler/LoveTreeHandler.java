/*
 * Reads the AusResultDo under "KR". For a refresh it closes the loading dialog before any other
 * check, so the dialog also closes on failure. It then either resets the list and toasts, or
 * parses the reply into LoveTreeDo items. A successful refresh writes the list to LoveTreeDao's
 * cache before the board reloads, so the cache always matches the latest refreshed list.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.Tab5LoveActivity;
import cn.com.tx.aus.dao.LoveTreeDao;
import cn.com.tx.aus.dao.domain.LoveTreeDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies love-tree pages: what 1 reloads the board (and its cache), what 2 appends; result
 * under "KR".
 */
public class LoveTreeHandler extends Handler {

	public static final int REFRESH = 1;

	public static final int LOAD = 2;

	private Tab5LoveActivity activity;

	public LoveTreeHandler(Looper l, Tab5LoveActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("KR");
		if (msg.what == REFRESH) {
			activity.dismissLoadingDialog();
		}
		if (result.isError()) {
			activity.resetList(msg.what);
			Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "请求失败，请重试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		List<LoveTreeDo> list = result.getResut() == null ? null
				: JsonUtil.Json2List(result.getResut().toString(), LoveTreeDo.class);
		// A null resut becomes an empty list, so saveLoveTreeCache, reload and loadmore always get
		// a list and never null.
		if (list == null) {
			list = new ArrayList<LoveTreeDo>();
		}
		switch (msg.what) {
		case REFRESH:
			new LoveTreeDao(activity).saveLoveTreeCache(list);
			activity.reload(list);
			break;
		case LOAD:
			activity.loadmore(list);
			break;
		}
	}
}
