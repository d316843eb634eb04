/*
 * A Handler on the view's thread runs one Runnable that advances a step counter, sets the text and
 * reposts itself until the last step. start resets the counter and posts it, and detaching from
 * the window removes it.
 */
package cn.com.tx.aus.activity.animation;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动文字：start() 在约 1.5 秒内把显示的整数从 0 数到 setValue 给出的值；控件不在窗口内时直接显示终值。
 */
public class MagicTextView extends TextView {
	private static final int STEPS = 30;
	private static final long STEP_TIME = 50;
	private final Handler handler = new Handler();
	private double value;
	private int locHeight;
	private int step;

	private final Runnable counter = new Runnable() {
		@Override
		public void run() {
			step++;
			// A value of 100 at step 7 shows round(100 × 7 / 30) = 23, and step 30 shows exactly
			// the value.
			setText(String.valueOf(Math.round(value * step / STEPS)));
			if (step < STEPS) {
				handler.postDelayed(this, STEP_TIME);
			}
		}
	};

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setValue(double value) {
		this.value = value;
	}

	/** The view's y in its window. */
	public void setLocHeight(int locHeight) {
		this.locHeight = locHeight;
	}

	public void start() {
		// Any pending run is dropped first, so calling start twice never runs two counts at once.
		handler.removeCallbacks(counter);
		// locHeight above the window's top or below the root view's height counts as off screen.
		if (locHeight < 0 || locHeight > getRootView().getHeight()) {
			// Setting the step one short of the end lets a single run show the final value without
			// reposting.
			step = STEPS - 1;
			counter.run();
			return;
		}
		step = 0;
		setText("0");
		handler.postDelayed(counter, STEP_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(counter);
	}
}
