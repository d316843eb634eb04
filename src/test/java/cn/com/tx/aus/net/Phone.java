package cn.com.tx.aus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Map;

import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.socket.domain.TransLoginDo;
import cn.com.tx.aus.socket.domain.TransProcessor;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Another user's phone in tests: a chat connection to the stand-in server in Protocol's framing. */
public class Phone {

	/** signs a in on the chat socket (login reply "s") */
	public static Socket login(AccountDo a, int timeoutMs) throws IOException {
		Socket s = new Socket(a.getIp(), a.getPort());
		s.setSoTimeout(timeoutMs);
		TransLoginDo login = new TransLoginDo();
		login.setTransType((byte) 1);
		login.setUid(a.getUid());
		login.setSkey(a.getSkey());
		login.setImei("");
		send(s, login);
		assertEquals("s", new String(Protocol.getByteByProtocol(s.getInputStream()), "UTF-8"));
		return s;
	}

	/** asks for the messages kept since messageSync */
	public static void pull(Socket s, long messageSync) throws IOException {
		TransProcessor pull = new TransProcessor();
		pull.setTransType((byte) 6);
		pull.setMessageSync(messageSync);
		send(s, pull);
	}

	/** from opens the chat with to (/chat/buyLink) for a coin the test alone gives, as no route grants one */
	public static void buyLink(AccountDo from, AccountDo to) throws Exception {
		serverUser(from.getUid()).put("coin", 1);
		assertFalse(ChatService.getInstance().buyLink(from.getUid(), from.getSkey(), to.getUid()).isError());
	}

	/** the stand-in server's profile of uid, which test code alone may change (vip, coin) */
	public static JSONObject serverUser(int uid) throws Exception {
		return (JSONObject) field(((Map<?, ?>) serverState("users")).get(uid), "profile");
	}

	/** a field of the stand-in server's state (users, orders...), reached by test code alone */
	public static Object serverState(String name) throws Exception {
		return field(field(StubServer.shared(), "state"), name);
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static TransChatDo chat(long mid, AccountDo from, AccountDo to, String content) {
		TransChatDo c = new TransChatDo();
		c.setTransType((byte) 3);
		c.setMid(mid);
		c.setFuid(from.getUid());
		c.setTuid(to.getUid());
		c.setContent(content);
		c.setCtime(System.currentTimeMillis());
		return c;
	}

	/** a text chat's content JSON */
	public static String text(String text) {
		return "{\"chatType\":1,\"content\":\"" + text + "\"}";
	}

	public static void send(Socket s, Object frame) throws IOException {
		s.getOutputStream().write(Protocol.byteToProtocol(JsonUtil.Object2Json(frame).getBytes("UTF-8")));
	}

	public static JSONObject read(Socket s) throws IOException {
		return JSON.parseObject(new String(Protocol.getByteByProtocol(s.getInputStream()), "UTF-8"));
	}
}
