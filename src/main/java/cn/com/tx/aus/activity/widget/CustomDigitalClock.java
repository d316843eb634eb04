/*
 * Counts down to the wall-clock time given to setEndTime and shows the remaining time as text. If
 * setTimer was called, it also writes one digit per TextView. tick reschedules itself through the
 * handler every second until the remaining time reaches 0, then calls timeEnd. remainFiveMinutes
 * fires at most once per end time. Ticking stops on detach and resumes on reattach while a
 * countdown is running.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：每秒显示距 setEndTime 给出时刻的剩余时间 HH:MM:SS，并可同时写入六个数字位。
 */
public class CustomDigitalClock extends TextView {

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	private static final long FIVE_MINUTES = 5 * 60 * 1000L;
	private final Handler handler = new Handler();
	private long endTime;
	private boolean running;
	/**
	 * Reset by setEndTime, so each new end time reports the five-minute mark once.
	 */
	private boolean fiveMinutesTold;
	private ClockListener clockListener;
	private TextView[] digits;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimer(TextView h0, TextView h1, TextView m0, TextView m1,
			TextView s0, TextView s1) {
		digits = new TextView[] { h0, h1, m0, m1, s0, s1 };
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		fiveMinutesTold = false;
		// Removing any pending tick first keeps repeated calls from starting parallel tick chains.
		handler.removeCallbacks(ticker);
		running = true;
		tick();
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	private void tick() {
		long remain = Math.max(0, endTime - System.currentTimeMillis());
		long seconds = remain / 1000;
		// 3725000 ms remaining is 3725 s, which is 1 hour, 2 minutes and 5 seconds. It shows as
		// 01:02:05 and as the digits 0,1,0,2,0,5.
		int[] parts = { (int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60) };
		setText(String.format("%02d:%02d:%02d", parts[0], parts[1], parts[2]));
		if (digits != null) {
			for (int i = 0; i < 3; i++) {
				digits[i * 2].setText(String.valueOf(parts[i] / 10));
				digits[i * 2 + 1].setText(String.valueOf(parts[i] % 10));
			}
		}
		// Because remain is clamped to 0, an end time already in the past shows 00:00:00 and ends
		// at once without posting another tick.
		if (remain <= 0) {
			running = false;
			if (clockListener != null) {
				clockListener.timeEnd();
			}
			return;
		}
		if (remain <= FIVE_MINUTES && !fiveMinutesTold) {
			fiveMinutesTold = true;
			if (clockListener != null) {
				clockListener.remainFiveMinutes();
			}
		}
		handler.postDelayed(ticker, 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			handler.removeCallbacks(ticker);
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}
}
