/*
 * A photo message body kept as JSON in a chat's content; chatType starts at 2, so each new
 * instance is tagged without a setter call.
 */
package cn.com.tx.aus.dao.domain;

/**
 * Photo message content, chatType 2.
 */
public class ChatPhotoDo {

	private int chatType = 2;
	private String url;
	private String localUrl;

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
}
