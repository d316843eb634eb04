/*
 * Adapts the Gallery item click to a one-argument listener: setOnItemClickListener wraps the given
 * listener and passes on only the adapter position.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 相册画廊：点击时把适配器位置交给 IOnItemClickListener。
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public interface IOnItemClickListener {
		void onItemClick(int which);
	}

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(final IOnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The parent, view and id are dropped; the listener receives just the adapter
				// index of the clicked item.
				listener.onItemClick(position);
			}
		});
	}
}
