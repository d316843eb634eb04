/*
 * Works the photo screens with JPEG files written into F.USER_PIC_LOCAL. myPhotos uploads two
 * photos through UserService.amUser and saves them in UserPhotoDao before opening
 * PersonalPhotoActivity, so the grid, the viewer and the delete path see the same pair. The face
 * screens get lists of file paths as JSON, and FaceChoseActivity's result is handed back to
 * ChosePhotoActivity by the test. Tests that register no account still set F.user to an empty
 * UserDo before building a screen.
 */
package cn.com.tx.aus.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.ChosePhotoActivity;
import cn.com.tx.aus.activity.FaceChoseActivity;
import cn.com.tx.aus.activity.PersonalPhotoActivity;
import cn.com.tx.aus.activity.PhotoCutActivity;
import cn.com.tx.aus.activity.PhotoFlowActivity;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;

/** My photos (browse, delete), the face photo screens, the crop screen and the prompt dialog. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

	@BeforeClass
	public static void server() throws IOException {
		// Obtains the shared StubServer before any test registers.
		StubServer.shared();
	}

	@Before
	public void tables() {
		// Creates the user photo table before each test.
		new UserPhotoDao(RuntimeEnvironment.getApplication()).init();
	}

	@After
	public void close() {
		BaseActivity.clearAll();
	}

	private static String jpeg(String name) throws IOException {
		// Writes a 160 by 120 JPEG under F.USER_PIC_LOCAL, making the folder first, and returns
		// its absolute path; reusing a name overwrites the file.
		File f = new File(F.USER_PIC_LOCAL, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	/** a signed-in user with two photos on the server and on this phone, on the my-photos screen */
	private static PersonalPhotoActivity myPhotos() throws IOException {
		AccountDo a = JsonUtil.Json2T(UserService.getInstance().fastRegister(1, "用户", 7, 70, 0, 6, null)
				.getResut().toString(), AccountDo.class);
		F.user = new UserDo();
		F.user.setUid(a.getUid());
		F.user.setSkey(a.getSkey());
		List<UserPhotoDo> photos = new ArrayList<UserPhotoDo>();
		for (int i = 1; i <= 2; i++) {
			UserPhotoDo p = new UserPhotoDo();
			p.setUid(a.getUid());
			// The address uses the uid and index, so the second photo ends in _2.jpg, which the
			// delete test checks.
			p.setPhoto("http://img.example/small/p" + a.getUid() + "_" + i + ".jpg");
			p.setPhotoLocal(jpeg("p" + i + ".jpg"));
			p.setCtime(System.currentTimeMillis());
			photos.add(p);
		}
		// The pair goes to the server through amUser and must not error before the local copy is
		// saved.
		assertTrue(!UserService.getInstance().amUser(a.getUid(), a.getSkey(), null, null, photos).isError());
		new UserPhotoDao(RuntimeEnvironment.getApplication()).addUserPhotos(photos);
		return Robolectric.buildActivity(PersonalPhotoActivity.class).setup().get();
	}

	@Test
	public void browseMyPhotos() throws Exception {
		PersonalPhotoActivity mine = myPhotos();
		GridView grid = (GridView) mine.findViewById(R.id.photos);
		// Clicking position 1 opens the viewer on the second photo, so the counter reads 2/2.
		grid.performItemClick(null, 1, 1);
		Intent flow = shadowOf(mine).getNextStartedActivity();
		PhotoFlowActivity viewer = Robolectric.buildActivity(PhotoFlowActivity.class, flow).setup().get();
		TextView counter = (TextView) viewer.findViewById(R.id.tip);
		assertEquals("2/2", counter.getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_detail_pic);
		// Moving to page 0 updates the counter to 1/2.
		pager.setCurrentItem(0);
		assertEquals("1/2", counter.getText().toString());
		View page = pager.getChildAt(0);
		// The first page's image view holds a drawable.
		assertTrue(((ImageView) page.findViewById(R.id.image_view)).getDrawable() != null);
	}

	@Test
	public void deleteOneOfMyPhotos() throws Exception {
		final PersonalPhotoActivity mine = myPhotos();
		final GridView grid = (GridView) mine.findViewById(R.id.photos);
		mine.findViewById(R.id.more).performClick(); // 删除
		// Cell 0's delete removes the first photo.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
		// Up to 200 waits of 50 ms while the grid goes from three cells, two photos and the add
		// cell, to two.
		for (int i = 0; i < 200 && grid.getAdapter().getCount() != 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, grid.getAdapter().getCount()); // one photo and the add cell
		List<UserPhotoDo> left = new UserPhotoDao(mine).getUserPhotos(F.user.getUid());
		assertEquals(1, left.size());
		// The photo left is the second, ending in _2.jpg.
		assertTrue(left.get(0).getPhoto().endsWith("_2.jpg"));
	}

	@Test
	public void facePhotoScreensReturnTheChosenFaceOrRefuseAPhotoWithout() throws Exception {
		F.user = new UserDo();
		// tmpPic names the photo searched for faces, with b_ctl false.
		Intent chose = new Intent().putExtra("tmpPic", jpeg("me.jpg")).putExtra("b_ctl", false);
		ChosePhotoActivity screen = Robolectric.buildActivity(ChosePhotoActivity.class, chose).setup().get();
		// onSubmit starts the search and the screen finishes by itself; the loop waits up to about
		// 10 seconds.
		screen.onSubmit(null);
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode()); // no face found

		// A new ChosePhotoActivity takes the face screen's result below.
		screen = Robolectric.buildActivity(ChosePhotoActivity.class, chose).setup().get();
		List<String> faces = Arrays.asList(jpeg("face1.jpg"), jpeg("face2.jpg"));
		// FaceChoseActivity is built directly with the two paths as a JSON list under FACES.
		Intent pick = new Intent(screen, FaceChoseActivity.class).putExtra("b_ctl", false)
				.putExtra("FACES", JsonUtil.list2JsonSerial(faces).toString());
		FaceChoseActivity faceChose = Robolectric.buildActivity(FaceChoseActivity.class, pick).setup().get();
		GridView grid = (GridView) faceChose.findViewById(R.id.gridview);
		// The view made for cell 0 is reused for cell 1 and must show the unselected background.
		View reused = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid); // the first cell's view
		assertEquals(R.drawable.choose_face_normal_style,
				shadowOf(reused.findViewById(R.id.ItemImage).getBackground()).getCreatedFromResId());
		// Choosing cell 1 and pressing changeFace sets RESULT_OK.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		faceChose.findViewById(R.id.changeFace).performClick();
		ShadowActivity chosen = shadowOf(faceChose);
		assertEquals(Activity.RESULT_OK, chosen.getResultCode());
		// The face screen's result goes to ChosePhotoActivity with request code 10, which then
		// finishes OK with the second face's path under KEY_FINAL_PHOTO.
		shadowOf(screen).callOnActivityResult(10, chosen.getResultCode(), chosen.getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(faces.get(1), shadowOf(screen).getResultIntent().getStringExtra(ChosePhotoActivity.KEY_FINAL_PHOTO));
	}

	@Test
	public void choosingAFaceAfterScrollingTheChosenOneAwayMovesTheMark() throws Exception {
		F.user = new UserDo();
		// 31 entries of one image, so the grid must scroll to reach the last.
		List<String> faces = Collections.nCopies(31, jpeg("face1.jpg"));
		Intent pick = new Intent().putExtra("FACES", JsonUtil.list2JsonSerial(faces).toString());
		FaceChoseActivity faceChose = Robolectric.buildActivity(FaceChoseActivity.class, pick).setup().get();
		GridView grid = (GridView) faceChose.findViewById(R.id.gridview);
		// low is the index of the last cell laid out on the first screen; it is chosen first.
		int low = grid.getChildCount() - 1; // the lowest face on the first screen
		grid.performItemClick(grid.getChildAt(low), low, low);
		// Jumping to position 30 moves the first choice out of view; the idle lets the grid lay
		// out.
		grid.setSelection(30);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 30's view is found by its index among the children; with first visible position
		// 20 it would be child 10.
		View last = grid.getChildAt(30 - grid.getFirstVisiblePosition());
		grid.performItemClick(last, 30, 30);
		// The new choice must show the selected background although the first choice is off
		// screen.
		assertEquals(R.drawable.choose_face_selected_style,
				shadowOf(last.findViewById(R.id.ItemImage).getBackground()).getCreatedFromResId());
	}

	@Test
	public void cropUnderTheFrame() throws Exception {
		F.user = new UserDo();
		// The crop frame is 100 by 80, passed as floats.
		Intent cut = new Intent().putExtra(PhotoCutActivity.KEY_CUT_PHOTO_URI, jpeg("cut.jpg"))
				.putExtra(PhotoCutActivity.KEY_CUT_WIDTH, 100f).putExtra(PhotoCutActivity.KEY_CUT_HEIGHT, 80f);
		PhotoCutActivity screen = Robolectric.buildActivity(PhotoCutActivity.class, cut).setup().get();
		// onSubmit crops at once: the result is checked without draining the looper.
		screen.onSubmit(null);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		String cropped = shadowOf(screen).getResultIntent().getStringExtra(PhotoCutActivity.KEY_FINAL_PHOTO_URI);
		// The returned path names a non-empty file.
		assertTrue(new File(cropped).length() > 0);
	}

	@Test
	public void promptDialogShowsItsTextAndRunsItsButton() throws Exception {
		F.user = new UserDo();
		// PhotoFlowActivity with an empty photo list only hosts the dialog.
		PhotoFlowActivity host = Robolectric.buildActivity(PhotoFlowActivity.class,
				new Intent().putExtra(PhotoFlowActivity.KEY_DATA, new ArrayList<UserPhotoDo>())).setup().get();
		final boolean[] pressed = new boolean[1];
		// Title, content and button texts go in with a listener that records the press.
		host.showLoveTreeDialog("新人福利", "限时限量", "抢购", new View.OnClickListener() {
			public void onClick(View v) {
				pressed[0] = true;
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("限时限量", ((TextView) d.findViewById(R.id.content)).getText().toString());
		assertEquals("抢购", ((TextView) d.findViewById(R.id.ok)).getText().toString());
		// Clicking ok must run the given listener.
		d.findViewById(R.id.ok).performClick();
		assertTrue(pressed[0]);
	}
}
