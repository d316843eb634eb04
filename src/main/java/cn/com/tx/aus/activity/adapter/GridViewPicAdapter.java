/*
 * Displays a list of image URI strings as rounded thumbnails in a grid, with each cell sized by
 * the layout params passed in. getView decodes the thumbnail for its URI on every bind and records
 * the URI in the cell's holder. onClick decodes it again from that holder and shows it without
 * rounding. A null list gives a count of zero.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GridViewPicAdapter extends BaseAdapter implements OnClickListener {

	private LayoutInflater mInflater;
	private RelativeLayout.LayoutParams params;
	private Context context = null;
	private Integer itemWidthHeight = 0;
	private List<String> stringUriList = null;
	Map<String, Bitmap> cache = new WeakHashMap<String, Bitmap>();

	public GridViewPicAdapter(Context context, List<String> stringUriList,
			RelativeLayout.LayoutParams params) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.stringUriList = stringUriList;
		this.params = params;
	}

	public int getCount() {
		return stringUriList != null ? stringUriList.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String stringUri = stringUriList.get(position);
		Log.d("cccc", "stringUri " + stringUri);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gridview_pic_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
			// Every cell gets the same params object supplied by the caller, so all cells share
			// one size.
			holder.image.setLayoutParams(params);
			convertView.setTag(holder);
		}
		// Read back for both new and recycled cells, since a new holder was just set as the tag.
		holder = (ViewHolder) convertView.getTag();
		Bitmap face = ImageUtil.getThumbnailBitMap(stringUri,200*1024L);
		// If decoding fails, the cell is left empty.
		if(face != null){
			holder.face = stringUri;
			holder.image.setImageBitmap(ImageUtil.toRoundBitmap(face));
			// Only the first cell gets the selected background; the others are reset, as views
			// are recycled.
			if(position == 0){
				holder.image.setBackgroundResource(R.drawable.choose_face_selected_style);
			}else{
				holder.image.setBackgroundResource(R.drawable.choose_face_normal_style);
			}
		}else{
			// Clearing the URI keeps onClick from reloading an image this cell no longer shows.
			holder.face = null;
			holder.image.setImageBitmap(null);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private String face;
	}

	@Override
	public void onClick(View v) {
		if (R.id.ItemImage == v.getId()) {
			ViewHolder holder = (ViewHolder) v.getTag();
			String face = holder.face;
			// A blank or null URI, as left after a failed decode, skips the reload.
			if(StringUtil.isNotBlank(face)){
				// Uses the same limit argument as getView.
				Bitmap faceBit = ImageUtil.getThumbnailBitMap(face, 200 * 1024L);
				if(faceBit != null){
					holder.image.setImageBitmap(faceBit);
				}
			}
		}
	}

}
