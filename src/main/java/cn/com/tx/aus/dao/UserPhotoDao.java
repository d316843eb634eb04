package cn.com.tx.aus.dao;

import android.content.Context;

import java.util.List;

import cn.com.tx.aus.dao.domain.UserPhotoDo;

/**
 * The userPhoto table: the photos of the signed-in user's album.
 */
public class UserPhotoDao extends BaseDao {

	public UserPhotoDao(Context context) {
		super(context);
	}

	/**
	 * Oldest first; always an ArrayList (PersonalPhotoActivity casts it).
	 */
	public List<UserPhotoDo> getUserPhotos(Integer uid) {
		return db.findList(UserPhotoDo.class, "select * from userPhoto where uid=? order by ctime,_id", String.valueOf(uid));
	}

	public void addUserPhotos(List<UserPhotoDo> photos) {
		db.getDb().beginTransaction();
		try {
			for (UserPhotoDo photo : photos) {
				db.insert("userPhoto", photo);
			}
			db.getDb().setTransactionSuccessful();
		} finally {
			db.getDb().endTransaction();
		}
	}

	public void clear() {
		db.delete("userPhoto", null);
	}
}
