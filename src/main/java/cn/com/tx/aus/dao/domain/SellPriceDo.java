package cn.com.tx.aus.dao.domain;

/**
 * One item of the price list; price in fen.
 */
public class SellPriceDo {

	private int id;
	private int sellId;
	private int price;
	private String title;
	private int time;
	private int coin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The fallback list built from SellEnum sets only id, while every reader asks for sellId, so
	 * an unset sellId reads as id.
	 */
	public int getSellId() {
		return sellId != 0 ? sellId : id;
	}

	public void setSellId(int sellId) {
		this.sellId = sellId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
}
