package cn.com.tx.aus.dao.enums;

/**
 * State of a phone-number exchange: SINGLE = asked by one side, EXCHANGED = both numbers shared.
 */
public enum ChangePhoneStateEnum {

	SINGLE(1), EXCHANGED(2);

	private int value;

	private ChangePhoneStateEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
