package cn.com.tx.aus.dao;

import java.util.List;

/**
 * A fixed list of choices shown by ChoseItemDialog.
 */
public interface ISelector {

	List<SelectorDo> getSelectors();
}
