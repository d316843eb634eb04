/*
 * Shows the lovetree_dialog layout in a TxDialog that is 92% of the screen width wide; the tip,
 * content and button texts and the button's listener come from setters. The setters only store
 * values, which are copied into the views when showTips inflates them, so they must be called
 * before showTips. The button runs only the caller's listener, so closing the dialog is left to
 * dismiss or cancel.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.ScreenUtil;

public class LoveTreeDialog {
	private Activity activity;
	private TxDialog txDialog;
	private TextView tip;
	private Button buttonOk;
	private TextView content;
	private int size;
	private View.OnClickListener okOnClick;
	private String buttonString;
	private String contentString;
	private String tipString;

	public LoveTreeDialog(Activity activity) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips() {
		if(txDialog!=null){
			txDialog.cancel();
			txDialog = null ;
		}
		LinearLayout layout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.lovetree_dialog, null);
		initView(layout);
		// If setOnclickListener was never called, the button gets a null listener.
		buttonOk.setOnClickListener(okOnClick);
		txDialog = new TxDialog(activity, R.style.dialog);
		txDialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		tip = (TextView) layout.findViewById(R.id.tip);
		buttonOk = (Button) layout.findViewById(R.id.ok);
		content = (TextView) layout.findViewById(R.id.content);
		// Values are copied into the views here, so later setter calls do not change a dialog that
		// is already showing.
		buttonOk.setText(buttonString);
		content.setText(contentString);
		tip.setText(tipString);
	}

	public void setButtonName(String name) {
		this.buttonString = name;
	}

	public void setContent(String content) {
		this.contentString = content;
	}
	
	public void setTip(String tip){
		this.tipString = tip;
	}
	
	public void setOnclickListener(View.OnClickListener  okOnClick){
		this.okOnClick = okOnClick;
	}

	public void dismiss(){
		if(txDialog!=null)
			txDialog.dismiss();
	}
	
	/**
	 * Cancels and drops the reference, whereas dismiss keeps it.
	 */
	public void cancel(){
		if(txDialog!=null){
			txDialog.cancel();
			txDialog = null;
		}
	}
}
