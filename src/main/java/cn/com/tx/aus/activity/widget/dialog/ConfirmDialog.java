/*
 * Shows a confirm box with an optional title, message, OK and cancel buttons, 80% of the screen
 * width wide. Each showTips call rebuilds the view and dialog, replacing any open one. Blank texts
 * keep the layout's defaults, except that a blank title hides the title view. Without a listener,
 * OK only closes the dialog.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;

public class ConfirmDialog {

	private TxDialog txDialog;
	private TextView tip;
	private TextView content;
	private Button buttonOk;
	private Activity activity;
	private int size;
	private Button buttonNo;
	private boolean cancelRunsListener = false;

	public ConfirmDialog(Activity activity) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips(String tips,
			String content,
			boolean showCancle,
			String ok,
			String cancle,
			OnClickListener onclick) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		LinearLayout mainView = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.confirm_new_dialog, null);
		initView(mainView);
		if (StringUtil.isNotBlank(tips)) {
			tip.setText(tips);
		} else {
			tip.setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(content)) {
			this.content.setText(content);
		}
		if (StringUtil.isNotBlank(ok)) {
			buttonOk.setText(ok);
		}
		if (StringUtil.isNotBlank(cancle)) {
			buttonNo.setText(cancle);
		}
		// When showCancle is false, the cancel button is hidden whatever its text.
		if (!showCancle) {
			buttonNo.setVisibility(View.GONE);
		}
		if (onclick == null) {
			// With no listener, OK shares the closing listener with cancel.
			buttonOk.setOnClickListener(buttonNoOnclick);
		} else {
			buttonOk.setOnClickListener(onclick);
		}
		// After setCancelRunsListener(true), cancel runs the same listener as OK when there is one;
		// otherwise cancel only closes. Call it before showTips, since the check is made here.
		if (cancelRunsListener && onclick != null) {
			buttonNo.setOnClickListener(onclick);
		} else {
			buttonNo.setOnClickListener(buttonNoOnclick);
		}
		txDialog = new TxDialog(activity, R.style.dialog);
		// Width is 80% of the width read at construction: 1080 px gives 864.
		txDialog.setDialogSize((int) (size * 0.8),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(mainView);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		tip = (TextView) layout.findViewById(R.id.tip);
		buttonOk = (Button) layout.findViewById(R.id.ok);
		content = (TextView) layout.findViewById(R.id.content);
		buttonNo = (Button) layout.findViewById(R.id.cancle);
	}

	private OnClickListener buttonNoOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nulling the field makes a later dismiss do nothing and lets showTips skip its
			// cancel.
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		}

	};

	public void dismiss() {
		// Unlike the closing listener, this keeps the field set, so a later showTips cancels the
		// dialog again before rebuilding.
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	public void setCancelRunsListener(boolean cancelRunsListener) {
		this.cancelRunsListener = cancelRunsListener;
	}

}
