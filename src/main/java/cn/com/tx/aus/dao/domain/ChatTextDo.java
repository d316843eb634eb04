/*
 * A text message body kept as JSON in a chat's content; chatType starts at 1, so new instances
 * come tagged.
 */
package cn.com.tx.aus.dao.domain;

/**
 * Text message content, chatType 1.
 */
public class ChatTextDo {

	private int chatType = 1;
	private String content;

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
