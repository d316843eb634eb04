package cn.com.tx.aus.activity;

/**
 * Receives the server's messages that BaseActivity.sendBroadcast hands out: a ChatDo for a chat
 * and a TransMessageReceive for a receipt. Calls may come from the socket reader thread.
 */
public interface IBroadCast {

	void receiveMessage(Object msg);
}
