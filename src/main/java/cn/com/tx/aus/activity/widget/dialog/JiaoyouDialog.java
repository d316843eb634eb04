/*
 * Shows the jiaoyou_shuoming layout in a TxDialog that is 92% of the screen width wide, with one
 * button that cancels it and drops the reference. Calling showTips again first cancels any dialog
 * still held.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.ScreenUtil;

public class JiaoyouDialog {
	private Activity activity;
	private TxDialog txDialog;
	private Button buttonOk;
	private int size;

	public JiaoyouDialog(Activity activity) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips() {
		if(txDialog!=null){
			txDialog.cancel();
			txDialog = null ;
		}
		// A fresh layout is inflated on every call, so no view state carries over from one show to
		// the next.
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.jiaoyou_shuoming, null);
		initView(layout);
		buttonOk.setOnClickListener(closeOnClick);
		txDialog = new TxDialog(activity, R.style.dialog);
		txDialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		buttonOk = (Button) layout.findViewById(R.id.ok);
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
	 * Only dismisses; the reference is kept until showTips or the button clears it.
	 */
	public void dismiss(){
		if(txDialog!=null)
			txDialog.dismiss();
	}
}
