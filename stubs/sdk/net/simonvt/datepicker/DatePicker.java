package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Stand-in for the simonvt date picker library's DatePicker: the platform date picker in a frame.
 * A change by the user is reported with the epoch millis of that day; init() reports nothing.
 */
public class DatePicker extends FrameLayout {

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth,
				long timeInMillis);
	}

	private final android.widget.DatePicker picker;
	private OnDateChangedListener listener;
	private boolean initializing;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		picker = new android.widget.DatePicker(context);
		addView(picker);
	}

	public void init(int year, int monthOfYear, int dayOfMonth, long timeInMillis,
			OnDateChangedListener onDateChangedListener) {
		listener = onDateChangedListener;
		initializing = true;
		picker.init(year, monthOfYear, dayOfMonth,
				new android.widget.DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(android.widget.DatePicker view, int y,
							int m, int d) {
						if (initializing || listener == null) {
							return;
						}
						Calendar c = Calendar.getInstance();
						c.clear();
						c.set(y, m, d);
						listener.onDateChanged(DatePicker.this, y, m, d,
								c.getTimeInMillis());
					}
				});
		initializing = false;
	}
}
