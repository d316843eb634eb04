/*
 * Maps stored marital-status codes 0 to 4 to labels. getMarry decodes a saved code, and
 * getSelectors lists the choices.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 婚姻状况 (marital status).
 */
public enum MarryEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "未婚"), B(2, "已婚"), C(3, "离异"), D(4, "丧偶");

	public Integer key;
	public String value;

	private MarryEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static MarryEnum getMarry(Integer key) {
		// getMarry(3) returns C; a null or unknown key reaches the DEFAULT return.
		for (MarryEnum item : MarryEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// DEFAULT is skipped, giving four entries keyed 1 to 4.
		for (MarryEnum item : MarryEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
