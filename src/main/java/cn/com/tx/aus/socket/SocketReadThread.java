package cn.com.tx.aus.socket;

import android.util.Log;

import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.util.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Reads frames from the logged-in chat socket and hands each JSON frame to
 * BaseActivity.sendBroadcast on this thread. A lost connection starts a reconnect.
 */
public class SocketReadThread extends Thread {

	private final Socket socket;

	private volatile boolean closed = false;

	public SocketReadThread(Socket socket) {
		this.socket = socket;
	}

	public void close() {
		closed = true;
		interrupt();
	}

	@Override
	public void run() {
		while (!closed) {
			try {
				byte[] payload = Protocol.getByteByProtocol(socket.getInputStream());
				if (payload == null) {
					break;
				}
				Object frame;
				try {
					frame = JSON.parse(new String(payload, "UTF-8"));
				} catch (Exception e) {
					continue;
				}
				if (frame instanceof JSONObject) {
					BaseActivity.sendBroadcast((JSONObject) frame);
				}
			} catch (SocketTimeoutException e) {
				// no frame within the read timeout: the connection is still up
			} catch (IOException e) {
				Log.d("socket", "read failed: " + e.getMessage());
				break;
			}
		}
		if (!closed) {
			ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
		}
	}
}
