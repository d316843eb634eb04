/*
 * Maps stored answer codes 0 to 3 about living with parents to labels. getWithFamily decodes a
 * saved code, and getSelectors lists the choices.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 和父母同住 (living with parents).
 */
public enum WithfamilyEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "愿意"), B(2, "不愿意"), C(3, "视情况");

	public Integer key;
	public String value;

	private WithfamilyEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static WithfamilyEnum getWithFamily(Integer key) {
		// getWithFamily(2) returns B; null or a key such as 5 reaches the DEFAULT return.
		for (WithfamilyEnum item : WithfamilyEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// Skips DEFAULT, so the picker offers keys 1 to 3 in declaration order.
		for (WithfamilyEnum item : WithfamilyEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
