/*
 * Sets up process-wide services once, when the app process starts: it publishes itself for static
 * lookup, configures the shared image loader, registers with the WeChat SDK and starts a Baidu
 * location request. The location listener writes the fix into the public mLongitude and mLatitude
 * fields, rounds them and stops the client. Those fields therefore read 0 until the first fix
 * arrives, and they are not refreshed afterwards unless the client is started again.
 */
package cn.com.tx.aus.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AusApplication extends Application {

	private PropertiesUtil props;
	public boolean m_bKeyRight = true;
	public static IWXAPI api;

	public double mLongitude = 0;
	public double mLatitude = 0;
	private static AusApplication mInstance = null;
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before setImageLoader runs, because that method passes F.APPLICATION to both
		// ImageLoader builders.
		F.APPLICATION = this;  
		// getInstance returns null until this line has run.
		mInstance = this;
		props = PropertiesUtil.getInstance();
		setImageLoader();

		// The handle is static, so every caller shares this one registered instance.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.setAK("YOUR_BAIDU_LOCATION_AK");
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				mLongitude = location.getLongitude();
				mLatitude = location.getLatitude();
				Log.i("地理位置", "经度:" + mLongitude + "," + "纬度:" + mLatitude);
				// Rounds to two decimals, e.g. 116.40739 becomes "116.41", with a decimal point
				// whatever the phone's locale. The grouping comma would make parseDouble throw for
				// any magnitude of 1000 or more, which valid coordinates never reach.
				DecimalFormat formatter = new DecimalFormat("#,##0.00",
						new DecimalFormatSymbols(Locale.US));

				mLongitude = Double.parseDouble(formatter.format(mLongitude));
				mLatitude = Double.parseDouble(formatter.format(mLatitude));
				// Stopping inside the first callback makes the lookup one-shot, so the rounded
				// values stay as they are until start() is called again.
				mLocationClient.stop();
			}
		});// 注册监听函数

		mLocationClient.start();
		mLocationClient.requestOfflineLocation();

		System.out.println("开始获取");
	}

	private void setImageLoader() {
		File cacheDir = new File(F.USER_PIC_LOCAL);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// Used by every display call that passes no options of its own: memory and disc caching,
		// decoding subsampled by whole-number factors, RGB_565 at two bytes per pixel with no
		// alpha, and the default avatar while loading, for an empty URI and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				F.APPLICATION);
		// Ten download threads. LIFO serves the most recently queued request first, and only one
		// decoded size per image URI is kept in memory.
		builder.threadPoolSize(10);
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.denyCacheImageMultipleSizesInMemory();
		// Disc cache file names come from StringUtil.getPicLocalUrl, so the cached file for a URL
		// is named whatever that helper returns for it.
		FileNameGenerator generator = new FileNameGenerator() {

			@Override
			public String generate(String pathUrl) {
				return StringUtil.getPicLocalUrl(pathUrl);
			}
		};
		builder.discCache(new UnlimitedDiscCache(cacheDir, generator));
		builder.imageDownloader(new BaseImageDownloader(
				F.APPLICATION));
		builder.defaultDisplayImageOptions(options);
		ImageLoaderConfiguration config = builder.build();
		// ImageLoader.getInstance() display calls only work after this init.
		ImageLoader.getInstance().init(config);
	}

	public static AusApplication getInstance() {
		return mInstance;
	}
}
