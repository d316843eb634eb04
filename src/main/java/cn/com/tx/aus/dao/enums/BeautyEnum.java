/*
 * Maps the stored codes 0 to 7 of a profile field to display labels. The lookup turns a saved code
 * back into a constant, and getSelectors feeds the picker.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力部位 (most attractive feature).
 */
public enum BeautyEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "眼睛"), B(2, "笑容"), C(3, "头发"), D(4, "嘴唇"), E(5, "手"), F(6, "腿"), G(7, "身材");

	public Integer key;
	public String value;

	private BeautyEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static BeautyEnum getBeauty(Integer key) {
		// Scans values() in declaration order; item.key is never null, so equals copes with a null
		// argument, e.g. getBeauty(3) gives C and getBeauty(9) falls through.
		for (BeautyEnum item : BeautyEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// DEFAULT is skipped, so the picker lists keys 1 to 7 in declaration order.
		for (BeautyEnum item : BeautyEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
