package cn.com.tx.aus.dao.enums;

/**
 * The price list used when the server's is not at hand: price in fen, time in days, coin = gold
 * beans given.
 */
public enum SellEnum {

	VIP_1(1, "交友VIP 1个月", 3000, 31, 0),
	VIP_6(2, "交友VIP 6个月", 12000, 186, 0),
	VIP_12(3, "交友VIP 12个月送1个月", 19800, 403, 0),
	MONTH_1(100, "包月 1个月", 3000, 31, 0),
	MONTH_6(101, "包月 6个月", 10000, 186, 0),
	COIN_15(200, "15金豆", 1500, 0, 15),
	COIN_44(201, "44金豆", 4400, 0, 44),
	COIN_99(202, "99金豆", 9900, 0, 99),
	COIN_1(203, "1金豆", 200, 0, 1),
	SVIP(300, "SVIP 1年", 19800, 365, 0);

	public int id;
	public String title;
	public int price;
	public int time;
	public int coin;

	private SellEnum(int id, String title, int price, int time, int coin) {
		this.id = id;
		this.title = title;
		this.price = price;
		this.time = time;
		this.coin = coin;
	}

	/**
	 * Returns null for an unknown id.
	 */
	public static SellEnum getSellById(int id) {
		for (SellEnum sell : SellEnum.values()) {
			if (sell.id == id) {
				return sell;
			}
		}
		return null;
	}
}
