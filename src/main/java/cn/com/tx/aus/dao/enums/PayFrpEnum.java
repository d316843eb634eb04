/*
 * Lists the prepaid card channels a payer can pick. Each constant holds a numeric id for the
 * picker, a label and the channel code frpid. getFrpEnumById turns a picked id back into the
 * constant whose frpid is then used.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepaid phone cards accepted for payment; frpid is the card channel's code.
 */
public enum PayFrpEnum implements ISelector {

	/**
	 * Fallback for unknown ids; its frpid is null, so callers must not send it as a channel.
	 */
	DEFAULT(0, "错误", null),
	SZX(1, "移动充值卡", "SZX"),
	UNICOM(2, "联通充值卡", "UNICOM"),
	TELECOM(3, "电信充值卡", "TELECOM");

	public int id;
	public String name;
	public String frpid;

	private PayFrpEnum(int id, String name, String frpid) {
		this.id = id;
		this.name = name;
		this.frpid = frpid;
	}

	/**
	 * Unknown ids give DEFAULT.
	 */
	public static PayFrpEnum getFrpEnumById(Integer id) {
		for (PayFrpEnum frpEnum : PayFrpEnum.values()) {
			// Boxes the constant's id so a null argument compares false instead of throwing, e.g.
			// getFrpEnumById(2) gives UNICOM.
			if (Integer.valueOf(frpEnum.id).equals(id)) {
				return frpEnum;
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		// DEFAULT is left out, so the picker lists ids 1 to 3 with their names.
		for (PayFrpEnum frpEnum : PayFrpEnum.values()) {
			if (frpEnum == DEFAULT) {
				continue;
			}
			selectors.add(new SelectorDo(frpEnum.id, frpEnum.name));
		}
		return selectors;
	}
}
