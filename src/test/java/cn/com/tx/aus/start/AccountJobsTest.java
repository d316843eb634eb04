/*
 * Drives the account screens under Robolectric against the shared StubServer, using the Screens
 * helpers to open activities, type into fields, click and wait for background replies. Before each
 * test the tables and region data are rebuilt, and most tests then log in a freshly registered
 * account so F.user is set before a screen opens. The phone test binds a number with the SMS code
 * the server recorded and then starts recovery with that number. The password test checks that
 * only the new password logs in afterwards. The version test steers the update check through the
 * aus.release system property and a temporary file.
 */
package cn.com.tx.aus.start;

import static cn.com.tx.aus.start.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.ChangePassWordActivity;
import cn.com.tx.aus.activity.FindMyPassActivity;
import cn.com.tx.aus.activity.IndexNavigateActivity;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.MobileVerifyActivity;
import cn.com.tx.aus.activity.TestActivity;
import cn.com.tx.aus.activity.VersonInfoActivity;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;

/** Account screens: phone verification, recovery by SMS, password change, version, guide. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@BeforeClass
	public static void server() throws IOException {
		// Starting the shared server before any test lets every service call in this class reach
		// it.
		StubServer.shared();
	}

	@Before
	public void setUp() {
		// Runs before each test so every screen finds the tables and region rows it reads.
		firstRun();
	}

	@Test
	public void phoneIsVerifiedWithTheSmsCodeThenRecoversTheAccount() throws Exception {
		AccountDo me = login();
		// Stores the logged-in user locally so the verify screen can read it and write the bound
		// phone back.
		new UserDao(F.APPLICATION).addUser(F.user);
		final MobileVerifyActivity verify = open(MobileVerifyActivity.class);
		View v = verify.getWindow().getDecorView();
		// Derives an 11-digit number from the uid. For uid 5 this gives 10000000 + 5 = 10000005,
		// so the number is 13910000005. The modulo keeps the sum below 100000000, so the suffix
		// always has eight digits.
		String phone = "139" + (10000000 + me.getUid() % 90000000);
		type(v, R.id.phone, phone);
		click(v, R.id.getcode);
		await(new Check() {
			public boolean ok() {
				return verify.findViewById(R.id.second_layout).getVisibility() == View.VISIBLE;
			}
		});
		// Picks a code certain to differ from the one the server recorded, so the first submit
		// must be refused.
		type(v, R.id.vaild, "000000".equals(StubServer.shared().smsCode(phone)) ? "111111" : "000000");
		click(v, R.id.post);
		toast("验证码错误");
		type(v, R.id.vaild, StubServer.shared().smsCode(phone));
		click(v, R.id.post);
		await(new Check() {
			public boolean ok() {
				return verify.isFinishing();
			}
		});
		// The local copy of the user, not only the server, must now hold the bound phone.
		assertEquals(phone, new UserDao(verify).getUser().getPhone());

		final FindMyPassActivity find = open(FindMyPassActivity.class);
		v = find.getWindow().getDecorView();
		// A number this test never bound, so recovery must refuse it.
		type(v, R.id.phone, "13800000000");
		click(v, R.id.getcode);
		// The recovery screen asks for confirmation in a dialog before it requests the code.
		click(dialog().getWindow().getDecorView(), R.id.btn_pos);
		toast("该手机号码未绑定账号");
		type(v, R.id.phone, phone);
		click(v, R.id.getcode);
		click(dialog().getWindow().getDecorView(), R.id.btn_pos);
		await(new Check() {
			public boolean ok() {
				// The again control becoming visible shows the code request for the bound number
				// went through.
				return find.findViewById(R.id.again).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void passwordChangeRefusesAMismatchThenNeedsTheNewPasswordToLogIn() throws Exception {
		AccountDo me = login();
		ChangePassWordActivity a = open(ChangePassWordActivity.class);
		View v = a.getWindow().getDecorView();
		type(v, R.id.password, "abc123");
		type(v, R.id.againpass, "abc124");
		click(v, R.id.more);
		assertEquals("新密码输入不一致", ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());

		type(v, R.id.againpass, "abc123");
		click(v, R.id.more);
		// A successful change sends the user back to the login screen and clears F.user, as the
		// next line checks.
		Intent i = next(a);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(F.user == null);
		// The server must now reject the old password and accept the new one.
		assertTrue(UserService.getInstance().login(me.getUid(), me.getPassword(), 0, 0, 0).isError());
		assertFalse(UserService.getInstance().login(me.getUid(), "abc123", 0, 0, 0).isError());
	}

	@Test
	public void versionInfoSaysCurrentThenOffersANewerReleaseAndDownloadsIt() throws Exception {
		login();
		// This file is the release the update check will offer. Its four bytes let the wait below
		// detect the finished copy by its length.
		File apk = File.createTempFile("aus", ".apk");
		apk.deleteOnExit();
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[] { 'P', 'K', 3, 4 });
		out.close();
		// The download is expected in the app's download folder, under the temp file's own name.
		final File got = new File(F.USER_APK_LOCAL, apk.getName());
		System.setProperty("aus.release", "1," + apk); // the app's own version code: nothing newer
		try {
			VersonInfoActivity a = open(VersonInfoActivity.class);
			assertTrue(((TextView) a.findViewById(R.id.verson_level)).getText().toString().startsWith("当前版本 V"));
			click(a.getWindow().getDecorView(), R.id.check_update);
			toast("当前版本已是最新版本");
			// A higher version code makes the same check offer an update dialog instead of the
			// toast.
			System.setProperty("aus.release", "2," + apk);
			click(a.getWindow().getDecorView(), R.id.check_update);
			await(new Check() {
				public boolean ok() {
					return dialog().findViewById(R.id.ok) != null;
				}
			});
			click(dialog().getWindow().getDecorView(), R.id.ok);
			await(new Check() {
				public boolean ok() {
					// Waiting for the exact length, rather than for the file to exist, avoids
					// passing on a partly written copy.
					return got.length() == 4;
				}
			});
		} finally {
			// Cleared in finally so a failing assertion cannot leak the release setting into later
			// tests.
			System.clearProperty("aus.release");
		}
	}

	@Test
	public void guideIsShownOnceAndLeadsToLogin() throws Exception {
		IndexNavigateActivity a = open(IndexNavigateActivity.class);
		click(a.getWindow().getDecorView(), R.id.login_app);
		// Leaving the guide must also record that the first run is over, so the guide is not shown
		// again.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertFalse(PropertiesUtil.getInstance().getBoolean(SpKey.isFirst, true));
	}

	@Test
	public void testScreenOpens() {
		assertFalse(open(TestActivity.class).isFinishing());
	}
}
