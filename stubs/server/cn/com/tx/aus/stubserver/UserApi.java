package cn.com.tx.aus.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, account endpoints: registration, login, profile, phone binding and exchange,
 * verification uploads, reports, devices, file upload, update check (the release of the setting
 * aus.release=CODE,PATH for a lower version code; its APK is served from the files).
 */
class UserApi implements HttpApi.Api {

	/** profile keys /user/amUser may not change */
	private static final List<String> FIXED = Arrays.asList("uid", "vip", "coin", "vphone", "vid", "vvid",
			"vedu", "vhouse", "vcar", "password", "skey", "facelocal", "isme", "me", "messagesync",
			"usersync", "wantsync", "photosync", "lastlogin");

	private final ServerState s;
	private final String baseUrl;

	UserApi(ServerState s, String baseUrl) {
		this.s = s;
		this.baseUrl = baseUrl;
	}

	@Override
	public Object call(String path, HttpApi.Req r) throws ServerState.Fail {
		if (path.equals("/user/login")) {
			ServerState.User u = s.users.get(r.num("uid"));
			if (u == null || !u.password.equals(r.str("password"))) {
				throw new ServerState.Fail("账号或密码错误");
			}
			s.login(u);
			return s.wrap(u);
		} else if (path.equals("/user/login/token")) {
			ServerState.User u = byToken(r.str("qq"), r.str("webchat"));
			if (u == null) {
				return null;
			}
			s.login(u);
			return s.wrap(u);
		} else if (path.equals("/user/fastReg") || path.equals("/user/register/token")) {
			String qq = r.str("qq"), wx = r.str("webchat");
			if ((qq != null || wx != null) && byToken(qq, wx) != null) {
				throw new ServerState.Fail("该账号已注册");
			}
			ServerState.User u = s.createUser();
			u.qq = qq;
			u.wx = wx;
			u.profile.put("sex", r.num("sex"));
			u.profile.put("nick", r.str("nick"));
			u.profile.put("province", r.num("province"));
			u.profile.put("city", r.num("city"));
			u.profile.put("district", r.num("district"));
			u.profile.put("bright", r.num("bright"));
			u.profile.put("face", r.str("face") == null ? "" : r.str("face"));
			s.login(u);
			JSONObject account = s.wrap(u);
			account.put("uid", u.uid());
			account.put("password", u.password);
			return account;
		} else if (path.equals("/user/at")) {
			ServerState.User u = r.me(s);
			u.profile.put("lastLogin", System.currentTimeMillis());
			return s.wrap(u);
		} else if (path.equals("/user/logout")) {
			r.me(s).skey = null;
			return null;
		} else if (path.equals("/user/amUser")) {
			ServerState.User u = r.me(s);
			if (r.str("uw") == null) {
				throw new ServerState.Fail("资料为空");
			}
			amUser(u, JSON.parseObject(r.str("uw")));
			return s.wrap(u);
		} else if (path.equals("/user/vip")) {
			ServerState.User u = r.me(s);
			JSONObject v = new JSONObject();
			v.put("uid", u.uid());
			v.put("vip", u.profile.get("vip"));
			v.put("coin", u.profile.get("coin"));
			return v;
		} else if (path.equals("/user/delPhoto")) {
			ServerState.User u = r.me(s);
			for (Iterator<JSONObject> it = u.photos.iterator(); it.hasNext();) {
				if (it.next().getString("photo").equals(r.str("photo"))) {
					it.remove();
					u.photoSync = System.currentTimeMillis();
				}
			}
			return null;
		} else if (path.equals("/user/idcard/post") || path.equals("/user/edu/post")
				|| path.equals("/user/house/post") || path.equals("/user/car/post")) {
			ServerState.User u = r.me(s);
			String what = path.substring(6, path.lastIndexOf('/'));
			u.profile.put(what.equals("idcard") ? "vVId" : "v" + Character.toUpperCase(what.charAt(0)) + what.substring(1), 1);
			u.userSync = System.currentTimeMillis();
			return null;
		} else if (path.equals("/user/changePhone")) {
			return askPhone(r.me(s), s.user(r.num("tuid")));
		} else if (path.equals("/user/changePhone/me")) {
			return myPhoneLinks(r.me(s));
		} else if (path.equals("/user/phone/req")) {
			ServerState.User u = r.me(s);
			String phone = r.str("phone");
			if (phone == null || byPhone(phone) != null) {
				throw new ServerState.Fail("该手机号码已被绑定");
			}
			String code = s.randomDigits(6);
			s.phoneCodes.put(u.uid(), new String[] { phone, code });
			System.out.println("[stub-server] SMS to " + phone + ": 验证码 " + code);
			return null;
		} else if (path.equals("/user/phone/bind")) {
			ServerState.User u = r.me(s);
			String[] sent = s.phoneCodes.get(u.uid());
			if (sent == null || !sent[0].equals(r.str("phone")) || !sent[1].equals(r.str("token"))) {
				throw new ServerState.Fail("验证码错误");
			}
			s.phoneCodes.remove(u.uid());
			u.profile.put("phone", sent[0]);
			u.profile.put("vPhone", true);
			u.userSync = System.currentTimeMillis();
			return null;
		} else if (path.equals("/user/recover/phone")) {
			ServerState.User u = byPhone(r.str("phone"));
			if (u == null) {
				throw new ServerState.Fail("该手机号码未绑定账号");
			}
			System.out.println("[stub-server] SMS to " + r.str("phone") + ": 账号 " + u.uid() + " 密码 " + u.password);
			return null;
		} else if (path.equals("/user/pwd/change/only")) {
			ServerState.User u = r.me(s);
			if (r.str("pwd") == null) {
				throw new ServerState.Fail("密码不能为空");
			}
			u.password = r.str("pwd");
			return null;
		} else if (path.equals("/report/suspect") || path.equals("/report/add") || path.equals("/device/add")) {
			JSONObject rec = new JSONObject();
			rec.putAll(r.params);
			rec.remove("skey");
			rec.put("ctime", System.currentTimeMillis());
			if (path.equals("/device/add")) {
				s.devices.add(rec);
			} else {
				r.me(s);
				s.reports.add(rec);
			}
			return null;
		} else if (path.equals("/aus/common/uploadPic") || path.equals("/aus/common/uploadBinary")) {
			if (r.file == null) {
				throw new ServerState.Fail("上传失败");
			}
			String ext = r.fileName != null && r.fileName.lastIndexOf('.') > 0
					? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
			String name = (s.files.size() + 1) + ext;
			s.files.put(name, r.file);
			return baseUrl + "/files/small/" + name;
		} else if (path.equals("/aus/common/checkUpdate")) {
			String[] release = System.getProperty("aus.release", "0,").split(",", 2);
			if (r.num("code") >= Integer.parseInt(release[0])) {
				throw new ServerState.Fail("当前版本已是最新版本");
			}
			File apk = new File(release[1]);
			try {
				s.files.put(apk.getName(), Files.readAllBytes(apk.toPath()));
			} catch (IOException e) {
				throw new ServerState.Fail("安装包读取失败");
			}
			JSONObject update = new JSONObject();
			update.put("tip", "发现新版本（" + release[0] + "），是否更新？");
			update.put("url", baseUrl + "/files/" + apk.getName());
			return update;
		}
		return HttpApi.UNKNOWN;
	}

	private ServerState.User byToken(String qq, String wx) {
		for (ServerState.User u : s.users.values()) {
			if ((qq != null && qq.equals(u.qq)) || (wx != null && wx.equals(u.wx))) {
				return u;
			}
		}
		return null;
	}

	private ServerState.User byPhone(String phone) {
		for (ServerState.User u : s.users.values()) {
			if (phone != null && phone.equals(u.profile.getString("phone"))) {
				return u;
			}
		}
		return null;
	}

	private void amUser(ServerState.User u, JSONObject uw) throws ServerState.Fail {
		JSONObject user = uw.getJSONObject("user");
		if (user != null) {
			if (user.getInteger("uid") != null && user.getIntValue("uid") != u.uid()) {
				throw new ServerState.Fail("资料不属于当前用户");
			}
			for (Map.Entry<String, Object> e : user.entrySet()) {
				if (!FIXED.contains(e.getKey().toLowerCase())) {
					u.profile.put(e.getKey(), e.getValue());
				}
			}
			u.userSync = System.currentTimeMillis();
		}
		JSONObject want = uw.getJSONObject("userWant");
		if (want != null) {
			want.remove("uid");
			u.want.putAll(want);
			u.wantSync = System.currentTimeMillis();
		}
		JSONArray photos = uw.getJSONArray("photos");
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				JSONObject ph = photos.getJSONObject(i);
				if (ph.getString("photo") != null && !hasPhoto(u, ph.getString("photo"))) {
					ph.put("uid", u.uid());
					if (ph.get("ctime") == null) {
						ph.put("ctime", System.currentTimeMillis());
					}
					u.photos.add(ph);
					u.photoSync = System.currentTimeMillis();
				}
			}
		}
	}

	private static boolean hasPhoto(ServerState.User u, String photo) {
		for (JSONObject ph : u.photos) {
			if (photo.equals(ph.getString("photo"))) {
				return true;
			}
		}
		return false;
	}

	/** me asks other for the number; both asked = exchanged, and both are told the other's number */
	private int askPhone(ServerState.User me, ServerState.User other) {
		boolean asked = s.phoneAsks.containsKey(me.uid() + ">" + other.uid());
		if (!asked) {
			s.phoneAsks.put(me.uid() + ">" + other.uid(), System.currentTimeMillis());
		}
		if (!s.phoneAsks.containsKey(other.uid() + ">" + me.uid())) {
			return ServerState.PHONE_SINGLE;
		}
		if (asked) {
			return ServerState.PHONE_DOUBLE;
		}
		s.systemMessage(ServerState.SYS_NOTICE, me.uid(), "你与" + other.profile.getString("nick") + "交换了手机号：" + other.profile.getString("phone"));
		s.systemMessage(ServerState.SYS_NOTICE, other.uid(), "你与" + me.profile.getString("nick") + "交换了手机号：" + me.profile.getString("phone"));
		return ServerState.PHONE_DOUBLE;
	}

	private List<JSONObject> myPhoneLinks(ServerState.User me) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, Long> e : s.phoneAsks.entrySet()) {
			String[] ab = e.getKey().split(">");
			if (Integer.parseInt(ab[1]) != me.uid()) {
				continue;
			}
			ServerState.User other = s.users.get(Integer.parseInt(ab[0]));
			boolean both = s.phoneAsks.containsKey(me.uid() + ">" + other.uid());
			JSONObject link = new JSONObject();
			link.put("fuid", other.uid());
			link.put("nick", other.profile.getString("nick"));
			link.put("face", other.profile.getString("face"));
			link.put("state", both ? ServerState.PHONE_DOUBLE : ServerState.PHONE_SINGLE);
			link.put("ctime", e.getValue());
			if (both) {
				link.put("phone", other.profile.getString("phone"));
			}
			list.add(link);
		}
		return list;
	}
}
