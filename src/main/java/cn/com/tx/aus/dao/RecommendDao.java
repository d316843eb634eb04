package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import java.util.List;

import cn.com.tx.aus.dao.domain.UserDo;

/**
 * The recommendCache table: each page of recommended users as a JSON array.
 */
public class RecommendDao extends BaseDao {

	public RecommendDao(Context context) {
		super(context);
	}

	/**
	 * The cached page pg, or null if none.
	 */
	public List<UserDo> getRecommendCache(int pg) {
		Cursor cursor = db.getDb().rawQuery("select content from recommendCache where pg=?", new String[] { String.valueOf(pg) });
		try {
			return cursor.moveToFirst() ? JSON.parseArray(cursor.getString(0), UserDo.class) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Replaces the cached page pg.
	 */
	public void saveRecommendCache(int pg, List<UserDo> users) {
		db.delete("recommendCache", "pg=?", String.valueOf(pg));
		ContentValues values = new ContentValues();
		values.put("pg", pg);
		values.put("content", JSON.toJSONString(users));
		db.getDb().insert("recommendCache", null, values);
	}

	public void clearRecommendCache() {
		db.delete("recommendCache", null);
	}
}
