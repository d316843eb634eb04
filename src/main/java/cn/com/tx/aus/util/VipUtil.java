package cn.com.tx.aus.util;

/**
 * The user's vip value holds four memberships as bits: VIP 1, month 2, coin 4, SVIP 8.
 */
public class VipUtil {

	public static final int VIP = 1;
	public static final int MONTH = 2;
	public static final int COIN = 4;
	public static final int SVIP = 8;

	public static boolean isVipUser(Integer vip) {
		return has(vip, VIP);
	}

	public static boolean isMonthUser(Integer vip) {
		return has(vip, MONTH);
	}

	public static boolean isCoinUser(Integer vip) {
		return has(vip, COIN);
	}

	public static boolean isSvipUser(Integer vip) {
		return has(vip, SVIP);
	}

	private static boolean has(Integer vip, int bit) {
		return vip != null && (vip.intValue() & bit) != 0;
	}
}
