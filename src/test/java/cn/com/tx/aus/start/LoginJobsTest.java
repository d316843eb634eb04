/*
 * Checks where the splash screen routes the user, and how the login dialog handles a wrong and a
 * right password, against the shared StubServer. The splash test first runs with no stored user.
 * It then stores a logged-in user and clears F.user, so the second routing must come from the
 * local database. The login test registers an account, fails once with an altered password and
 * then signs in with the real one.
 */
package cn.com.tx.aus.start;

import static cn.com.tx.aus.start.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.StartActivity;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;

/** Splash routing and account login, from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@BeforeClass
	public static void server() throws IOException {
		StubServer.shared();
	}

	@Test
	public void splashRoutesToLoginWithoutStoredUserAndToMainWithOne() throws Exception {
		PropertiesUtil.getInstance().setBoolean(SpKey.isFirst, true); // a fresh install: the settings
		PropertiesUtil.getInstance().setBoolean(SpKey.checkMobile, true); // outlive a test in memory
		assertEquals(LoginActivity.class.getName(), next(open(StartActivity.class)).getComponent().getClassName());
		await(new Check() { // the device report reached the server
			public boolean ok() {
				return !PropertiesUtil.getInstance().getBoolean(SpKey.checkMobile, true);
			}
		});

		login();
		// Saved locally so the next splash run finds a stored user.
		new UserDao(F.APPLICATION).addUser(F.user);
		int uid = F.user.getUid();
		// Clearing the in-memory user proves the splash reloads it from storage, as the uid check
		// below confirms.
		F.user = null;
		assertEquals(MainActivity.class.getName(), next(open(StartActivity.class)).getComponent().getClassName());
		assertEquals(uid, (int) F.user.getUid());
	}

	@Test
	public void accountLoginOpensMainAndAWrongPasswordShowsTheError() throws Exception {
		// This class has no @Before, so this test builds the tables and region data itself.
		firstRun();
		AccountDo a = register(2);
		LoginActivity login = open(LoginActivity.class);
		click(login.getWindow().getDecorView(), R.id.login_btn);
		Dialog d = dialog();
		type(d.getWindow().getDecorView(), R.id.loginAccount, "" + a.getUid());
		// Appending one character keeps the account valid but makes the password wrong.
		type(d.getWindow().getDecorView(), R.id.loginPassword, a.getPassword() + "x");
		click(d.getWindow().getDecorView(), R.id.btn_pos);
		toast("账号或密码错误");

		click(login.getWindow().getDecorView(), R.id.login_btn);
		d = dialog();
		type(d.getWindow().getDecorView(), R.id.loginAccount, "" + a.getUid());
		type(d.getWindow().getDecorView(), R.id.loginPassword, a.getPassword());
		click(d.getWindow().getDecorView(), R.id.btn_pos);
		Intent i = next(login);
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// A successful login also stores the account in the local database.
		assertEquals((int) a.getUid(), (int) new UserDao(login).getUser().getUid());
	}
}
