/*
 * Drives BaseService.execute through a small subclass against the shared StubServer. A reply with
 * no body and a reply with an HTML body must both become the same network error result. A JSON
 * reply must keep its result as a parsed JSONObject, and a refusal from the server must carry the
 * server's own message.
 */
package cn.com.tx.aus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.BaseService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

/** BaseService.execute: a blank, an unparsable and a good reply. */
@RunWith(RobolectricTestRunner.class)
public class ServiceReplyTest {

	/**
	 * Probe only adds a way to call execute with a map built from key, value pairs.
	 */
	static class Probe extends BaseService {
		AusResultDo post(String path, String... kv) {
			HashMap<String, String> p = new HashMap<String, String>();
			// kv is read in pairs, so it needs an even length; an odd count throws on kv[i + 1].
			for (int i = 0; i < kv.length; i += 2) {
				p.put(kv[i], kv[i + 1]);
			}
			return execute(path, p);
		}
	}

	@BeforeClass
	public static void server() throws IOException {
		// Called only so the shared server is running before the first request.
		StubServer.shared();
	}

	@Test
	public void blankAndUnparsableRepliesBecomeNetworkErrors() {
		// "" is outside the API (404, HttpUtil gives null); /pay/page answers an HTML page
		for (String path : new String[] { "", "/pay/page" }) {
			AusResultDo r = new Probe().post(path);
			assertTrue(r.isError());
			assertEquals("网络异常", r.getErrorMessage());
		}
	}

	@Test
	public void goodReplyKeepsResutAsJson() {
		// Registers with sex 1, nick n and face f, so a later test can reuse this uid with a wrong
		// skey.
		AusResultDo r = new Probe().post("/user/fastReg", "sex", "1", "nick", "n", "face", "f");
		assertFalse(r.isError());
		assertTrue(r.getResut() instanceof JSONObject);
		AccountDo a = JsonUtil.Json2T(r.getResut().toString(), AccountDo.class);
		assertNotNull(a.getUid());
		// The password the server generates has six characters.
		assertEquals(6, a.getPassword().length());

		// A real uid with a wrong skey must be refused with the server's session message, not with
		// the network error.
		AusResultDo refused = new Probe().post("/user/at", "uid", a.getUid().toString(), "skey", "wrong");
		assertTrue(refused.isError());
		assertEquals("登录已失效，请重新登录", refused.getErrorMessage());
	}
}
