/*
 * Feeds a ViewPager with one page per UserPhotoDo, each page holding a DragImageView and a
 * ProgressBar. instantiateItem either re-attaches a page from the views map or inflates a new
 * page. A new page shows a thumbnail decoded from the local file, or starts a remote load of the
 * big-size URL. During a remote load the two listener classes drive the ProgressBar: it is shown
 * at start, updated as a percentage, and hidden when the load ends. destroyItem and setData remove
 * pages from the map.
 */
package cn.com.tx.aus.activity.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.widget.DragImageView;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.StringUtil;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager over full-size photos; each page view is built per position and kept in the map while the
 * pager holds it.
 */
public class PhotoFlowAdapter extends PagerAdapter {

	private Map<Integer, View> views;
	private List<UserPhotoDo> data;
	private BaseActivity activity;
	/**
	 * Hold the most recently inflated page and its parts; each new page overwrites them.
	 */
	private View convertView;
	private Item item;

	/**
	 * Groups the views of one page, together with a Handler for progress messages.
	 */
	public class Item {
		public DragImageView image_view;
		public ProgressBar progress;
		public Handler handler;
	}

	/**
	 * Shows the bar at 0 when a load starts and hides it on cancel, completion or failure,
	 * whatever the outcome.
	 */
	private class ProgressImageLoadingListener implements ImageLoadingListener {
		private ProgressBar progressBar;

		public ProgressImageLoadingListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onLoadingCancelled(String uri, View view) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String uri, View view, FailReason failReason) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingStarted(String uri, View view) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}

	}

	private class ProgressImageLoadingProgressListener implements
			ImageLoadingProgressListener {
		private ProgressBar progressBar;

		public ProgressImageLoadingProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			// Multiplies before dividing, so current 512 and total 2048 give 51200 / 2048 = 25
			// rather than 0.
			progressBar.setProgress((current * 100 / total));
		}

	}

	public PhotoFlowAdapter(List<UserPhotoDo> data, BaseActivity activity) {
		this.data = data;
		this.activity = activity;
		// Keys are pager positions, and each value is the page currently attached for that
		// position.
		this.views = new HashMap<Integer, View>();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		System.out.println("destroyItem:" + position);
		// Detaches the page and drops it from the map, so its big bitmap can be freed.
		container.removeView((View) object);
		views.remove(position);
	}

	public void setData(List<UserPhotoDo> data) {
		this.data = data;
		// Cached pages show photos from the old list, so clearing the map makes every position
		// inflate again from the new data.
		this.views.clear();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// pages are cached and re-attached instead of being inflated again
		if (views.get(position) != null) {
			container.addView(views.get(position));
			return views.get(position);
		} else {
			System.out.println("instantiateItem:" + position);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.aus_photo_flow_item, null);
			item=new Item();
			item.image_view = (DragImageView) convertView
					.findViewById(R.id.image_view);
			item.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
	
			// The bar stays hidden until the loader reports a start, and its max of 100 matches
			// the percentages computed in the progress listener.
			item.progress.setVisibility(View.GONE);
			item.progress.setMax(100);
			// The handler runs on the main thread: a message with what = -1 hides the bar, and any
			// other value is used directly as the progress.
			item.handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					System.out.println("handler get process:" + msg.what);
					if (msg.what == -1) {
						item.progress.setVisibility(View.GONE);
					} else {
						item.progress.setProgress(msg.what);
					}
				}
			};
	
			UserPhotoDo photo = data.get(position);
			if (StringUtil.isNotBlank(photo.getPhotoLocal())) {
				item.image_view.setImageBitmap(ImageUtil.getThumbnailBitMap(
						photo.getPhotoLocal(), 163840L));
			} else {
				// Rewrites the stored photo URL by replacing every match of the BIG type's
				// fromRegex with its toRegex.
				String biguri = photo.getPhoto().replaceAll(
						ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
				ImageUtil.setImageFast(biguri, item.image_view, ImageUtil.PhotoType.BIG,
						R.drawable.default_avatar, true, new ProgressImageLoadingListener(
								item.progress),new ProgressImageLoadingProgressListener(item.progress));
				
				
			}
			item.image_view.bind(activity);
			// The page is cached before it is attached, so a later instantiateItem for this
			// position reuses it.
			views.put(position, convertView);
			container.addView(convertView);
			
			return convertView;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return data != null ? data.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}
}
