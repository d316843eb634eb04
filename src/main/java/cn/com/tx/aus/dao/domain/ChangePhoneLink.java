package cn.com.tx.aus.dao.domain;

/**
 * A phone-number exchange with a friend; state is a ChangePhoneStateEnum value.
 */
public class ChangePhoneLink {

	private Integer fuid;
	private String face;
	private int state;

	public Integer getFuid() {
		return fuid;
	}

	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
