package cn.com.tx.aus.dao;

import android.content.Context;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSo;

/**
 * The user table: the signed-in user (isMe true) and the friends met in chats, one row per uid.
 */
public class UserDao extends BaseDao {

	public UserDao(Context context) {
		super(context);
	}

	public UserDo getUser() {
		return db.findFirst(UserDo.class, "select * from user where isMe=?", "true");
	}

	public UserSo getUserSo(Integer uid) {
		return db.findFirst(UserSo.class, "select uid,nick,face from user where uid=?", String.valueOf(uid));
	}

	/**
	 * Replaces any row of the same uid; returns the new row id, -1 on failure.
	 */
	public long addUser(UserDo user) {
		db.delete("user", "uid=?", String.valueOf(user.getUid()));
		return db.insert("user", user);
	}

	/**
	 * Writes only the non-null properties, to the row of the user's uid.
	 */
	public void updateUser(UserDo user) {
		db.update("user", user, "uid=?", String.valueOf(user.getUid()));
	}

	public void clear() {
		db.delete("user", null);
	}
}
