/*
 * One post as LoveTreeDao caches it: the whole object is written as JSON, and utime also goes to
 * its own column.
 */
package cn.com.tx.aus.dao.domain;

/**
 * One love-tree post with its author.
 */
public class LoveTreeDo {

	private Integer id;
	private UserDo user;
	private String content;
	private String photo;
	/**
	 * That column orders the cache and selects the posts older than the time a caller passes.
	 */
	private Long utime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public Long getUtime() {
		return utime;
	}

	public void setUtime(Long utime) {
		this.utime = utime;
	}
}
