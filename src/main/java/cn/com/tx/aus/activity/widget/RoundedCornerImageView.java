/*
 * Clips an ImageView's drawing to a rounded rectangle filling the view. setRoundness turns a dp
 * radius into pixels and requests a redraw. onDraw rebuilds the clip path from the current width
 * and height on every pass, so a resize needs no extra call.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 setRoundness 给出的半径（dp）裁成圆角矩形。
 */
public class RoundedCornerImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private float roundness;

	public RoundedCornerImageView(Context context) {
		super(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRoundness(float roundness) {
		// Example: 8 dp at density 2.0 gives a 16 px radius.
		this.roundness = roundness * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, roundness, roundness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
