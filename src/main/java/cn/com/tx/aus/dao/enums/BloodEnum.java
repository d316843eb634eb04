/*
 * Maps stored blood-type keys 0 to 5 to their labels and lists the choices a picker shows.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 血型 (blood type); its lookup is named getEdu, as its callers call it.
 */
public enum BloodEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "A型"), B(2, "B型"), C(3, "O型"), D(4, "AB型"), E(5, "其他");

	public Integer key;
	public String value;

	private BloodEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * A null or unknown key, such as 7, matches no item and gives DEFAULT, never null.
	 */
	public static BloodEnum getBlood(Integer key) {
		for (BloodEnum item : BloodEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (BloodEnum item : BloodEnum.values()) {
			// DEFAULT is left out, so the picker offers only keys 1 to 5.
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
