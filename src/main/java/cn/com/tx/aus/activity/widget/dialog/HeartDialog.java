/*
 * Shows a one-button tip from heart_dialog in a TxDialog that is 92% of the screen width wide. The
 * OK button cancels the dialog and clears the reference. showTips first cancels any dialog still
 * held, so each instance keeps at most one.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.ScreenUtil;

public class HeartDialog {
	private Activity activity;
	private TxDialog txDialog;
	private TextView tip;
	private Button buttonOk;
	private TextView content;
	/**
	 * Screen width is captured once, in the constructor.
	 */
	private int size;

	public HeartDialog(Activity activity) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(activity);
	}
	
	public void showTips() {
		if(txDialog!=null){
			txDialog.cancel();
			txDialog = null ;
		}
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.heart_dialog, null);
		initView(layout);
		buttonOk.setOnClickListener(closeOnClick);
		txDialog = new TxDialog(activity, R.style.dialog);
		// Example: a 720-pixel screen gives a width of (int)(720 * 0.92) = 662; the second
		// argument is the full screen width.
		txDialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		tip = (TextView) layout.findViewById(R.id.tip);
		buttonOk = (Button) layout.findViewById(R.id.ok);
		content = (TextView) layout.findViewById(R.id.content);
	}

	/** 关闭对话框 */
	private View.OnClickListener closeOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		}
	};
	
	/**
	 * Unlike the close button, this keeps the reference, so the next showTips cancels it before
	 * building a new dialog.
	 */
	public void dismiss(){
		if(txDialog!=null)
			txDialog.dismiss();
	}

}
