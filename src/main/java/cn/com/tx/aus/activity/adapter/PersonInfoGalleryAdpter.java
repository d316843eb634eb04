/*
 * Shows one small picture per UserPhotoDo by passing each photo value to ImageUtil.setImageFast
 * with PhotoType.SMALL. The inflated row is cast straight to ImageView, so the row layout's root
 * must be an ImageView.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.util.ImageUtil;

import java.util.List;

/**
 * 个人资料页的相册画廊：每张照片一个小图。
 */
public class PersonInfoGalleryAdpter extends BaseAdapter {
	private Context context;
	private List<UserPhotoDo> photos;

	public PersonInfoGalleryAdpter(Context context, List<UserPhotoDo> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		// The photo list must be non-null, since its size is read directly.
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused as they scroll, and only the image is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aus_personal_info_gallery_item, parent, false);
		}
		ImageUtil.setImageFast(photos.get(position).getPhoto(),
				(ImageView) convertView, ImageUtil.PhotoType.SMALL);
		return convertView;
	}
}
