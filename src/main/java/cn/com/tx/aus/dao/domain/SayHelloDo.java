/*
 * A greeting body kept as JSON in a chat's content; chatType starts at 5, so new instances come
 * tagged.
 */
package cn.com.tx.aus.dao.domain;

/**
 * Greeting message content, chatType 5.
 */
public class SayHelloDo {

	private int chatType = 5;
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
