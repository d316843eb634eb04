package cn.com.tx.aus.dao.enums;

/**
 * The system senders, all below F.MAX_SYS_UID: 1 system notices, 2 the "who looked at me" channel.
 */
public enum SysUid {

	DEFAULT(0, "系统消息"), SYSTEM(1, "系统消息"), LOOK_ME(2, "谁看过我");

	public int key;
	public String value;

	private SysUid(int key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null: an unknown uid gives DEFAULT.
	 */
	public static SysUid getMessageName(Integer fuid) {
		for (SysUid item : SysUid.values()) {
			if (fuid != null && item.key == fuid) {
				return item;
			}
		}
		return DEFAULT;
	}
}
