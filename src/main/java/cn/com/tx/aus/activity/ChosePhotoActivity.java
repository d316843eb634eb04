/*
 * Shows a photo picked from the gallery, lets the user pan and pinch-zoom the preview, then on
 * submit saves the bitmap, runs face detection off the UI thread and either returns at once or
 * hands the faces to FaceChoseActivity. The photo path arrives in the "tmpPic" extra. The photo is
 * decoded, rotated by the orientation stored in the file and centered on screen. onStop and
 * onDestroy recycle it, and onResume decodes it again. onSubmit saves the photo and calls refresh,
 * whose worker thread fills faces and then posts to handler, which finishes or starts the chooser
 * with request code 10.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.File;
import java.util.List;

/**
 * 从相册中选取的图片,进行人脸识别,并做编辑
 */
public class ChosePhotoActivity extends BaseActivity {
	// 从选种的人脸中确认的图片uri
	public static final String KEY_FINAL_PHOTO = "c_p";
	/**
	 * Stops a second submit while saving and detection run; onSubmit sets it and only onResume
	 * clears it.
	 */
	private boolean isClick = false;
	private ImageView srcPic;
	private Bitmap photo;
	private String tmpPic;
	/**
	 * Used only for the first layout: center() adds the centering shift and initData applies it,
	 * while later gestures work on the listener's own matrix.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Written by the worker thread in refresh and read in handler after the posted message; null
	 * or empty means no face was found.
	 */
	private List<String> faces = null;
	/**
	 * Path returned by ImageUtil.savePhoto; it is sent to detection, to FaceChoseActivity as
	 * "PHOTO", and back to the caller as "finalUri" when no face is found.
	 */
	private String finalUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Defaults to true when the extra is missing, and is passed on unchanged to
		// FaceChoseActivity.
		control = getIntent().getBooleanExtra(CONTROL,
				true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_face_detect);
		initView();
		initData();
	}

	public void initView() {
		srcPic = (ImageView) findViewById(R.id.src_pic);
	}

	public void initData() {
		tmpPic = getIntent().getStringExtra("tmpPic");
		if (StringUtil.isBlank(tmpPic)) {
			this.finish();
		} else {
			// 图片表名旋转角度
			Log.d("PicEditActivity", "pic uri:" + tmpPic);
			// The decoded copy is rotated by the degree the file records, so the bitmap shown and
			// later saved matches that orientation.
			photo = ImageUtil.getThumbnailBitMap(tmpPic, 204800L);
			if (photo != null) {
				int degree = ImageUtil.readPictureDegree(new File(tmpPic)
						.getAbsolutePath());
				if (degree > 0) {
					photo = ImageUtil.rotaingImageView(degree, photo);
				}
				srcPic.setImageBitmap(photo);
			} else {
				// With no bitmap the placeholder is shown, and center() returns early, leaving the
				// matrix at identity.
				srcPic.setImageResource(R.drawable.default_avatar);
			}
			center();
			srcPic.setOnTouchListener(new MulitPointTouchListener(srcPic));
			srcPic.setImageMatrix(matrix);
		}
	}

	private void center() {
		if (photo == null) {
			return;
		}
		// Maps the bitmap bounds through a copy of matrix so any existing transform counts, then
		// shifts the mapped rectangle to the screen's middle. Example: identity matrix, 1080x1920
		// screen, 800x600 bitmap gives deltaX = (1080 - 800) / 2 - 0 = 140 and deltaY = (1920 -
		// 600) / 2 - 0 = 660.
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, photo.getWidth(), photo.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaY = (ScreenUtil.getScreenHeight(this) - height) / 2
				- rect.top;
		float deltaX = (ScreenUtil.getScreenWidth(this) - width) / 2
				- rect.left;

		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Each gesture rebuilds matrix from savedMatrix, captured when the gesture began, so per-event
	 * moves do not add up and the result is relative to the start.
	 */
	public class MulitPointTouchListener implements View.OnTouchListener {
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		int mode = NONE;
		PointF start = new PointF();
		PointF mid = new PointF();
		float oldDist = 1f;
		public ImageView image;

		public MulitPointTouchListener(ImageView image) {
			this.image = image;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			image.setScaleType(ImageView.ScaleType.MATRIX);
			ImageView view = (ImageView) v;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_POINTER_DOWN:
				Log.w("FLAG", "ACTION_POINTER_DOWN");
				oldDist = spacing(event);
				// A finger gap of 10 pixels or less does not start a zoom, which also keeps the
				// later newDist / oldDist away from a tiny divisor.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;

			case MotionEvent.ACTION_DOWN:
				Log.w("FLAG", "ACTION_DOWN");
				// Starts from the view's current matrix, so a new drag continues from where the
				// image was left, initial centering included.
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;

			// Falls through, so lifting the last finger and lifting an extra finger both end the
			// gesture; the remaining finger then does nothing until a new ACTION_DOWN.
			case MotionEvent.ACTION_UP:
				Log.w("FLAG", "ACTION_UP");
			case MotionEvent.ACTION_POINTER_UP:
				Log.w("FLAG", "ACTION_POINTER_UP");
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				Log.w("FLAG", "ACTION_MOVE");
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);

					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Example: oldDist 100 and newDist 150 give scale 1.5 around mid.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
						Log.i("data", "scale=" + scale + " newDist=" + newDist
								+ " oldDist" + oldDist + " mid.x=" + mid.x);
					}

				}
				break;

			}

			view.setImageMatrix(matrix);
			return true;
		}

		/*
		 * Distance between the first two pointers
		 */
		private float spacing(MotionEvent event) {
			// Reads pointers 0 and 1, so it needs two fingers down; for (0,0) and (30,40) it
			// returns 50.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/*
		 * The midpoint coordinates
		 */
		private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	public void onCancle(View v) {
		this.finish();
	}

	public void onSubmit(View v) {
		if (!isClick) {
			isClick = true;
			// Saves photo itself, not the panned or zoomed view, so gestures change only the
			// preview.
			finalUri = ImageUtil.savePhoto(photo);
			if (StringUtil.isNotBlank(finalUri)) {
				refresh(null);
			} else {
				refresh("保存头像失败");
			}
		}
	}

	@Override
	protected void onStop() {
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
			System.gc();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("PicEditActivity", "销毁图片");
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isClick = false;
		photo = ImageUtil.getThumbnailBitMap(tmpPic, 204800L);
		if (photo != null) {
			int degree = ImageUtil.readPictureDegree(new File(tmpPic)
					.getAbsolutePath());
			if (degree > 0) {
				photo = ImageUtil.rotaingImageView(degree, photo);
			}
			srcPic.setImageBitmap(photo);
		} else {
			srcPic.setImageResource(R.drawable.default_avatar);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
	 * and may touch views and finish the activity.
	 */
	private final Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoadingDialog();
			// No face, or a failed detection, returns the saved path with RESULT_CANCELED.
			if (faces == null || faces.size() <= 0) {
				Intent intent = new Intent();
				intent.putExtra("finalUri", finalUri);
				setResult(RESULT_CANCELED, intent);
				ChosePhotoActivity.this.finish();
			} else {
				Intent intent = new Intent(F.APPLICATION,
						FaceChoseActivity.class);
				intent.putExtra(CONTROL, control);
				intent.putExtra("PHOTO", finalUri);
				intent.putExtra("FACES",
						JsonUtil.list2JsonSerial(faces).toString());
				startActivityForResult(intent, 10);
			}
		}
	};

	private void refresh(String errorMessage) {
		// The dialog is shown in every case; the error branch closes it at once, and the detection
		// branch leaves it to handler.
		showLoadingDialog("稍等,正在解析图片...");
		if (StringUtil.isNotBlank(errorMessage)) {
			dismissLoadingDialog();
			showToast("亲~," + errorMessage, false);
		} else if (StringUtil.isNotBlank(finalUri)) {
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					try {
						faces = ImageUtil.detectFaces(finalUri);
					} catch (Exception e) {
						faces = null;
					}
					Message message = new Message();
					handler.sendMessage(message);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as from FaceChoseActivity's back button, leaves this activity open;
		// any non-null result for request 10 finishes it, and only RESULT_OK sets a result here.
		if (data != null) {
			switch (requestCode) {
			case 10:
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent();
					intent.putExtra(KEY_FINAL_PHOTO,
							data.getStringExtra(FaceChoseActivity.KEY_FINAL_FACE));
					setResult(RESULT_OK, intent);
				}
				this.finish();
				break;
			}
		}
	}
}
