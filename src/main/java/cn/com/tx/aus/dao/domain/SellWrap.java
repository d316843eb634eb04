package cn.com.tx.aus.dao.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's price list and the time it was made.
 */
public class SellWrap {

	private List<SellPriceDo> sells = new ArrayList<SellPriceDo>();
	private Long ctime;

	public List<SellPriceDo> getSells() {
		return sells;
	}

	public void setSells(List<SellPriceDo> sells) {
		this.sells = sells;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}
}
