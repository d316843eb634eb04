package cn.com.tx.aus.socket.domain;

/**
 * A chat on the socket (transType 3): fuid sends to tuid; content is the JSON of a chat content
 * bean; mid is the sender's local row id (outgoing) or the server's id (incoming).
 */
public class TransChatDo {

	private byte transType;

	private long mid;

	private Integer fuid;

	private Integer tuid;

	private String content;

	private long ctime;

	private boolean read;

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

	public Integer getFuid() {
		return fuid;
	}

	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}

	public Integer getTuid() {
		return tuid;
	}

	public void setTuid(Integer tuid) {
		this.tuid = tuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
