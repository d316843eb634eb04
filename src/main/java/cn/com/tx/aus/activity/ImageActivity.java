/*
 * Shows a photo full-screen, from a network address in the "source" extra or a local path in
 * "local", preferring source. initData normalises the address, tries cached and fetched thumbnails
 * in the given, SMALL and BIG forms, scales the first hit to the screen width, and for a network
 * address containing /big/ downloads the full image. UpdateThread writes the file into
 * F.USER_PIC_LOCAL, posts percent values to handler for the progress dialog, and finally asks
 * refreshHandler to reload the cached file on the main thread. The title bar starts hidden and
 * showTitle toggles it.
 */
package cn.com.tx.aus.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.DragImageView;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 照片浏览器
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound to this activity after each new bitmap; its screen size is set once the first layout
	 * gives the status bar height.
	 */
	private DragImageView imageView;

	// 屏幕宽、高
	private int window_width, window_height;
	private ViewTreeObserver viewTreeObserver;

	private int statusBarHeight;

	/**
	 * Replaced by each progress() call; the thread cancels pBar and posts to both handlers when it
	 * ends.
	 */
	private UpdateThread thread = null;

	/**
	 * Created fresh by each progress() call and cancelled from the download thread as well as the
	 * handler.
	 */
	private ProgressDialog pBar;
	private String source;
	private String local;

	private View back;
	private View title_layout;
	private TextView title_name;
	private Button title_work;
	private String url;
	/**
	 * True when the address came from source; only then does initData start a full-size download.
	 */
	private boolean isNetworking;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image);
		source = getIntent().getStringExtra("source");
		local = getIntent().getStringExtra("local");
		initView();
		initData();
	}

	public void initView() {
		imageView = (DragImageView) findViewById(R.id.image_view);
		window_width = ScreenUtil.getScreenWidth(ImageActivity.this);
		window_height = ScreenUtil.getScreenHeight(ImageActivity.this);
		title_layout = findViewById(R.id.title_layout);
		back = findViewById(R.id.back);
		title_work = (Button) findViewById(R.id.title_work);
		title_name = (TextView) findViewById(R.id.title_name);
		title_layout.setVisibility(View.GONE);
	}

	public void initData() {
		back.setOnClickListener(this);
		title_work.setText(getResources().getString(R.string.download_imgae));
		title_work.setOnClickListener(this);
		title_work.setVisibility(View.GONE);
		title_name.setText(getResources().getString(R.string.image_information));
		title_name.setVisibility(View.GONE);

		//网络图片
		if (StringUtil.isNotBlank(source)) {
			url = source;
			isNetworking = true;
		} else {
			//本地文件
			url = local;
			isNetworking = false;
		}

		// Neither extra gave an address, so there is nothing to show.
		if (StringUtil.isBlank(url)) {
			finish();
		} else {

			// Drops the query string, e.g. a/b.jpg?x=1 becomes a/b.jpg, so the cache key comes
			// from the path alone; a '?' at index 0 is left in place.
			if (url.lastIndexOf("?") > 0) {
				url = url.substring(0, url.lastIndexOf("?"));
			}

			// Strips all whitespace and rewrites one image host name into the other before any
			// cache key is built.
			url = url.replaceAll("\\s", "").replaceAll("img.legacy.example", "img.cdn.example");
			// Lookup order: cached file for the address as given, then the SMALL form (cache, then
			// network), then the BIG form (cache, then network); each later step runs only while
			// bmp is still null.
			Bitmap bmp = ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+StringUtil.getPicLocalUrl(url), 1024*160);
			if (bmp == null) {
				url = url.replaceAll(ImageUtil.PhotoType.SMALL.fromRegex,ImageUtil.PhotoType.SMALL.toRegex);
				bmp = ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+StringUtil.getPicLocalUrl(url), 1024*160);
				if (bmp == null) {
					bmp = ImageUtil.getThumbnailBitMap(url, 1024*160);
				}
			}

			if (bmp == null) {
				url = url.replaceAll(ImageUtil.PhotoType.BIG.fromRegex,ImageUtil.PhotoType.BIG.toRegex);
				bmp = ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+StringUtil.getPicLocalUrl(url), 1024*160);
				if (bmp == null) {
					bmp = ImageUtil.getThumbnailBitMap(url, 1024*160);
				}
			}
			
			// url is rewritten to its BIG form whichever lookup succeeded, so the download and the
			// title_work button both fetch the full-size image.
			url = url.replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
			
			if (bmp != null) {
				bmp = getBitmap(bmp, window_width, window_height);
				imageView.setImageBitmap(bmp);
				imageView.bind(this);
			}

			// Only network addresses with /big/ after index 0 are downloaded; a local path is
			// shown from what was loaded above.
			if (url.indexOf("/big/") > 0 && isNetworking) {
				downloadImage(url);
			}
			
			viewTreeObserver = imageView.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							// statusBarHeight is 0 only until the first layout pass, so the status
							// bar height is measured once and the usable height becomes
							// window_height minus it.
							if (statusBarHeight == 0) {
								// 获取状况栏高度
								Rect frame = new Rect();
								ImageActivity.this.getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(frame);
								statusBarHeight = frame.top;
								imageView.setScreen_H(window_height
										- statusBarHeight);
								imageView.setScreen_W(window_width);
							}

						}
					});

		}
	}

	/**
	 * Scales by screenWidth / width on both axes, keeping the aspect ratio; e.g. a 540 px wide
	 * bitmap on a 1080 px screen gets factor 2.0 and becomes 1080 px wide and twice as tall.
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) screenWidth / w);
		float scaleHeight = ((float) screenHeight / h);
		matrix.postScale(scaleWidth, scaleWidth);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	public void showTitle(boolean isShow) {
		if (isShow) {
			title_layout.setVisibility(View.VISIBLE);
		} else {
			title_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false so the key event still goes on to the dialog's own handling.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 按下返回键时关闭进度框
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				pBar.dismiss();
			}
			return false;
		}
	};

	// 用来在线程中处理下载事件
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the download percent; at 100 or more the dialog is cancelled, and
			// the progress is set either way.
			if (msg.what >= 100) {
				pBar.cancel();
			}
			pBar.setProgress(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Posted from the download thread's finally block so refresh() runs on the main thread.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refresh();
		}
	};

	@Override
	public void receiveMessage(Object msg) {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.title_work:
			// Fetches the BIG-form address kept in the url field.
			downloadImage(url);
			break;
		}

	}

	/**
	 * A full file already in the cache is shown at once with no network access; otherwise the
	 * cache directory is created and progress() starts the download.
	 */
	private void downloadImage(String url) {
		String fileName = StringUtil.getPicLocalUrl(url);
		Bitmap bmp = ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL + fileName, 0);

		if (bmp != null) {
			bmp = getBitmap(bmp, window_width, window_height);

			imageView.setImageBitmap(bmp);
			imageView.bind(this);
		} else {
			// 创建目录
			File dirFile = new File(F.USER_PIC_LOCAL);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			progress(getResources().getString(R.string.downloading_images),
					getResources().getString(
							R.string.wait_moment_download_images), url);
		}
	}

	/**
	 * Deletes any old cached copy first so refresh cannot pick up a stale file. The dialog ignores
	 * outside cancels; only the back-key listener dismisses it early.
	 */
	private void progress(String title, String message, String url) {
		String fileName = StringUtil.getPicLocalUrl(url);
		// 删除原有文件
		File oldFile = new File(F.USER_PIC_LOCAL, fileName);
		if (oldFile.exists()) {
			oldFile.delete();
		}

		pBar = new ProgressDialog(this);
		thread = new UpdateThread(url, fileName);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setMessage(message);
		pBar.setTitle(title);
		pBar.setProgress(0);
		pBar.setMax(100);
		pBar.setCancelable(false);
		pBar.setOnKeyListener(onKeyListener);
		pBar.show();
		// Started only after pBar is assigned and shown, since the thread cancels pBar when it
		// ends.
		thread.start();
	}

	/**
	 * Reloads the cached file after a download attempt; if it is still absent, e.g. after a 404 or
	 * an error, ImageUtil.setImageFast loads the BIG form into the view.
	 */
	public void refresh() {
		String fileName = StringUtil.getPicLocalUrl(url);
		Bitmap bmp = ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL + fileName, 0);

		if (bmp != null) {
			bmp = getBitmap(bmp, window_width, window_height);
			imageView.setImageBitmap(bmp);
			imageView.bind(this);
		} else {
			ImageUtil.setImageFast(url, imageView, ImageUtil.PhotoType.BIG);
		}
	}

	class UpdateThread extends Thread {
		/**
		 * The thread's own copies of address and file name, shadowing the activity's url field.
		 */
		private String url = "";
		private String fileName = "";

		public UpdateThread(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;

		}

		@SuppressWarnings("resource")
		@Override
		public void run() {
			String key = StringUtil.getPicLocalUrl(url);
			ImageUtil.getBitmap(F.USER_PIC_LOCAL + key);

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);

				// Only a 200 writes the file; a 404 shows a toast and any other status writes
				// nothing, but every path reaches finally.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();

					is = httpEntity.getContent();
					long fileSize = httpEntity.getContentLength();

					if (is == null) {
						throw new RuntimeException("isStream is null");
					}

					File file = new File(F.USER_PIC_LOCAL, fileName);
					fos = new FileOutputStream(file);
					byte buf[] = new byte[1024];
					int downLoadFileSize = 0;

					do {
						int numread = is.read(buf);
						// read returns -1 at end of stream; the loop breaks before writing, so the
						// -1 added here never reaches a percent.
						downLoadFileSize += numread;
						if (numread <= 0) {
							break;
						}
						fos.write(buf, 0, numread);
						// e.g. 51200 of 102400 bytes gives 50, sent to handler as msg.what.
						int percent = (int) (downLoadFileSize * 100 / fileSize);

						handler.sendEmptyMessage(percent);

					} while (true);
				} else if (httpResponse.getStatusLine().getStatusCode() == 404) {
					// The toast is shown on the main thread, so this thread goes on to the
					// finally block and refresh.
					runOnUiThread(new Runnable() {
						public void run() {
							showToast(getResources().getString(R.string.not_find_corresponding_image));
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A download cut short leaves no partial file to be shown as the full image.
				new File(F.USER_PIC_LOCAL, fileName).delete();
			} finally {
				// Closes the dialog whatever the answer or failure; closing it twice is harmless.
				pBar.cancel();
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Every completed or failed attempt asks the main thread to reload from the cache.
				refreshHandler.sendEmptyMessage(1);
			}

		}

	}

}
