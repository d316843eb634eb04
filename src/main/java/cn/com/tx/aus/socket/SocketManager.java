/*
 * Maintains one TCP connection to a chat server. restart repeats stop then start, waiting five
 * seconds after each failed round, until start reaches CONNECTED or a manual stop is requested.
 * start opens the socket, logs in, and launches a read thread and a heartbeat every 20 seconds.
 * Outgoing chat JSON goes through write, which frames the bytes with Protocol. Chats that cannot
 * be sent are kept in a FIFO queue that is drained after each successful login. A ReentrantLock
 * serialises restart and stop, and the connectStop flag lets stop(true) or tryStop end a retry
 * loop running on another thread.
 */
package cn.com.tx.aus.socket;

import android.util.Log;

import cn.com.tx.aus.F;
import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.socket.domain.TransLoginDo;
import cn.com.tx.aus.socket.domain.TransProcessor;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SocketManager {

	public static enum SocketStat {
		NONE, CONNECTING, CONNECTED, STOPPING
	}

	private static SocketManager instance;

	private Socket socket;

	/**
	 * volatile, so a state written by the connecting thread is seen by sendP2PChat on other
	 * threads; it moves through CONNECTING, CONNECTED, STOPPING and then NONE.
	 */
	private volatile SocketStat state = SocketStat.NONE;

	private SocketReadThread readThread = null;
	private ScheduledExecutorService heartExecutor = null;
	
	/**
	 * Set true by stop(true) and by tryStop; restart checks it after each attempt to leave its
	 * loop, and restart's finally block resets it to false.
	 */
	private volatile boolean connectStop = false;

	/**
	 * Reentrant, so restart, which holds the lock, can call stop, which locks it again, without
	 * deadlocking.
	 */
	private final Lock lock = new ReentrantLock();

	/**
	 * Holds serialised chat JSON in arrival order; it is a concurrent queue because sendP2PChat
	 * may add from any thread while sendUnSendChats drains it.
	 */
	private Queue<String> unsendChats = new ConcurrentLinkedQueue<String>();
	
	private RestartRunnable restartRunnable = new RestartRunnable();
	
	private SocketManager() {}

	public static SocketManager getInstance() {
		if (instance == null) {
			instance = new SocketManager();
		}
		return instance;
	}

	public SocketStat getState() {
		return this.state;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/**
	 * If the chat cannot be converted to a TransChatDo, it is dropped with no error; otherwise the
	 * JSON is queued whenever the state is not CONNECTED or write returns false.
	 */
	public void sendP2PChat(ChatDo chat) {
		Log.d("socket", "sendP2PChat");
		TransChatDo message = Protocol.getTransFromChat(chat);
		if (message != null) {
			String msg = JsonUtil.Object2Json(message);
			if (state != SocketStat.CONNECTED) {
				Log.d("socket", "unsend chat but put it into FIFO queue :" + msg);
				unsendChats.add(msg);
			} else {
				Log.d("socket", "send chat:" + msg);
				if (!write(msg)) {
					unsendChats.add(msg);
				}
			}
		}
	}

	private boolean requestOfflineMessages() {
		Log.d("socket", "requestOfflineMessages");
		if (state != SocketStat.CONNECTED) {
			return false;
		}

		TransProcessor processor = new TransProcessor();
		// A null message sync is sent as 0, and the processor goes out with trans type 6.
		processor.setMessageSync(F.user.getMessageSync() == null ? 0L : F.user.getMessageSync().longValue());
		processor.setTransType((byte) 6);
		return write(JsonUtil.Object2Json(processor));

	}

	/***
	 * 发送保存在缓存中未发送成功的消息
	 */
	private synchronized void sendUnSendChats() {
		String msg = null;
		// peek leaves the message at the head until write succeeds, so a failure stops the loop
		// and keeps the order for the next flush.
		while ((msg = unsendChats.peek()) != null) {
			if (write(msg)) {
				unsendChats.remove();
			} else {
				break;
			}
		}
	}

	/**
	 * synchronized, so frames from different threads cannot interleave on the output stream; an
	 * IOException is logged and reported as false rather than thrown.
	 */
	protected synchronized boolean write(byte[] bytes) {
		Log.d("socket", "write");
		boolean result = false;
		if (socket != null && !socket.isClosed()) {
			try {
				socket.getOutputStream().write(Protocol.byteToProtocol(bytes));
				socket.getOutputStream().flush();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected boolean write(String str) {
		try {
			// UTF-8 is always supported by the JVM, so in practice the result comes from the byte
			// write.
			return write(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void start(int uid, String skey, String imei, String ip, int port) {
		Log.d("socket", Thread.currentThread().getName() + "-" + "start");
		// Returns without connecting when already CONNECTED or when F.PRE_SYSTEM_STATE is BACK or
		// LOCK; restart has already set the state to NONE, so it sleeps and tries again.
		if (state == SocketStat.CONNECTED 
				|| F.PRE_SYSTEM_STATE == F.SystemState.BACK
				|| F.PRE_SYSTEM_STATE == F.SystemState.LOCK) {
			return;
		}
		state = SocketStat.CONNECTING;
		publicState();
		try {
			socket = new Socket(ip, port);
			// Reads block for at most 30 seconds, and this also bounds socketLogin's wait for the
			// login reply.
			socket.setSoTimeout(30000);
			if (socket.isConnected()) {
				// The login must finish before the read thread starts, because socketLogin reads
				// its reply directly from the same input stream.
				if (socketLogin(uid, skey, imei)) {
					readThread = new SocketReadThread(socket);
					readThread.setDaemon(true);
					readThread.start();
					heartExecutor = Executors.newScheduledThreadPool(1);
					heartExecutor.scheduleAtFixedRate(
							new SocketHeartRunnable(), 20, 20,
							TimeUnit.SECONDS);
					// CONNECTED is set before the offline pull and the flush, because requestOfflineMessages
					// returns early unless the state is CONNECTED.
					state = SocketStat.CONNECTED;
					publicState();
					// 拉取离线消息
					requestOfflineMessages();
					sendUnSendChats();
				} else {
					// On a rejected login, a transType -1 broadcast is sent and the state returns
					// to NONE; restart then retries unless it has been stopped.
					socket.close();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("transType", Byte.valueOf((byte) -1));
					BaseActivity.sendBroadcast(jsonObj);
					state = SocketStat.NONE;
					publicState();
				}
			}
		} catch (Throwable e) {
			Log.d("SocketManager", "连接服务器异常:" + ip + ":" + port + " " + e.getMessage());
			if (socket != null && !socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// With socket set to null, the stop call that follows skips both its exit write and
			// its close.
			socket = null;
			// a failed connect is not a manual stop: restart keeps retrying
			stop(false);
		}
	}

	public void restart() {
		Log.i("socket", Thread.currentThread().getName() + "-" + "restart");
		lock.lock();
		try {
			// Each round first tears down any earlier read thread, heartbeat and socket. A failed
			// connect leaves the state at NONE, so the loop sleeps 5000 ms and retries; a
			// successful one ends the loop without sleeping. An interrupt during the sleep lands
			// in the catch and ends the retries.
			do {
				stop(false);
				start(F.user.getUid(), F.user.getSkey(), "", F.SOCKET_IP, F.SOCKET_PORT);
				if(state != SocketStat.CONNECTED){
					Thread.sleep(5000);
				}
				if(connectStop){
					//手动停止连接
					break;
				}
			} while (state != SocketStat.CONNECTED);
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			connectStop = false;
			lock.unlock();
		}
	}

	/**
	 * 
	 * @param connectedStop true：用户手动停止连接，false：连接失败停止
	 */
	public void stop(boolean connectedStop) {
		Log.d("socket",Thread.currentThread().getName() + "-" + "stop");
		// Only true is recorded, so stop(false) never clears a pending manual stop request.
		if(connectedStop){
			connectStop = connectedStop;
		}
		lock.lock();
		try {
			state = SocketStat.STOPPING;
			publicState();
			// The read thread is closed first, then an exit frame is written while the socket is
			// still open, and only after that are the heartbeat and the socket shut down.
			if (readThread != null) {
				readThread.close();
				readThread = null;
			}
			// 发送退出信息
			write(Protocol.createExit());
			if (heartExecutor != null) {
				heartExecutor.shutdown();
				heartExecutor = null;
			}
			if (socket != null && !socket.isClosed()) {
				try {
					socket.close();
					socket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// The state always ends at NONE, even when closing threw.
			state = SocketStat.NONE;
			publicState();
			Log.d("socket", "stoped");
			lock.unlock();
		}
	}

	public void stop() {
		//用户手动停止连接
		stop(true);
	}
	
	public void tryStop(){
		// The flag is set before the lock is tried, so a restart holding the lock still sees it
		// after its current attempt and exits; stop runs here only when the lock is free.
		connectStop = true;
		boolean catchLock = false;
		try {
			catchLock = lock.tryLock();
			if(catchLock){
				stop();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if (catchLock) {
				lock.unlock();
			}
		}
	}
	
	private void publicState(){
	}

	private boolean socketLogin(int uid, String skey, String imei) {
		TransLoginDo login = new TransLoginDo();
		login.setImei(imei);
		login.setSkey(skey);
		login.setUid(uid);
		login.setTransType((byte) 1);
		// Writes a type 1 login frame and then blocks for one framed reply; only the exact reply
		// text "s" counts as success, and a null reply, any other text or an IOException means
		// failure.
		write(JsonUtil.Object2Json(login));
		byte[] rec;
		try {
			rec = Protocol.getByteByProtocol(socket.getInputStream());
			if (rec != null && "s".equals(new String(rec))) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public Runnable getRestartRunnable() {
		return restartRunnable;
	}
	
	public class RestartRunnable implements Runnable{
		
		volatile Boolean running = false;

		@Override
		public void run() {
			boolean restarting = false;
			try {
				// Checked once without locking as a quick exit, then again inside the synchronized
				// block before it is set to true.
				if(running){
					Log.d(getClass().getSimpleName(),"alread a thread to restart");
					return;
				}
				synchronized (running) {
					if(running){
						Log.d(getClass().getSimpleName(),"alread a thread to restart socket");
						return;
					}
					running = true;
					restarting = true;
				}
				restart();
			} catch (Throwable e) {
				e.printStackTrace();
			}finally{
				// only the thread that restarted clears the flag
				if(restarting){
					running = false;
				}
			}
		
		
		}
	}
}
