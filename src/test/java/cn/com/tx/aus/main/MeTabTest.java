/*
 * Drives NewMeActivity for a freshly registered and signed-in account. The album and camera
 * screens are replaced by results fed back through the activity's Robolectric shadow, and the crop
 * screen by a JPEG the test writes itself. The upload goes to the StubServer, and a second account
 * reads the new face URL back as another user would see it. Logout is checked through the next
 * started screen, the cleared database and the finishing activity.
 */
package cn.com.tx.aus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.util.JsonUtil;

/** The Me tab: the account shown, a new avatar uploaded, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@BeforeClass
	public static void server() throws Exception {
		MainSetup.server();
	}

	@Before
	public void tables() {
		MainSetup.tables();
	}

	private static NewMeActivity open(AccountDo me) {
		// The screen reads the signed-in user while it is created, so signIn must come before the
		// build.
		MainSetup.signIn(me);
		return Robolectric.buildActivity(NewMeActivity.class).setup().get();
	}

	@Test
	public void showsTheAccountUnpaidAndOffersVip() throws Exception {
		NewMeActivity me = open(MainSetup.register(1, "我自己", 110000, 110100));
		assertEquals("我自己", ((TextView) me.findViewById(R.id.nick)).getText().toString());
		// An unpaid account shows the icon built from aut_vip_n.
		assertEquals(R.drawable.aut_vip_n,
				shadowOf(((ImageView) me.findViewById(R.id.aut_vip)).getDrawable()).getCreatedFromResId());
		me.findViewById(R.id.item_rl_1).performClick();
		assertEquals(BuyVipActivity.class.getName(), MainSetup.started(me));
	}

	@Test
	public void aPictureFromTheAlbumBecomesTheAvatar() throws Exception {
		AccountDo account = MainSetup.register(2, "换头像", 110000, 110100);
		AccountDo other = MainSetup.register(1, "旁人", 110000, 110100);
		NewMeActivity me = open(account);
		me.findViewById(R.id.face).performClick();
		// In the chooser dialog, the view with id cancle starts an ACTION_PICK for the album.
		MainSetup.dialogWith(R.id.cancle).findViewById(R.id.cancle).performClick();
		Intent pick = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a content URI from the picker makes the screen start a crop whose output file
		// it chooses itself.
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(me).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// The test writes a 300x300 red JPEG to the crop's EXTRA_OUTPUT path, so the upload has a
		// real file to read.
		FileOutputStream file = new FileOutputStream(out.getPath());
		picture.compress(Bitmap.CompressFormat.JPEG, 90, file); // what the crop screen writes
		file.close();
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, null);
		// Success shows up as a dialog whose main_tips text reports the upload as done and under
		// review.
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.main_tips) != null
						&& "上传成功！审核中".equals(((TextView) d.findViewById(R.id.main_tips)).getText().toString());
			}
		});
		// Another account sees the new face as a URL under /files/small/.
		UserDo seen = JsonUtil.Json2T(SnsService.getInstance().getSimpleFriendInfo(other.getUid(), other.getSkey(),
				account.getUid()).getResut().toString(), UserDo.class);
		assertTrue(seen.getFace(), seen.getFace().contains("/files/small/"));
	}

	@Test
	public void aCancelledCameraCropsNoOldShot() throws Exception {
		NewMeActivity me = open(MainSetup.register(2, "不拍了", 110000, 110100));
		// A JPEG left from an earlier shot sits at the path the camera would write to.
		FileOutputStream old = new FileOutputStream(F.USER_PIC_LOCAL + "/temp.jpg"); // an earlier shot
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, old);
		old.close();
		me.findViewById(R.id.face).performClick();
		// Result code 11 with RESULT_CANCELED must start no crop, even though the old file exists.
		shadowOf(me).callOnActivityResult(11, Activity.RESULT_CANCELED, null); // the camera, cancelled
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void logoutClearsTheAccount() throws Exception {
		NewMeActivity me = open(MainSetup.register(1, "要注销", 110000, 110100));
		me.findViewById(R.id.item_shezhi).performClick();
		// The settings dialog's cancle view opens a confirmation. Its ok view logs out.
		MainSetup.dialogWith(R.id.cancle).findViewById(R.id.cancle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(), MainSetup.started(me));
		// Logout clears the in-memory user, the stored user and every conversation, then finishes
		// the screen.
		assertNull(F.user);
		assertNull(new UserDao(me).getUser());
		assertEquals(0, new ChatDao(me).getChatFos().size());
		assertTrue(me.isFinishing());
	}
}
