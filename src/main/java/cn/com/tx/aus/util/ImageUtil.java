/*
 * Shows remote pictures in ImageViews through the Universal Image Loader singleton, and decodes,
 * rotates, crops and saves local pictures. For a remote url, toType first rewrites the size
 * segment chosen by PhotoType, then options builds the display settings, and both go to
 * displayImage. Local decoding first reads only the bounds, then picks a power-of-two sample size
 * and decodes again. savePhoto writes a JPEG to a fresh path from StringUtil.getRandomPicUri, and
 * detectFaces calls it once for each face crop.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.widget.ImageView;

import cn.com.tx.aus.F;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

	/** Picture size variants; the url path segment is rewritten with replaceAll(from, to). */
	public enum PhotoType {
		/**
		 * replaceAll treats these as regexes, but they hold no special characters, so they match
		 * literally; every occurrence in the url is rewritten, not only the last.
		 */
		SMALL("/big/", "/small/"), BIG("/small/", "/big/");

		public String fromRegex;
		public String toRegex;

		PhotoType(String fromRegex, String toRegex) {
			this.fromRegex = fromRegex;
			this.toRegex = toRegex;
		}
	}

	private static final int MAX_FACES = 5;

	/**
	 * A null url or a null type returns the url unchanged, so the loader falls back to its
	 * empty-uri image.
	 */
	private static String toType(String url, PhotoType t) {
		return url == null || t == null ? url : url.replaceAll(t.fromRegex, t.toRegex);
	}

	/**
	 * RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha; defaultRes is shown
	 * while loading, for an empty uri and on failure.
	 */
	private static DisplayImageOptions options(int defaultRes, boolean cache) {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(cache).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).build();
	}

	/** Shows the url's variant t in v with the loader's default options. */
	public static void setImageFast(String url, ImageView v, PhotoType t) {
		ImageLoader.getInstance().displayImage(toType(url, t), v);
	}

	public static void setImageFast(String url, ImageView v, PhotoType t,
			int defaultRes, boolean cache, ImageLoadingListener l,
			ImageLoadingProgressListener p) {
		ImageLoader.getInstance().displayImage(toType(url, t), v,
				options(defaultRes, cache), l, p);
	}

	public static void setViewImage(ImageView v, String url, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, v, options(defaultRes, true));
	}

	public static void setViewImage(ImageView v, String url, int defaultRes,
			boolean round, boolean blur, boolean gray, int radius, PhotoType t) {
		setViewImage(v, toType(url, t), defaultRes);
	}

	public static void setLocalImage(ImageView v, String path, int defaultRes) {
		// A budget of 1 MiB at 4 bytes per pixel: a 4000x3000 photo tries sample 1, 2 and 4, all
		// too big (48, 12, 3 MB), and stops at 8, giving 500x375 = 750000 bytes.
		Bitmap bmp = getThumbnailBitMap(path, 1024 * 1024);
		if (bmp == null) {
			v.setImageResource(defaultRes);
		} else {
			v.setImageBitmap(bmp);
		}
	}

	/** Decodes a local file sampled so the bitmap stays within maxBytes (0 = no limit); null on failure. */
	public static Bitmap getThumbnailBitMap(String path, long maxBytes) {
		return getThumbnailBitMapByMaxLength(path, 0, maxBytes);
	}

	public static Bitmap getThumbnailBitMapByMaxLength(String path, int maxSide,
			long maxBytes) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			int w = o.outWidth;
			int h = o.outHeight;
			// A file that is not a decodable image leaves the sizes at -1, so it returns null
			// here.
			if (w <= 0 || h <= 0) {
				return null;
			}
			int sample = 1;
			// Both limits must hold before the loop stops; a zero limit is ignored, so with both
			// at zero the sample stays 1. Example for maxSide 1000 and a 3000-wide picture: 3000
			// and 1500 are too big, 750 fits, so the sample is 4.
			while ((maxBytes > 0 && (long) (w / sample) * (h / sample) * 4 > maxBytes)
					|| (maxSide > 0 && Math.max(w, h) / sample > maxSide)) {
				sample *= 2;
			}
			// A fresh Options object turns off inJustDecodeBounds for the real decode.
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, o);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Bitmap getBitmap(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, o);
	}

	/**
	 * Only the three plain rotations map to degrees; normal, mirrored or missing orientation, and
	 * any read error, all give 0.
	 */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix m = new Matrix();
		m.postRotate(degree);
		// With a 90 or 270 degree rotation the new bitmap has width and height swapped; filter
		// true smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
	}

	/** Saves the bitmap as a JPEG under F.USER_PIC_LOCAL; its path, or null on failure. */
	public static String savePhoto(Bitmap bitmap) {
		try {
			String path = StringUtil.getRandomPicUri();
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return path;
		} catch (Exception e) {
			return null;
		}
	}

	/** Finds faces in the picture and saves a square crop of each; the crops' paths. */
	public static List<String> detectFaces(String path) {
		List<String> faces = new ArrayList<String>();
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		// The full-size picture is decoded; an unreadable file gives an empty list.
		Bitmap src = BitmapFactory.decodeFile(path, o);
		if (src == null) {
			return faces;
		}
		// The detector needs an even width.
		Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth() & ~1,
				src.getHeight()).copy(Bitmap.Config.RGB_565, false);
		// MAX_FACES bounds both the result array and the detector, so at most 5 faces are found.
		FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
		// findFaces fills only the first n slots, so the loop must stop at n.
		int n = new FaceDetector(bmp.getWidth(), bmp.getHeight(), MAX_FACES)
				.findFaces(bmp, found);
		for (int i = 0; i < n; i++) {
			PointF mid = new PointF();
			found[i].getMidPoint(mid);
			// The crop is a square of about three eye distances centred on the face; it is clamped
			// at the top-left and then shrunk to fit the right and bottom edges. Example: midpoint
			// (100, 120) and eyes 40 apart give half 60, left 40, top 60 and size min(120, width -
			// 40, height - 60).
			int half = (int) (found[i].eyesDistance() * 1.5f);
			int left = Math.max(0, (int) mid.x - half);
			int top = Math.max(0, (int) mid.y - half);
			int size = Math.min(2 * half, Math.min(bmp.getWidth() - left,
					bmp.getHeight() - top));
			// A midpoint at or past the right or bottom edge leaves no room, so that face is
			// skipped.
			if (size <= 0) {
				continue;
			}
			String face = savePhoto(Bitmap.createBitmap(bmp, left, top, size, size));
			if (face != null) {
				faces.add(face);
			}
		}
		return faces;
	}

	/** A circle cut from the centre of the bitmap. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The circle is drawn first as a mask, and SRC_IN keeps bitmap pixels only where it is
		// opaque. The negative offset centres the picture: 200x100 gives size 100 and is drawn at
		// x -50.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f,
				(size - bitmap.getHeight()) / 2f, paint);
		return out;
	}
}
