package cn.com.tx.aus.socket.domain;

/**
 * Offline pull (transType 6): the server replays every chat to this user newer than messageSync.
 */
public class TransProcessor {

	private byte transType;

	private long messageSync;

	public byte getTransType() {
		return transType;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}

	public long getMessageSync() {
		return messageSync;
	}

	public void setMessageSync(long messageSync) {
		this.messageSync = messageSync;
	}
}
