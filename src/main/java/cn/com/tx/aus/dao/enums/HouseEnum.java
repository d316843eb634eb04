/*
 * Maps stored housing codes 0 to 4 to labels. getHouse decodes a saved code, and getSelectors
 * lists the choices for the picker.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否有房 (housing).
 */
public enum HouseEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "已购房"), B(2, "租房"), C(3, "与父母同住"), D(4, "单位宿舍");

	public Integer key;
	public String value;

	private HouseEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static HouseEnum getHouse(Integer key) {
		// getHouse(2) returns B; a null or out-of-range key finds no match.
		for (HouseEnum item : HouseEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// DEFAULT is left out, giving four picker entries with keys 1 to 4.
		for (HouseEnum item : HouseEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
