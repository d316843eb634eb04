/*
 * Exercises the SQLite DAOs directly against the Robolectric application context, with no server
 * involved. Each test first runs BaseDao.init so the tables exist. It then checks region seeding
 * and its lid/fid hierarchy, partial user updates, and chat unread counts together with the
 * per-conversation summary rows.
 */
package cn.com.tx.aus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.dao.domain.TxLocationDo;
import cn.com.tx.aus.dao.domain.UserDo;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void seedsRegionsOnceAndListsEachLevel() {
		// Table creation must come before any DAO call.
		new BaseDao(context).init();
		LocationDao dao = new LocationDao(context);
		dao.initData(context);
		// Seeding is called twice on purpose: the province count staying at 31 shows that the
		// second call adds no duplicates.
		dao.initData(context);
		List<TxLocationDo> provinces = dao.getProvinces();
		assertEquals(31, provinces.size());
		assertEquals("北京", provinces.get(0).getName());
		assertEquals("广州", dao.getLocationsByFid(440000).get(0).getName());
		assertEquals("天河区", dao.getLocation(440106).getName());
		// The fid links a district to its city: 440106 points to 440100.
		assertEquals(440100, dao.getLocation(440106).getFid().intValue());
		// A null id still returns a location object, not null.
		assertEquals("", dao.getLocation(null).getName());
		// Walks every province and each of its cities, requiring at least one child below every
		// city. The city name is the failure message, so a gap names the city.
		for (TxLocationDo province : provinces) {
			for (TxLocationDo city : dao.getLocationsByFid(province.getLid())) {
				assertFalse(city.getName(), dao.getLocationsByFid(city.getLid()).isEmpty());
			}
		}
	}

	@Test
	public void storesTheUserAndUpdatesOnlyGivenColumns() {
		new BaseDao(context).init();
		UserDao dao = new UserDao(context);
		UserDo me = new UserDo();
		me.setUid(100001);
		me.setNick("小明");
		me.setIsMe(true);
		me.setVPhone(false);
		me.setBirth(631152000000L);
		dao.addUser(me);
		// This update object carries only the uid and messageSync. The later reads prove that the
		// nick, birth and vPhone columns left unset are kept, not overwritten.
		UserDo update = new UserDo();
		update.setUid(100001);
		update.setMessageSync(5L);
		dao.updateUser(update);

		UserDo read = dao.getUser();
		assertEquals("小明", read.getNick());
		assertEquals(Long.valueOf(631152000000L), read.getBirth());
		assertEquals(Long.valueOf(5), read.getMessageSync());
		assertFalse(read.getVPhone());
		assertEquals("小明", dao.getUserSo(100001).getNick());
		dao.clear();
		assertNull(dao.getUser());
	}

	@Test
	public void countsUnreadChatsAndUpdatesState() {
		new BaseDao(context).init();
		UserDo friend = new UserDo();
		friend.setUid(200002);
		friend.setNick("小红");
		// The friend row must exist for getChatFos to fill fnick with the friend's nick.
		new UserDao(context).addUser(friend);
		ChatDao dao = new ChatDao(context);
		// A received, unread chat is the only kind counted as unread. The second chat is sent and
		// already read, which leaves the count at 1.
		dao.addChat(chat(true, false, 1000L));
		long sent = dao.addChat(chat(false, true, 2000L));
		assertEquals(1, dao.getUnreadMessages());
		assertEquals(1, dao.getUnreadMessagesByUid(200002));

		ChatDo ack = new ChatDo();
		ack.setState(true);
		ack.setCtime(3000L);
		// Updates the sent chat by its row id: state becomes true and ctime becomes 3000.
		// getAllChats then returns it second, after the chat with ctime 1000.
		dao.updateChatState(sent, ack);
		List<ChatDo> chats = dao.getAllChats(100001, 200002);
		assertEquals(2, chats.size());
		assertEquals(Long.valueOf(sent), chats.get(1).get_id());
		assertTrue(chats.get(1).getState());
		assertEquals(Long.valueOf(3000), chats.get(1).getCtime());
		// There is one summary row per conversation. Its mid is the sent chat and news is the one
		// unread message.
		List<ChatFo> fos = dao.getChatFos();
		assertEquals(1, fos.size());
		assertEquals(Long.valueOf(sent), fos.get(0).getMid());
		assertEquals("小红", fos.get(0).getFnick());
		assertEquals(1, fos.get(0).getNews());

		dao.readChats(200002);
		assertEquals(0, dao.getUnreadMessages());
	}

	/**
	 * Builds a chat from uid 100001 to 200002 with JSON content of chatType 1. The caller chooses
	 * direction, read flag and time.
	 */
	private ChatDo chat(boolean receive, boolean read, long ctime) {
		ChatDo chat = new ChatDo();
		chat.setUid(100001);
		chat.setFuid(200002);
		chat.setContent("{\"chatType\":1,\"content\":\"你好\"}");
		chat.setReceive(receive);
		chat.setRead(read);
		chat.setState(false);
		chat.setCtime(ctime);
		return chat;
	}
}
