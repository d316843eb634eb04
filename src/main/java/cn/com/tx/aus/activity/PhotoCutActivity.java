/*
 * Lets the user drag and pinch-zoom a photo behind a fixed crop frame (`ClipView`), then saves the
 * framed region as a new image file. The source path and crop size come in as intent extras, and
 * the saved file's path goes back through `KEY_FINAL_PHOTO_URI` with RESULT_OK. Touch events edit
 * `matrix`, and `savedMatrix` keeps a snapshot taken when each gesture starts. The crop is cut
 * from a screenshot of the whole window, so frame coordinates are shifted by the status bar and
 * title bar heights measured just before cropping.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.ClipView;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoCutActivity extends Activity implements View.OnTouchListener {
	/**
	 * Tag for the gesture and bar-height log lines; the lifecycle logs use their own literal tag.
	 */
	private static final String TAG = "11";

	public static final String KEY_CUT_PHOTO_URI = "tmpPic";

	public static final String KEY_CUT_WIDTH = "KCW";

	public static final String KEY_CUT_HEIGHT = "KCH";

	public static final String KEY_FINAL_PHOTO_URI = "KFU";

	// 状态栏高度
	private int statusBarHeight = 0;
	// titleBar高度
	private int titleBarHeight = 0;
	/**
	 * Crop frame size in pixels. A 0 from the intent means unset, and initData replaces it with a
	 * default square.
	 */
	private float cutWidth = 0;
	private float cutHeight = 0;

	/**
	 * `matrix` is the image's live transform. `savedMatrix` is its state at the start of the
	 * current drag or pinch, so each move is applied to that start state instead of piling up.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// 动作标志：无
	static final int NONE = 0;
	// 动作标志：拖动
	static final int DRAG = 1;
	// 动作标志：缩放
	static final int ZOOM = 2;
	// 初始化动作标志
	int mode = NONE;

	// 记录起始坐标
	PointF start = new PointF();
	// 记录缩放时两指中间点坐标
	PointF mid = new PointF();
	/**
	 * Distance between the two fingers when the pinch began; it is the divisor for the zoom scale.
	 */
	float oldDist = 1f;

	private String tmpPic;

	private ImageView srcPic;

	private ClipView clipview;

	private Bitmap photo;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_edit);
		initView();
		initData();
	}

	private void initView() {
		clipview = (ClipView) findViewById(R.id.clipview);
		srcPic = (ImageView) findViewById(R.id.src_pic);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		tmpPic = getIntent().getStringExtra(KEY_CUT_PHOTO_URI);
		cutWidth = getIntent().getFloatExtra(KEY_CUT_WIDTH, 0f);
		cutHeight = getIntent().getFloatExtra(KEY_CUT_HEIGHT, 0f);
		int screenWidth = ScreenUtil.getScreenWidth(this);
		if (cutWidth == 0 || cutHeight == 0) {
			// With one side unset, both become 99% of the screen width in int arithmetic: for a
			// 1080 px screen, 1080*99/100 = 1069.
			cutHeight = cutWidth = screenWidth * 99 / 100;
		}
		clipview.setShow(cutWidth, cutHeight);
		Log.d("PicEditActivity", "pic uri:" + tmpPic);
		photo = ImageUtil.getBitmap(tmpPic);
		center();
		srcPic.setImageBitmap(photo);
		srcPic.setOnTouchListener(this);
		srcPic.setImageMatrix(matrix);
	}

	/**
	 * Maps the photo bounds through the current matrix, then translates so the photo's centre
	 * lands on the screen's centre. Example: an 800x600 photo on a 1080x1920 screen with an
	 * identity matrix moves by (1080-800)/2 = 140 in x and (1920-600)/2 = 660 in y.
	 */
	private void center() {
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, photo.getWidth(), photo.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaY = (ScreenUtil.getScreenHeight(this) - height) / 2 - rect.top;
		float deltaX = (ScreenUtil.getScreenWidth(this) - width) / 2 - rect.left;

		matrix.postTranslate(deltaX, deltaY);
	}

	public void onCancle(View v) {
		finish();
	}

	public void onSubmit(View v) {
		FileOutputStream out = null;
		// 得到图片
		Bitmap bitmap = getBitmap();
		try {
			String finalPhotoUri = StringUtil.getRandomPicUri();
			out = new FileOutputStream(new File(finalPhotoUri));
			// JPEG-style quality 90, in the format set by F.DEFAULT_UPLOAD_PHOTO_FORMAT. The
			// result intent is set only after compressing.
			bitmap.compress(F.DEFAULT_UPLOAD_PHOTO_FORMAT, 90, out);
			// 往Intent中加入图片路径
			Intent intent = new Intent();
			intent.putExtra(KEY_FINAL_PHOTO_URI, finalPhotoUri);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			setResult(Activity.RESULT_CANCELED);
		} finally {
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("PicEditActivity", "销毁图片");
		// The guard keeps `recycle` from running twice and frees the bitmap's pixel memory when
		// the screen closes.
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking strips the pointer-index bits, so a second finger going down or up matches
		// POINTER_DOWN and POINTER_UP whatever its index.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Log.d(TAG, "oldDist=" + oldDist);
			// Pinch mode starts only when the fingers are more than 10 px apart, which keeps the
			// scale divisor away from near-zero.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			Log.d(TAG, "mode=NONE");
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Restoring the snapshot and then applying the total offset since ACTION_DOWN
				// gives a drag that follows the finger exactly.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				Log.d(TAG, "newDist=" + newDist);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The ratio is taken against the spacing at pinch start and scaled about the
					// starting midpoint. For example, fingers moving from 200 px to 300 px apart
					// give a scale of 1.5.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture, including the MOVE
		// events.
		view.setImageMatrix(matrix);

		return true;
	}

	// 两点的距离
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it is only called once a second finger is down: on
		// POINTER_DOWN, and on MOVE while in ZOOM mode.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 两点的中点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
/**
 * 根据截取宽高及偏移量截取位图
 */
	@SuppressWarnings("deprecation")
	private Bitmap getBitmap() {
		// The bar heights must be measured before `y` is computed below.
		getBarHeight();
		// 获取屏幕
		Bitmap screenShoot = takeScreenShot();
		clipview = (ClipView) (this.findViewById(R.id.clipview));
		int clipViewWidth=clipview.getWidth();
		int clipViewHeight=clipview.getHeight();

		// Centres the crop inside the clip view. The screenshot covers the whole decor view, so
		// `y` also adds the bar heights. Example: clip view 1080x1800, crop 1069, status bar 50,
		// title bar 0 gives x = 5 and y = (int)(50 + 365.5 + 3) = 418. The +2 and +3 shifts and
		// the -2 and -3 size trims then move and shrink the rectangle by a few pixels.
		int x = (int) ((clipViewWidth-cutWidth)/2);
		int y = (int) (titleBarHeight + statusBarHeight + (clipViewHeight-cutHeight)/2 + 3);

		return Bitmap.createBitmap(screenShoot, x+2, y,
				(int) (cutWidth)-2, (int) (cutHeight)-3);
	}

	// 获取状态栏和标题栏高度
	private void getBarHeight() {
		// 获取状态栏高度
		Rect frame = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible display frame is the height taken by the status bar.
		statusBarHeight = frame.top;

		int contenttop = this.getWindow()
				.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// 获取titleBar高度
		titleBarHeight = contenttop - statusBarHeight;

		Log.v(TAG, "statusBarHeight = " + statusBarHeight
				+ ", titleBarHeight = " + titleBarHeight);
	}

	// 获取截屏
	private Bitmap takeScreenShot() {
		View view = this.getWindow().getDecorView();
		// Returns the view's drawing-cache bitmap, which is held by the view and not a separate
		// copy; createBitmap then takes the cropped region from it.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// TalkingData session tracking, paired with the onResume call below.
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

}
