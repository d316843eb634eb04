package cn.com.tx.aus.dao.domain;

/**
 * A recent phone-credit buyer shown as an example.
 */
public class PreferentialBuyDo {

	private String phone;
	private Long etime;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Long getEtime() {
		return etime;
	}

	public void setEtime(Long etime) {
		this.etime = etime;
	}
}
