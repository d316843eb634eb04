/*
 * Lists TxLocationDo names and picks one of four row layouts by position, so that the group reads
 * as one rounded block. getViewTypeCount and getItemViewType tell the ListView which layout each
 * row uses, and getView inflates that layout.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.dao.domain.TxLocationDo;

import java.util.List;

/**
 * 地区列表：单行、首行、末行和中间行各用自己的圆角背景布局。
 */
public class LocationAdapter extends BaseAdapter {
	private static final int[] LAYOUTS = { R.layout.set_location_item_single,
			R.layout.set_location_item_first, R.layout.set_location_item_last,
			R.layout.set_location_item };
	private Context context;
	private List<TxLocationDo> data;

	public LocationAdapter(Context context, List<TxLocationDo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return LAYOUTS.length;
	}

	/**
	 * Returns an index into LAYOUTS: 0 for a lone row, 1 for the first row, 2 for the last and 3
	 * for any middle row; with three rows the types are 1, 3, 2.
	 */
	@Override
	public int getItemViewType(int position) {
		if (getCount() == 1) {
			return 0;
		}
		if (position == 0) {
			return 1;
		}
		return position == getCount() - 1 ? 2 : 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView passes back only a view of the same type, so a reused row already has the right
		// background layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					LAYOUTS[getItemViewType(position)], parent, false);
		}
		((TextView) convertView.findViewById(R.id.pro_name)).setText(data.get(position).getName());
		return convertView;
	}
}
