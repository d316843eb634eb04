/*
 * Wraps one child, read through getChildAt(0), and turns vertical drags into two callbacks. A
 * downward drag past the touch slop, while the child can't scroll up, is claimed in
 * onInterceptTouchEvent or onTouchEvent. The claimed drag moves the child down by half the finger
 * distance; releasing past pullDistance sets refreshing and calls onRefresh. An upward move past
 * the slop, while an AbsListView child sits at its bottom, sets loading and calls onLoad from
 * dispatchTouchEvent without taking the touch from the list. dispatchDraw paints a colour bar
 * while either flag is set and keeps redrawing every 250 ms until the host clears the flags.
 */
package cn.com.tx.aus.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的容器，包着一个列表。下拉到顶部之外并松手时调用 onRefresh()，列表拉到底部时调用
 * onLoad()；各自一直处于进行中（顶部或底部显示彩色进度条），直到 setRefreshing(false) / setLoading(false)。
 */
public class SwipeRefreshLayout extends FrameLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private Mode mode = Mode.BOTH;
	private boolean loadNoFull = false;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Set once a downward pull has been claimed and reset on each ACTION_DOWN and on release;
	 * while true, onInterceptTouchEvent keeps the rest of the gesture away from the child.
	 */
	private boolean pulling;
	/**
	 * Recorded in dispatchTouchEvent before any child sees the event, so pulls in both directions
	 * are measured from the same point.
	 */
	private float downY;
	private final int touchSlop;
	private final float pullDistance;
	private final float barHeight;
	private int[] colors = { 0xff33b5e5 };
	private final Paint paint = new Paint();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the threshold is 128 px, and onTouchEvent caps the child's translation at
		// 1.5 times that, 192 px.
		pullDistance = 64 * density;
		barHeight = 4 * density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** Colour resource ids of the progress bar. */
	public void setColor(int color1, int color2, int color3, int color4) {
		// Each argument goes through getResources().getColor, so resource ids are expected, not
		// ARGB values; the bar then cycles through these four colours.
		colors = new int[] { getResources().getColor(color1),
				getResources().getColor(color2), getResources().getColor(color3),
				getResources().getColor(color4) };
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** true: no load-more while the list does not fill the view. */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	private View target() {
		return getChildAt(0);
	}

	/**
	 * A pull from the top needs a mode that allows it, no refresh or load in progress, a listener,
	 * and a child already at its top (canScrollVertically(-1) false).
	 */
	private boolean canPullFromStart() {
		return (mode == Mode.BOTH || mode == Mode.PULL_FROM_START) && !refreshing
				&& !loading && onRefreshListener != null && target() != null
				&& !target().canScrollVertically(-1);
	}

	private boolean canLoad() {
		if ((mode != Mode.BOTH && mode != Mode.PULL_FROM_END) || refreshing || loading
				|| onLoadListener == null || !(target() instanceof AbsListView)) {
			return false;
		}
		AbsListView list = (AbsListView) target();
		// The list must be non-empty and unable to scroll further down. With loadNoFull set it
		// must also be able to scroll up, which excludes a short list that fits the view.
		return list.getCount() > 0 && !list.canScrollVertically(1)
				&& (!loadNoFull || list.canScrollVertically(-1));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// downY minus the current Y is positive when the finger moves up. The event is still
			// passed on, so the list keeps scrolling. canLoad is false once loading is set, so
			// onLoad fires at most once until setLoading(false).
			if (downY - ev.getY() > touchSlop && canLoad()) {
				setLoading(true);
				onLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling
				&& ev.getY() - downY > touchSlop && canPullFromStart()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child consumed the event, such as a touch on an empty area: the drag can
		// still be claimed here, and returning true keeps the rest of the gesture coming.
		if (!pulling) {
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
					&& ev.getY() - downY > touchSlop && canPullFromStart()) {
				pulling = true;
			} else {
				return true;
			}
		}
		// The drag is damped by half: a 300 px pull gives an offset of 150, which passes a 128 px
		// pullDistance. Negative values clamp to 0, so moving back above the start point never
		// lifts the child.
		float offset = Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			target().setTranslationY(Math.min(offset, pullDistance * 1.5f));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			target().setTranslationY(0);
			// Only a real release can start a refresh; ACTION_CANCEL just snaps the child back.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= pullDistance) {
				setRefreshing(true);
				onRefreshListener.onRefresh();
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing || loading) {
			// The colour index changes every 250 ms of uptime: at 1000 ms with four colours, 1000
			// / 250 % 4 = 0.
			paint.setColor(colors[(int) (SystemClock.uptimeMillis() / 250 % colors.length)]);
			if (refreshing) {
				canvas.drawRect(0, 0, getWidth(), barHeight, paint);
			}
			if (loading) {
				canvas.drawRect(0, getHeight() - barHeight, getWidth(), getHeight(), paint);
			}
			// Schedules the next frame so the colour keeps cycling; redrawing stops once both
			// flags are false.
			postInvalidateDelayed(250);
		}
	}
}
