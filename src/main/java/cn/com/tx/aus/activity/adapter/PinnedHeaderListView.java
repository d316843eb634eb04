/*
 * A ListView with only the three standard constructors, so it can be built from code or inflated
 * from layout XML, and it adds no behaviour of its own.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the love-tree screen, fed by a SectionedBaseAdapter.
 */
public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
