/*
 * Maps stored occupation codes 0 to 11 to labels. getJob decodes a saved code, and getSelectors
 * supplies the picker list from the same table.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业 (occupation).
 */
public enum JobEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "学生"), B(2, "公务员"), C(3, "教师"), D(4, "医生"), E(5, "工程师"), F(6, "销售"), G(7, "金融"), H(8, "IT"), I(9, "自由职业"), J(10, "个体经营"), K(11, "其他");

	public Integer key;
	public String value;

	private JobEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static JobEnum getJob(Integer key) {
		// getJob(8) returns H; null or a key above 11 matches nothing and ends at DEFAULT.
		for (JobEnum item : JobEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// Skips DEFAULT, so the picker has eleven entries with keys 1 to 11 in declaration order.
		for (JobEnum item : JobEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
