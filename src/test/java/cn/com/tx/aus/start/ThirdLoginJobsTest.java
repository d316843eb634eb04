/*
 * Drives the QQ and WeChat buttons of the login screen against the shared StubServer. signIn opens
 * a fresh login screen, taps a button and returns the intent the screen starts. An open id with no
 * account leads to the third-party register screen, carrying that id. Once the id has an account
 * on the server, the same button leads straight to the main screen. The WeChat button first
 * requires a package with the WeChat name in Robolectric's package manager, and the
 * aus.sharesdk.username property sets the name the sign-in answers with.
 */
package cn.com.tx.aus.start;

import static cn.com.tx.aus.start.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.ThridRegisterActivity;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;

/** QQ and WeChat sign-in through the sign-in stand-in: a new user registers, a returning one gets in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginJobsTest {

	@BeforeClass
	public static void server() throws IOException {
		StubServer.shared();
	}

	@Before
	public void setUp() {
		// Rebuilds the tables and region data that the login and register screens read.
		firstRun();
	}

	/** taps the sign-in button and gives the screen the server's answer leads to */
	private static Intent signIn(int button) throws Exception {
		// A new login screen on each call, so started intents from an earlier call are not
		// returned.
		LoginActivity login = open(LoginActivity.class);
		click(login.getWindow().getDecorView(), button);
		return next(login);
	}

	@Test
	public void qqNewUserRegistersByTheWizardAndThenGetsStraightIn() throws Exception {
		Intent i = signIn(R.id.QQ_login);
		assertEquals(ThridRegisterActivity.class.getName(), i.getComponent().getClassName());
		// The register screen needs the open id to tie the new account to this sign-in.
		String openId = i.getStringExtra("QQ_OPEN_ID");
		assertTrue(openId.length() > 0);

		ThridRegisterActivity reg = open(ThridRegisterActivity.class, i);
		// The register form opens with the name the sign-in returned already filled in.
		assertEquals("QZone用户", ((EditText) reg.findViewById(R.id.name)).getText().toString());
		click(reg.getWindow().getDecorView(), R.id.girlf);
		// Once a sex is chosen, four submits step the wizard to the end of registration.
		for (int step = 0; step < 4; step++) {
			click(reg.getWindow().getDecorView(), R.id.submit);
		}
		await(new Check() {
			public boolean ok() {
				return dialog().isShowing() && dialog().findViewById(R.id.ok) != null;
			}
		});
		int uid = F.user.getUid();
		// The closing dialog must state the new account's uid.
		assertTrue(((android.widget.TextView) dialog().findViewById(R.id.content)).getText().toString().contains("账号为" + uid));
		dialog().findViewById(R.id.ok).performClick();
		Intent main = next(reg);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is told, through the reg extra, that the user has just registered.
		assertTrue(main.getBooleanExtra("reg", false));
		assertEquals(uid, (int) new UserDao(reg).getUser().getUid());

		// Clearing the local user forces the second sign-in to find the account on the server by
		// its open id.
		new UserDao(reg).clear();
		assertEquals(MainActivity.class.getName(), signIn(R.id.QQ_login).getComponent().getClassName());
		assertEquals(uid, (int) new UserDao(reg).getUser().getUid());
	}

	@Test
	public void qqSignInAsksQqAgainSoTheAccountNowInQqIsTaken() throws Exception {
		signIn(R.id.QQ_login);
		System.setProperty("aus.sharesdk.username", "换了号"); // the user signs in to QQ anew
		try {
			// Only a fresh query can return the new name, so this shows the screen asked again
			// instead of reusing the first answer.
			assertEquals("换了号", signIn(R.id.QQ_login).getStringExtra("OPEN_NAME"));
		} finally {
			// Cleared in finally so the name cannot leak into later tests.
			System.clearProperty("aus.sharesdk.username");
		}
	}

	@Test
	public void wechatNeedsTheAppThenANewUserRegistersAndAReturningOneGetsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login.getWindow().getDecorView(), R.id.WX_login);
		// With no WeChat package installed, the button only shows a toast.
		toast("您的手机没有安装微信！");

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(login.getPackageManager()).installPackage(wx);
		Intent i = signIn(R.id.WX_login);
		assertEquals(ThridRegisterActivity.class.getName(), i.getComponent().getClassName());
		String openId = i.getStringExtra("WX_OPEN_ID");
		assertTrue(openId.length() > 0);

		// Creates an account for this open id directly through the service, so the next sign-in
		// must find it and open the main screen.
		UserService.getInstance().tokenRegister(1, "微信", 7, 70, 0, 6, "http://img/f.png", "", openId);
		assertEquals(MainActivity.class.getName(), signIn(R.id.WX_login).getComponent().getClassName());
	}
}
