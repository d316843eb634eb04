package cn.com.tx.aus.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat server (TCP): frames are a 4-byte big-endian length plus UTF-8 payload,
 * as the app's Protocol writes them. Login (1) answers "s" or "f", then heartbeat (2), chat (3,
 * acked with 5 and relayed), exit (4) and offline pull (6).
 */
class ChatServer extends Thread {

	private final ServerState state;
	private final ServerSocket server;
	final String host;
	private final Map<Integer, Conn> online = new HashMap<Integer, Conn>();

	ChatServer(ServerState state, String host, int port) throws IOException {
		super("stub-chat-server");
		setDaemon(true);
		this.state = state;
		this.host = host;
		this.server = new ServerSocket(port, 50, InetAddress.getByName(host));
	}

	int port() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				new Conn(server.accept()).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Called under the state lock: sends a stored message if its receiver is logged in. */
	void deliver(JSONObject m) {
		Conn c = online.get(m.getInteger("tuid"));
		if (c != null) {
			c.sendChat(m);
		}
	}

	private class Conn extends Thread {
		private final Socket socket;
		private DataOutputStream out;
		private ServerState.User user;
		/** message ids already sent on this connection, so a pull does not repeat a push */
		private final Set<Long> sent = new HashSet<Long>();

		Conn(Socket socket) {
			super("stub-chat-conn");
			setDaemon(true);
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				// a connection silent for more than 60 s is dropped
				socket.setSoTimeout(60000);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				if (!login(read(in))) {
					return;
				}
				String payload;
				while ((payload = read(in)) != null) {
					handle(payload);
				}
			} catch (IOException e) {
				// dropped
			} finally {
				close();
			}
		}

		private boolean login(String payload) throws IOException {
			JSONObject f = parse(payload);
			synchronized (state) {
				try {
					if (f == null || f.getIntValue("transType") != 1) {
						throw new ServerState.Fail("no login");
					}
					user = state.session(f.getIntValue("uid"), f.getString("skey"));
				} catch (ServerState.Fail e) {
					send("f");
					return false;
				}
				Conn old = online.put(user.uid(), this);
				if (old != null) {
					old.close();
				}
				user.online = true;
				user.profile.put("lastLogin", System.currentTimeMillis());
				send("s");
			}
			return true;
		}

		private void handle(String payload) throws IOException {
			JSONObject f = parse(payload);
			if (f == null) {
				return;
			}
			int type = f.getIntValue("transType");
			synchronized (state) {
				if (type == 2) {
					send("{\"transType\":2}");
				} else if (type == 3) {
					Integer tuid = f.getInteger("tuid");
					if (tuid == null || !state.users.containsKey(tuid)) {
						return;
					}
					JSONObject m = state.addMessage(user.uid(), tuid, f.getString("content"));
					JSONObject ack = new JSONObject();
					ack.put("transType", 5);
					ack.put("mid", f.getLongValue("mid"));
					ack.put("ctime", m.getLongValue("ctime"));
					send(ack.toJSONString());
				} else if (type == 4) {
					socket.close();
				} else if (type == 6) {
					long since = f.getLongValue("messageSync");
					for (JSONObject m : state.messages) {
						if (m.getIntValue("tuid") == user.uid() && m.getLongValue("ctime") > since) {
							sendChat(m);
						}
					}
				}
			}
		}

		void sendChat(JSONObject m) {
			if (sent.add(m.getLong("mid"))) {
				try {
					send(m.toJSONString());
				} catch (IOException e) {
					// stays stored for the next pull
				}
			}
		}

		private void send(String payload) throws IOException {
			byte[] b = payload.getBytes("UTF-8");
			synchronized (out) {
				out.writeInt(b.length);
				out.write(b);
				out.flush();
			}
		}

		private String read(DataInputStream in) throws IOException {
			int n;
			try {
				n = in.readInt();
			} catch (EOFException e) {
				return null;
			}
			if (n < 0 || n > 1024 * 1024) {
				throw new IOException("bad frame");
			}
			byte[] b = new byte[n];
			in.readFully(b);
			return new String(b, "UTF-8");
		}

		private JSONObject parse(String payload) {
			try {
				Object o = JSON.parse(payload);
				return o instanceof JSONObject ? (JSONObject) o : null;
			} catch (Exception e) {
				return null;
			}
		}

		void close() {
			synchronized (state) {
				if (user != null && online.get(user.uid()) == this) {
					online.remove(user.uid());
					user.online = false;
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
