/*
 * Runs the client side of payment on the main thread for any BaseActivity, chosen by the what
 * code. SUCCESS opens a payment URL, and the negative codes dismiss the loading dialog and toast.
 * ALIPAY_OK and NONBANK_OK refresh VIP data through VipInfoRunnable. JPAY_OK starts a JPay charge,
 * and WECHAT_OK hands order fields to WXPayUtils. String results travel under KEY_URL or
 * KEY_ALIPAY_RST.
 */
package cn.com.tx.aus.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.ixlalin.aus.wxapi.WXPayUtils;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.RechargeableActivity;
import cn.com.tx.aus.activity.WebViewActivity;
import cn.com.tx.aus.runnable.VipInfoRunnable;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.SystemUtil;
import cn.com.tx.aus.util.ThreadUtil;

import com.jpay.sdk.JPay;

public class PayHandler extends Handler {

	public static final int SUCCESS = 1;

	public static final int ALIPAY_OK = 2;

	public static final int JPAY_OK = 3;
	
	public static final int NONBANK_OK = 4;
	
	public static final int WECHAT_OK = 5;

	public static final int FAIL = -1;

	/***
	 * 常量KEY
	 * */
	public static final String KEY_URL = "ku";

	public static final String KEY_ALIPAY_RST = "alipay_rst";
	
	/**
	 * NO_WECHAT and NO_ALIPAY only toast that the matching app is not installed.
	 */
	public static final int NO_WECHAT = -2;
	
	public static final int NO_ALIPAY = -3;

	private BaseActivity activity;

	public PayHandler(Looper l, BaseActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case SUCCESS:
			activity.dismissLoadingDialog();
			
			// On devices that SystemUtil.isLowVivo reports, the URL goes to an external viewer
			// through ACTION_VIEW. Elsewhere it loads in WebViewActivity titled "支付".
			if (SystemUtil.isLowVivo()) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getData().getString(KEY_URL)));
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "支付");
				intent.putExtra("url", msg.getData().getString(KEY_URL));
				activity.startActivity(intent);
			}

			break;
		case FAIL:
			activity.dismissLoadingDialog();
			// The toast is skipped once the activity is finishing, so nothing is shown over a
			// closing screen.
			if (!activity.isFinishing())
				activity.showToast("请求失败,请稍后重试");
			break;
			
		case NO_WECHAT:
			activity.dismissLoadingDialog();
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(activity, "您还没有安装微信喔~~", 0).show();
			break;
			
		case NO_ALIPAY:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, "您还没有安装支付宝喔~~", 0).show();
			break;

		case ALIPAY_OK:
			// VIP info is fetched again on a worker thread, and its handler posts back to the main
			// looper, so the screen reflects the state after payment.
			ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper.getMainLooper(), activity)));
			activity.dismissLoadingDialog();
			String rst = msg.getData().getString(KEY_ALIPAY_RST);
			if (!activity.isFinishing())
				activity.showToast(StringUtil.isBlank(rst) ? "请求完成" : rst);
			break;
			
		case JPAY_OK:
			// KEY_ALIPAY_RST carries the value passed as one charge argument here. In the
			// callback, retCode 0 toasts the reward, refreshes VIP info and closes the dialog,
			// while 1 to 3 toast the SDK message.
			final String retMsg = msg.getData().getString(KEY_ALIPAY_RST);
			JPay.getInstance().charge("5014", "TQVR", "200", "", retMsg, "1金豆",
					"2.00元", new JPay.IChargeResult() {
						@Override
						public void onChargeResult(int retCode, String retMsg) {
							Log.d("测试程序收到计费结果：", "retCode = " + retCode + ",retMsg = "
									+ retMsg);
							switch (retCode) {
							case 0: // 计费成功
								Toast.makeText(activity, "您已获得1金豆",
										Toast.LENGTH_SHORT).show();
								ThreadUtil.execute(new VipInfoRunnable(
										new VipInfoHandler(Looper
												.getMainLooper(), activity)));
								activity.dismissLoveTreeDialog();
								break;
							case 1:
							case 2:
							case 3:
								Toast.makeText(activity, retMsg,
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
					});
			break;
		case NONBANK_OK:
			ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper.getMainLooper(), activity)));
			activity.dismissLoadingDialog();
			String retcode=msg.getData().getString(KEY_ALIPAY_RST);
			((RechargeableActivity)activity).RechargeFinish();
			break;
		case WECHAT_OK:
			// SellID and price are read as ints and OrderID and title as strings. The price is
			// turned into text before WXPayUtils runs.
			WXPayUtils wxPayUtils = new WXPayUtils(activity,
					msg.getData().getInt("SellID"),
					msg.getData().getString("OrderID"),
					msg.getData().getString("title"), msg.getData()
							.getInt("price") + "");
			wxPayUtils.execute();
			break;
		}
	}
}
