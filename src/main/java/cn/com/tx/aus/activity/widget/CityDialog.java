/*
 * Shows a dialog from R.layout.view_citydialog with a title, an optional account and password
 * form, and two buttons. builder() must run first: it inflates the views and hides the form until
 * setLogin() shows it. The positive button checks the account before calling the caller's
 * listener. It hands the input over through tags on the clicked view rather than through a return
 * value.
 */
package cn.com.tx.aus.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;

/**
 * 账号登录框：确定按钮把账号和密码以 R.id.loginAccount / R.id.loginPassword 为键放进被点按钮的 tag。
 */
public class CityDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private LinearLayout login_layout;
	private EditText loginAccount;
	private EditText loginPassword;
	private Button btn_neg;
	private Button btn_pos;
	private Display display;

	public CityDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public CityDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_citydialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		login_layout = (LinearLayout) view.findViewById(R.id.login_layout);
		login_layout.setVisibility(View.GONE);
		loginAccount = (EditText) view.findViewById(R.id.loginAccount);
		loginPassword = (EditText) view.findViewById(R.id.loginPassword);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));
		return this;
	}

	public CityDialog setLogin() {
		login_layout.setVisibility(View.VISIBLE);
		return this;
	}

	public CityDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public CityDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = loginAccount.getText().toString().trim();
				// The trimmed account must be 1 to 18 digits: "12345" passes, while "12a45" or an
				// empty field fails. On failure a toast is shown, the listener is not called and
				// the dialog stays open.
				if (!account.matches("\\d{1,18}")) {
					Toast.makeText(context, "请输入正确的账号", Toast.LENGTH_SHORT).show();
					return;
				}
				// The keys are the two fields' view ids, so the listener reads the input with
				// v.getTag(R.id.loginAccount) and v.getTag(R.id.loginPassword). The password is
				// stored untrimmed.
				v.setTag(R.id.loginAccount, account);
				v.setTag(R.id.loginPassword, loginPassword.getText().toString());
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public CityDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * There is no visibility pass here: whatever builder and setLogin left visible is what shows.
	 */
	public void show() {
		dialog.show();
	}
}
