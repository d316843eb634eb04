/*
 * Runs the app in Robolectric from the splash screen to the main screen, building each next
 * activity from the Intent the previous one started. await alternates real sleeps with main-looper
 * time so that background threads and delayed messages both move forward. next consumes one
 * started Intent and checks its target. shot optionally captures screens. The StubServer and the
 * SocketManager singleton are shared across the run, and the socket is stopped at the end.
 */
package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.NewFindActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.activity.NewRegisterActivity;
import cn.com.tx.aus.activity.OnlineActivity;
import cn.com.tx.aus.activity.StartActivity;
import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.activity.Tab3MessageActivity;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.stubserver.StubServer;

/**
 * The app from its launcher against the stand-in server: splash, login, quick registration, main
 * screen with its tabs, chat socket. With -Daus.screens=DIR each screen it reaches is saved there
 * as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@BeforeClass
	public static void server() throws IOException {
		// The server is set up once before the test, so the activities built afterwards can reach
		// it.
		StubServer.shared();
	}

	interface Check {
		boolean ok();
	}

	/** runs the main looper (and its clock) until the background job has answered */
	private static void await(Check c) throws Exception {
		// 250 rounds of 20 ms real sleep and 100 ms of looper time allow about 5 s of wall time
		// and 25 s of simulated time before the assertion fails.
		for (int i = 0; i < 250 && !c.ok(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("timed out", c.ok());
	}

	private static Intent next(final Activity a, Class<?> expected) throws Exception {
		await(new Check() {
			public boolean ok() {
				// peekNextStartedActivity does not consume the Intent; getNextStartedActivity then
				// removes it, so a later call sees the following start.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent i = shadowOf(a).getNextStartedActivity();
		// Only the class name is compared, so extras and flags on the Intent are not checked.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Saves the screen as DIR/name.png when the system property aus.screens names DIR; a tab's screen
	 * is laid into the main screen's tab content area, as the phone shows it.
	 */
	private static void shot(Activity a, Activity tab, String name) throws IOException {
		String dir = System.getProperty("aus.screens");
		if (dir == null || dir.length() == 0) {
			return;
		}
		// Idling first runs any pending layout and posted work, so the capture shows the settled
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		if (tab != null) {
			View area = a.findViewById(android.R.id.tabcontent);
			View content = tab.getWindow().getDecorView();
			// The tab's decor view is never attached to the main window, so it is measured and
			// laid out at exactly the tab content size and drawn at that area's window offset.
			content.measure(MeasureSpec.makeMeasureSpec(area.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(area.getHeight(), MeasureSpec.EXACTLY));
			content.layout(0, 0, area.getWidth(), area.getHeight());
			int[] at = new int[2];
			area.getLocationInWindow(at);
			c.translate(at[0], at[1]);
			content.draw(c);
		}
		new File(dir).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void startsRegistersReachesMainAndConnectsChat() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shot(start, null, "1-start");
		// the splash seeds the region table on a thread of its own; registration picks from it
		await(new Check() {
			public boolean ok() {
				return !new LocationDao(start).getProvinces().isEmpty();
			}
		});
		// The splash screen must move to the login screen only after the region wait above has
		// passed.
		Intent toLogin = next(start, LoginActivity.class);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		shot(login, null, "2-login");
		login.findViewById(R.id.regist_btn).performClick();
		Intent toRegister = next(login, NewRegisterActivity.class);

		final NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class, toRegister).setup().get();
		shot(reg, null, "3-register");
		// After boyf is chosen, submit is pressed three times, then the name is filled and a
		// fourth press sends the form.
		reg.findViewById(R.id.boyf).performClick();
		for (int step = 0; step < 3; step++) {
			reg.findViewById(R.id.submit).performClick();
		}
		((EditText) reg.findViewById(R.id.name)).setText("新来的");
		reg.findViewById(R.id.submit).performClick();
		// The dialog's confirm button shows that the registration request has come back.
		await(new Check() {
			public boolean ok() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.btn_ok) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Confirming the dialog must also finish the login screen, not only start the main screen.
		assertTrue(login.isFinishing());
		Intent toMain = next(reg, MainActivity.class);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// Building the main screen starts the chat socket; the tabs are checked only once it is
		// connected.
		await(new Check() {
			public boolean ok() {
				return SocketManager.getInstance().isConnected();
			}
		});
		// Robolectric's TabHost keeps each tab's Intent but starts no activity: each tab is built from it
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// tabs and screens pair by index: clicking tab t must make t the current tab and name
		// screens[t] as its content.
		int[] tabs = { R.id.tab_recent, R.id.tab_friends, R.id.tab_sns, R.id.tab_forum, R.id.tab_love };
		Class<?>[] screens = { Tab2SearchActivity.class, OnlineActivity.class, Tab3MessageActivity.class,
				NewMeActivity.class, NewFindActivity.class };
		for (int t = 0; t < tabs.length; t++) {
			main.findViewById(tabs[t]).performClick();
			assertEquals(t, tabHost.getCurrentTab());
			// The shadows hold the current tab spec's content Intent, which is how the tab's
			// activity is found.
			Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(
					((ShadowTabHost) Shadow.extract(tabHost)).getCurrentTabSpec())).getContentAsIntent();
			assertEquals(screens[t].getName(), content.getComponent().getClassName());
			Activity tab = Robolectric.buildActivity(screens[t].asSubclass(Activity.class), content).setup().get();
			// One second of looper time lets the tab's posted work run before the capture.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			shot(main, tab, "4-main-tab" + (t + 1) + "-" + screens[t].getSimpleName());
		}
		// Stops the shared socket that the main screen opened.
		SocketManager.getInstance().stop();
	}
}
