package cn.com.tx.aus.dao.domain;

/**
 * The few user columns a chat needs: uid, nick and face.
 */
public class UserSo {

	private Integer uid;
	private String nick;
	private String face;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
