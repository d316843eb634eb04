/*
 * Decodes the bundled AusResultDo once per message and checks isError before it looks at what,
 * then parses the reply into UserDo items for the matching activity call. An error resets the list
 * state for the same what code. Only a failed refresh is toasted, so a failed page load ends
 * quietly.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.activity.LookmeVipActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

/**
 * VIP twin of LookmeHandler: what 1 replaces the visitor list, what 2 appends a page; result
 * under "lr".
 */
public class LookmeVipHandler extends Handler {

	public static final int REFRESH = 1;

	public static final int LOAD = 2;

	private LookmeVipActivity activity;

	public LookmeVipHandler(Looper l, LookmeVipActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo result = (AusResultDo) msg.getData().getSerializable("lr");
		if (result.isError()) {
			activity.resetList(msg.what);
			if (msg.what == REFRESH) {
				Toast.makeText(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// A null resut reaches refresh or nextPage as null rather than as an empty list.
		List<UserDo> list = result.getResut() == null ? null
				: JsonUtil.Json2List(result.getResut().toString(), UserDo.class);
		switch (msg.what) {
		case REFRESH:
			activity.refresh(list);
			break;
		case LOAD:
			activity.nextPage(list);
			break;
		}
	}
}
