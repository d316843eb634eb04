/*
 * Filled from the rows of ChatDao.getChatFos, whose column aliases mid, fnick, fface and news
 * match these field names, so renaming a field means changing that query's alias too.
 */
package cn.com.tx.aus.dao.domain;

/**
 * One row of the conversation list: the latest message with a friend and the count of unread ones.
 */
public class ChatFo {

	private Long mid;
	private Integer fuid;
	private String fnick;
	/**
	 * Null when the friend has no user row, since that query left-joins user.
	 */
	private String fface;
	private String content;
	private Long ctime;
	/**
	 * A primitive int, so 0 when a row gives no count.
	 */
	private int news;

	public Long getMid() {
		return mid;
	}

	public void setMid(Long mid) {
		this.mid = mid;
	}

	public Integer getFuid() {
		return fuid;
	}

	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}

	public String getFnick() {
		return fnick;
	}

	public void setFnick(String fnick) {
		this.fnick = fnick;
	}

	public String getFface() {
		return fface;
	}

	public void setFface(String fface) {
		this.fface = fface;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public int getNews() {
		return news;
	}

	public void setNews(int news) {
		this.news = news;
	}
}
