package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

/**
 * One chat message (table chat). _id is the local message id; uid is the signed-in user, fuid the friend.
 * content is plain text or the JSON of a ChatTextDo, ChatPhotoDo, ChatVoiceDo, ChatHeartDo or SayHelloDo.
 * receive: sent by the friend; read: seen; state: acknowledged by the server.
 */
public class ChatDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long _id;
	private Integer uid;
	private Integer fuid;
	private String content;
	private Boolean receive;
	private Long ctime;
	private Boolean read;
	private Boolean state;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getFuid() {
		return fuid;
	}

	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Boolean getReceive() {
		return receive;
	}

	public void setReceive(Boolean receive) {
		this.receive = receive;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}
}
