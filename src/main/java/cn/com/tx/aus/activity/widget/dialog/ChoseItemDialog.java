/*
 * Lets the user pick one or several keys from a list supplied by an ISelector, then reports them
 * through IChoseItem. The caller's selected list is shared. initData marks the matching items from
 * it, and each tap edits it in place along with the items' selected flags. The OK button passes
 * that same list to chose and then dismisses. In multi mode at least one item stays selected, and
 * in single mode a tap replaces the selection.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.adapter.ItemSelectorAdapter;
import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.ScreenUtil;

import java.util.List;

public class ChoseItemDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView tip;
	private Button submit;
	private ListView selects;
	private TxDialog txDialog;
	private Activity activity;
	private int size;
	private boolean multi;
	private String title;
	private ISelector selector;
	private List<SelectorDo> data;
	private ItemSelectorAdapter adapter;
	private List<Integer> selected;
	private IChoseItem choseItem;
	/**
	 * This is the list position to scroll to when the dialog is shown; 0 or less leaves the list
	 * at its top.
	 */
	private int selection = 0;

	public ChoseItemDialog(Activity activity, boolean multi, String title,
			ISelector selector, List<Integer> selected, IChoseItem choseItem) {
		this.activity = activity;
		this.multi = multi;
		this.title = title;
		this.selector = selector;
		this.selected = selected;
		this.choseItem = choseItem;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public ChoseItemDialog(Activity activity, boolean multi, String title,
			ISelector selector, List<Integer> selected, IChoseItem choseItem,
			int selection) {
		this.activity = activity;
		this.multi = multi;
		this.title = title;
		this.selector = selector;
		this.selected = selected;
		this.choseItem = choseItem;
		this.selection = selection;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips() {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater()
				.inflate(R.layout.aus_chose_item_dialog, null);
		initView(layout);
		initData();
		txDialog = new TxDialog(activity);
		// TxDialog takes only the width; the height follows the list, up to 80% of the screen.
		txDialog.setDialogSize((int) (size * 0.92),
				(int) (ScreenUtil.getScreenHeight(activity) * 0.1));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(RelativeLayout layout) {
		tip = (TextView) layout.findViewById(R.id.tip);
		selects = (ListView) layout.findViewById(R.id.selects);
		submit = (Button) layout.findViewById(R.id.buttonOk);
	}

	private void initData() {
		tip.setText(title);
		submit.setText("确定");
		data = selector.getSelectors();
		// Each item whose key appears in selected starts checked, and keys with no matching item
		// are ignored.
		for (SelectorDo item : data) {
			for (Integer key : selected) {
				if (key.equals(item.getKey())) {
					item.setSelected(true);
				}
			}
		}
		adapter = new ItemSelectorAdapter(activity, data);
		selects.setAdapter(adapter);
		selects.setOnItemClickListener(this);
		if (selection > 0) {
			selects.setSelection(selection);
		}
		submit.setOnClickListener(this);
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOk:
			// Hands over the same list object the dialog was built with, now holding the changes
			// made by the taps.
			choseItem.chose(selected);
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("ChoseItemDialog", "[" + parent + "/" + view + "/" + position
				+ "/" + id + "]");
		// The flag is read before any change, and the branches below use this old value.
		boolean isSelected = data.get(position).isSelected();
		if (multi) {
			if (isSelected) {
				// at least one item must stay selected
				if (selected.size() > 1) {
					// With selected [2, 5], tapping key 5 removes it and unchecks it; with [5]
					// alone, the tap changes nothing.
					NumericUtil.removeIntFromList(selected, data.get(position)
							.getKey());
					data.get(position).setSelected(!isSelected);
				}
			} else {
				selected.add(data.get(position).getKey());
				data.get(position).setSelected(!isSelected);
			}
		} else if (!isSelected) {
			// Single mode acts only on an unchecked item: every other item is unchecked and
			// selected is reduced to this one key, so [3] becomes [5]. Tapping the checked item
			// does nothing.
			for (int i = 0; i < data.size(); i++) {
				if (i != position) {
					data.get(i).setSelected(false);
				}
			}
			data.get(position).setSelected(!isSelected);
			selected.clear();
			selected.add(data.get(position).getKey());
		}
		// Redraws the rows so the changed flags show.
		adapter.notifyDataSetChanged();
	}

}
