package cn.com.tx.aus.dao.enums;

/**
 * Targets of the jump links in server rich text; 23 and 24 open the month and SVIP upgrade offers.
 */
public enum JumpEnum {

	FACE(1), EDIT(2), MONTH(3), VIP(4), IDCARD_VERIFY(5), LOVE_TREE(6), ACTIVITY(7), N_MONTH(23), N_SVIP(24);

	public int id;

	private JumpEnum(int id) {
		this.id = id;
	}
}
