package cn.com.tx.aus.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, social endpoints: lists over the registered users (search, recommend, online,
 * nearby, who viewed me), profiles, follows, greetings to many, love-tree posts, chat links.
 */
class SnsApi implements HttpApi.Api {

	private final ServerState s;

	SnsApi(ServerState s) {
		this.s = s;
	}

	@Override
	public Object call(String path, HttpApi.Req r) throws ServerState.Fail {
		if (path.equals("/sns/search/v2") || path.equals("/sns/search")) {
			ServerState.User me = r.me(s);
			List<ServerState.User> found = new ArrayList<ServerState.User>();
			for (ServerState.User u : others(me)) {
				if (matches(u, r)) {
					found.add(u);
				}
			}
			return page(byLastLogin(found), r.num("pg"), size(r));
		} else if (path.equals("/sns/search/vip/v2")) {
			ServerState.User me = r.me(s);
			List<ServerState.User> found = sex(others(me), r.num("s"));
			Collections.sort(byLastLogin(found), new Comparator<ServerState.User>() {
				public int compare(ServerState.User a, ServerState.User b) {
					return b.profile.getIntValue("vip") - a.profile.getIntValue("vip");
				}
			});
			return page(found, r.num("pg"), size(r));
		} else if (path.equals("/sns/recommend")) {
			ServerState.User me = r.me(s);
			return page(byLastLogin(sex(others(me), 3 - me.sex())), r.num("pg"), 20);
		} else if (path.equals("/msn/online/users")) {
			ServerState.User me = r.me(s);
			long before = r.lng("ctime");
			List<ServerState.User> found = new ArrayList<ServerState.User>();
			for (ServerState.User u : byLastLogin(others(me))) {
				if (u.online && (before == 0 || u.profile.getLongValue("lastLogin") < before)) {
					found.add(u);
				}
			}
			return page(found, 0, 20);
		} else if (path.equals("/sns/search/nearbyOnline")) {
			ServerState.User me = r.me(s);
			final double lon = Double.parseDouble(r.str("lon") == null ? "0" : r.str("lon"));
			final double lat = Double.parseDouble(r.str("lat") == null ? "0" : r.str("lat"));
			List<ServerState.User> found = sex(others(me), r.num("s"));
			Collections.sort(found, new Comparator<ServerState.User>() {
				public int compare(ServerState.User a, ServerState.User b) {
					return Double.compare(dist(a, lon, lat), dist(b, lon, lat));
				}
			});
			return page(found, r.num("page"), size(r));
		} else if (path.equals("/sns/s/uid")) {
			r.me(s);
			return s.pub(s.user(r.num("fuid")));
		} else if (path.equals("/sns/uid")) {
			ServerState.User me = r.me(s);
			ServerState.User f = s.user(r.num("fuid"));
			if (f != me) {
				s.views.add(new long[] { me.uid(), f.uid(), System.currentTimeMillis() });
				s.systemMessage(ServerState.SYS_LOOK_ME, f.uid(), "<font color=\"#ff6699\">" + me.profile.getString("nick") + "</font>刚刚看过你");
			}
			JSONObject notice = new JSONObject();
			notice.put("state", s.follows.contains(me.uid() + ">" + f.uid()) ? 1 : 0);
			JSONObject w = new JSONObject();
			w.put("user", s.pub(f));
			w.put("photos", f.photos);
			w.put("userWant", f.want);
			w.put("onlineNotice", notice);
			return w;
		} else if (path.equals("/sns/lookme")) {
			return lookme(r.me(s), r.lng("time"));
		} else if (path.equals("/sns/r/uid")) {
			return matchPercent(r.me(s).want, s.user(r.num("fuid")));
		} else if (path.equals("/sns/bomb")) {
			ServerState.User me = r.me(s);
			svip(me);
			List<ServerState.User> to = byLastLogin(sex(others(me), 3 - me.sex()));
			Collections.sort(to, new Comparator<ServerState.User>() {
				public int compare(ServerState.User a, ServerState.User b) {
					return (b.online ? 1 : 0) - (a.online ? 1 : 0);
				}
			});
			for (ServerState.User u : to.subList(0, Math.min(50, to.size()))) {
				s.addMessage(me.uid(), u.uid(), r.str("content"));
			}
			return null;
		} else if (path.equals("/sns/online/notice")) {
			s.follows.add(r.me(s).uid() + ">" + s.user(r.num("tuid")).uid());
			return null;
		} else if (path.equals("/sns/online/black")) {
			s.follows.remove(r.me(s).uid() + ">" + r.num("tuid"));
			return null;
		} else if (path.equals("/sns/lovetree")) {
			r.me(s);
			long before = r.lng("time");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = s.loveTree.size() - 1; i >= 0 && list.size() < 20; i--) {
				JSONObject post = s.loveTree.get(i);
				if (post.getLongValue("utime") < before) {
					JSONObject out = (JSONObject) post.clone();
					out.put("user", s.pub(s.users.get(post.getInteger("uid"))));
					list.add(out);
				}
			}
			return list;
		} else if (path.equals("/sns/lovetree/add")) {
			ServerState.User me = r.me(s);
			svip(me);
			for (JSONObject post : s.loveTree) {
				if (post.getIntValue("uid") == me.uid()) {
					return 2;
				}
			}
			JSONObject post = new JSONObject();
			post.put("id", s.loveTree.size() + 1);
			post.put("uid", me.uid());
			post.put("content", r.str("content"));
			post.put("photo", r.str("photo"));
			post.put("utime", System.currentTimeMillis());
			post.put("state", 1);
			s.loveTree.add(post);
			s.systemMessage(ServerState.SYS_NOTICE, me.uid(), "你的秒恋已通过审核");
			return 1;
		} else if (path.equals("/chat/link")) {
			return s.chatLinks.contains(ServerState.pair(r.me(s).uid(), s.user(r.num("fuid")).uid()));
		} else if (path.equals("/chat/buyLink")) {
			ServerState.User me = r.me(s);
			String pair = ServerState.pair(me.uid(), s.user(r.num("fuid")).uid());
			if (!s.chatLinks.contains(pair)) {
				if ((me.profile.getIntValue("vip") & ServerState.VIP_MONTH) == 0) {
					if (me.profile.getIntValue("coin") <= 0) {
						throw new ServerState.Fail("金豆不足");
					}
					me.profile.put("coin", me.profile.getIntValue("coin") - 1);
				}
				s.chatLinks.add(pair);
			}
			return null;
		} else if (path.equals("/chat/read")) {
			ServerState.User me = r.me(s);
			for (JSONObject m : s.messages) {
				if (m.getIntValue("tuid") == me.uid() && m.getIntValue("fuid") == r.num("fuid")) {
					m.put("read", true);
				}
			}
			return null;
		}
		return HttpApi.UNKNOWN;
	}

	private static void svip(ServerState.User me) throws ServerState.Fail {
		if ((me.profile.getIntValue("vip") & ServerState.VIP_SVIP) == 0) {
			throw new ServerState.Fail("SVIP用户独享");
		}
	}

	private List<ServerState.User> others(ServerState.User me) {
		List<ServerState.User> list = new ArrayList<ServerState.User>(s.users.values());
		list.remove(me);
		return list;
	}

	/** sex 0 = any */
	private static List<ServerState.User> sex(List<ServerState.User> users, int sex) {
		List<ServerState.User> list = new ArrayList<ServerState.User>();
		for (ServerState.User u : users) {
			if (sex <= 0 || u.sex() == sex) {
				list.add(u);
			}
		}
		return list;
	}

	private static List<ServerState.User> byLastLogin(List<ServerState.User> users) {
		Collections.sort(users, new Comparator<ServerState.User>() {
			public int compare(ServerState.User a, ServerState.User b) {
				return Long.compare(b.profile.getLongValue("lastLogin"), a.profile.getLongValue("lastLogin"));
			}
		});
		return users;
	}

	/** the search filter; 0 is an open bound */
	private static boolean matches(ServerState.User u, HttpApi.Req r) {
		int age = ServerState.age(u);
		int height = u.profile.getIntValue("height");
		return (r.num("s") == 0 || u.sex() == r.num("s"))
				&& (r.num("p") == 0 || u.profile.getIntValue("province") == r.num("p"))
				&& (r.num("c") == 0 || u.profile.getIntValue("city") == r.num("c"))
				&& (r.num("i") == 0 || u.profile.getIntValue("income") >= r.num("i"))
				&& (r.num("ia") == 0 || age >= r.num("ia"))
				&& (r.num("xa") == 0 || (age >= 0 && age <= r.num("xa")))
				&& (r.num("ih") == 0 || height >= r.num("ih"))
				&& (r.num("xh") == 0 || (height > 0 && height <= r.num("xh")));
	}

	private static int size(HttpApi.Req r) {
		return r.num("size") > 0 ? r.num("size") : 20;
	}

	private List<JSONObject> page(List<ServerState.User> users, int pg, int size) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = Math.max(pg, 0) * size; i < users.size() && list.size() < size; i++) {
			list.add(s.pub(users.get(i)));
		}
		return list;
	}

	private static double dist(ServerState.User u, double lon, double lat) {
		List<Object> xy = u.profile.getJSONArray("xy");
		double dx = ((Number) xy.get(0)).doubleValue() - lon, dy = ((Number) xy.get(1)).doubleValue() - lat;
		return dx * dx + dy * dy;
	}

	/** how well u meets the wanted partner w: the share of w's set conditions u meets, 0..100 (none set: 100) */
	private static int matchPercent(JSONObject w, ServerState.User u) {
		int age = ServerState.age(u), height = u.profile.getIntValue("height");
		boolean[][] conds = {
				{ w.getIntValue("province") > 0, u.profile.getIntValue("province") == w.getIntValue("province") },
				{ w.getIntValue("minAge") > 0, age >= w.getIntValue("minAge") },
				{ w.getIntValue("maxAge") > 0, age >= 0 && age <= w.getIntValue("maxAge") },
				{ w.getIntValue("minHeight") > 0, height >= w.getIntValue("minHeight") },
				{ w.getIntValue("maxHeight") > 0, height > 0 && height <= w.getIntValue("maxHeight") },
				{ w.getIntValue("minIncome") > 0, u.profile.getIntValue("income") >= w.getIntValue("minIncome") },
				{ w.getIntValue("minEdu") > 0, u.profile.getIntValue("edu") >= w.getIntValue("minEdu") } };
		int set = 0, met = 0;
		for (boolean[] c : conds) {
			set += c[0] ? 1 : 0;
			met += c[0] && c[1] ? 1 : 0;
		}
		return set == 0 ? 100 : met * 100 / set;
	}

	/** viewers of the other sex, latest view first, each once, with the view time as lastLogin */
	private List<JSONObject> lookme(ServerState.User me, long before) {
		Map<Long, Long> latest = new HashMap<Long, Long>();
		for (long[] v : s.views) {
			if (v[1] == me.uid() && v[2] < before) {
				latest.put(v[0], v[2]);
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<Long, Long> e : latest.entrySet()) {
			ServerState.User viewer = s.users.get(e.getKey().intValue());
			if (viewer.sex() != me.sex()) {
				JSONObject u = s.pub(viewer);
				u.put("lastLogin", e.getValue());
				list.add(u);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("lastLogin"), a.getLongValue("lastLogin"));
			}
		});
		return list.size() > 20 ? new ArrayList<JSONObject>(list.subList(0, 20)) : list;
	}
}
