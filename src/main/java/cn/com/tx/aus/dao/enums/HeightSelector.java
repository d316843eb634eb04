package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 身高 (height) in cm; pickers open at index 15 (155 cm) and 35 (175 cm): each number from 140 to 220 is its own key.
 */
public class HeightSelector implements ISelector {

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (int i = 140; i <= 220; i++) {
			selectors.add(new SelectorDo(i, String.valueOf(i)));
		}
		return selectors;
	}
}
