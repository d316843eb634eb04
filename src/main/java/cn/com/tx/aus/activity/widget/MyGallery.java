/*
 * Advances the gallery every 3 s by feeding it a synthetic right-arrow key press from a runnable
 * that reschedules itself. The loop starts when the view is attached and is removed on detach or
 * by destroy().
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * 自动轮播的横幅：显示期间每 3 秒前进一项，destroy() 停止。
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	private static final long INTERVAL = 3000;
	private final Handler handler = new Handler();
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			// Goes through the gallery's own key handling, so the move to the next item is the one
			// a D-pad right press would cause.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the runnable first keeps a reattach from starting a second loop next to an
		// existing one.
		handler.removeCallbacks(advance);
		handler.postDelayed(advance, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroy();
	}

	public void destroy() {
		handler.removeCallbacks(advance);
	}
}
