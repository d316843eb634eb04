package cn.com.tx.aus.activity.widget.dialog;

import java.util.List;

/**
 * Receives the keys picked in ChoseItemDialog.
 */
public interface IChoseItem {
	void chose(List<Integer> items);
}
