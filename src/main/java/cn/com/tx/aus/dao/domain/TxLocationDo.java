package cn.com.tx.aus.dao.domain;

/**
 * A province, city or district (table TxLocation); fid is the parent lid, 0 for a province.
 */
public class TxLocationDo {

	private int lid;
	private String name;
	private Integer fid;

	public int getLid() {
		return lid;
	}

	public void setLid(int lid) {
		this.lid = lid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}
}
