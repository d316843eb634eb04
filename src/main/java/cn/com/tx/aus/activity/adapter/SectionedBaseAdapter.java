/*
 * Flattens sections into one run of rows, where each section takes one header row followed by its
 * items. Subclasses supply the counts and views, and the final overrides map a flat position to a
 * section and an in-section index. Both lookups walk the sections from the start on every call.
 */
package cn.com.tx.aus.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分段列表的适配器：每段先一行段头，再是该段的各项。行的类型：段头 0，项 1。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * With item counts 2 and 3 the total is 7 rows: a header, 2 items, a header, then 3 items.
	 */
	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += 1 + getCountForSection(i);
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Header rows have no item, so they yield null here and an id of 0 in getItemId.
		return isSectionHeader(position) ? null : getItem(
				getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return isSectionHeader(position) ? 0 : getItemId(
				getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	/**
	 * With counts 2 and 3, the first section ends before position 3 and the second before 7. So
	 * position 4 is in section 1 at index 4 − 3 − 1 = 0, and position 3 gives −1, the second
	 * header.
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + 1 + getCountForSection(i);
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position past the last row falls through to section 0, and the in-section lookup also
		// returns 0 there, so such a position reads as item 0 of section 0.
		return 0;
	}

	/** Position inside its section, or -1 for the section's header row. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + 1 + getCountForSection(i);
			if (position < end) {
				return position - start - 1;
			}
			start = end;
		}
		return 0;
	}
}
