package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重 (weight) in kg: each number from 35 to 120 is its own key.
 */
public class WeightSelector implements ISelector {

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (int i = 35; i <= 120; i++) {
			selectors.add(new SelectorDo(i, String.valueOf(i)));
		}
		return selectors;
	}
}
