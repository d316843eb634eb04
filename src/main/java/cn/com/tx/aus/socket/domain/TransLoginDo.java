package cn.com.tx.aus.socket.domain;

/**
 * First frame on the chat socket (transType 1): who logs in and with which session key.
 */
public class TransLoginDo {

	private byte transType;

	private int uid;

	private String skey;

	private String imei;

	public byte getTransType() {
		return transType;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
