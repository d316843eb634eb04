/*
 * A Glide transformation that cuts the centred square from the picture and paints it through a
 * BitmapShader as a circle. The output comes from Glide's bitmap pool when one is free, or is
 * newly created.
 */
package cn.com.tx.aus.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Cuts a circle from the centre square of the picture. */
public class GlideCircleTransform extends BitmapTransformation {

	public GlideCircleTransform(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
			int outHeight) {
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		// A 300x200 picture gives size 200 and offsets x 50, y 0, so the middle square is kept.
		int x = (toTransform.getWidth() - size) / 2;
		int y = (toTransform.getHeight() - size) / 2;
		Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
		// The pool may return null when it holds no match; ARGB_8888 keeps the corners outside the
		// circle transparent.
		Bitmap out = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (out == null) {
			out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP,
				BitmapShader.TileMode.CLAMP));
		float r = size / 2f;
		new Canvas(out).drawCircle(r, r, r, paint);
		return out;
	}

	@Override
	public String getId() {
		// The id is the class name, so Glide treats every instance as the same transformation for
		// caching.
		return getClass().getName();
	}
}
