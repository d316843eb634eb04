/*
 * Gathers everything about one user into a single object: profile, partner criteria, photo list,
 * sync times, the skey string, the chat server address and an online notice. It is a plain holder
 * with getters and setters; callers read the parts they need.
 */
package cn.com.tx.aus.dao.domain;

import java.util.List;

/**
 * A whole user as the server returns it on login and on a profile view; ip and port name the chat server.
 */
public class UserWrap {

	private UserDo user;
	private UserWantDo userWant;
	/**
	 * May be null or empty; each element is a full UserPhotoDo.
	 */
	private List<UserPhotoDo> photos;
	private UserSyncDo userSync;
	private String skey;
	private String ip;
	/**
	 * Primitive int, unlike the other fields, so an absent port reads as 0, not null.
	 */
	private int port;
	private OnlineNoticeDo onlineNotice;

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public UserWantDo getUserWant() {
		return userWant;
	}

	public void setUserWant(UserWantDo userWant) {
		this.userWant = userWant;
	}

	public List<UserPhotoDo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<UserPhotoDo> photos) {
		this.photos = photos;
	}

	public UserSyncDo getUserSync() {
		return userSync;
	}

	public void setUserSync(UserSyncDo userSync) {
		this.userSync = userSync;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public OnlineNoticeDo getOnlineNotice() {
		return onlineNotice;
	}

	public void setOnlineNotice(OnlineNoticeDo onlineNotice) {
		this.onlineNotice = onlineNotice;
	}
}
