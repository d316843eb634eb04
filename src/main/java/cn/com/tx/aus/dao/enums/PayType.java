package cn.com.tx.aus.dao.enums;

/**
 * The ways a purchase can be paid.
 */
public enum PayType {

	ALIPAY, DEBIT, CREDIT, NONBANK, WECHAT, JPAY
}
