/*
 * Drives MainActivity against the shared StubServer that MainSetup starts. Other users' phones are
 * simulated through Phone sockets that log in, send chats and read what the app sends back. Each
 * test registers fresh accounts and signs in before the activity is built. The main looper is
 * advanced by MainSetup.await, which polls a condition while the server and socket threads work. A
 * location fix at 116.4,39.9 comes from a class-wide system property, so both the upload and the
 * nearby greeting can see it.
 */
package cn.com.tx.aus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.NewFindActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.activity.OnlineActivity;
import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.activity.Tab3MessageActivity;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.net.Phone;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

/** The main screen against the stand-in server: tabs, chats arriving, the jobs it starts by itself. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@BeforeClass
	public static void server() throws Exception {
		// The server is shared by every test in the class. The location property must be set
		// before any sign-in triggers a fix.
		MainSetup.server();
		System.setProperty("aus.location", "116.4,39.9");
	}

	@AfterClass
	public static void noFix() {
		System.clearProperty("aus.location");
	}

	@Before
	public void tables() {
		// Resets screens, saved search options, the tables and the region data before each test,
		// so accounts and chats from earlier tests do not leak in.
		MainSetup.tables();
	}

	/**
	 * Signing in before the activity is built gives the screen a stored user and socket address.
	 * The registered flag reaches MainActivity through its REGISTER extra; the welcome test passes
	 * true.
	 */
	private static MainActivity open(AccountDo me, boolean registered) {
		MainSetup.signIn(me);
		shadowOf(Looper.getMainLooper()).idle(); // the location fix
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.REGISTER, registered))
				.setup().get();
	}

	/**
	 * Clicks a tab-bar view, then reads the intent of the TabHost's current TabSpec through its
	 * Robolectric shadow. It returns the class name of the activity the selected tab hosts.
	 */
	private static String tab(MainActivity main, int bar) {
		main.findViewById(bar).performClick();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(tabs)).getCurrentTabSpec());
		return spec.getContentAsIntent().getComponent().getClassName();
	}

	/** what the other phone receives next from uid, skipping the receipts */
	private static JSONObject chatFrom(Socket s, int uid) throws Exception {
		JSONObject f;
		do {
			// Phone.read blocks on the socket. Frames whose transType is not 3, or that come from
			// another sender, are discarded until a chat from uid arrives.
			f = Phone.read(s);
		} while (f.getIntValue("transType") != 3 || f.getIntValue("fuid") != uid);
		return f;
	}

	@Test
	public void opensOnOnlineWithTheWelcomeAndSwitchesTabs() throws Exception {
		AccountDo me = MainSetup.register(1, "主屏", 110000, 110100);
		final MainActivity main = open(me, true);
		assertEquals(OnlineActivity.class.getName(), tab(main, R.id.tab_friends));
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_line_2).getVisibility());
		// The new-message badge appears once the welcome chat has arrived over the socket.
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return main.findViewById(R.id.sns_img_new).getVisibility() == View.VISIBLE;
			}
		});
		// The welcome is stored as a chat with uid 1, and its text carries the new account's uid
		// and password.
		List<ChatDo> welcome = new ChatDao(main).getAllChats(me.getUid(), 1);
		assertEquals("您的账号为" + me.getUid() + "，密码为" + me.getPassword() + "，请妥善保管", welcome.get(0).getContent());

		assertEquals(Tab2SearchActivity.class.getName(), tab(main, R.id.tab_recent));
		// Selecting the recent tab moves the visible underline from line_2 to line_1.
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_line_1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.view_line_2).getVisibility());
		assertEquals(Tab3MessageActivity.class.getName(), tab(main, R.id.tab_sns));
		assertEquals(NewMeActivity.class.getName(), tab(main, R.id.tab_forum));
		assertEquals(NewFindActivity.class.getName(), tab(main, R.id.tab_love));
	}

	@Test
	public void chatOverTheSocketIsStoredBadgedAndTipped() throws Exception {
		AccountDo me = MainSetup.register(1, "收信", 110000, 110100);
		AccountDo her = MainSetup.register(2, "来信", 110000, 110100);
		Socket phone = Phone.login(her, 15000);
		// The chat is sent before the main screen opens. The server has to hold it until the app's
		// own socket connects.
		Phone.send(phone, Phone.chat(1L, her, me, Phone.text("你好呀")));
		final MainActivity main = open(me, false);
		awaitTip(main, "你好呀");
		assertEquals(View.VISIBLE, main.findViewById(R.id.sns_img_new).getVisibility());
		assertEquals(1, new ChatDao(main).getUnreadMessagesByUid(her.getUid()));
		phone.close();
	}

	/**
	 * The tip is found through the window's decor view by the id text. The check passes only when
	 * that view exists and shows exactly the expected text.
	 */
	private static void awaitTip(final MainActivity main, final String text) throws InterruptedException {
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				TextView tip = (TextView) main.getWindow().getDecorView().findViewById(R.id.text);
				return tip != null && text.equals(tip.getText().toString());
			}
		});
	}

	@Test
	public void aJsonChatWithoutATypeIsBadgedAndTippedAsText() throws Exception {
		AccountDo me = MainSetup.register(1, "收信", 110000, 110100);
		AccountDo her = MainSetup.register(2, "来信", 110000, 110100);
		Socket phone = Phone.login(her, 15000);
		// The content here is JSON with no chatType field. The tip and badge still show its
		// content as plain text.
		Phone.send(phone, Phone.chat(1L, her, me, "{\"content\":\"在吗\"}"));
		final MainActivity main = open(me, false);
		awaitTip(main, "在吗");
		assertEquals(View.VISIBLE, main.findViewById(R.id.sns_img_new).getVisibility());
		phone.close();
	}

	@Test
	public void aHeartGetsAnAutomaticReply() throws Exception {
		final AccountDo me = MainSetup.register(2, "被心动", 110000, 110100);
		final AccountDo him = MainSetup.register(1, "心动者", 110000, 110100);
		Socket phone = Phone.login(him, 15000);
		// chatType 4 is sent to the user who opens the screen.
		Phone.send(phone, Phone.chat(1L, him, me, "{\"chatType\":4}"));
		final MainActivity main = open(me, false);
		// Waits until two chats are stored and the second was not received, meaning the app has
		// already sent its reply.
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				List<ChatDo> chats = new ChatDao(main).getAllChats(me.getUid(), him.getUid());
				return chats.size() == 2 && !chats.get(1).getReceive();
			}
		});
		// The reply must reach the other phone as chatType 4 with non-empty content.
		JSONObject reply = JsonUtil.json2JsonObject(chatFrom(phone, me.getUid()).getString("content"));
		assertEquals(4, reply.getIntValue("chatType"));
		assertTrue(reply.getString("content").length() > 0);
		phone.close();
	}

	@Test
	public void locationIsUploadedAndTheDailyGreetingGreetsWhoIsNear() throws Exception {
		AccountDo me = MainSetup.register(1, "问候", 110000, 110100);
		AccountDo near = MainSetup.register(2, "近邻", 110000, 110100);
		UserDo at = new UserDo();
		// Puts the neighbour at the same coordinates that the location property gives this device.
		at.setXy(Arrays.asList(116.4, 39.9));
		MainSetup.amUser(near, at);
		Socket phone = Phone.login(near, 15000);
		MainActivity main = open(me, false);
		// The greeting dialog is recognised by its login_btn and shows between one and six faces.
		Dialog greet = MainSetup.dialogWith(R.id.login_btn);
		GridView grid = (GridView) greet.findViewById(R.id.gridview);
		assertTrue(grid.getAdapter().getCount() > 0 && grid.getAdapter().getCount() <= 6);
		// Reading my profile as the neighbour shows the xy that the app uploaded, taken from the
		// location property.
		UserDo mine = JsonUtil.Json2T(SnsService.getInstance().getSimpleFriendInfo(near.getUid(), near.getSkey(),
				me.getUid()).getResut().toString(), UserDo.class);
		assertEquals(Arrays.asList(116.4, 39.9), mine.getXy());

		greet.findViewById(R.id.login_btn).performClick();
		// Confirming the greeting sends the neighbour a chatType 4 chat.
		assertEquals(4, JsonUtil.json2JsonObject(chatFrom(phone, me.getUid()).getString("content")).getIntValue("chatType"));
		phone.close();
	}

	@Test
	public void theDailyGreetingGreetsTheFacesLeftSelectedAfterAnUnselectedOne() throws Exception {
		AccountDo me = MainSetup.register(1, "挑着问候", 110000, 110100);
		Socket[] phones = new Socket[2];
		for (int i = 0; i < 2; i++) {
			AccountDo near = MainSetup.register(2, "近邻" + i, 110000, 110100);
			UserDo at = new UserDo();
			at.setXy(Arrays.asList(116.4, 39.9));
			MainSetup.amUser(near, at);
			phones[i] = Phone.login(near, 15000);
		}
		MainActivity main = open(me, false);
		Dialog greet = MainSetup.dialogWith(R.id.login_btn);
		GridView grid = (GridView) greet.findViewById(R.id.gridview);
		int shown = grid.getAdapter().getCount();
		// Clicking a face toggles it off. Only the faces still selected are greeted.
		grid.getChildAt(0).findViewById(R.id.face).performClick(); // the first face unselected
		greet.findViewById(R.id.login_btn).performClick();
		// With two faces shown, unselecting one leaves one greeting and therefore one
		// conversation.
		assertEquals(shown - 1, new ChatDao(main).getChatFos().size()); // a conversation per greeting
		phones[0].close();
		phones[1].close();
	}

	@Test
	public void phoneExchangeOfferLeadsAnUnpaidUserToSvip() throws Exception {
		AccountDo me = MainSetup.register(1, "换号", 110000, 110100);
		// Registers 21 more users of the other sex value, so the offer has candidates to pick
		// from.
		for (int i = 0; i < 21; i++) {
			MainSetup.register(2, "候选" + i, 110000, 110100);
		}
		MainActivity main = open(me, false);
		// Moves the Robolectric clock 50 seconds ahead so the offer the screen schedules on its
		// own comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		Dialog offer = MainSetup.dialogWith(R.id.btn_pos);
		assertTrue(((TextView) offer.findViewById(R.id.txt_msg)).getText().toString().contains("互换手机号码"));
		// A user who has not paid gets a second dialog instead of the exchange itself.
		offer.findViewById(R.id.btn_pos).performClick();
		Dialog svip = MainSetup.dialogWith(R.id.btn_neg);
		assertEquals("开通SVIP才能互换手机号码哦~", ((TextView) svip.findViewById(R.id.txt_msg)).getText().toString());
		svip.findViewById(R.id.btn_neg).performClick();
		// The account stays at vip 0, because nothing in this flow pays.
		assertEquals(BuySvipActivity.class.getName(), MainSetup.started(main));
		assertEquals(Integer.valueOf(0), F.user.getVip());
	}

	@Test
	public void messageTabListsConversationsWithUnreadCounts() throws Exception {
		AccountDo me = MainSetup.register(1, "会话", 110000, 110100);
		AccountDo a = MainSetup.register(2, "甲", 110000, 110100);
		AccountDo b = MainSetup.register(2, "乙", 110000, 110100);
		// Account a sends two chats and b sends one, so three are unread across two conversations.
		Socket pa = Phone.login(a, 15000), pb = Phone.login(b, 15000);
		Phone.send(pa, Phone.chat(1L, a, me, Phone.text("一")));
		Phone.send(pa, Phone.chat(1L, a, me, Phone.text("二")));
		Phone.send(pb, Phone.chat(1L, b, me, Phone.text("三")));
		final MainActivity main = open(me, false);
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return new ChatDao(main).getUnreadMessages() == 3;
			}
		});
		// The message tab is built on its own, after the chats are stored, and reads them from the
		// database.
		Tab3MessageActivity tab = Robolectric.buildActivity(Tab3MessageActivity.class).setup().get();
		assertEquals("3", ((TextView) tab.findViewById(R.id.userNews)).getText().toString());
		ListView list = (ListView) tab.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View rowA = null;
		// Rows are not assumed to come in any order, so a's row is found by its nick.
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("甲".equals(((TextView) row.findViewById(R.id.nick)).getText().toString())) {
				rowA = row;
			}
		}
		// The unread count shown for a is 2, and the preview is the later chat "二".
		assertEquals("2", ((TextView) rowA.findViewById(R.id.newMsg)).getText().toString());
		assertEquals("二", ((TextView) rowA.findViewById(R.id.content)).getText().toString());
		rowA.findViewById(R.id.clickLayout).performClick();
		Intent chat = shadowOf(tab).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen is opened for the peer passed in the "kf" extra.
		assertEquals(a.getUid(), ((UserDo) chat.getSerializableExtra("kf")).getUid());
		pa.close();
		pb.close();
	}
}
