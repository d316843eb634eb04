package cn.com.tx.aus.manager;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * Marks chats read in the local DB at once and tells the server on a worker thread.
 */
public class MessageManager {

	private static final MessageManager INSTANCE = new MessageManager();

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	private MessageManager() {
	}

	/** Marks every message from fuid read. */
	public synchronized void readMessage(int fuid) {
		new ChatDao(F.APPLICATION).readChats(fuid);
		tellServer(fuid);
	}

	/** Marks the messages from fuid up to message mid read. */
	public synchronized void readMessageById(long mid, int fuid) {
		new ChatDao(F.APPLICATION).readChatsUpTo(mid, fuid);
		tellServer(fuid);
	}

	private void tellServer(final int fuid) {
		if (F.user == null) {
			return;
		}
		final Integer uid = F.user.getUid();
		final String skey = F.user.getSkey();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				ChatService.getInstance().readMessage(uid, skey, fuid);
			}
		});
	}
}
