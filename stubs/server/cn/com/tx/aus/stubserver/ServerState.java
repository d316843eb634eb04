package cn.com.tx.aus.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server: everything the server knows, in memory, and the rules over it. Nothing is
 * seeded: users, posts and messages come from the app's own calls. Callers lock on this object.
 */
class ServerState {

	/** System senders; they mirror the app's SysUid keys and stay below F.MAX_SYS_UID. */
	static final int SYS_NOTICE = 1;
	static final int SYS_LOOK_ME = 2;

	/** VipUtil's month-member bit: a month member opens chats without coin. */
	static final int VIP_MONTH = 2;
	/** VipUtil's SVIP bit: love-tree posts and mass greetings are SVIP-only. */
	static final int VIP_SVIP = 8;

	/** ChangePhoneStateEnum values: asked by one side / exchanged. */
	static final int PHONE_SINGLE = 1;
	static final int PHONE_DOUBLE = 2;

	static class User {
		/** the public UserDo fields */
		final JSONObject profile = new JSONObject();
		JSONObject want = new JSONObject();
		final List<JSONObject> photos = new ArrayList<JSONObject>();
		String password, skey, qq, wx;
		long userSync, wantSync, photoSync;
		boolean online;

		int uid() {
			return profile.getIntValue("uid");
		}

		int sex() {
			return profile.getIntValue("sex");
		}
	}

	static class Fail extends Exception {
		Fail(String message) {
			super(message);
		}
	}

	private final SecureRandom random = new SecureRandom();

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private int nextUid = 1000001;
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<Integer, String[]> phoneCodes = new HashMap<Integer, String[]>();
	/** {viewer, viewed, time} */
	final List<long[]> views = new ArrayList<long[]>();
	/** "a>b": a follows b */
	final Set<String> follows = new HashSet<String>();
	/** "a>b" -> time a asked b for the phone number */
	final Map<String, Long> phoneAsks = new HashMap<String, Long>();
	final List<JSONObject> loveTree = new ArrayList<JSONObject>();
	final List<JSONObject> messages = new ArrayList<JSONObject>();
	private long lastCtime;
	/** "min-max" pairs that may chat */
	final Set<String> chatLinks = new HashSet<String>();
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();
	final List<JSONObject> devices = new ArrayList<JSONObject>();

	/** set by StubServer: delivers a stored message to its receiver if online */
	ChatServer chat;

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private String newSkey() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	User createUser() {
		User u = new User();
		u.profile.put("uid", nextUid++);
		u.profile.put("vip", 0);
		u.profile.put("coin", 0);
		JSONArray xy = new JSONArray();
		xy.add(0d);
		xy.add(0d);
		u.profile.put("xy", xy);
		u.password = randomDigits(6);
		u.want.put("uid", u.uid());
		u.userSync = u.wantSync = u.photoSync = System.currentTimeMillis();
		users.put(u.uid(), u);
		return u;
	}

	/** a fresh session key, as every login and registration gives */
	void login(User u) {
		u.skey = newSkey();
		u.profile.put("lastLogin", System.currentTimeMillis());
	}

	User session(int uid, String skey) throws Fail {
		User u = users.get(uid);
		if (u == null || u.skey == null || !u.skey.equals(skey)) {
			throw new Fail("登录已失效，请重新登录");
		}
		return u;
	}

	User user(int uid) throws Fail {
		User u = users.get(uid);
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	/** UserDo as others see it */
	JSONObject pub(User u) {
		return (JSONObject) u.profile.clone();
	}

	/** UserWrap of the caller's own account, with the chat socket address */
	JSONObject wrap(User u) {
		JSONObject user = pub(u);
		user.put("password", u.password);
		user.put("skey", u.skey);
		JSONObject sync = new JSONObject();
		sync.put("userSync", u.userSync);
		sync.put("userWantSync", u.wantSync);
		sync.put("photoSync", u.photoSync);
		JSONObject w = new JSONObject();
		w.put("user", user);
		w.put("userWant", u.want);
		w.put("photos", u.photos);
		w.put("skey", u.skey);
		w.put("userSync", sync);
		w.put("ip", chat.host);
		w.put("port", chat.port());
		return w;
	}

	static String pair(int a, int b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	/** Stores a chat from fuid to tuid with a server time and delivers it; only /chat/buyLink links a pair. */
	JSONObject addMessage(int fuid, int tuid, String content) {
		long ctime = Math.max(System.currentTimeMillis(), lastCtime + 1);
		lastCtime = ctime;
		JSONObject m = new JSONObject();
		m.put("transType", 3);
		m.put("mid", (long) messages.size() + 1);
		m.put("fuid", fuid);
		m.put("tuid", tuid);
		m.put("content", content);
		m.put("ctime", ctime);
		m.put("read", false);
		messages.add(m);
		chat.deliver(m);
		return m;
	}

	void systemMessage(int sysUid, int tuid, String text) {
		JSONObject c = new JSONObject();
		c.put("chatType", 1);
		c.put("content", text);
		addMessage(sysUid, tuid, c.toJSONString());
	}

	static int age(User u) {
		Long birth = u.profile.getLong("birth");
		if (birth == null) {
			return -1;
		}
		java.util.Calendar b = java.util.Calendar.getInstance();
		b.setTimeInMillis(birth);
		java.util.Calendar now = java.util.Calendar.getInstance();
		int age = now.get(java.util.Calendar.YEAR) - b.get(java.util.Calendar.YEAR);
		if (now.get(java.util.Calendar.DAY_OF_YEAR) < b.get(java.util.Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}
}
