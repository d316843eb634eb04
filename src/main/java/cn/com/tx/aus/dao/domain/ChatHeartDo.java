package cn.com.tx.aus.dao.domain;

/**
 * Heart message content, chatType 4; a content makes it a greeting.
 */
public class ChatHeartDo {

	private int chatType = 4;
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
