package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.BuyCoinActivity;
import cn.com.tx.aus.activity.Tab4MeActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

/**
 * Answer of VipInfoRunnable: copies vip and coin into F.user and lets the screen that asked redraw
 * its badges. Errors are silent, as this is a background refresh.
 */
public class VipInfoHandler extends Handler {
	private BaseActivity activity;

	public VipInfoHandler(Looper l, BaseActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
		if (msg.what != 0 || aprd.getResut() == null) {
			return;
		}
		UserDo u = JsonUtil.Json2T(aprd.getResut().toString(), UserDo.class);
		F.user.setVip(u.getVip());
		F.user.setCoin(u.getCoin());
		if (activity instanceof Tab4MeActivity) {
			((Tab4MeActivity) activity).refreshVipInfo(u.getVip(), u.getCoin());
		} else if (activity instanceof BuyCoinActivity) {
			((BuyCoinActivity) activity).refreshCoin(u.getCoin());
		}
	}
}
