/*
 * A Glide transformation that paints the picture through a BitmapShader as a rounded rectangle of
 * the same size, on a pooled or new ARGB_8888 bitmap.
 */
package cn.com.tx.aus.util.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds the corners of the picture by 4 dp. */
public class GlideRoundTransform extends BitmapTransformation {

	private float radius;

	public GlideRoundTransform(Context context) {
		super(context);
		// The radius is 4 dp from the system display density: 8 px at density 2.
		radius = Resources.getSystem().getDisplayMetrics().density * 4;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
			int outHeight) {
		int w = toTransform.getWidth();
		int h = toTransform.getHeight();
		// The output keeps the input's size, so only the corners change and the requested outWidth
		// and outHeight play no part.
		Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (out == null) {
			out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP,
				BitmapShader.TileMode.CLAMP));
		// Only the rounded rectangle is drawn, so the pixels cut off at the corners stay as the
		// output bitmap held them.
		new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		return out;
	}

	@Override
	public String getId() {
		// The id is the class name, so every instance shares one cache key with Glide.
		return getClass().getName();
	}
}
