/*
 * A centred row of a small spinner and a text with 12 dp padding. ZrcListView drives its content
 * through show, while the owner sets the colours.
 */
package cn.com.tx.aus.activity.pullrefreshListView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ZrcListView 的下拉头：转圈和提示文字。
 */
public class SimpleHeader extends LinearLayout {
	private final ProgressBar circle;
	private final TextView text;

	public SimpleHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		circle = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(circle);
		text = new TextView(context);
		text.setPadding(pad, pad, pad, pad);
		addView(text);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setCircleColor(int color) {
		circle.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Package-private, so only classes in this package such as ZrcListView change it. Passing
	 * false sets the circle to GONE, so the text moves into its place.
	 */
	void show(boolean spinning, String message) {
		circle.setVisibility(spinning ? View.VISIBLE : View.GONE);
		text.setText(message);
	}
}
