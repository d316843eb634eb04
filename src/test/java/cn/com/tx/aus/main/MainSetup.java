package cn.com.tx.aus.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.BaseDao;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.net.Phone;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.VipUtil;


/** Shared setup of the main-screen tests: users registered on the stand-in server, the app signed in. */
class MainSetup {

	static void server() throws IOException {
		StubServer.shared();
	}

	/** the tables and region data StartActivity makes on a first start; no screens left from other tests */
	static void tables() {
		BaseActivity.clearAll();
		PropertiesUtil.getInstance().remove(PropertiesUtil.SpKey.searchOption); // kept across tests
		new BaseDao(RuntimeEnvironment.getApplication()).init();
		new LocationDao(RuntimeEnvironment.getApplication()).initData(RuntimeEnvironment.getApplication());
	}

	static AccountDo register(int sex, String nick, int province, int city) {
		AusResultDo r = UserService.getInstance().fastRegister(sex, nick, province, city, 0, 6, "http://img/" + nick + ".png");
		assertFalse(r.getErrorMessage(), r.isError());
		return JsonUtil.Json2T(r.getResut().toString(), AccountDo.class);
	}

	/** logs a in and stores the account as LoginHandler does */
	static UserDo signIn(AccountDo a) {
		UserWrap w = JsonUtil.Json2T(UserService.getInstance().login(a.getUid(), a.getPassword(), 0, 0, 0)
				.getResut().toString(), UserWrap.class);
		F.user = w.getUser();
		F.user.setSkey(w.getSkey());
		F.user.setIsMe(true);
		new UserDao(RuntimeEnvironment.getApplication()).addUser(F.user);
		F.SOCKET_IP = w.getIp();
		F.SOCKET_PORT = w.getPort();
		return F.user;
	}

	interface Cond {
		boolean ok();
	}

	static void await(Cond c) throws InterruptedException {
		for (int i = 0; i < 600 && !c.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the clock runs as on a phone
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", c.ok());
	}

	/** waits for the next screen a starts and gives its class name */
	static String started(final Activity a) throws InterruptedException {
		await(new Cond() {
			public boolean ok() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getClassName();
	}

	/** the shown dialog that holds the view id */
	static Dialog dialogWith(final int id) throws InterruptedException {
		final Dialog[] found = { null };
		await(new Cond() {
			public boolean ok() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.findViewById(id) != null) {
						found[0] = d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** the profile change another user's phone makes */
	static void amUser(AccountDo a, UserDo change) {
		change.setUid(a.getUid());
		assertFalse(UserService.getInstance().amUser(a.getUid(), a.getSkey(), change, null, null).isError());
	}

	/** makes a SVIP on the stand-in server: payment done by the test alone, as no route grants it */
	static void paidSvip(AccountDo a) throws Exception {
		Phone.serverUser(a.getUid()).put("vip", VipUtil.SVIP);
	}
}
