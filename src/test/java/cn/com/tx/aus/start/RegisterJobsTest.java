/*
 * Exercises the registration screens under Robolectric against the shared StubServer. The quick
 * wizard runs from the login screen to the main screen, its face prompt and the welcome chat. The
 * full form goes through a gallery pick, the edit screen, the face check, the birth, height and
 * income dialogs and the three-screen region chain. Other tests cover the face chooser's result
 * and the PerfectFace upload with its cancelled and unreadable cases. Camera, gallery and crop
 * replies are fed in by hand through shadow activity results, with pictures written by
 * Screens.picture where the screens expect them.
 */
package cn.com.tx.aus.start;

import static cn.com.tx.aus.start.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.ChosePhotoActivity;
import cn.com.tx.aus.activity.FaceChoseActivity;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.NewRegisterActivity;
import cn.com.tx.aus.activity.PerfectFaceActivity;
import cn.com.tx.aus.activity.RegisterActivity;
import cn.com.tx.aus.activity.SetCityActivity;
import cn.com.tx.aus.activity.SetCountryActivity;
import cn.com.tx.aus.activity.SetProvinceActivity;
import cn.com.tx.aus.activity.Tab3MessageActivity;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.stubserver.StubServer;

/** Registration screens: the quick wizard, the full form with its region picker, the face screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

	@BeforeClass
	public static void server() throws IOException {
		// Starting the shared server before any test lets every service call in this class reach
		// it.
		StubServer.shared();
	}

	@Before
	public void setUp() {
		firstRun();
		// Marks external storage as mounted so the screens that save pictures there find it
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Clicks the row at the given position in a region screen's list. It passes no row view and
	 * uses the position as the row id too.
	 */
	private static void pick(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.locations);
		list.performItemClick(null, position, position);
	}

	@Test
	public void quickWizardRefusesNoSexAndEmptyNickThenMainPromptsForAFaceAndConnectsChat() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login.getWindow().getDecorView(), R.id.regist_btn);
		// The register button on the login screen leads to the wizard, which is opened here with
		// the intent it started.
		final NewRegisterActivity reg = open(NewRegisterActivity.class, next(login));
		View v = reg.getWindow().getDecorView();
		click(v, R.id.submit);
		toast("请先选择性别");
		click(v, R.id.boyf);
		// Once a sex is chosen, four submits step the wizard forward until the empty-nickname
		// check stops it.
		for (int step = 0; step < 4; step++) {
			click(v, R.id.submit);
		}
		toast("昵称不能为空哦");
		type(v, R.id.name, "新来的");
		click(v, R.id.submit);
		await(new Check() {
			public boolean ok() {
				// Registration ends with a dialog that has an ok button. Waiting for it covers the
				// server round trip.
				return dialog().isShowing() && dialog().findViewById(R.id.btn_ok) != null;
			}
		});
		UserDo me = new UserDao(reg).getUser();
		// Before the dialog is confirmed, the stored user must already have a province and a
		// generated password.
		assertTrue(me.getProvince() > 0 && me.getPassword().length() > 0);
		dialog().findViewById(R.id.btn_ok).performClick();
		// Confirming also finishes the login screen left underneath the wizard.
		assertTrue(login.isFinishing());
		Intent i = next(reg);
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());

		// Built through a controller rather than open() so the main screen can be destroyed at the
		// end.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, i).setup();
		MainActivity main = ctl.get();
		Intent n = shadowOf(main).getNextStartedActivity();
		// The main screen can start other screens first. This loop skips them until the prompt for
		// a face appears.
		while (!n.getComponent().getClassName().equals(PerfectFaceActivity.class.getName())) {
			n = shadowOf(main).getNextStartedActivity();
		}
		await(new Check() {
			public boolean ok() {
				return SocketManager.getInstance().isConnected();
			}
		});
		Tab3MessageActivity tab = open(Tab3MessageActivity.class); // the welcome opens as the 系统消息 chat
		// Exactly one unread system message is expected: the welcome.
		assertEquals("1", ((TextView) tab.findViewById(R.id.sysNews)).getText().toString());
		click(tab.getWindow().getDecorView(), R.id.sysLayout);
		ListView chats = (ListView) tab.findViewById(R.id.list);
		// Builds the first chat row from the adapter and clicks it, which makes the tab start the
		// chat screen.
		chats.getAdapter().getView(0, null, chats).findViewById(R.id.clickLayout).performClick();
		ListView rows = (ListView) open(ChatActivity.class, next(tab)).findViewById(R.id.listview);
		// The welcome text must contain the new uid and password as stored locally.
		assertEquals("您的账号为" + me.getUid() + "，密码为" + me.getPassword() + "，请妥善保管",
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_chatcontent)).getText().toString());
		// Stopping the socket ends the connection this test opened before the next test starts.
		SocketManager.getInstance().stop();
		ctl.destroy(); // later logins look for an open main screen
		BaseActivity.clearAll(); // and the chat screens are dropped from the broadcast list
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as the screens' own graphics do
	public void fullFormTakesFaceBirthRegionHeightIncomeAndOpensMain() throws Exception {
		// register(1) creates the account on the server, and the form receives it as an extra.
		Intent ac = new Intent().putExtra(RegisterActivity.KEY_ACCOUNT, register(1));
		ActivityController<RegisterActivity> ctl = Robolectric.buildActivity(RegisterActivity.class, ac).setup();
		RegisterActivity reg = ctl.get();
		View v = reg.getWindow().getDecorView();
		click(v, R.id.submit);
		// Submitting before a face is picked only shows a tip.
		tips("请选择头像哦~");

		click(v, R.id.faceLayout);
		// The option clicked in the source dialog starts a gallery request, which is captured
		// next.
		click(dialog().getWindow().getDecorView(), R.id.locateLayout);
		Intent gallery = shadowOf(reg).getNextStartedActivity();
		ContentValues image = new ContentValues(); // a picture in the phone's gallery
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting into the media store yields a content URI. Its data column gives a file path,
		// where a real picture is written so the screen can decode it.
		Uri photo = reg.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		Cursor c = reg.getContentResolver().query(photo, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		picture(c.getString(0));
		c.close();
		// Answering the gallery request with that URI makes the form start its edit screen.
		shadowOf(reg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
		Intent edit = shadowOf(reg).getNextStartedActivity();
		final ChosePhotoActivity check = open(ChosePhotoActivity.class, edit);
		// Submits the edit screen directly, then waits for it to finish with a result.
		check.onSubmit(null);
		await(new Check() {
			public boolean ok() {
				return check.isFinishing();
			}
		});
		// Hands the edit screen's own result code and intent back to the form.
		shadowOf(reg).receiveResult(edit, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		tips("系统检测照片非您本人,请上传一张本人正面照"); // a blank picture holds no face
		// the face picker's answer once a face is found (Robolectric's detector finds none)
		shadowOf(reg).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("c_p", edit.getStringExtra("tmpPic")));
		type(v, R.id.name, "全表单");

		// The birth dialog's positive button accepts the date it opens with.
		click(v, R.id.birth);
		((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Height and income use the same list dialog: each picks the third row, index 2, and
		// confirms.
		for (int id : new int[] { R.id.height, R.id.income }) {
			click(v, id);
			ListView items = (ListView) dialog().findViewById(R.id.selects);
			items.performItemClick(null, 2, 2);
			click(dialog().getWindow().getDecorView(), R.id.buttonOk);
		}

		click(v, R.id.locate);
		// The region choice chains three screens, each started by the one before it. The first row
		// is picked at every level.
		SetProvinceActivity province = open(SetProvinceActivity.class, next(reg));
		pick(province, 0);
		SetCityActivity city = open(SetCityActivity.class, next(province));
		pick(city, 0);
		SetCountryActivity district = open(SetCountryActivity.class, next(city));
		pick(district, 0);
		// Picking a district finishes the last screen of the chain.
		assertTrue(district.isFinishing());
		// Pausing and resuming lets the form show the chosen region. The field must then hold more
		// than two characters.
		ctl.pause().resume();
		assertTrue(((TextView) reg.findViewById(R.id.locate)).getText().length() > 2);

		click(v, R.id.submit);
		Intent main = next(reg);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		UserDo me = new UserDao(reg).getUser();
		assertTrue(me.getDistrict() > 0 && me.getHeight() > 0 && me.getIncome() > 0 && me.getBirth() > 0);
		// The stored face path must point into a files folder, where the form keeps the picture.
		assertTrue(me.getFace().contains("/files/"));
	}

	@Test
	public void facePickReturnsTheTappedFaceAndBackCancels() throws Exception {
		// The screen receives its faces as a JSON array of two URLs.
		Intent i = new Intent().putExtra("FACES", "[\"http://f/1.png\",\"http://f/2.png\"]");
		// Tapping cell 1 selects the second URL, which the change button must return with
		// RESULT_OK.
		FaceChoseActivity a = open(FaceChoseActivity.class, i);
		((AdapterView<?>) a.findViewById(R.id.gridview)).performItemClick(
				((AdapterView<?>) a.findViewById(R.id.gridview)).getChildAt(1), 1, 1);
		click(a.getWindow().getDecorView(), R.id.changeFace);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("http://f/2.png", shadowOf(a).getResultIntent().getStringExtra(FaceChoseActivity.KEY_FINAL_FACE));

		// A fresh screen has no selection, and back must answer RESULT_CANCELED.
		a = open(FaceChoseActivity.class, i);
		click(a.getWindow().getDecorView(), R.id.back);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void perfectFaceAsksForAPictureThenUploadsTheCroppedOne() throws Exception {
		// A logged-in user is needed because the upload path reads and updates F.user.
		login();
		final PerfectFaceActivity a = open(PerfectFaceActivity.class);
		View v = a.getWindow().getDecorView();
		click(v, R.id.btn);
		// Uploading before any picture is taken only shows a prompt.
		toast("点击添加照片显示自己的魅力吧~~");

		click(v, R.id.big_face);
		// The option clicked in this dialog starts a gallery pick, which is captured next.
		click(dialog().getWindow().getDecorView(), R.id.cancle);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		// Answering the gallery with a content URI makes the screen start a crop request.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// Writes a real picture at the path the crop request names for its output, as a crop app
		// would.
		picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		// The face view becomes visible once the cropped picture is read.
		assertEquals(View.VISIBLE, a.findViewById(R.id.face).getVisibility());

		click(v, R.id.btn);
		tips("上传成功！审核中");
		// After the upload, F.user keeps the local path of the uploaded jpg.
		assertTrue(F.user.getFaceLocal().endsWith(".jpg"));
	}

	@Test
	public void aCancelledCameraCropsNoOldShot() throws Exception {
		picture(F.USER_PIC_LOCAL + "/temp.jpg"); // a shot left from an earlier use of the camera
		NewRegisterActivity reg = open(NewRegisterActivity.class);
		click(reg.getWindow().getDecorView(), R.id.faceItemLayout);
		shadowOf(reg).callOnActivityResult(11, Activity.RESULT_CANCELED, null); // the camera, cancelled
		// With the camera cancelled, no crop may start from the leftover shot.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // an unreadable picture decodes to nothing, as on a phone
	public void perfectFaceTakesNothingFromACancelledCameraOrAnUnreadableCrop() throws Exception {
		login();
		// A leftover shot, so the cancelled camera below has a file it must ignore.
		picture(F.USER_PIC_LOCAL + "/temp.jpg");
		PerfectFaceActivity a = open(PerfectFaceActivity.class);
		View v = a.getWindow().getDecorView();
		click(v, R.id.big_face);
		shadowOf(a).callOnActivityResult(11, Activity.RESULT_CANCELED, null); // the camera, cancelled
		// Nothing may start after the cancel, even though a temp picture exists.
		assertNull(shadowOf(a).getNextStartedActivity());

		click(v, R.id.big_face);
		click(dialog().getWindow().getDecorView(), R.id.cancle);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The crop output path receives bytes that do not decode as a picture.
		FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(new byte[] { 1, 2, 3 }); // no picture
		out.close();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		click(v, R.id.btn);
		// The unreadable crop leaves no picture, so the upload button shows the prompt again.
		toast("点击添加照片显示自己的魅力吧~~");
	}
}
