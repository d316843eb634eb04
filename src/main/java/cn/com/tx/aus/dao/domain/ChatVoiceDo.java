/*
 * A voice message body kept as JSON in a chat's content, holding the clip's url, its localUrl and
 * its length.
 */
package cn.com.tx.aus.dao.domain;

/**
 * Voice message content, chatType 3; duration in seconds.
 */
public class ChatVoiceDo {

	private int chatType = 3;
	private String url;
	private String localUrl;
	/**
	 * Boxed, so null until a length is set.
	 */
	private Long duration;

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}
}
