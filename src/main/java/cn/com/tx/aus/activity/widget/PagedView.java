/*
 * A FrameLayout that adds nothing of its own: each of its three constructors hands its arguments
 * straight to FrameLayout, so layout and drawing are the parent's.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Panel type of Tab5LoveActivity's rdUserInfoPanel field.
 */
public class PagedView extends FrameLayout {

	public PagedView(Context context) {
		super(context);
	}

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
