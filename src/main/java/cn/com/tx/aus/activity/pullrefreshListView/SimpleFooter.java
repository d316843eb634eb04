/*
 * A centred small indeterminate ProgressBar with 12 dp of padding above and below, converted to
 * pixels by the screen density.
 */
package cn.com.tx.aus.activity.pullrefreshListView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * ZrcListView 的加载更多尾部：一个转圈。
 */
public class SimpleFooter extends LinearLayout {
	private final ProgressBar circle;

	public SimpleFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		circle = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		circle.setPadding(0, pad, 0, pad);
		addView(circle);
	}

	public void setCircleColor(int color) {
		// SRC_IN tints the spinner's drawable with the colour while keeping its shape.
		circle.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
