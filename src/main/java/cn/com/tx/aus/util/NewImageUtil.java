package cn.com.tx.aus.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.tx.aus.F;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class NewImageUtil {

	/** JPEG quality used both when sizing (zipImage) and when writing (saveJPEG). */
	private static final int QUALITY = 80;

	/** A new, not yet existing .jpg file under F.USER_PIC_LOCAL; the folder is created. */
	public static File getCaptureTempFile() {
		File dir = new File(F.USER_PIC_LOCAL);
		dir.mkdirs();
		return new File(dir, "cap_" + System.currentTimeMillis() + ".jpg");
	}

	/** The system crop action on src writing a JPEG to out; fixed gives a set aspect and size. */
	public static Intent getCropIntent(Uri src, Uri out, boolean fixed, int aspectX,
			int aspectY, int outX, int outY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		if (fixed) {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outX);
			intent.putExtra("outputY", outY);
		}
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * Decodes the file to fit maxW x maxH, then shrinks it until its JPEG is at most maxKB;
	 * null on failure.
	 */
	public static Bitmap zipImage(String path, int maxW, int maxH, int maxKB) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (o.outWidth / (sample * 2) >= maxW || o.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		BitmapFactory.Options d = new BitmapFactory.Options();
		d.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, d);
		if (bmp == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxW / bmp.getWidth(),
				(float) maxH / bmp.getHeight()));
		while (true) {
			int w = Math.max(1, (int) (bmp.getWidth() * scale));
			int h = Math.max(1, (int) (bmp.getHeight() * scale));
			Bitmap b = scale < 1f ? Bitmap.createScaledBitmap(bmp, w, h, true) : bmp;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, QUALITY, bytes);
			if (bytes.size() <= maxKB * 1024 || w <= 1 || h <= 1) {
				return b;
			}
			scale *= 0.8f;
		}
	}

	public static void saveJPEG(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.close();
		} catch (Exception e) {
		}
	}

	/** The picture decoded to at most 480 x 800. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / sample > F.MAX_WIDTH || o.outHeight / sample > F.MAX_HEIGHT) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
