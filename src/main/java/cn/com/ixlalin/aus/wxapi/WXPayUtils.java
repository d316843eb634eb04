package cn.com.ixlalin.aus.wxapi;

import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.activity.BaseActivity;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

/**
 * Hands a server order to WeChat for payment. The loading dialog closes here; when WeChat cannot
 * take the request the user is told.
 */
public class WXPayUtils {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private BaseActivity activity;
	private String orderId;

	public WXPayUtils(BaseActivity activity, int sellId, String orderId, String title,
			String price) {
		this.activity = activity;
		this.orderId = orderId;
	}

	public void execute() {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = orderId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		activity.dismissLoadingDialog();
		if (!AusApplication.api.sendReq(req)) {
			activity.showToast("微信支付不可用");
		}
	}
}
