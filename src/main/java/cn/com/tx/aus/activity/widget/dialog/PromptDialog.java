/*
 * Shows a confirm box with an optional title and message and up to two buttons, rebuilding its
 * view on each showTips call. A null listener makes OK simply close the box. A caller's listener
 * replaces that behaviour, so the caller must close the box itself, e.g. with dismiss.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;

public class PromptDialog {

	private Activity activity;
	private TxDialog txDialog;
	private int size; // 屏幕大小
	private TextView buttonOk, buttonNo; // 按钮
	private TextView tip,content;
	private boolean cancelRunsListener = false; // 是否有取消
	
	public PromptDialog(Activity activity) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(activity);
	}

	/**
	 * 提示语句
	 * @param tips 弹出框标题
	 * @param content 弹出框内容
	 * @param showCancel 是否展示取消按钮
	 * @param ok 确定按钮文字
	 * @param cancel 取消按钮文字
	 * @param onclick 监听
	 */
	public void showTips(String tips, String content, boolean showCancel,
			String ok, String cancel, OnClickListener onclick) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
	
		LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.prompt_dialog, null);
		initView(ll);
		if (StringUtil.isNotBlank(tips)) {
			tip.setText(tips);
		} else {
			// A blank title hides the title view rather than showing it empty.
			tip.setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(content)) {
			this.content.setText(content);
		}
		
		if (StringUtil.isNotBlank(ok)) {
			buttonOk.setText(ok);
		}
		
		// Cancel stays visible only when it has text and showCancel is true; failing either hides
		// it.
		if (StringUtil.isNotBlank(cancel)) {
			buttonNo.setText(cancel);
		}else{
			buttonNo.setVisibility(View.GONE);
		}
		if (!showCancel) {
			buttonNo.setVisibility(View.GONE);
		}
		
		if (onclick == null) {
			buttonOk.setOnClickListener(buttonNoOnclick);
		} else {
			buttonOk.setOnClickListener(onclick);
		}
		
		
		// With cancelRunsListener false, as initialized, the cancel button only closes the box.
		if (cancelRunsListener) {
			buttonNo.setOnClickListener(onclick);
		}else{
			buttonNo.setOnClickListener(buttonNoOnclick);
		}

		txDialog = new TxDialog(activity,R.style.dialog);
		txDialog.setDialogSize((int) (size * 0.8), ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(ll);
		// Back presses and outside taps cannot close it, so a button or dismiss must.
		txDialog.setCancelable(false);
		txDialog.show();
	}
	
	private void initView(LinearLayout ll) {
		
		tip = (TextView)ll.findViewById(R.id.tips);
		buttonOk = (TextView)ll.findViewById(R.id.btn_ok);
		content = (TextView)ll.findViewById(R.id.main_content);
		buttonNo = (TextView)ll.findViewById(R.id.btn_cancel);//取消按钮
		
	}
	
	/**
	 * Leaves txDialog set, unlike buttonNoOnclick, which nulls it.
	 */
	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	private OnClickListener buttonNoOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		}
	};
}
