package cn.com.tx.aus.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.BaseDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.net.Phone;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

/** Shared steps of this part's tests: users of the stand-in server, waiting, picking a picture. */
class Personal {

	interface Check {
		boolean ok();
	}

	/** registers a user and returns its account (uid, password) */
	static AccountDo register(int sex, String nick) throws Exception {
		StubServer.shared();
		AusResultDo r = UserService.getInstance().fastRegister(sex, nick, 7, 70, 0, 6, "http://img/" + nick + ".png");
		assertFalse(r.getErrorMessage(), r.isError());
		return JsonUtil.Json2T(r.getResut().toString(), AccountDo.class);
	}

	/** logs in as the login screen does: F.user and the local user, want and photo tables */
	static UserDo signIn(AccountDo a) {
		new BaseDao(RuntimeEnvironment.getApplication()).init();
		UserWrap w = JsonUtil.Json2T(UserService.getInstance().login(a.getUid(), a.getPassword(), 0, 0, 0)
				.getResut().toString(), UserWrap.class);
		F.user = w.getUser();
		F.user.setSkey(w.getSkey());
		F.user.setIsMe(true);
		F.SOCKET_IP = w.getIp();
		F.SOCKET_PORT = w.getPort();
		new UserDao(F.APPLICATION).addUser(F.user);
		UserWantDo want = new UserWantDo();
		want.setUid(F.user.getUid());
		new UserWantDao(F.APPLICATION).addUserWant(want);
		return F.user;
	}

	/** a new signed-in user */
	static UserDo newUser(int sex, String nick) throws Exception {
		return signIn(register(sex, nick));
	}

	/** test-only purchase: sets the vip bits of uid on the stand-in server (and of F.user if it is uid) */
	static void pay(int uid, int vip) throws Exception {
		Phone.serverUser(uid).put("vip", vip);
		if (F.user.getUid() == uid) {
			F.user.setVip(vip);
		}
	}

	/** test-only purchase: a paid order of uid on the stand-in server */
	@SuppressWarnings("unchecked")
	static void paidOrder(int uid) throws Exception {
		JSONObject o = new JSONObject();
		o.put("uid", uid);
		o.put("state", "paid");
		o.put("ctime", System.currentTimeMillis());
		((List<JSONObject>) Phone.serverState("orders")).add(o);
	}

	/** uid's profile as another user of the server sees it */
	static UserWrap seenByOthers(int uid) throws Exception {
		UserDo me = F.user;
		UserDo other = newUser(2, "旁观者");
		UserWrap w = JsonUtil.Json2T(SnsService.getInstance().getFriendInfo(other.getUid(), other.getSkey(), uid)
				.getResut().toString(), UserWrap.class);
		F.user = me;
		return w;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** runs the main looper until the background job has answered */
	static void await(Check c) throws Exception {
		for (int i = 0; i < 250 && !c.ok(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", c.ok());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** picks row i in the open list picker and confirms */
	static void choose(int i) {
		Dialog d = dialog();
		ListView list = (ListView) d.findViewById(R.id.selects);
		list.performItemClick(null, i, i);
		click(d, R.id.buttonOk);
	}

	/** the text of BaseActivity.showToast */
	static String tip() {
		return ((TextView) dialog().findViewById(R.id.main_tips)).getText().toString();
	}

	/** in the camera/gallery prompt picks "相册", returns a picture and its crop as the system apps would */
	static void pickPicture(Activity a) throws Exception {
		click(dialog(), R.id.cancle);
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertTrue(Intent.ACTION_PICK.equals(pick.getAction()));
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra("output");
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		FileOutputStream os = new FileOutputStream(out.getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		sa.receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** the phone's media scanner as far as a camera intent needs it: the file it is handed gets a content uri */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** in the camera/gallery prompt picks "拍照" and backs out of the camera; true if a crop then starts */
	static boolean cancelCamera(Activity a) {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(dialog(), R.id.ok);
		ShadowActivity sa = shadowOf(a);
		Intent camera = sa.getNextStartedActivityForResult().intent;
		assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
		sa.receiveResult(camera, Activity.RESULT_CANCELED, null);
		return sa.getNextStartedActivityForResult() != null;
	}
}
