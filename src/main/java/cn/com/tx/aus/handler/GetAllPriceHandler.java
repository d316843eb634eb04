package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.SellWrap;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;

/**
 * Answer of GetAllPriceRunnable: keeps the price list (SpKey.NewPrice) and its time
 * (SpKey.NewPriceTime) for the buy screens; on an error the kept list stays.
 */
public class GetAllPriceHandler extends Handler {

	public GetAllPriceHandler(Looper l, BaseActivity activity) {
		super(l);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
		if (msg.what != 0 || aprd.getResut() == null) {
			return;
		}
		String json = aprd.getResut().toString();
		SellWrap wrap = JsonUtil.Json2T(json, SellWrap.class);
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.NewPrice, json);
		PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.NewPriceTime,
				wrap.getCtime() != null ? wrap.getCtime() : System.currentTimeMillis());
	}
}
