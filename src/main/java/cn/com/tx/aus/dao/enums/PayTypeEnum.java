package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment methods keyed 0–3, each tied to a PayType value. DEFAULT carries none and is hidden from
 * selectors.
 */
public enum PayTypeEnum  implements ISelector {

	DEFAULT(0,"错误",null),
	ALIPAY(1, "支付宝",PayType.ALIPAY),
	DEBIT(2, "储蓄卡",PayType.DEBIT),
	CREDIT(3, "信用卡",PayType.CREDIT);

	public int id;
	public String name;
	public PayType type;

	private PayTypeEnum(int id, String name,PayType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	/**
	 * The comparison unboxes id, so callers must pass a non-null value. Unmatched ids return null,
	 * and 0 returns DEFAULT, whose type is null.
	 */
	public static PayTypeEnum getPayTypeEnumById(Integer id) {
		for (PayTypeEnum item : PayTypeEnum.values()) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Pairs each id with its display name for ids 1–3.
	 */
	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (PayTypeEnum item : PayTypeEnum.values()) {
			if(item==DEFAULT){
				continue;
			}
			selectors.add(new SelectorDo(item.id,item.name));
		}
		return selectors;
	}

}
