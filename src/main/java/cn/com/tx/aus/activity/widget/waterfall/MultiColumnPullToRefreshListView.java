/*
 * A multi-column list that adds a pull-to-refresh header, an inflated layout holding one image, as
 * its first list header. The header's height is measured once after the first layout. The header
 * is hidden through a negative top margin. In onTouchEvent a downward drag at the top of the list
 * grows the header by a damped amount. Releasing after more than 5 px starts the image's frame
 * animation and calls the listener. onRefreshComplete or refreshed stops that animation and slides
 * the image up for one second, and resetHeader then collapses the header and clears isRefreshing.
 */
package cn.com.tx.aus.activity.widget.waterfall;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.ixlalin.aus.R;

public class MultiColumnPullToRefreshListView extends MultiColumnListView {
    /**
     * Downward move deltas are divided by this to damp the header's growth; 39 px of finger travel
     * adds 10 px of height.
     */
    private static final float PULL_RESISTANCE = 3.9F;
    private float previousY;
    /**
     * Pixels a drag must exceed, measured from the down point, before it moves the header or can
     * trigger a refresh.
     */
    private final int IDLE_DISTANCE = 5;
    private boolean enablePulling = true;
    private float mScrollStartY;
    private OnRefreshListener onRefreshListener;

    // header
    private RelativeLayout header;
    private int headerPadding;
    /**
     * Static, so the value measured by one instance is seen by every instance of this class.
     */
    private static int measuredHeaderHeight;
    private boolean isRefreshing;
    /**
     * Guards onScrollChanged so it hides the header on its first call only.
     */
    private boolean hasResetHeader;
    private static final int ROTATE_ARROW_ANIMATION_DURATION = 250;

    /**
     * When set, both touch methods swallow every event while refreshing or while a view animation
     * on the list is still running.
     */
    private boolean lockScrollWhileRefreshing;
    private LinearLayout headerContainer;

    private Context context;
    private ImageView image;
    private AnimationDrawable animationDrawable;
    private TranslateAnimation translateAnimation;
    private TranslateAnimation bounceAnimation;
    private static final int BOUNCE_ANIMATION_DELAY = 0;
    private static final int BOUNCE_ANIMATION_DURATION = 200;

    public MultiColumnPullToRefreshListView(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.init();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setShowLastUpdatedText(boolean show) {

    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setLockScrollWhileRefreshing(boolean lockScrollWhileRefreshing) {
        this.lockScrollWhileRefreshing = lockScrollWhileRefreshing;
    }

    /**
     * Shows the header and starts the frame animation without calling the listener.
     */
    public void setRefreshing() {
        this.isRefreshing = true;
        // Set padding view to 0 so the header view is shown
        this.setHeaderPadding(0);
        this.setUiRefreshing();
    }

    /**
     * Same effect as onRefreshComplete.
     */
    public void refreshed() {
        this.isRefreshing = false;
        this.stopRefreshing();
    }

    /**
     * Call this when your refresh is done and the list view can return to its
     * normal state
     */
    public void onRefreshComplete() {
        this.isRefreshing = false;
        this.stopRefreshing();
    }

    private void init() {
        setVerticalFadingEdgeEnabled(false);

        this.headerContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ptr_header_tony, null);

        this.header = (RelativeLayout) headerContainer.findViewById(R.id.ptr_id_header_tony);

        this.image = (ImageView) this.header.findViewById(R.id.ptr_id_image_tony);

        this.addHeaderView(headerContainer);

        // Starting as refreshing makes the first layout show the header at full height and stops
        // onScrollChanged from hiding it.
        this.isRefreshing = true;

        ViewTreeObserver vto = header.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new PTROnGlobalLayoutListener());
    }

    private class PTROnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // The height is zero before the header is laid out, and measuredHeaderHeight then
            // keeps its previous value.
            int initialHeaderHeight = header.getHeight();

            if (initialHeaderHeight > 0) {
                measuredHeaderHeight = initialHeaderHeight;

                if (measuredHeaderHeight > 0 && isRefreshing) {
                    // If refreshing, show the header
                    setHeaderHeight(measuredHeaderHeight);
                    requestLayout();
                }
            }

            // One-shot listener: the header height only needs measuring once
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

    }

    private void setHeaderHeight(int height) {
        // The header's parent is a LinearLayout, whose layout params extend MarginLayoutParams, so
        // the cast holds.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        mlp.height = height;
        header.setLayoutParams(mlp);
    }

    /**
     * Writes a top margin, not padding: a margin equal to minus the header height pulls the header
     * above the list's top edge, while 0 shows it.
     */
    private void setHeaderPadding(int padding) {
        headerPadding = padding;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        mlp.setMargins(0, Math.round(padding), 0, 0);

        header.setLayoutParams(mlp);
    }

    private boolean enablePull(MotionEvent event) {
        return enablePulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        if (lockScrollWhileRefreshing && (isRefreshing || (getAnimation() != null && !getAnimation().hasEnded()))) {
            return true;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is recorded only when the first item is visible; otherwise
                    // previousY keeps its old value.
                    if (getFirstVisiblePosition() == 0) {
                        previousY = ev.getY();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A downward move at the top steals the gesture from the children so that
                    // onTouchEvent drives the header.
                    if (getFirstVisiblePosition() == 0
                            && (ev.getY() - previousY) > 0) {
                        enablePulling = true;
                        return true;
                    }
                    enablePulling = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    enablePulling = false;
                    break;
            }

            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockScrollWhileRefreshing && (isRefreshing || (getAnimation() != null && !getAnimation().hasEnded()))) {
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (this.getFirstVisiblePosition() == 0) {
                        previousY = event.getY();
                    } else {
                        // -1 marks a gesture that began below the top, so the move and up branches
                        // ignore it.
                        previousY = -1;
                    }
                    mScrollStartY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A refresh fires only if none runs and the finger travelled more than
                    // IDLE_DISTANCE (5 px) down from the down point.
                    if (previousY != -1 && ((!isRefreshing && this.getFirstVisiblePosition() == 0) && event.getY() - mScrollStartY > IDLE_DISTANCE)) {
                        this.setUiRefreshing();
                        this.setListenerRefresh();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance from the start is taken as an absolute value, so upward drags pass
                    // too; their diff is then negative and undamped.
                    if (previousY != -1 && this.getFirstVisiblePosition() == 0 && Math.abs(mScrollStartY - event.getY()) > IDLE_DISTANCE) {
                        float y = event.getY();
                        float diff = y - previousY;

                        // Example: previousY 100 and y 139 give a diff of 39, which becomes 10
                        // after damping.
                        if (diff > 0) {
                            diff /= PULL_RESISTANCE;
                        }

                        previousY = y;

                        // The header grows only while it is shorter than the image. Math.max keeps
                        // it at least measuredHeaderHeight: a height of 120, a measured height of
                        // 100 and a diff of -30 give max(90, 100) = 100.
                        if (header.getHeight() < image.getHeight() && !isRefreshing) {
                            this.setHeaderHeight(Math.max(Math.round(this.header.getHeight() + diff), measuredHeaderHeight));

                            // Clears any negative margin so the growing header is visible.
                            this.setHeaderPadding(0);
                        }
                    }

                    break;
            }

            // The superclass still receives every event, so normal list scrolling continues
            // alongside the header handling.
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (!hasResetHeader) {
            // Hides the header by shifting it up by its own measured height, unless a refresh is
            // showing it.
            if (measuredHeaderHeight > 0 && !isRefreshing) {
                this.setHeaderPadding(-measuredHeaderHeight);
            }

            hasResetHeader = true;
        }
    }

    private void resetHeader() {
        // Runs when the slide-up animation in stopRefreshing ends.
        if (getFirstVisiblePosition() > 0) {
            // Not the top item, so the header really didn't stick. Just hide
            // it.
            this.setHeaderHeight(measuredHeaderHeight);
            this.setHeaderPadding((measuredHeaderHeight * -1));
        } else {
            // The default image is restored only when no view animation on the list is running,
            // but isRefreshing is cleared either way in this branch.
            if (this.getAnimation() == null || this.getAnimation().hasEnded()) {
                this.setHeaderHeight(measuredHeaderHeight);
                this.setHeaderPadding((measuredHeaderHeight * -1));


                image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_ptr_pic_tony));
            }

            this.isRefreshing = false;
            this.setVerticalScrollBarEnabled(true);
        }
    }

    private void setUiRefreshing() {
        this.isRefreshing = true;
        // The drawable is cast to AnimationDrawable below, so this resource must define a frame
        // animation.
        image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.header_tony));


        animationDrawable = (AnimationDrawable) image.getBackground();
        animationDrawable.start();

        this.setVerticalScrollBarEnabled(false);
    }

    private void setListenerRefresh() {
        if (onRefreshListener == null) {
            // With no listener, the flag is cleared at once so the next pull can trigger again.
            this.isRefreshing = false;
            return;
        } else {
            this.onRefreshListener.onRefresh();
        }
    }

    private void stopRefreshing() {
        // Does nothing until setUiRefreshing has run once. After that animationDrawable stays set,
        // so each later call replays the slide-up.
        if (animationDrawable != null) {
            animationDrawable.stop();

            image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_ptr_pic_2_tony));

            // Moves the image from 0 to minus the header's measured height over 1000 ms, sliding
            // it out of the header; onAnimationEnd then calls resetHeader.
            translateAnimation = new TranslateAnimation(0.1f, 0.1f, 0f, header.getMeasuredHeight() * -1);
            translateAnimation.setDuration(1000);
            image.setAnimation(translateAnimation);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(false);
            translateAnimation.setFillBefore(true);
            translateAnimation.start();
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetHeader();
                }
            });
        }
    }

    /**
     * Called from onTouchEvent on release; the implementer ends the refresh with
     * onRefreshComplete, which hides the header again.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }
}
