/*
 * Opens each people list as its own activity against the StubServer, with users registered in
 * fixed provinces and cities. Lists fill asynchronously, so uids waits through MainSetup.await
 * until enough rows exist and then collects the uids of the UserDo items. follow turns the next
 * started intent into the opened screen, which lets a test walk from one screen to the next with
 * its extras. Paid levels are either set on the local user or granted on the server through
 * MainSetup.paidSvip, because no route in the app pays.
 */
package cn.com.tx.aus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.LookmeActivity;
import cn.com.tx.aus.activity.LookmeVipActivity;
import cn.com.tx.aus.activity.NewFindActivity;
import cn.com.tx.aus.activity.OnlineActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.SayHelloActivity;
import cn.com.tx.aus.activity.SearchOptionActivity;
import cn.com.tx.aus.activity.Tab1RecommendActivity;
import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.activity.Tab5LoveActivity;
import cn.com.tx.aus.activity.widget.GalleryFlow;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.SelectorDo;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.net.Phone;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.VipUtil;

/** The people lists from their screens against the stand-in server, with several registered users. */
@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest {

	@BeforeClass
	public static void server() throws Exception {
		MainSetup.server();
	}

	@Before
	public void tables() {
		MainSetup.tables();
	}

	/**
	 * setup() runs the usual creation and resume steps, so the screen starts its loading at once.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	/** the next screen a starts, opened */
	private static <T extends Activity> T follow(Activity a, Class<T> c) throws InterruptedException {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/**
	 * Waits until the list holds at least `at` rows of its own. It then returns the distinct uids
	 * of the UserDo items, skipping headers and any other item type. Since the result is a set, a
	 * repeated user shrinks its size below the row count.
	 */
	private static Set<Integer> uids(final ListView list, final int at) throws InterruptedException {
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return list.getAdapter() != null // the list's own rows, not its header (VIP strip) and footer views
						&& list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= at;
			}
		});
		Set<Integer> uids = new HashSet<Integer>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof UserDo) {
				uids.add(((UserDo) a.getItem(i)).getUid());
			}
		}
		return uids;
	}

	/**
	 * A null convertView forces a new row built from the adapter's data at position i.
	 */
	private static View row(Adapter a, int i, android.view.ViewGroup parent) {
		return a.getView(i, null, parent);
	}

	@Test
	public void searchListsTheCityAndPagesOn() throws Exception {
		MainSetup.signIn(MainSetup.register(1, "搜索者", 130000, 130100));
		// 55 users of the other sex value share the searcher's city. The one extra user of the
		// same sex value must never be listed.
		for (int i = 0; i < 55; i++) {
			MainSetup.register(2, "石家庄" + i, 130000, 130100);
		}
		int man = MainSetup.register(1, "同性", 130000, 130100).getUid();
		Tab2SearchActivity search = open(Tab2SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list);
		Set<Integer> first = uids(list, 30);
		assertEquals(30, first.size());
		assertFalse(first.contains(man));
		// The first page holds 30 of the 55. Loading once more adds the remaining 25.
		search.onLoad(); // pulled up to the end
		assertEquals(55, uids(list, 55).size());
	}

	@Test
	public void aShortCityPageWidensToTheProvinceWithoutRepeatsOrGaps() throws Exception {
		MainSetup.signIn(MainSetup.register(1, "邻城者", 160000, 160100));
		for (int i = 0; i < 61; i++) {
			// The first 26 users are in the searcher's city, and the other 35 are in city 160200
			// of the same province.
			MainSetup.register(2, "邻城" + i, 160000, i < 26 ? 160100 : 160200);
		}
		Tab2SearchActivity search = open(Tab2SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list);
		assertEquals(26, uids(list, 26).size());
		// Load 0 and load 1 each wait for at least one more user than shown before. Load 2 waits
		// for all 61, covering the empty second city page and then the province pages.
		for (int load = 0; load < 3; load++) { // the city's second page is empty, then the province's pages
			int shown = uids(list, 0).size();
			search.onLoad();
			uids(list, load < 2 ? shown + 1 : 61);
		}
		// 61 distinct uids over 61 rows means no user is repeated and none is missing after the
		// switch to the province.
		assertEquals(61, uids(list, 61).size());
		assertEquals(61, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void theFilterNarrowsTheSearch() throws Exception {
		MainSetup.signIn(MainSetup.register(1, "挑剔", 140000, 140100));
		AccountDo tall = MainSetup.register(2, "高挑", 140000, 140100);
		AccountDo small = MainSetup.register(2, "娇小", 140000, 140100);
		UserDo h = new UserDo();
		h.setHeight(172);
		MainSetup.amUser(tall, h);
		h = new UserDo();
		h.setHeight(158);
		MainSetup.amUser(small, h);
		Tab2SearchActivity search = open(Tab2SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list);
		// Before filtering, the 158 cm user is listed.
		assertTrue(uids(list, 1).contains(small.getUid()));

		search.findViewById(R.id.more).performClick();
		// The intent is kept by peeking, because it is needed later to hand the result back to the
		// search screen.
		Intent toOption = shadowOf(search).peekNextStartedActivity();
		SearchOptionActivity option = follow(search, SearchOptionActivity.class);
		option.findViewById(R.id.minHeight).performClick();
		Dialog pick = MainSetup.dialogWith(R.id.selects);
		ListView heights = (ListView) pick.findViewById(R.id.selects);
		for (int i = 0; i < heights.getCount(); i++) {
			// Selects the entry whose key is 165 in the height picker.
			if (((SelectorDo) heights.getAdapter().getItem(i)).getKey() == 165) {
				heights.performItemClick(null, i, i);
			}
		}
		pick.findViewById(R.id.buttonOk).performClick();
		assertEquals("165cm", ((TextView) option.findViewById(R.id.minHeight)).getText().toString());
		option.findViewById(R.id.submit).performClick();
		assertTrue(option.isFinishing());
		// Feeding RESULT_OK back to the search screen makes it reload with the saved minimum
		// height.
		shadowOf(search).receiveResult(toOption, Activity.RESULT_OK, null);
		final ListView shown = list;
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				// Cond.ok cannot throw, so an interrupted wait counts as not yet satisfied.
				try {
					return !uids(shown, 0).contains(small.getUid());
				} catch (InterruptedException e) {
					return false;
				}
			}
		});
		// The 172 cm user passes the 165 cm minimum and is still listed.
		assertTrue(uids(list, 1).contains(tall.getUid()));
	}

	@Test
	public void onlineListShowsTheLatestAndGreetsOne() throws Exception {
		AccountDo me = MainSetup.register(1, "在线者", 110000, 110100);
		MainSetup.signIn(me);
		// Restarts the app's socket, which now runs as the newly signed-in user.
		SocketManager.getInstance().restart();
		AccountDo her = MainSetup.register(2, "刚上线", 110000, 110100);
		Socket phone = Phone.login(her, 15000);
		MainSetup.register(2, "未上线", 110000, 110100); // logged in later but not on the chat socket: not online
		OnlineActivity online = open(OnlineActivity.class);
		final ListView list = (ListView) online.findViewById(R.id.list);
		uids(list, 1);
		int at = 0;
		// Skips leading items that are not users, such as the header strip.
		while (!(list.getAdapter().getItem(at) instanceof UserDo)) {
			at++;
		}
		// The first user listed is the one logged in on the chat socket.
		assertEquals(her.getUid(), ((UserDo) list.getAdapter().getItem(at)).getUid());
		View row = row(list.getAdapter(), at, list);
		row.findViewById(R.id.online_yue_btn).performClick();
		// Greeting from the row shows a toast and sends her a chatType 4 chat from me.
		assertEquals("已和对方打招呼", ShadowToast.getTextOfLatestToast());
		com.alibaba.fastjson.JSONObject got;
		do {
			got = Phone.read(phone);
		} while (got.getIntValue("transType") != 3);
		assertEquals(me.getUid(), got.getInteger("fuid"));
		assertEquals(4, JsonUtil.json2JsonObject(got.getString("content")).getIntValue("chatType"));
		row.findViewById(R.id.item_online).performClick();
		assertEquals(PersonalInfoActivity.class.getName(), MainSetup.started(online));
		phone.close();
	}

	@Test
	public void recommendedGridOpensProfilesAndKeepsVipBehindThePaywall() throws Exception {
		MainSetup.signIn(MainSetup.register(2, "看推荐", 110000, 110100));
		AccountDo him = MainSetup.register(1, "被推荐", 110000, 110100);
		final Tab1RecommendActivity rec = open(Tab1RecommendActivity.class);
		final GridView grid = (GridView) rec.findViewById(R.id.recommed);
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		// The face in the first cell opens the profile of the only user of the other sex value,
		// passed in the "UP" extra.
		row(grid.getAdapter(), 0, grid).findViewById(R.id.face).performClick();
		Intent profile = shadowOf(rec).getNextStartedActivity();
		assertEquals(him.getUid(), ((UserDo) profile.getSerializableExtra("UP")).getUid());
		rec.findViewById(R.id.recommed_buy_vip).performClick();
		assertEquals(BuyVipActivity.class.getName(), MainSetup.started(rec));
	}

	@Test
	public void whoViewedMeStaysBehindThePaywallUntilPaid() throws Exception {
		AccountDo me = MainSetup.register(2, "被看", 110000, 110100);
		MainSetup.signIn(me);
		AccountDo him = MainSetup.register(1, "看客", 110000, 110100);
		// Fetching my full profile as him records him as a viewer.
		assertFalse(SnsService.getInstance().getFriendInfo(him.getUid(), him.getSkey(), me.getUid()).isError());
		NewFindActivity find = open(NewFindActivity.class);
		find.findViewById(R.id.layout_lookme).performClick();
		final LookmeActivity free = follow(find, LookmeActivity.class);
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return free.findViewById(R.id.photoLayout).getVisibility() == View.VISIBLE;
			}
		});
		// The free screen shows a gallery with one entry, the single viewer, and offers VIP
		// through openVip.
		assertEquals(1, ((GalleryFlow) free.findViewById(R.id.gallery)).getAdapter().getCount());
		free.findViewById(R.id.openVip).performClick();
		assertEquals(BuyVipActivity.class.getName(), MainSetup.started(free));

		// Once the local user is VIP, the same entry opens the paid screen, which lists the viewer
		// by uid.
		F.user.setVip(VipUtil.VIP); // paid, by the test alone
		find.findViewById(R.id.layout_lookme).performClick();
		LookmeVipActivity paid = follow(find, LookmeVipActivity.class);
		ListView list = (ListView) paid.findViewById(R.id.list);
		assertTrue(uids(list, 1).contains(him.getUid()));
		row(list.getAdapter(), 0, list).findViewById(R.id.sendMsg).performClick();
		Intent chat = shadowOf(paid).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(him.getUid(), ((UserDo) chat.getSerializableExtra("kf")).getUid());
	}

	@Test
	public void whoViewedMeDropsTheEmptyNoteOnceARefreshFindsSomeone() throws Exception {
		AccountDo me = MainSetup.register(2, "没人看", 110000, 110100);
		MainSetup.signIn(me);
		F.user.setVip(VipUtil.VIP); // paid, by the test alone
		final LookmeVipActivity paid = open(LookmeVipActivity.class);
		// With no viewers yet, the empty note searchNone is shown.
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return paid.findViewById(R.id.searchNone).getVisibility() == View.VISIBLE;
			}
		});
		AccountDo him = MainSetup.register(1, "来看了", 110000, 110100);
		assertFalse(SnsService.getInstance().getFriendInfo(him.getUid(), him.getSkey(), me.getUid()).isError());
		// The refresh must find the new viewer and hide the empty note.
		paid.onRefresh(); // the pull-down
		assertTrue(uids((ListView) paid.findViewById(R.id.list), 1).contains(him.getUid()));
		assertEquals(View.GONE, paid.findViewById(R.id.searchNone).getVisibility());
	}

	@Test
	public void discoverFindsAUserById() throws Exception {
		MainSetup.signIn(MainSetup.register(1, "找人", 110000, 110100));
		AccountDo her = MainSetup.register(2, "被找", 110000, 110100);
		NewFindActivity find = open(NewFindActivity.class);
		((EditText) find.findViewById(R.id.editText)).setText("12345678901"); // more than an ID holds
		find.findViewById(R.id.search).performClick();
		assertNull(shadowOf(find).getNextStartedActivity());
		((EditText) find.findViewById(R.id.editText)).setText(her.getUid() + "");
		find.findViewById(R.id.search).performClick();
		Intent profile = shadowOf(find).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(her.getUid(), ((UserDo) profile.getSerializableExtra("UP")).getUid());
	}

	@Test
	public void loveTreeBoardShowsPostsAndPostingNeedsSvip() throws Exception {
		MainSetup.signIn(MainSetup.register(2, "相亲者", 110000, 110100));
		AccountDo him = MainSetup.register(1, "征婚者", 110000, 110100);
		// The server only accepts the post after him is made SVIP.
		MainSetup.paidSvip(him);
		AusResultDo posted = SnsService.getInstance().addLoveTree(him.getUid(), him.getSkey(), "真诚征婚", null);
		assertFalse(posted.getErrorMessage(), posted.isError());
		Tab5LoveActivity love = open(Tab5LoveActivity.class);
		final ListView list = (ListView) love.findViewById(R.id.pinnedListView);
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
			}
		});
		// Row 0 is the poster's name header, and row 1 holds the post itself.
		assertEquals("征婚者", ((TextView) row(list.getAdapter(), 0, list).findViewById(R.id.name)).getText().toString());
		View post = row(list.getAdapter(), 1, list);
		assertEquals("真诚征婚", ((TextView) post.findViewById(R.id.textItem)).getText().toString());
		// Replying to the post opens a chat with the poster in "kf".
		post.findViewById(R.id.submit).performClick();
		Intent chat = shadowOf(love).getNextStartedActivity();
		assertEquals(him.getUid(), ((UserDo) chat.getSerializableExtra("kf")).getUid());

		love.findViewById(R.id.more).performClick();
		// The signed-in user is not SVIP, so posting leads through the dialog's btn_neg to
		// BuySvipActivity.
		MainSetup.dialogWith(R.id.btn_neg).findViewById(R.id.btn_neg).performClick();
		assertEquals(BuySvipActivity.class.getName(), MainSetup.started(love));
	}

	@Test
	public void greetingPopupNamesMyCity() throws Exception {
		AccountDo me = MainSetup.register(1, "问候者", 150000, 150100);
		UserDo h = new UserDo();
		h.setHeight(175);
		MainSetup.amUser(me, h);
		MainSetup.signIn(me);
		// 21 users are registered so that the second page of 20 recommendations is not empty.
		for (int i = 0; i < 21; i++) { // the popup picks from the second page of 20 recommendations
			MainSetup.register(2, "被问候" + i, 150000, 150100);
		}
		SayHelloActivity hello = open(SayHelloActivity.class);
		final View button = hello.findViewById(R.id.sayhello_btn);
		// The button receives a UserDo as its tag once a user has been picked. Clicking before
		// that would greet no one.
		MainSetup.await(new MainSetup.Cond() {
			public boolean ok() {
				return button.getTag() != null;
			}
		});
		button.performClick();
		List<ChatDo> sent = new ChatDao(hello).getAllChats(me.getUid(), ((UserDo) button.getTag()).getUid());
		// The stored greeting includes my 175 cm height and the name of my seeded city, 150100.
		assertTrue(sent.get(0).getContent(), sent.get(0).getContent().contains("175cm,现在在呼和浩特,"));
	}
}
