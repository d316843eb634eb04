/*
 * Drives the chat screen end to end. Each test registers accounts through UserService, plays the
 * partner's side over a raw socket with the static Phone helpers, then works ChatActivity through
 * its views and checks both the list rows and what the partner's socket reads. The app side is set
 * up by writing the global F.user and socket address before an activity is built, so signIn must
 * run before openChat and before SocketManager is restarted. Rows written straight into ChatDao
 * give a screen some history when it opens. await polls a condition and drains the main looper
 * between tries, for results that do not show at once.
 */
package cn.com.tx.aus.chat;

import static cn.com.tx.aus.net.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuyMonthCoinActivity;
import cn.com.tx.aus.activity.ImageActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** The chat screen's jobs against the stand-in server, two registered users each. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Obtains the shared StubServer once, before any test builds an account or a socket.
	 */
	@BeforeClass
	public static void server() throws IOException {
		StubServer.shared();
	}

	/** the tables StartActivity makes on a first start */
	@Before
	public void tables() {
		// Creates the chat tables in the application's database before each test, so the stored
		// helper and the screens find them.
		new ChatDao(RuntimeEnvironment.getApplication()).init();
	}

	/** screens left open are dropped from the app's broadcast list, as a logout does */
	@After
	public void close() {
		BaseActivity.clearAll();
	}

	/**
	 * Registers an account of the given sex with the nick 用户 plus that number, so sex 2 gives 用户2,
	 * the nick openChat(friend) passes. An error result fails the test with its message.
	 */
	private static AccountDo register(int sex) {
		AusResultDo r = UserService.getInstance().fastRegister(sex, "用户" + sex, 7, 70, 0, 6, null);
		assertFalse(r.getErrorMessage(), r.isError());
		// The result's JSON becomes an AccountDo carrying the uid, skey and socket address used
		// below.
		return JsonUtil.Json2T(r.getResut().toString(), AccountDo.class);
	}

	/** signs the app in as a (unpaid: no coin, no vip) */
	private static void signIn(AccountDo a) {
		// Builds its own UserDo with only uid, skey, nick and sex; the nick and sex match what
		// register(1) made.
		UserDo me = new UserDo();
		me.setUid(a.getUid());
		me.setSkey(a.getSkey());
		me.setNick("用户1");
		me.setSex(1);
		F.user = me;
		// The account's socket address goes into F; linkedChat and the tests restart SocketManager
		// only after this.
		F.SOCKET_IP = a.getIp();
		F.SOCKET_PORT = a.getPort();
	}

	private static ChatActivity openChat(AccountDo friend) {
		// Opens the chat with friend under the nick register(2) gives, with system rows not
		// hidden.
		return openChat(friend.getUid(), "用户2", false);
	}

	private static ChatActivity openChat(int uid, String nick, boolean hideSys) {
		UserDo f = new UserDo();
		f.setUid(uid);
		f.setNick(nick);
		// The friend travels as a UserDo extra under ChatActivity.KEY_FRIEND, and hide_sys as the
		// boolean given.
		Intent i = new Intent().putExtra(ChatActivity.KEY_FRIEND, f).putExtra("hide_sys", hideSys);
		// setup() takes the activity through create, start and resume, so its list already holds
		// the stored rows when a test reads it.
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	/** b opens the chat with a and writes first; a is signed in with its chat socket up and sees it */
	private static Socket linkedChat(AccountDo a, AccountDo b, ChatActivity[] out) throws Exception {
		// b buys the link to a before anything is sent, the state the paywall test lacks.
		buyLink(b, a);
		// b logs in over its own socket and pulls from 0 before it writes.
		Socket sb = login(b, 10000);
		pull(sb, 0L);
		send(sb, chat(1L, b, a, text("在吗")));
		// The reply to b's message must carry transType 5 before a comes online, so the message is
		// on the server first.
		assertEquals(5, read(sb).getIntValue("transType"));
		signIn(a);
		final ChatActivity chat = openChat(b);
		// The restart comes after signIn set F's user and socket address and after the screen is
		// open, so the pushed message becomes the screen's single row.
		SocketManager.getInstance().restart();
		await(new Cond() {
			public boolean ok() {
				return rows(chat) == 1;
			}
		});
		// The screen leaves through out[0] because the return value is b's socket, which the
		// caller reads from and closes.
		out[0] = chat;
		return sb;
	}

	/** the row view the list shows for message i */
	private static View rowView(ChatActivity chat, int i) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// A null convert view makes the adapter build a new row view for position i, which callers
		// then click or read.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Holds once the list has n rows and the last one, index n - 1, has state true; stored sets
	 * that flag false on every outgoing row.
	 */
	private static Cond sent(final ChatActivity chat, final int n) {
		return new Cond() {
			public boolean ok() {
				return rows(chat) == n && row(chat, n - 1).getState();
			}
		};
	}

	private static ChatDo stored(int from, int to, boolean receive, String content, long ctime) {
		ChatDo c = new ChatDo();
		// uid is always the signed-in side and fuid the partner: stored(b, a, true, ...) saves uid
		// a and fuid b, and stored(a, b, false, ...) saves the same pair.
		c.setUid(receive ? to : from);
		c.setFuid(receive ? from : to);
		c.setContent(content);
		c.setCtime(ctime);
		c.setReceive(receive);
		// Received rows count as delivered and outgoing ones as not, which is why the retry test
		// finds the fail buttons shown; every row is marked read.
		c.setState(receive);
		c.setRead(true);
		new ChatDao(RuntimeEnvironment.getApplication()).addChat(c);
		return c;
	}

	private static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_editmessage)).setText(text);
		// Sets the message box and presses send, the path a user's typing takes.
		chat.findViewById(R.id.chat_send).performClick();
	}

	private static int rows(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// The list's count includes footer views, so they are subtracted to count messages alone.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static ChatDo row(ChatActivity chat, int i) {
		// The ChatDo the list holds at position i.
		return (ChatDo) ((ListView) chat.findViewById(R.id.listview)).getItemAtPosition(i);
	}

	/**
	 * A condition polled by await; the tests write it as anonymous classes.
	 */
	interface Cond {
		boolean ok();
	}

	private static void await(Cond c) throws InterruptedException {
		// At most 200 tries of draining the main looper and sleeping 50 ms, about 10 seconds,
		// stopping early once the condition holds.
		for (int i = 0; i < 200 && !c.ok(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last drain before the check takes in work posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.ok());
	}

	/**
	 * a has no link to b; the greeting over a's socket is answered but, as the next line notes,
	 * opens no chat, so typing in the app must lead to BuyMonthCoinActivity and leave the list
	 * empty.
	 */
	@Test
	public void firstChatToAStrangerStaysBehindThePaywall() throws Exception {
		AccountDo a = register(1);
		final AccountDo b = register(2);
		Socket sa = login(a, 10000);
		send(sa, chat(1L, a, b, "{\"chatType\":4,\"content\":\"你好\"}")); // a free greeting opens no chat
		assertEquals(5, read(sa).getIntValue("transType"));
		// a's socket is closed before the app signs a in, so only the app side is live.
		sa.close();
		signIn(a);
		final ChatActivity chat = openChat(b);
		type(chat, "你好");
		await(new Cond() {
			public boolean ok() {
				Intent next = shadowOf(chat).peekNextStartedActivity();
				return next != null && BuyMonthCoinActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		// The refused message is not added to the list.
		assertEquals(0, rows(chat));
		// The server still reports no link from a to b after the refused send.
		assertEquals(Boolean.FALSE, ChatService.getInstance().hasLink(a.getUid(), a.getSkey(), b.getUid()).getResut());
	}

	@Test
	public void receiveAMessageThenAnswerAndSeeTheReceipt() throws Exception {
		final AccountDo a = register(1);
		AccountDo b = register(2);
		buyLink(b, a);
		Socket sb = login(b, 10000);
		pull(sb, 0L);
		send(sb, chat(1L, b, a, text("在吗")));
		assertEquals(5, read(sb).getIntValue("transType"));

		signIn(a);
		final ChatActivity chat = openChat(b);
		SocketManager.getInstance().restart();
		await(new Cond() {
			public boolean ok() {
				return rows(chat) == 1;
			}
		});
		assertTrue(row(chat, 0).getReceive());

		// a's answer must become a second row with state true before b reads it.
		type(chat, "在的");
		await(new Cond() {
			public boolean ok() {
				return rows(chat) == 2 && row(chat, 1).getState();
			}
		});
		// The next frame on b's socket is a's answer, with a as fuid and the typed text inside its
		// content.
		JSONObject got = read(sb);
		assertEquals(a.getUid(), got.getInteger("fuid"));
		assertTrue(got.getString("content").contains("在的"));
		sb.close();
	}

	@Test
	public void openAChatAndRetryFailedMessages() throws Exception {
		AccountDo a = register(1);
		AccountDo b = register(2);
		Socket sb = login(b, 10000);
		pull(sb, 0L);
		signIn(a);
		// old is 120000 ms before now; the photo row gets old + 1, so the text is row 0 and the
		// photo row 1.
		long old = System.currentTimeMillis() - 120000;
		stored(a.getUid(), b.getUid(), false, "{\"chatType\":1,\"content\":\"还在吗\"}", old);
		// The photo row's localUrl points at a real JPEG written here.
		String pic = jpeg(new File(F.USER_PIC_LOCAL, "failed.jpg"));
		stored(a.getUid(), b.getUid(), false, "{\"chatType\":2,\"localUrl\":\"" + pic + "\"}", old + 1);
		final ChatActivity chat = openChat(b);
		// The title shows the nick passed to openChat.
		assertEquals("用户2", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
		// The socket starts only after the screen and the stored rows exist.
		SocketManager.getInstance().restart();

		// After the text is retried it is the last row, which sent(chat, 2) checks through row 1's
		// state.
		retry(rowView(chat, 0).findViewById(R.id.fail_btn));
		await(sent(chat, 2));
		assertTrue(read(sb).getString("content").contains("还在吗"));
		retry(rowView(chat, 0).findViewById(R.id.pic_fail_btn)); // the photo, now first
		await(sent(chat, 2));
		// The photo goes out with an address containing /files/ in its content.
		assertTrue(read(sb).getString("content").contains("/files/"));
		List<ChatDo> kept = new ChatDao(chat).getAllChats(a.getUid(), b.getUid()); // the retried rows, not new ones
		assertEquals(2, kept.size());
		// The second stored row now holds the uploaded address instead of the local path.
		assertTrue(kept.get(1).getContent().contains("/files/"));
		sb.close();
	}

	private static void retry(View failed) {
		// Only a visible fail button passes, so a row that is already sent fails here; the
		// dialog's positive button confirms the resend.
		assertEquals(View.VISIBLE, failed.getVisibility());
		failed.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
	}

	private static String jpeg(File f) throws IOException {
		// The folder is made first so the stream can open the file.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// A 120 by 90 bitmap is written as JPEG at quality 90; the absolute path is returned for
		// the caller to store or ignore.
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	@Test
	public void sendAPhotoAndViewItFullScreen() throws Exception {
		ChatActivity[] c = new ChatActivity[1];
		Socket sb = linkedChat(register(1), register(2), c);
		ChatActivity chat = c[0];
		ShadowActivity screen = shadowOf(chat);
		// The rich panel opens first, then the photo button shows a dialog whose cancle button
		// starts picking from the gallery for a result.
		chat.findViewById(R.id.goRich).performClick();
		chat.findViewById(R.id.goPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick with a content Uri makes the screen start a crop for result.
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		// The crop's output file is written at EXTRA_OUTPUT before the crop result is handed back,
		// so the screen has a picture to send.
		jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		screen.receiveResult(crop, Activity.RESULT_OK, null);
		await(sent(chat, 2));
		// b reads the photo message: chatType 2 and an http url.
		JSONObject photo = JSON.parseObject(read(sb).getString("content"));
		assertEquals(2, photo.getIntValue("chatType"));
		assertTrue(photo.getString("url").startsWith("http"));

		// Row 1 is the sent photo; clicking it starts ImageActivity, which is then built from that
		// same intent.
		rowView(chat, 1).findViewById(R.id.chat_pic_content_layout).performClick();
		Intent full = screen.getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
		final ImageActivity image = Robolectric.buildActivity(ImageActivity.class, full).setup().get();
		await(new Cond() { // the big picture is downloaded, then shown
			public boolean ok() {
				return ((ImageView) image.findViewById(R.id.image_view)).getDrawable() != null;
			}
		});
		sb.close();
	}

	@Test
	public void aFullPictureTheServerLacksIsReportedAndTheDownloadEnds() throws Exception {
		// The server url with /aus swapped for /files/big/, plus gone.jpg; a url ending in /aus
		// becomes one ending in /files/big/gone.jpg.
		String gone = StubServer.shared().url().replace("/aus", "/files/big/") + "gone.jpg";
		final ImageActivity image = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("source", gone))
				.setup().get();
		// The private download thread is read right after setup.
		Thread download = ReflectionHelpers.getField(image, "thread");
		await(new Cond() {
			public boolean ok() {
				TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.main_tips);
				return tip != null && image.getString(R.string.not_find_corresponding_image).equals(tip.getText().toString());
			}
		});
		// Waits up to 5 seconds for the thread, then requires that it has stopped.
		download.join(5000);
		assertFalse(download.isAlive());
	}

	@Test
	public void recordSendAndPlayAVoiceClip() throws Exception {
		// External storage is marked mounted before the voice button is pressed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatActivity[] c = new ChatActivity[1];
		Socket sb = linkedChat(register(1), register(2), c);
		ChatActivity chat = c[0];
		View button = chat.findViewById(R.id.voiceButton);
		// Pressing the voice button starts recording, seen through the recorder's shadow.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		MediaRecorder recorder = ReflectionHelpers.getField(chat, "mediaRecorder");
		ShadowMediaRecorder mic = Shadow.extract(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		// The recorder's output path is filled with a few bytes before ACTION_UP, so the clip file
		// exists with content to send.
		String clip = mic.getOutputPath();
		FileOutputStream out = new FileOutputStream(clip); // what the microphone would have recorded
		out.write(new byte[] { 35, 33, 65, 77, 82, 10, 1, 2, 3 });
		out.close();
		// Releasing the button sends the clip as the second row.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		await(sent(chat, 2));
		JSONObject voice = JSON.parseObject(read(sb).getString("content"));
		assertEquals(3, voice.getIntValue("chatType"));
		assertTrue(voice.getString("url").startsWith("http"));
		// b reads chatType 3 with an http url and a duration of at least 1.
		assertTrue(voice.getLongValue("duration") >= 1);

		// Gives the player shadow a 1500 ms clip with no preparation delay, keyed by the same
		// path, before playback starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1500, 0));
		View row = rowView(chat, 1);
		// The row shows the duration as 2 followed by a double quote.
		assertEquals("2\"", ((TextView) row.findViewById(R.id.duration)).getText().toString());
		row.findViewById(R.id.chat_voice_content_layout).performClick();
		// Clicking the clip starts the animation on voice_photo's background.
		AnimationDrawable playing = (AnimationDrawable) row.findViewById(R.id.voice_photo).getBackground();
		assertTrue(playing.isRunning());
		// Advancing the main looper 2 seconds, past the 1500 ms clip, must stop the animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(playing.isRunning());
		sb.close();
	}

	@Test
	public void reportThePartner() throws Exception {
		signIn(register(1));
		final ChatActivity chat = openChat(register(2));
		chat.findViewById(R.id.more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		await(new Cond() {
			public boolean ok() {
				return "举报成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** hearts with and without text and a JSON text without chatType show; a row is reused for its kind */
	@Test
	public void storedHeartsAndJsonTextShowInReusedRows() throws Exception {
		AccountDo a = register(1);
		AccountDo b = register(2);
		signIn(a);
		long t = System.currentTimeMillis();
		// Four received rows: chatType 4 alone, chatType 4 with content, a JSON object with no
		// chatType, and chatType 4 again.
		String[] contents = { "{\"chatType\":4}", "{\"chatType\":4,\"content\":\"你好\"}", "{\"a\":1}", "{\"chatType\":4}" };
		for (int i = 0; i < contents.length; i++) {
			// ctime t + i keeps the rows in array order.
			stored(b.getUid(), a.getUid(), true, contents[i], t + i);
		}
		ChatActivity chat = openChat(b);
		ListView list = (ListView) chat.findViewById(R.id.listview);
		android.widget.Adapter rows = list.getAdapter();
		assertEquals(4, rows(chat));
		// For every pair of rows with the same view type, a new view for row j is passed as the
		// convert view for row i, so each kind is rebuilt from a view of its own kind; of the 16
		// pairs only same-type ones are rendered.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (rows.getItemViewType(i) == rows.getItemViewType(j)) {
					rows.getView(i, rows.getView(j, null, list), list);
				}
			}
		}
		// Row 1, the heart with text, shows its content.
		assertEquals("你好", ((TextView) rowView(chat, 1).findViewById(R.id.tv_chatcontent)).getText().toString());
	}

	@Test
	public void upgradeLinksInSystemMessagesOpenTheirOffers() throws Exception {
		AccountDo a = register(1);
		signIn(a);
		// The content marks two spans with [jump:n] and [/jump]; the tags are dropped from the
		// shown text.
		stored(1, a.getUid(), true, "{\"chatType\":1,\"content\":\"开通[jump:3]包月[/jump]或[jump:24]SVIP[/jump]\"}",
				System.currentTimeMillis());
		ChatActivity chat = openChat(1, "系统消息", true);
		// The more button is hidden in this chat.
		assertEquals(View.GONE, chat.findViewById(R.id.more).getVisibility());
		TextView text = (TextView) rowView(chat, 0).findViewById(R.id.tv_chatcontent);
		assertEquals("开通包月或SVIP", text.getText().toString());
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		// The first link starts BuyMonthActivity; the second shows an upgrade dialog, found by its
		// title.
		links[0].onClick(text);
		assertEquals(BuyMonthActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		links[1].onClick(text);
		await(new Cond() {
			public boolean ok() {
				TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_title);
				return title != null && "开通SVIP，尊享特权".equals(title.getText().toString());
			}
		});
	}
}
