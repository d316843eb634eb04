package cn.com.tx.aus.dao.domain;

/**
 * A newer app version: what it brings and where its apk is.
 */
public class UpdateDo {

	private String tip;
	private String url;

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
