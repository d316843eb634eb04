/*
 * Offers three payment choices for a sale id: debit, credit and Alipay. Tapping a row shows a
 * loading dialog on the activity, starts a PayRunnable for that PayType on a worker through
 * ThreadUtil, and closes this dialog. The runnable is given a PayHandler bound to the current
 * thread's Looper.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.enums.PayType;
import cn.com.tx.aus.handler.PayHandler;
import cn.com.tx.aus.runnable.PayRunnable;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

public class ChosePayTypeDialog implements View.OnClickListener {

	private BaseActivity activity;
	private TxDialog txDialog;
	private boolean isClose = false;
	private View debitLayout, creditLayout, alipayLayout;
	private int size;
	/**
	 * The sale id is passed unchanged to every PayRunnable.
	 */
	int sellId;

	public ChosePayTypeDialog(BaseActivity activity, int sellId) {
		this.activity = activity;
		this.sellId = sellId;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips() {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.aus_chose_pay_type_dialog, null);
		initView(layout);
		initData();
		txDialog = new TxDialog(activity);
		txDialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenHeight(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		debitLayout = layout.findViewById(R.id.debitLayout);
		creditLayout = layout.findViewById(R.id.creditLayout);
		alipayLayout = layout.findViewById(R.id.alipayLayout);
		// The three rows share this object as their listener, and onClick tells them apart by view
		// id.
		debitLayout.setOnClickListener(this);
		creditLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
	}

	private void initData() {
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipayLayout:
			System.out.println("alipay click");
			activity.showLoadingDialog("请求中...");
			ThreadUtil.execute(new PayRunnable(sellId, PayType.ALIPAY,
					new PayHandler(Looper.myLooper(), activity), activity));
			break;
		case R.id.debitLayout:
			System.out.println("debitLayout click");
			activity.showLoadingDialog("请求中...");
			ThreadUtil.execute(new PayRunnable(sellId, PayType.DEBIT,
					new PayHandler(Looper.myLooper(), activity), activity));
			break;
		case R.id.creditLayout:
			System.out.println("creditLayout click");
			activity.showLoadingDialog("请求中...");
			ThreadUtil.execute(new PayRunnable(sellId, PayType.CREDIT,
					new PayHandler(Looper.myLooper(), activity), activity));
			break;
		default:
			break;
		}
		// This runs for every click, including ids not matched above, so the dialog closes while
		// the payment request goes on in the background.
		dismiss();
	}

}
