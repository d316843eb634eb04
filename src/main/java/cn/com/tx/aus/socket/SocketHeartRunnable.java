package cn.com.tx.aus.socket;

import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * Sends a heartbeat frame every period; a failed write starts a reconnect.
 */
public class SocketHeartRunnable implements Runnable {

	@Override
	public void run() {
		try {
			SocketManager m = SocketManager.getInstance();
			if (m.getState() == SocketManager.SocketStat.CONNECTED && !m.write(Protocol.createHeart())) {
				ThreadUtil.execute(m.getRestartRunnable());
			}
		} catch (Throwable e) {
			// an exception would cancel the scheduled task
			e.printStackTrace();
		}
	}
}
