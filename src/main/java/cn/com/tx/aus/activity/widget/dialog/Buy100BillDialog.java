/*
 * Shows a dialog 92% of the screen width wide, with a close image, a tappable image and a buy
 * button. Each showDialog call cancels any earlier dialog, builds a fresh view and dialog, and
 * wires the three listeners. The close image cancels the dialog, the image opens
 * SendPhoneMoneyActivity, and the buy button hands off to the hosting activity's gobuy100Bill and
 * then cancels. The listeners share the dialog field and act only while it is non-null.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.BuyCoinActivity;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuyMonthCoinActivity;
import cn.com.tx.aus.activity.BuyMonthVipActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.SendPhoneMoneyActivity;
import cn.com.tx.aus.util.ScreenUtil;

public class Buy100BillDialog {

	private Activity activity;

	private TxDialog dialog;
	private Button gobuy;
	private ImageView buttonOk;
	private ImageView buy100_1;
	/**
	 * Screen width is read once at construction, and showDialog derives the dialog width from it:
	 * 1080 px gives 993.
	 */
	private int size;

	public Buy100BillDialog(Activity activity) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		RelativeLayout mainView = (RelativeLayout) activity
				.getLayoutInflater().inflate(R.layout.buy100billdialog, null);
		initView(mainView);
		// Listeners are attached only after initView has filled the view fields, which would be
		// null before that.
		buttonOk.setOnClickListener(buttonNoOnclick);
		buy100_1.setOnClickListener(mainViewOnclick);
		gobuy.setOnClickListener(gobuyOnclick);
		dialog = new TxDialog(activity, R.style.dialog);
		dialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenWidth(activity));
		dialog.setMyContentView(mainView);
		dialog.show();
	}

	private void initView(RelativeLayout mainView) {
		buttonOk = (ImageView) mainView.findViewById(R.id.close);
		buy100_1 = (ImageView) mainView.findViewById(R.id.buy100_1);
		gobuy = (Button) mainView.findViewById(R.id.gobuy);
	}

	private OnClickListener buttonNoOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the field lets showDialog and the other listeners see that no dialog is
			// open.
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
		}

	};

	private OnClickListener mainViewOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				Intent intent = new Intent(activity,
						SendPhoneMoneyActivity.class);
				activity.startActivity(intent);
			}
		}

	};

	private OnClickListener gobuyOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				// The host is matched by type, and for the coin and month classes the live
				// instance is fetched by class through BaseActivity.getActivity instead of by
				// casting activity.
				if (activity instanceof BuyMonthActivity) {

				} else if (activity instanceof BuyCoinActivity) {
					BuyCoinActivity buyCoinActivity = BaseActivity
							.getActivity(BuyCoinActivity.class);
					buyCoinActivity.gobuy100Bill();
				} else if (activity instanceof BuyVipActivity) {
				} else if (activity instanceof BuyMonthVipActivity) {
					BuyMonthVipActivity buyMonthvipActivity = BaseActivity
							.getActivity(BuyMonthVipActivity.class);
					buyMonthvipActivity.gobuy100Bill();
				} else if (activity instanceof BuyMonthCoinActivity) {
					BuyMonthCoinActivity buyMonthCoinActivity = BaseActivity
							.getActivity(BuyMonthCoinActivity.class);
					buyMonthCoinActivity.gobuy100Bill();
				}
				dialog.cancel();
			}
		}

	};

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
