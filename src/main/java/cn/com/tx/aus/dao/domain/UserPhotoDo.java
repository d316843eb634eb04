/*
 * Holds one album photo's data: the owning uid, two photo strings and a creation time, all boxed
 * so unset values stay null. It is Serializable with a fixed serialVersionUID so it can be passed
 * between components.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

/**
 * One photo of a user's album (table userPhoto).
 */
public class UserPhotoDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uid;
	private String photo;
	private String photoLocal;
	private Long ctime;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhotoLocal() {
		return photoLocal;
	}

	public void setPhotoLocal(String photoLocal) {
		this.photoLocal = photoLocal;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}
}
