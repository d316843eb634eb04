/*
 * Maps stored highlight codes 0 to 6 to labels. getBright turns a saved code back into a constant,
 * and getSelectors builds the picker list from the same table.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 亮点 (highlight); registration presets key 6.
 */
public enum BrightEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "有房"), B(2, "有车"), C(3, "高学历"), D(4, "高收入"), E(5, "颜值高"), F(6, "真诚交友");

	public Integer key;
	public String value;

	private BrightEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static BrightEnum getBright(Integer key) {
		// Linear scan; getBright(6) returns F, while getBright(null) and getBright(7) both end at
		// the DEFAULT return.
		for (BrightEnum item : BrightEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// Leaves out DEFAULT, giving six entries with keys 1 to 6.
		for (BrightEnum item : BrightEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
