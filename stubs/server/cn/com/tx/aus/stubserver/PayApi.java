package cn.com.tx.aus.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server, billing endpoints. Billing cannot be had here, so every order stays unpaid:
 * no call raises vip or coin, and there is no route that would.
 */
class PayApi implements HttpApi.Api {

	/** the price list: sellId, title, price in fen, days, coin */
	private static final Object[][] SELLS = {
			{ 1, "交友VIP 1个月", 3000, 31, 0 }, { 2, "交友VIP 6个月", 12000, 186, 0 },
			{ 3, "交友VIP 12个月送1个月", 19800, 403, 0 }, { 100, "包月 1个月", 3000, 31, 0 },
			{ 101, "包月 6个月", 10000, 186, 0 }, { 200, "15金豆", 1500, 0, 15 }, { 201, "44金豆", 4400, 0, 44 },
			{ 202, "99金豆", 9900, 0, 99 }, { 203, "1金豆", 200, 0, 1 }, { 300, "SVIP 1年", 19800, 365, 0 } };

	private final ServerState s;
	private final String baseUrl;
	private final long priceTime = System.currentTimeMillis();

	PayApi(ServerState s, String baseUrl) {
		this.s = s;
		this.baseUrl = baseUrl;
	}

	@Override
	public Object call(String path, HttpApi.Req r) throws ServerState.Fail {
		if (path.equals("/pay/sells")) {
			r.me(s);
			List<JSONObject> sells = new ArrayList<JSONObject>();
			for (Object[] sell : SELLS) {
				sells.add(sell(sell));
			}
			JSONObject wrap = new JSONObject();
			wrap.put("ctime", priceTime);
			wrap.put("sells", sells);
			return wrap;
		} else if (path.equals("/pay/credit") || path.equals("/pay/debit")) {
			return baseUrl + "/aus/pay/page?order=" + order(r, path.substring(5));
		} else if (path.equals("/pay/order/new")) {
			return order(r, "new");
		} else if (path.equals("/pay/nonBank")) {
			order(r, "nonBank");
			throw new ServerState.Fail("请求失败,请稍后重试");
		} else if (path.equals("/pay/jumpSell")) {
			r.me(s);
			JSONObject up = new JSONObject();
			JSONObject contents = new JSONObject();
			if (r.num("jumpId") == 23) {
				up.put("title", "开通包月，畅聊无限");
				contents.put("100", "包月1个月 30元");
				contents.put("101", "包月6个月 100元");
			} else if (r.num("jumpId") == 24) {
				up.put("title", "开通SVIP，尊享特权");
				contents.put("300", "SVIP1年 198元");
			} else {
				throw new ServerState.Fail("暂无可升级的服务");
			}
			up.put("foot", "开通后立即生效");
			up.put("contents", contents);
			return up;
		} else if (path.equals("/pre/hasBegin")) {
			return null;
		} else if (path.equals("/pre/getRechargeUsers")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : s.orders) {
				if ("paid".equals(o.getString("state")) && s.users.get(o.getInteger("uid")).profile.getString("phone") != null) {
					JSONObject p = new JSONObject();
					p.put("phone", s.users.get(o.getInteger("uid")).profile.getString("phone"));
					p.put("etime", o.getLongValue("ctime"));
					list.add(p);
				}
			}
			return list;
		}
		return HttpApi.UNKNOWN;
	}

	private static JSONObject sell(Object[] sell) {
		JSONObject o = new JSONObject();
		o.put("sellId", sell[0]);
		o.put("id", sell[0]);
		o.put("title", sell[1]);
		o.put("price", sell[2]);
		o.put("time", sell[3]);
		o.put("coin", sell[4]);
		return o;
	}

	private String order(HttpApi.Req r, String payType) throws ServerState.Fail {
		ServerState.User u = r.me(s);
		boolean known = false;
		for (Object[] sell : SELLS) {
			known |= sell[0].equals(r.num("sellId"));
		}
		if (!known) {
			throw new ServerState.Fail("商品不存在");
		}
		JSONObject o = new JSONObject();
		o.put("orderId", "O" + (s.orders.size() + 1) + "U" + u.uid());
		o.put("uid", u.uid());
		o.put("sellId", r.num("sellId"));
		o.put("payType", payType);
		o.put("state", "unpaid");
		o.put("ctime", System.currentTimeMillis());
		s.orders.add(o);
		return o.getString("orderId");
	}
}
