/*
 * Runs the user, search and chat flows through the app's services and socket framing against the
 * shared StubServer. Each test registers fresh accounts with fastRegister, so no test depends on
 * users made by another. Login issues a new skey, and after that the registration skey no longer
 * works for autoLogin. The chat test uses two Phone sockets to check both live relay and storage
 * for a receiver who is offline.
 */
package cn.com.tx.aus.net;

import static cn.com.tx.aus.net.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

/** The first commit's services and socket framing against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StubServerJobsTest {

	/**
	 * Kept so the ports handed out in replies can be compared with the server's socket port.
	 */
	private static StubServer server;

	@BeforeClass
	public static void server() throws IOException {
		server = StubServer.shared();
	}

	/**
	 * Fails with the server's error message if registration is refused, then parses the reply into
	 * an account.
	 */
	private static AccountDo register(int sex, int city) {
		AusResultDo r = UserService.getInstance().fastRegister(sex, "用户" + sex, 7, city, 0, 6, "http://img/f.png");
		assertFalse(r.getErrorMessage(), r.isError());
		return JsonUtil.Json2T(r.getResut().toString(), AccountDo.class);
	}

	@Test
	public void registerThenLoginThenAutoLogin() {
		AccountDo a = register(1, 70);
		assertEquals("127.0.0.1", a.getIp());
		assertEquals(server.socketPort(), a.getPort());

		// A wrong password, the real one with a leading x, must be refused before the correct one
		// is tried.
		assertTrue(UserService.getInstance().login(a.getUid(), "x" + a.getPassword(), 0, 0, 0).isError());
		AusResultDo r = UserService.getInstance().login(a.getUid(), a.getPassword(), 0, 0, 0);
		UserWrap login = JsonUtil.Json2T(r.getResut().toString(), UserWrap.class);
		assertEquals(a.getUid(), login.getUser().getUid());
		// Login hands out a new skey, and the autoLogin below shows that the old one stops
		// working.
		assertNotEquals(a.getSkey(), login.getSkey());
		assertEquals(server.socketPort(), login.getPort());

		assertTrue(UserService.getInstance().autoLogin(a.getUid(), a.getSkey(), 0, 0, 0).isError());
		r = UserService.getInstance().autoLogin(a.getUid(), login.getSkey(), 0, 0, 0);
		UserWrap auto = JsonUtil.Json2T(r.getResut().toString(), UserWrap.class);
		assertEquals(login.getSkey(), auto.getSkey());
		// The nick comes from register, "用户" followed by the sex, here 1.
		assertEquals("用户1", auto.getUser().getNick());
	}

	@Test
	public void searchFiltersTheRegisteredUsers() {
		// The city is drawn from the clock to keep this run's users apart from other runs. For
		// example, if nanoTime % 800 is 434, the city is 7534.
		int city = 7100 + (int) (System.nanoTime() % 800);
		List<Integer> women = new ArrayList<Integer>();
		// Two men, two women and a searcher who is also a woman. The count of 2 below shows the
		// searcher is left out of her own results.
		register(1, city);
		register(1, city);
		women.add(register(2, city).getUid());
		women.add(register(2, city).getUid());
		AccountDo me = register(2, city);

		SearchDo search = new SearchDo();
		search.setSex((byte) 2);
		search.setLocate(7);
		search.setCity(city);
		AusResultDo r = SnsService.getInstance().searchV2(me.getUid(), me.getSkey(), search, 0, 30);
		List<UserDo> found = JsonUtil.Json2List(r.getResut().toString(), UserDo.class);
		List<Integer> uids = new ArrayList<Integer>();
		for (UserDo u : found) {
			uids.add(u.getUid());
		}
		assertEquals(2, uids.size());
		assertTrue(uids.containsAll(women));

		// Adding 1000 moves the city into 8100 to 8899, which no user was registered in, so the
		// reply is an empty JSON array.
		search.setCity(city + 1000);
		r = SnsService.getInstance().searchV2(me.getUid(), me.getSkey(), search, 0, 30);
		assertEquals("[]", r.getResut().toString());
	}

	@Test
	public void chatIsRelayedAndKeptForAnOfflineReceiver() throws IOException {
		AccountDo a = register(1, 0);
		AccountDo b = register(2, 0);
		Socket sa = login(a, 10000);
		// Each client pulls from 0 right after login, before any chat.
		pull(sa, 0);
		Socket sb = login(b, 10000);
		pull(sb, 0);

		send(sa, chat(7, a, b, text("你好")));
		// Before b hears anything, the sender gets an ack of type 5 that echoes its own mid 7.
		JSONObject ack = read(sa);
		assertEquals(5, ack.getIntValue("transType"));
		assertEquals(7, ack.getLongValue("mid"));
		JSONObject got = read(sb);
		assertEquals(3, got.getIntValue("transType"));
		assertEquals(a.getUid(), got.getInteger("fuid"));
		assertEquals(text("你好"), got.getString("content"));

		// b sends an exit frame and closes, so message 8 cannot be relayed live and has to be
		// kept.
		send(sb, Protocol.createExit());
		sb.close();
		send(sa, chat(8, a, b, text("还在吗")));
		assertEquals(8, read(sa).getLongValue("mid"));

		sb = login(b, 10000);
		// Pulling from the first message's ctime asks only for newer messages, so the first frame
		// read is the one b missed.
		pull(sb, got.getLongValue("ctime"));
		JSONObject missed = read(sb);
		assertEquals(text("还在吗"), missed.getString("content"));
		sa.close();
		sb.close();
	}
}
