/*
 * Drives the signed-in user's own screens (profile editor, avatar, album, partner criteria and the
 * contact dialog) under Robolectric, then reads each change back from the server as a second user
 * would. Each test starts a fresh user with newUser and opens an activity with open. It clicks
 * views, then completes pickers, the picture and crop flow, and background saves with choose,
 * pickPicture and await before asserting. Results are read from toasts, tip dialogs and
 * seenByOthers. F.user is shared static state: newUser replaces it, and seenByOthers puts the
 * tested user back after its own sign-in.
 */
package cn.com.tx.aus.personal;

import static cn.com.tx.aus.personal.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.PersonalEditActivity;
import cn.com.tx.aus.activity.PersonalPhotoActivity;
import cn.com.tx.aus.activity.PersonalWantActivity;
import cn.com.tx.aus.activity.PhotoFlowActivity;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.EduEnum;

/** The signed-in user's own profile, avatar, album and partner criteria. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileJobsTest {

	/**
	 * Writes straight into the field; in these tests nothing is validated until the more button is
	 * clicked.
	 */
	private static void type(PersonalEditActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void editProfileRefusesABadFieldThenSaves() throws Exception {
		UserDo me = newUser(1, "老张");
		final PersonalEditActivity a = open(PersonalEditActivity.class, null);
		// A one-character nick is refused through the tip dialog read by tip(), while the phone
		// error below arrives as a toast, so the two checks read different channels.
		type(a, R.id.nick, "张");
		a.findViewById(R.id.more).performClick();
		assertEquals("姓名2-10字符~", tip());
		type(a, R.id.nick, "张三丰");
		type(a, R.id.phone, "12345");
		a.findViewById(R.id.more).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the editor open with the entered values.
		assertFalse(a.isFinishing());

		type(a, R.id.phone, "13812345678");
		type(a, R.id.qq, "7654321");
		a.findViewById(R.id.heightLayout).performClick();
		// Picks row 20 of the height list; its label is captured rather than predicted, and is
		// later compared with the server height followed by "cm".
		choose(20);
		String height = ((TextView) a.findViewById(R.id.height)).getText().toString();
		a.findViewById(R.id.more).performClick();
		// The save runs in the background, so the main looper is pumped until the editor finishes
		// itself.
		await(new Check() {
			public boolean ok() {
				return a.isFinishing();
			}
		});
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// seenByOthers registers a further user on every call and fetches this profile through
		// getFriendInfo.
		UserDo seen = seenByOthers(me.getUid()).getUser();
		assertEquals("张三丰", seen.getNick());
		assertEquals("7654321", seen.getQq());
		assertEquals(height, seen.getHeight() + "cm");
		// A second editor must show the saved nick and height again, so the change is also visible
		// on reopening, not just on the server.
		PersonalEditActivity again = open(PersonalEditActivity.class, null);
		assertEquals("张三丰", ((EditText) again.findViewById(R.id.nick)).getText().toString());
		assertEquals(height, ((TextView) again.findViewById(R.id.height)).getText().toString());
	}

	@Test
	public void changeAvatarUploadsIt() throws Exception {
		UserDo me = newUser(2, "阿美");
		final PersonalEditActivity a = open(PersonalEditActivity.class, null);
		// The avatar click raises the camera/gallery prompt that pickPicture answers with a
		// cropped 300x300 JPEG.
		a.findViewById(R.id.face).performClick();
		pickPicture(a);
		// Upload success is reported in a tip dialog, so the wait is for a showing dialog that has
		// main_tips.
		await(new Check() {
			public boolean ok() {
				return dialog() != null && dialog().findViewById(R.id.main_tips) != null;
			}
		});
		assertEquals("上传成功！审核中", tip());
		String face = seenByOthers(me.getUid()).getUser().getFace();
		// The stored face is an uploaded /files/ path, no longer the registration picture URL, and
		// the signed-in copy in F.user holds the same value.
		assertTrue(face, face.contains("/files/"));
		assertEquals(face, F.user.getFace());
	}

	@Test
	public void albumUploadsShowsAndDeletesAPhoto() throws Exception {
		UserDo me = newUser(2, "小雪");
		final PersonalPhotoActivity a = open(PersonalPhotoActivity.class, null);
		final GridView grid = (GridView) a.findViewById(R.id.photos);
		// An empty album shows the photoNone view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.photoNone).getVisibility());
		// With no photos, position 0 is the cell that starts the camera/gallery prompt.
		grid.performItemClick(null, 0, 0);
		pickPicture(a);
		await(new Check() {
			public boolean ok() {
				// A count of 2 is one photo plus the add cell (the server reports one photo
				// below); a null dialog means the progress dialog has closed.
				return grid.getCount() == 2 && dialog() == null;
			}
		});
		assertEquals(View.GONE, a.findViewById(R.id.photoNone).getVisibility());
		assertEquals(1, seenByOthers(me.getUid()).getPhotos().size());

		PersonalPhotoActivity again = open(PersonalPhotoActivity.class, null);
		GridView grid2 = (GridView) again.findViewById(R.id.photos);
		assertEquals(2, grid2.getCount());
		// In the reloaded grid the photo sits at position 0 and opens PhotoFlowActivity, so the
		// add cell follows the photos.
		grid2.performItemClick(null, 0, 0);
		Intent view = shadowOf(again).getNextStartedActivity();
		assertEquals(PhotoFlowActivity.class.getName(), view.getComponent().getClassName());

		// more is clicked before the first child's delete view is used, and idling the main looper
		// lets the grid create child views so getChildAt(0) is not null.
		again.findViewById(R.id.more).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		grid2.getChildAt(0).findViewById(R.id.delete).performClick();
		final GridView g = grid2;
		await(new Check() {
			public boolean ok() {
				// Back to a count of 1, only the add cell, and the server then reports no photos.
				return g.getCount() == 1;
			}
		});
		assertEquals(0, seenByOthers(me.getUid()).getPhotos().size());
	}

	@Test
	public void aCancelledCameraAddsNoPhoto() throws Exception {
		newUser(2, "小雨");
		PersonalPhotoActivity a = open(PersonalPhotoActivity.class, null);
		((GridView) a.findViewById(R.id.photos)).performItemClick(null, 0, 0);
		// cancelCamera answers the prompt with the camera and returns RESULT_CANCELED; false means
		// no crop activity was started afterwards.
		assertFalse(cancelCamera(a)); // no crop of a missing or earlier temp.jpg
	}

	@Test
	public void partnerCriteriaAreSaved() throws Exception {
		UserDo me = newUser(1, "小刘");
		final PersonalWantActivity a = open(PersonalWantActivity.class, null);
		a.findViewById(R.id.edu).performClick();
		// Row 3 of the education list; the label it leaves is checked against EduEnum below.
		choose(3);
		a.findViewById(R.id.minAge).performClick();
		choose(5);
		String age = ((TextView) a.findViewById(R.id.minAge)).getText().toString();
		a.findViewById(R.id.submit).performClick();
		await(new Check() {
			public boolean ok() {
				return a.isFinishing();
			}
		});
		// The local UserWantDao row's minimum education must map through EduEnum.getEdu to the
		// label shown, and the server copy must hold the same number.
		Integer edu = new UserWantDao(F.APPLICATION).getUserWant(me.getUid()).getMinEdu();
		assertEquals(((TextView) a.findViewById(R.id.edu)).getText().toString(), EduEnum.getEdu(edu).value);
		assertEquals(edu, seenByOthers(me.getUid()).getUserWant().getMinEdu());
		// The age label is the server's minAge followed by "岁", e.g. a stored 25 would read "25岁".
		assertEquals(age, seenByOthers(me.getUid()).getUserWant().getMinAge() + "岁");
	}

	@Test
	public void completeContactDialogSavesTheContact() throws Exception {
		UserDo me = newUser(1, "小王");
		final MainActivity main = open(MainActivity.class, null);
		// Opening tab 4 for this new user shows a dialog with qq and wechat fields.
		main.onTab4(null);
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.qq)).setText("123");
		// A three-digit QQ is refused by toast and the dialog stays up.
		click(d, R.id.submit);
		assertEquals("请输入正确的QQ账号", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.qq)).setText("1234567");
		((EditText) d.findViewById(R.id.wechat)).setText("wx_wang");
		click(d, R.id.submit);
		// A valid submit closes the dialog at once; the save continues in the background, and the
		// wait ends when the main screen starts its next activity.
		assertFalse(d.isShowing());
		await(new Check() {
			public boolean ok() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		// The started intent opens the editor, whose qq field must already hold the saved value.
		PersonalEditActivity editor = open(PersonalEditActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("1234567", ((EditText) editor.findViewById(R.id.qq)).getText().toString());
		assertEquals("wx_wang", seenByOthers(me.getUid()).getUser().getWechat());
	}
}
