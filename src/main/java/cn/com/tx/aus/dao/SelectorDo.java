package cn.com.tx.aus.dao;

/**
 * One choice of an ISelector: the stored key, the shown text and whether it is ticked.
 */
public class SelectorDo {

	private Integer key;
	private String value;
	private boolean selected;

	public SelectorDo(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	public Integer getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
