/*
 * Sets up phone-exchange requests through UserService and checks ExchangePhoneActivity and
 * PersonalInfoActivity against them, with SVIP written straight onto F.user. list builds the
 * shared path: b asks a, a signs in, the tab screen replaces the user, the exchange screen shows
 * b's request and a agrees, leaving the next dialog for the test. toast resets the toast record
 * when it is made, so it must be built before the click it waits on.
 */
package cn.com.tx.aus.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.ExchangePhoneActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.VipUtil;

/** Phone exchange: the list of requests, agreeing to one, and asking from a profile; SVIP only. */
@RunWith(RobolectricTestRunner.class)
public class PhoneExchangeJobsTest {

	@BeforeClass
	public static void server() throws IOException {
		StubServer.shared();
	}

	/** the tables and the region data StartActivity makes on a first start */
	@Before
	public void tables() {
		// init creates the location tables and initData fills them, in that order, before each
		// test.
		new LocationDao(RuntimeEnvironment.getApplication()).init();
		new LocationDao(RuntimeEnvironment.getApplication()).initData(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		BaseActivity.clearAll();
	}

	private static AccountDo register(int sex) {
		// Registers with a face image url and returns the account from the result's JSON.
		return JsonUtil.Json2T(UserService.getInstance().fastRegister(sex, "用户" + sex, 7, 70, 0, 6, "http://img/f.png")
				.getResut().toString(), AccountDo.class);
	}

	/** a logged in as the login screen leaves it; svip is set by this test alone */
	private static void signIn(AccountDo a, boolean svip) {
		// Logs in with the account's password and unwraps UserWrap; the session key comes
		// separately and is copied onto the user.
		UserWrap w = JsonUtil.Json2T(UserService.getInstance().login(a.getUid(), a.getPassword(), 0, 0, 0)
				.getResut().toString(), UserWrap.class);
		F.user = w.getUser();
		F.user.setSkey(w.getSkey());
		F.user.setVip(svip ? VipUtil.SVIP : 0);
	}

	/** b has asked a; a opens the exchange list from the tab screen and sees b's request */
	private static ExchangePhoneActivity list(AccountDo a, boolean svip) throws Exception {
		AccountDo b = register(2);
		// b asks for a's number before a signs in.
		UserService.getInstance().changePhone(b.getUid(), b.getSkey(), a.getUid());
		signIn(a, false);
		// The current user object is kept to tell when MainActivity has replaced F.user.
		final UserDo before = F.user;
		Robolectric.buildActivity(MainActivity.class).setup();
		await(new Check() { // the tab screen's background login has refreshed the user
			public boolean ok() {
				return F.user != before;
			}
		});
		// The refresh replaced the user object, so the SVIP flag is set again on the new one.
		F.user.setVip(svip ? VipUtil.SVIP : 0);
		final ExchangePhoneActivity screen = Robolectric.buildActivity(ExchangePhoneActivity.class).setup().get();
		await(new Check() {
			public boolean ok() {
				// b's request is the single cell in askphone.
				return grid(screen, R.id.askphone).getCount() == 1;
			}
		});
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nohad).getVisibility());
		// The request's face is clicked and the dialog's btn_pos agrees; what follows depends on
		// SVIP.
		grid(screen, R.id.askphone).getAdapter().getView(0, null, null).findViewById(R.id.face).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick(); // 同意
		return screen;
	}

	private static GridView grid(BaseActivity screen, int id) {
		return (GridView) screen.findViewById(id);
	}

	/** types a number into the phone dialog and presses 互换手机号 */
	private static void givePhone(String phone) {
		// Uses the latest dialog, so it must follow the click that opened the phone dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.phone)).setText(phone);
		d.findViewById(R.id.btn_pos).performClick();
	}

	interface Check {
		boolean ok();
	}

	private static void await(Check c) throws Exception {
		// Up to 200 rounds of a 50 ms sleep then a drain, about 10 seconds.
		for (int i = 0; i < 200 && !c.ok(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", c.ok());
	}

	private static Check toast(final String text) {
		// Clearing the toasts when the check is made means a toast with the same text from an
		// earlier step cannot satisfy it.
		ShadowToast.reset();
		return new Check() {
			public boolean ok() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void withoutSvipAnAgreementLeadsToTheSvipOffer() throws Exception {
		ExchangePhoneActivity screen = list(register(1), false);
		// Without SVIP the agreement shows nosvip, and the latest dialog's btn_neg starts
		// BuySvipActivity.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nosvip).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick(); // 开通SVIP
		assertEquals(BuySvipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void svipAgreesWithANewNumberAndTheExchangeIsDone() throws Exception {
		final ExchangePhoneActivity screen = list(register(1), true);
		// With SVIP the agreement asks for a number; once it is sent the number is on F.user and b
		// moves from askphone to hadphone.
		assertEquals(View.GONE, screen.findViewById(R.id.nosvip).getVisibility());
		Check told = toast("已发送互换请求");
		givePhone("13812345678");
		await(told);
		assertEquals("13812345678", F.user.getPhone());
		await(new Check() {
			public boolean ok() {
				return grid(screen, R.id.hadphone).getCount() == 1 && grid(screen, R.id.askphone).getCount() == 0;
			}
		});
	}

	@Test
	public void svipAsksFromAProfileAndIsNotAskedForTheNumberTwice() throws Exception {
		AccountDo a = register(1);
		AccountDo b = register(2);
		// b, with SVIP, views a's profile and waits for a's nick to load.
		signIn(b, true);
		Intent i = new Intent().putExtra(PersonalInfoActivity.KEY_UID, a.getUid().intValue());
		final PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class, i).setup().get();
		await(new Check() {
			public boolean ok() {
				return "用户1".equals(((TextView) profile.findViewById(R.id.nick)).getText().toString());
			}
		});
		Check told = toast("已发送互换请求");
		profile.findViewById(R.id.sendPhone).performClick();
		givePhone("13987654321");
		await(told);

		// The phone dialog of the first request is kept to compare with.
		Dialog phoneDialog = ShadowDialog.getLatestDialog();
		told = toast("已发送互换请求");
		// A second request sends at once with the number already given, so no new dialog appears:
		// the latest dialog is still the first one.
		profile.findViewById(R.id.sendPhone).performClick();
		await(told);
		assertTrue(phoneDialog == ShadowDialog.getLatestDialog());
	}
}
