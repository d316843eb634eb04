/*
 * Adds no behaviour: each constructor forwards to CircularImage, so this class draws its image
 * clipped to the centred circle under another name.
 */
package cn.com.tx.aus.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name PerfectFaceActivity uses for CircularImage.
 */
public class CirclImageView extends CircularImage {

	public CirclImageView(Context context) {
		super(context);
	}

	public CirclImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirclImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
