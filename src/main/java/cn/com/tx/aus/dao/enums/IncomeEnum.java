/*
 * Maps stored monthly-income codes 0 to 6 to range labels, lowest first. getIncome decodes a saved
 * code, and getSelectors feeds the picker.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 月收入 (monthly income).
 */
public enum IncomeEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "2K以下"), B(2, "2-5K"), C(3, "5-8K"), D(4, "8-10K"), E(5, "10-20K"), F(6, "20K以上");

	public Integer key;
	public String value;

	private IncomeEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static IncomeEnum getIncome(Integer key) {
		// Declaration-order scan; getIncome(3) gives C, and getIncome(7) reaches the DEFAULT
		// return.
		for (IncomeEnum item : IncomeEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// Omits DEFAULT, so the picker shows the six ranges keyed 1 to 6 in ascending order.
		for (IncomeEnum item : IncomeEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
