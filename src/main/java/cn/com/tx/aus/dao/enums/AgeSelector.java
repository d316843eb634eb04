package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄 (age) in years: each number from 18 to 80 is its own key.
 */
public class AgeSelector implements ISelector {

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (int i = 18; i <= 80; i++) {
			selectors.add(new SelectorDo(i, String.valueOf(i)));
		}
		return selectors;
	}
}
