/*
 * Backs a grid of the user's own photos, with one cell per UserPhotoDo followed by one trailing
 * "add photo" cell. setIsShowDelete switches the delete buttons on or off for every photo cell and
 * redraws the grid. A photo with a local path is decoded from that file as a thumbnail; otherwise
 * ImageUtil loads its remote URL. Tapping a delete button shows a loading dialog and runs a
 * DeletePhotoRunnable on a background thread, passing a DeletePhotoHandler bound to the activity.
 */
package cn.com.tx.aus.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.handler.DeletePhotoHandler;
import cn.com.tx.aus.runnable.DeletePhotoRunnable;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.List;

public class PersonalPhotoCellAdpter extends BaseAdapter implements View.OnClickListener {

	private boolean isShowDelete;
	List<UserPhotoDo> data;
	private BaseActivity activity;

	/**
	 * notifyDataSetChanged rebinds the visible cells, and getView applies the new flag to each
	 * delete button.
	 */
	public void setIsShowDelete(boolean showDelete) {
		this.isShowDelete = showDelete;
		this.notifyDataSetChanged();
	}

	public PersonalPhotoCellAdpter(BaseActivity activity, List<UserPhotoDo> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// one extra cell for the "add photo" button
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot fetch photos through the adapter and
		// must use the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.aus_personal_photo_cell, null);
			viewHolder = new FunViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FunViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because a recycled cell may last have shown a different
		// photo or the add cell.
		viewHolder.delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		viewHolder.delete.setOnClickListener(this);
		// The position equal to the list size is the extra cell; with 3 photos, positions 0 to 2
		// are photos and position 3 is "add photo".
		if(position==this.data.size()){
			viewHolder.image.setImageResource(R.drawable.aus_add_photo);
			// The add cell never shows a delete button, even in delete mode.
			viewHolder.delete.setVisibility(View.GONE);
		}else{
			UserPhotoDo photo = data.get(position);
			// onClick reads the photo back from this tag to know which one to delete.
			viewHolder.delete.setTag(photo);
			if (StringUtil.isNotBlank(photo.getPhotoLocal())) {
				viewHolder.image.setImageBitmap(ImageUtil
						.getThumbnailBitMap(photo.getPhotoLocal(),
								163840L));
			} else {
				ImageUtil.setViewImage(viewHolder.image, photo.getPhoto(),
						R.drawable.default_avatar, false, false, false, 0,
						ImageUtil.PhotoType.SMALL);
			}
		}

		return convertView;
	}
	
	static class FunViewHolder {
		ImageView image;
		View delete;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			activity.showLoadingDialog("删除照片中...");
			// The tag was set in getView, and only photo cells make their delete button visible.
			UserPhotoDo photo = (UserPhotoDo)v.getTag();
			ThreadUtil.execute(new DeletePhotoRunnable(photo,new DeletePhotoHandler(activity)));
			break;
		}
	}

}
