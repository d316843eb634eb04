package cn.com.tx.aus.socket.domain;

/**
 * Server receipt (transType 5) for a sent chat: mid is the sender's local row id, ctime the
 * server time of the chat.
 */
public class TransMessageReceive {

	private byte transType;

	private long mid;

	private long ctime;

	public byte getTransType() {
		return transType;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
