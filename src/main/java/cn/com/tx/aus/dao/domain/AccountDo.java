/*
 * A plain serializable record of a new account's login data and chat server address, with no logic
 * beyond getters and setters.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

/**
 * The account a registration creates; ip and port name the chat server.
 */
public class AccountDo implements Serializable {

	/**
	 * Fixes the serialization id instead of letting Java compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private Integer uid;
	private String password;
	private String skey;
	private String ip;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int port;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
}
