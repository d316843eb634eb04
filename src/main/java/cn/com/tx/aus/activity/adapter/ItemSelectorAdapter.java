/*
 * Shows each SelectorDo of the given list as one row, with its value text and a selected or
 * unselected mark image. The adapter keeps the caller's list reference, so after a change to an
 * item's selected flag, asking the list to redraw updates the marks.
 */
package cn.com.tx.aus.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.List;

/**
 * 选项列表：每行一个选项文字和选中标记。
 */
public class ItemSelectorAdapter extends BaseAdapter {
	private Activity activity;
	private List<SelectorDo> data;

	public ItemSelectorAdapter(Activity activity, List<SelectorDo> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.aus_chose_item, parent, false);
		}
		// Text and mark are set on every call, so a recycled row never keeps the previous item's
		// state.
		SelectorDo item = data.get(position);
		((TextView) convertView.findViewById(R.id.textItem)).setText(item.getValue());
		((ImageView) convertView.findViewById(R.id.selected_view)).setImageResource(
				item.isSelected() ? R.drawable.aus_select_item : R.drawable.aus_unselect_item);
		return convertView;
	}
}
