package cn.com.tx.aus.dao.enums;

/**
 * Three coupon levels, each pairing an id with a display tip and an off fraction, for example 0.5
 * for OFF50.
 */
public enum NewYearCouponEnum {

	OFF50(1, "50%折扣", 0.5d), OFF30(2, "30%折扣", 0.3d), OFF10(3, "10%折扣", 0.1d);;

	public Integer id;
	public String tip;
	public double off;

	private NewYearCouponEnum(Integer id, String tip, double off) {
		this.id = id;
		this.tip = tip;
		this.off = off;
	}

	/**
	 * An instance method, so it must be called on an existing constant. It returns null for a null
	 * id or an unmatched id such as 4.
	 */
	public NewYearCouponEnum getNewYearCoupon(Integer id) {
		if (id != null) {
			for (NewYearCouponEnum item : NewYearCouponEnum.values()) {
				if (item.id.equals(id)) {
					return item;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	/**
	 * Only null and 0 count as undefined. No coupon uses id 0.
	 */
	public boolean isUndefine(Integer key){
		return key==null || key==0;
	}
}
