/*
 * A loading dialog that the back key cannot dismiss, so the caller must call dismiss to close it.
 * The constructor fixes its layout, and each show starts the icon's rotation afresh.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.ixlalin.aus.R;

/**
 * 加载中：转动的图标，不可取消。
 */
public class CustomProgressDlg extends Dialog {

	public CustomProgressDlg(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.custom_loading);
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		((ImageView) findViewById(R.id.iv_progress)).startAnimation(
				AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
	}
}
