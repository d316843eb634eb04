/*
 * Shows each UserDo's face as a small picture through ImageUtil.setImageFast with PhotoType.SMALL.
 * It inflates the same row layout as the personal photo gallery and casts its root to ImageView.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.ImageUtil;

import java.util.List;

/**
 * 看过我的人：每人一个头像。
 */
public class PhotoGalleryAdpter extends BaseAdapter {
	private Context context;
	private List<UserDo> users;

	public PhotoGalleryAdpter(Context context, List<UserDo> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// The user list must be non-null, since getCount reads its size directly.
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is the same ImageView, so only the new face needs setting.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aus_personal_info_gallery_item, parent, false);
		}
		ImageUtil.setImageFast(users.get(position).getFace(),
				(ImageView) convertView, ImageUtil.PhotoType.SMALL);
		return convertView;
	}
}
