package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sex options keyed 0–2, with 0 meaning not filled in. Only 1 and 2 are offered as selector
 * entries.
 */
public enum SexEnum implements ISelector {

	DEFAULT(0, "不想填写"), MALE(1, "男"), FEMALE(2, "女");

	public Integer key;
	public String value;

	private SexEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Builds entries for MALE and FEMALE only, skipping DEFAULT.
	 */
	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (SexEnum edu : SexEnum.values()) {
			if(edu==DEFAULT){
				continue;
			}
			selectors.add(new SelectorDo(edu.key,edu.value));
		}
		return selectors;
	}
}
