package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatFo;

/**
 * The chat table: every message sent and received, with its read and delivery state.
 */
public class ChatDao extends BaseDao {

	public ChatDao(Context context) {
		super(context);
	}

	/**
	 * Returns the new message's _id.
	 */
	public long addChat(ChatDo chat) {
		return db.insert("chat", chat);
	}

	/**
	 * The conversation between uid and fuid, oldest first.
	 */
	public List<ChatDo> getAllChats(Integer uid, Integer fuid) {
		return db.findList(ChatDo.class, "select * from chat where uid=? and fuid=? order by ctime,_id",
				String.valueOf(uid), String.valueOf(fuid));
	}

	/**
	 * One row per friend with the latest message and the unread count, newest conversation first.
	 */
	public List<ChatFo> getChatFos() {
		return db.findList(ChatFo.class, "select c._id as mid,c.fuid,u.nick as fnick,u.face as fface,c.content,c.ctime,"
				+ "(select count(*) from chat r where r.fuid=c.fuid and r.read=?) as news"
				+ " from chat c left join user u on u.uid=c.fuid"
				+ " where c._id=(select l._id from chat l where l.fuid=c.fuid order by l.ctime desc,l._id desc limit 1)"
				+ " order by c.ctime desc", "false");
	}

	public int getUnreadMessages() {
		return (int) db.queryLong("select count(*) from chat where read=?", "false");
	}

	public int getUnreadMessagesByUid(Integer fuid) {
		return (int) db.queryLong("select count(*) from chat where fuid=? and read=?", String.valueOf(fuid), "false");
	}

	/**
	 * Writes the non-null properties of chat (state, ctime, content...) to the message _id.
	 */
	public void updateChatState(Long _id, ChatDo chat) {
		db.update("chat", chat, "_id=?", String.valueOf(_id));
	}

	/**
	 * Marks every message from fuid read.
	 */
	public void readChats(Integer fuid) {
		readChatsUpTo(Long.MAX_VALUE, fuid);
	}

	/**
	 * Marks the messages from fuid up to and including message mid read.
	 */
	public void readChatsUpTo(Long mid, Integer fuid) {
		ContentValues values = new ContentValues();
		values.put("read", "true");
		db.getDb().update("chat", values, "fuid=? and _id<=?", new String[] { String.valueOf(fuid), String.valueOf(mid) });
	}

	public void clear() {
		db.delete("chat", null);
	}
}
