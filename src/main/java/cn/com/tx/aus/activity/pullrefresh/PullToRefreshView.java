/*
 * Touch handling is split in two parts. onInterceptTouchEvent decides, from the finger's travel
 * and the AdapterView's scroll edge, whether a header or footer pull starts, and onTouchEvent then
 * drives that pull. Header and footer are shown by their layout-param heights, which grow with the
 * drag and stay at refreshHeight while refreshing. The refreshing flags stay set until the owner
 * calls the matching complete method.
 */
package cn.com.tx.aus.activity.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;

/**
 * 竖直排列的头部、列表、尾部。列表在顶部时下拉、在底部时上拉，拉过头部高度松手即进入刷新并通知监听者，
 * 直到 onHeaderRefreshComplete() / onFooterRefreshComplete()。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int NONE = 0, HEADER = 1, FOOTER = 2;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private View header, footer, headerProgress, footerProgress;
	private TextView headerText, footerText;
	private AdapterView<?> adapterView;
	private boolean headerRefreshing, footerRefreshing;
	private int pull = NONE;
	private float downY;
	private final int touchSlop;
	private final int refreshHeight;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, so at density 2 this is 120 px.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only an AdapterView child is tracked, and without one no pull ever starts. Height 0 with
		// weight 1 lets it fill the space left between header and footer.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
				LayoutParams lp = (LayoutParams) adapterView.getLayoutParams();
				lp.height = 0;
				lp.weight = 1;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.refresh_head, this, false);
		headerProgress = header.findViewById(R.id.refreshing_icon);
		headerText = (TextView) header.findViewById(R.id.state_tv);
		// The header goes at index 0 above the list and the footer last, and both start collapsed
		// at height 0.
		addView(header, 0);
		footer = inflater.inflate(R.layout.load_more, this, false);
		footerProgress = footer.findViewById(R.id.loading_icon);
		footerText = (TextView) footer.findViewById(R.id.loadstate_tv);
		addView(footer);
		setHeight(header, 0);
		setHeight(footer, 0);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		setHeight(header, 0);
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		setHeight(footer, 0);
	}

	/**
	 * Writing the params back with setLayoutParams makes the view lay out again at the new height.
	 */
	private void setHeight(View v, int height) {
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// No new pull of either kind starts while a header refresh is running.
			if (adapterView == null || headerRefreshing) {
				break;
			}
			float dy = ev.getY() - downY;
			// A downward move past the touch slop, while the list cannot scroll further up, starts
			// a header pull. An upward move at the bottom starts a footer pull, unless a footer
			// load is already running.
			if (dy > touchSlop && headerListener != null
					&& !adapterView.canScrollVertically(-1)) {
				pull = HEADER;
			} else if (dy < -touchSlop && footerListener != null && !footerRefreshing
					&& !adapterView.canScrollVertically(1)) {
				pull = FOOTER;
			}
			break;
		}
		// Once pull is set, the rest of the gesture is taken from the child and delivered to
		// onTouchEvent.
		return pull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pull == NONE) {
			// Events reach here when no child took them. Checking them the same way lets a pull
			// start over empty space, and claiming ACTION_DOWN keeps the following moves coming.
			return onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		// This is half the finger's travel: 300 px of travel gives 150, which counts as ready
		// against a 120 px refreshHeight, and the drawn height is capped at 240.
		int distance = (int) Math.abs(ev.getY() - downY) / 2;
		View view = pull == HEADER ? header : footer;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setHeight(view, Math.min(distance, refreshHeight * 2));
			boolean ready = distance >= refreshHeight;
			if (pull == HEADER) {
				headerProgress.setVisibility(View.GONE);
				headerText.setText(ready ? "松开刷新" : "下拉刷新");
			} else {
				footerProgress.setVisibility(View.GONE);
				footerText.setText(ready ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture, or a release short of refreshHeight, collapses the view instead
			// of starting a refresh.
			boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP
					&& distance >= refreshHeight;
			if (!start) {
				setHeight(view, 0);
			} else if (pull == HEADER) {
				// Starting a header refresh first ends any footer load and hides the footer.
				onFooterRefreshComplete();
				headerRefreshing = true;
				setHeight(header, refreshHeight);
				headerProgress.setVisibility(View.VISIBLE);
				headerText.setText("正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else {
				footerRefreshing = true;
				setHeight(footer, refreshHeight);
				footerProgress.setVisibility(View.VISIBLE);
				footerText.setText("正在加载...");
				footerListener.onFooterRefresh(this);
			}
			pull = NONE;
			break;
		}
		return true;
	}
}
