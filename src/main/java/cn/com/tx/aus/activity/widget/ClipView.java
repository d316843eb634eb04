/*
 * Draws a crop frame: four mask rectangles cover everything outside a centred showW×showH window,
 * then a 2 px white stroke outlines that window. Until setShow is called both sizes are 0, so the
 * window has no area.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：半透明黑色遮罩，中央留出 w×h 的透明窗口并描边。
 */
public class ClipView extends View {
	private float showW;
	private float showH;
	private final Paint mask = new Paint();
	private final Paint frame = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mask.setColor(0x80000000);
		frame.setColor(0xffffffff);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(2);
	}

	public void setShow(float w, float h) {
		showW = w;
		showH = h;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A 1080×1920 view with setShow(600, 600) gives left 240, top 660, right 840 and bottom
		// 1260. The top and bottom strips span the full width while the side strips cover only the
		// window's height, so no area is masked twice.
		float left = (width - showW) / 2;
		float top = (height - showH) / 2;
		float right = left + showW;
		float bottom = top + showH;
		canvas.drawRect(0, 0, width, top, mask);
		canvas.drawRect(0, bottom, width, height, mask);
		canvas.drawRect(0, top, left, bottom, mask);
		canvas.drawRect(right, top, width, bottom, mask);
		canvas.drawRect(left, top, right, bottom, frame);
	}
}
