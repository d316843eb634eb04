/*
 * Header and footer are added as list header and footer views and are hidden by negative top
 * padding rather than removed. onTouchEvent turns a downward drag at the top of the list into
 * header padding and, on a release past the header's height, starts a refresh. onScrollChanged
 * plays row entry animations and fires the load-more listener once the last data row becomes
 * visible. The flags refreshing and loadingMore block repeat starts until the owner reports the
 * result.
 */
package cn.com.tx.aus.activity.pullrefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

/**
 * 下拉刷新、滚到底自动加载更多的列表。刷新进行到 setRefreshSuccess/setRefreshFail（提示一秒后收起）；
 * 加载更多由 startLoadMore() 开启，进行到 setLoadMoreSuccess()，stopLoadMore() 关闭。
 */
public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	private SimpleHeader header;
	private SimpleFooter footer;
	private int headerHeight;
	private int footerHeight;
	private OnStartListener refreshListener;
	private OnStartListener loadMoreListener;
	private boolean refreshing, pulling, loadMoreEnabled, loadingMore;
	private float downY;
	private int topInAnim, bottomInAnim;
	private int firstVisible = -1, lastVisible = -1;
	private final int touchSlop;
	/**
	 * Runs one second after a refresh ends, and a new pull or refresh in that second keeps the
	 * header open.
	 */
	private final Runnable collapse = new Runnable() {
		@Override
		public void run() {
			if (!refreshing && !pulling) {
				setHeaderHeight(0);
			}
		}
	};

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
		addHeaderView(header, null, false);
		header.show(false, "下拉刷新");
		// The header is measured without constraints to get its natural height before it is
		// hidden.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		setHeaderHeight(0);
	}

	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
		addFooterView(footer, null, false);
		footer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		footerHeight = footer.getMeasuredHeight();
		// The footer follows whatever load-more state was set before it was attached.
		showFooter(loadMoreEnabled);
	}

	public void setItemAnimForTopIn(int animRes) {
		topInAnim = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		bottomInAnim = animRes;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	public void startLoadMore() {
		loadMoreEnabled = true;
		loadingMore = false;
		showFooter(true);
	}

	public void stopLoadMore() {
		loadMoreEnabled = false;
		loadingMore = false;
		showFooter(false);
	}

	public void setLoadMoreSuccess() {
		loadingMore = false;
	}

	public void setRefreshSuccess(String msg) {
		endRefresh(msg);
	}

	public void setRefreshFail(String msg) {
		endRefresh(msg);
	}

	private void endRefresh(String msg) {
		// A result reported twice, or with no refresh running, is ignored.
		if (!refreshing) {
			return;
		}
		refreshing = false;
		header.show(false, msg);
		removeCallbacks(collapse);
		postDelayed(collapse, 1000);
	}

	/**
	 * Sets the top padding to the height minus the natural height. With a 120 px header, 0 gives
	 * −120 and hides it, and 60 shows its lower half.
	 */
	private void setHeaderHeight(int height) {
		header.setPadding(0, height - headerHeight, 0, 0);
	}

	private void showFooter(boolean show) {
		if (footer != null) {
			footer.setPadding(0, show ? 0 : -footerHeight, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && refreshListener != null && !refreshing) {
			float offset = (ev.getY() - downY) / 2;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull starts only after a downward move past the touch slop while the list is
				// at its top. The pending collapse is cancelled so it cannot shrink the header
				// mid-pull.
				if (!pulling && ev.getY() - downY > touchSlop && !canScrollVertically(-1)) {
					pulling = true;
					removeCallbacks(collapse);
				}
				if (pulling) {
					setHeaderHeight((int) Math.max(0, offset));
					header.show(false, offset >= headerHeight ? "松开刷新" : "下拉刷新");
					// Consuming the move keeps the list from scrolling while the header is being
					// dragged.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
						refreshing = true;
						setHeaderHeight(headerHeight);
						header.show(true, "");
						refreshListener.onStart();
					} else {
						setHeaderHeight(0);
					}
					// The list then sees a cancelled gesture instead of a release, so the pull
					// ends without an item click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Called by the list after each scroll step and layout. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		// lastVisible starts at −1, so rows placed by the first layout are not animated; only a
		// row newly shown at the bottom is.
		if (bottomInAnim != 0 && lastVisible >= 0 && last > lastVisible && getChildCount() > 0) {
			getChildAt(getChildCount() - 1).startAnimation(
					AnimationUtils.loadAnimation(getContext(), bottomInAnim));
		}
		if (topInAnim != 0 && first < firstVisible && getChildCount() > 0) {
			getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topInAnim));
		}
		firstVisible = first;
		lastVisible = last;
		// With one header, one footer and 20 rows the count is 22, so loading starts once position
		// 20, the last data row, is visible.
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (loadMoreEnabled && !loadingMore && !refreshing && loadMoreListener != null
				&& rows > 0 && last >= getCount() - 1 - getFooterViewsCount()) {
			// The flag is set before calling the listener, so further scroll steps start no other
			// load until setLoadMoreSuccess.
			loadingMore = true;
			loadMoreListener.onStart();
		}
	}
}
