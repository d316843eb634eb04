/*
 * An upgrade offer as plain data, with no logic beyond getters and setters.
 */
package cn.com.tx.aus.dao.domain;

import java.util.LinkedHashMap;

/**
 * An upgrade offer: title, foot text and sellId -> button label, in order.
 */
public class SellUpdateDo {

	private String title;
	private String foot;
	/**
	 * LinkedHashMap keeps insertion order, so the buttons keep the order the entries arrived in;
	 * keys are sellIds held as strings.
	 */
	private LinkedHashMap<String, String> contents;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFoot() {
		return foot;
	}

	public void setFoot(String foot) {
		this.foot = foot;
	}

	public LinkedHashMap<String, String> getContents() {
		return contents;
	}

	public void setContents(LinkedHashMap<String, String> contents) {
		this.contents = contents;
	}
}
