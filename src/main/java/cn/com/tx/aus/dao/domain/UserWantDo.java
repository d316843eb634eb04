/*
 * Holds one user's partner criteria: a province code plus lower and upper bounds for age and
 * height and lower bounds for income and education. Every field is a boxed Integer, so an unset
 * criterion stays null instead of 0. The class carries no checks, so a min above its max is kept
 * as given.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

/**
 * What a user looks for in a partner (table userWant).
 */
public class UserWantDo implements Serializable {

	/**
	 * Fixed at 1L, so serialized instances stay readable as long as the fields keep compatible
	 * types.
	 */
	private static final long serialVersionUID = 1L;

	private Integer uid;
	private Integer province;
	private Integer minAge;
	private Integer maxAge;
	/**
	 * Paired with maxHeight; nothing here checks their order.
	 */
	private Integer minHeight;
	private Integer maxHeight;
	private Integer minIncome;
	private Integer minEdu;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getProvince() {
		return province;
	}

	public void setProvince(Integer province) {
		this.province = province;
	}

	public Integer getMinAge() {
		return minAge;
	}

	public void setMinAge(Integer minAge) {
		this.minAge = minAge;
	}

	public Integer getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(Integer maxAge) {
		this.maxAge = maxAge;
	}

	public Integer getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(Integer minHeight) {
		this.minHeight = minHeight;
	}

	public Integer getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(Integer maxHeight) {
		this.maxHeight = maxHeight;
	}

	public Integer getMinIncome() {
		return minIncome;
	}

	public void setMinIncome(Integer minIncome) {
		this.minIncome = minIncome;
	}

	public Integer getMinEdu() {
		return minEdu;
	}

	public void setMinEdu(Integer minEdu) {
		this.minEdu = minEdu;
	}
}
