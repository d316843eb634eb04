package cn.com.tx.aus.dao.domain;

/**
 * Whether the signed-in user is told when a friend comes online: state 1 = on.
 */
public class OnlineNoticeDo {

	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
