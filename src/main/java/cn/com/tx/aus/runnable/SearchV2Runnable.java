package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * Runs one condition search (page pg of size rows) and passes the result under "key_result",
 * what 0 on success and -1 on error.
 */
public class SearchV2Runnable implements Runnable {

	private Handler handler;
	private SearchDo search;
	private int pg;
	private int size;

	public SearchV2Runnable(Handler handler, SearchDo search, int pg, int size) {
		this.handler = handler;
		this.search = search;
		this.pg = pg;
		this.size = size;
	}

	@Override
	public void run() {
		AusResultDo result = SnsService.getInstance().searchV2(F.user.getUid(),
				F.user.getSkey(), search, pg, size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (!result.isError()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
