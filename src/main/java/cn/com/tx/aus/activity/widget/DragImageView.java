/*
 * Handles touches on the image itself. A ScaleGestureDetector keeps scaleX and scaleY between 1
 * and 4, and single-finger drags move the view by translation only while it is zoomed. A tap
 * without movement toggles the title in a bound ImageActivity. After every event the view asks its
 * parent not to intercept while zoomed, so at scale 1 a horizontal swipe still reaches the parent.
 * Translation is always clamped against screen_W and screen_H.
 */
package cn.com.tx.aus.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import cn.com.tx.aus.activity.ImageActivity;

/**
 * 可拖动、双指缩放的图片。未放大时不拦截横向拖动（ViewPager 可翻页）；单击在 ImageActivity 中切换标题栏。
 */
public class DragImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private Activity activity;
	private int screen_W;
	private int screen_H;
	private float scale = 1f;
	private float lastX, lastY;
	private boolean moved;
	/**
	 * Set when a finger is added or lifted, so the next move only re-bases lastX and lastY instead
	 * of jumping by the distance between fingers.
	 */
	private boolean resetLast;
	private boolean titleShown = false;
	private ScaleGestureDetector scaleDetector;

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		screen_W = getResources().getDisplayMetrics().widthPixels;
		screen_H = getResources().getDisplayMetrics().heightPixels;
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						scale = Math.max(1f, Math.min(MAX_SCALE,
								scale * detector.getScaleFactor()));
						setScaleX(scale);
						setScaleY(scale);
						// Reapplies the bounds after a zoom change, because zooming out can shrink
						// the allowed range below the current translation.
						translate(0, 0);
						return true;
					}
				});
	}

	public void bind(Activity activity) {
		this.activity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	/** Moves by (dx, dy), keeping the zoomed image over the screen. */
	private void translate(float dx, float dy) {
		// Half the overflow is allowed in each direction: a 1080 px wide view at scale 2 on a 1080
		// px screen gives (2160 - 1080) / 2 = 540, so translationX stays within ±540. At scale 1
		// the bound is 0.
		float maxX = Math.max(0, (getWidth() * scale - screen_W) / 2);
		float maxY = Math.max(0, (getHeight() * scale - screen_H) / 2);
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view's own translation would shift its
			// local event coordinates during a drag.
			lastX = event.getRawX();
			lastY = event.getRawY();
			moved = false;
			resetLast = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			moved = true;
			resetLast = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getRawX();
			float y = event.getRawY();
			// Skipped while more than one finger is down, so a pinch does not also drag.
			if (!resetLast && event.getPointerCount() == 1) {
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(x - lastX) > slop || Math.abs(y - lastY) > slop) {
					moved = true;
				}
				if (moved && scale > 1f) {
					translate(x - lastX, y - lastY);
				}
			}
			// lastX and lastY only follow the finger once movement has passed the slop. Small
			// jitter therefore adds up against the original point and still counts as a tap.
			if (moved || resetLast) {
				lastX = x;
				lastY = y;
				resetLast = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && activity instanceof ImageActivity) {
				titleShown = !titleShown;
				((ImageActivity) activity).showTitle(titleShown);
			}
			break;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		return true;
	}
}
