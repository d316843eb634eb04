package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.activity.SendPhoneMoneyActivity;
import cn.com.tx.aus.dao.domain.PreferentialBuyDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

/**
 * Reloads the promotion's buyer list. The handler it gets is a plain Handler on the UI thread, so
 * the result is posted to it as a Runnable that calls refreshData; an error leaves the list as is.
 */
public class PhoneMoneyRunnable implements Runnable {
	private Handler handler;
	private SendPhoneMoneyActivity activity;

	public PhoneMoneyRunnable(Handler handler, SendPhoneMoneyActivity activity) {
		super();
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		AusResultDo ret = UserService.getInstance().sendphonelist();
		if (!ret.isError() && ret.getResut() != null) {
			final List<PreferentialBuyDo> list = JsonUtil.Json2List(ret
					.getResut().toString(), PreferentialBuyDo.class);
			handler.post(new Runnable() {
				@Override
				public void run() {
					activity.refreshData(list);
				}
			});
		}
	}

}
