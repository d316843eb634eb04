package cn.com.tx.aus.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.BaseDao;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;

/** Shared setup of the start and account screen tests: open a screen, wait for its reply. */
class Screens {

	interface Check {
		boolean ok();
	}

	/** runs the main looper until the background job has answered */
	static void await(Check c) throws Exception {
		for (int i = 0; i < 300 && !c.ok(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("timed out", c.ok());
	}

	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** the screen the activity starts next */
	static Intent next(final Activity a) throws Exception {
		await(new Check() {
			public boolean ok() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(a).getNextStartedActivity();
	}

	static void toast(final String text) throws Exception {
		await(new Check() {
			public boolean ok() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** the text the screen's tip dialog shows */
	static void tips(final String text) throws Exception {
		await(new Check() {
			public boolean ok() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.main_tips) != null
						&& text.equals(((TextView) d.findViewById(R.id.main_tips)).getText().toString());
			}
		});
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** a small picture at path, as a camera or crop would write it */
	static String picture(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return path;
	}

	/** the tables and region data the splash makes on a first run */
	static void firstRun() {
		new BaseDao(F.APPLICATION).init();
		new LocationDao(F.APPLICATION).initData(F.APPLICATION);
	}

	/** a fresh account on the stand-in server */
	static AccountDo register(int sex) {
		return JsonUtil.Json2T(UserService.getInstance().fastRegister(sex, "新人", 7, 70, 0, 6, "http://img/f.png")
				.getResut().toString(), AccountDo.class);
	}

	/** a fresh account logged in as F.user, as the login screens leave it */
	static AccountDo login() {
		AccountDo a = register(1);
		UserWrap w = JsonUtil.Json2T(UserService.getInstance().login(a.getUid(), a.getPassword(), 0, 0, 0)
				.getResut().toString(), UserWrap.class);
		F.user = w.getUser();
		F.user.setSkey(w.getSkey());
		F.user.setPassword(a.getPassword());
		F.user.setIsMe(true);
		return a;
	}
}
