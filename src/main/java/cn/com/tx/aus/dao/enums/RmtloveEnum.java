/*
 * Maps stored answer codes 0 to 3 for the long-distance question to labels. getRmtLove decodes a
 * saved code, and getSelectors lists the choices.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 接受异地恋 (long-distance relationship).
 */
public enum RmtloveEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "接受"), B(2, "不接受"), C(3, "看情况");

	public Integer key;
	public String value;

	private RmtloveEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static RmtloveEnum getRmtLove(Integer key) {
		// getRmtLove(1) returns A; null or a key such as 4 finds no match.
		for (RmtloveEnum item : RmtloveEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// Skips DEFAULT, so three choices keyed 1 to 3 reach the picker.
		for (RmtloveEnum item : RmtloveEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
