package cn.com.tx.aus.dao;

import android.content.Context;

import cn.com.tx.aus.dao.domain.UserWantDo;

/**
 * The userWant table: one row of partner wishes per uid.
 */
public class UserWantDao extends BaseDao {

	public UserWantDao(Context context) {
		super(context);
	}

	public UserWantDo getUserWant(Integer uid) {
		return db.findFirst(UserWantDo.class, "select * from userWant where uid=?", String.valueOf(uid));
	}

	/**
	 * Replaces any row of the same uid.
	 */
	public void addUserWant(UserWantDo want) {
		db.delete("userWant", "uid=?", String.valueOf(want.getUid()));
		db.insert("userWant", want);
	}

	/**
	 * Writes only the non-null properties, to the row of the want's uid.
	 */
	public void updateUserWant(UserWantDo want) {
		db.update("userWant", want, "uid=?", String.valueOf(want.getUid()));
	}

	public void clear() {
		db.delete("userWant", null);
	}
}
