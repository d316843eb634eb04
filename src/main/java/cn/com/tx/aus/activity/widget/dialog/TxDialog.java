/*
 * Sizes a dialog window from its content. setDialogSize only stores a width. setMyContentView then
 * measures the view at that exact width, capped at 80% of screen height, and writes both to the
 * window, so setDialogSize must be called first.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.ixlalin.aus.R;

/**
 * 无标题、透明背景的对话框；宽度取 setDialogSize 的宽，高度随内容（不超过屏高的八成）。
 */
public class TxDialog extends Dialog {
	private int width = WindowManager.LayoutParams.WRAP_CONTENT;

	public TxDialog(Context context) {
		this(context, R.style.dialog);
	}

	public TxDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** h is not applied: callers pass values from a tenth of the screen to its full height. */
	public void setDialogSize(int w, int h) {
		width = w;
	}

	public void setMyContentView(View view) {
		setContentView(view);
		int maxHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8);
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		// Example: on a 2000 px tall screen maxHeight is 1600; content measuring 1600 or more gets
		// a fixed 1600 window, and shorter content wraps.
		lp.height = view.getMeasuredHeight() >= maxHeight ? maxHeight
				: WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}
}
