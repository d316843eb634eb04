/*
 * Maps stored education codes 0 to 6 to labels in ascending order of degree. getEdu decodes a
 * saved code, and getSelectors supplies the picker entries.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学历 (education).
 */
public enum EduEnum implements ISelector {

	DEFAULT(0, "不想填写"), A(1, "高中及以下"), B(2, "中专"), C(3, "大专"), D(4, "本科"), E(5, "硕士"), F(6, "博士");

	public Integer key;
	public String value;

	private EduEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: a null or unknown key both map to DEFAULT.
	 */
	public static EduEnum getEdu(Integer key) {
		// equals on the non-null item key, so getEdu(4) gives D and a null key matches nothing.
		for (EduEnum item : EduEnum.values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// Skips DEFAULT, so the picker offers keys 1 to 6 only.
		for (EduEnum item : EduEnum.values()) {
			if (item == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(item.key, item.value));
		}
		return selectors;
	}
}
