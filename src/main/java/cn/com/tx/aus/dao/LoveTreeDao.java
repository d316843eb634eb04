package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.com.tx.aus.dao.domain.LoveTreeDo;

/**
 * The loveTreeCache table (made here, BaseDao.init has none): the last love-tree posts loaded,
 * each as JSON beside its utime.
 */
public class LoveTreeDao extends BaseDao {

	public LoveTreeDao(Context context) {
		super(context);
		db.execSql("create table if not exists loveTreeCache(_id INTEGER PRIMARY KEY autoincrement,utime INTEGER,content TEXT)");
	}

	/**
	 * The cached posts older than time, newest first.
	 */
	public List<LoveTreeDo> getLoveTreeCache(long time) {
		List<LoveTreeDo> list = new ArrayList<LoveTreeDo>();
		Cursor cursor = db.getDb().rawQuery("select content from loveTreeCache where utime<? order by utime desc",
				new String[] { String.valueOf(time) });
		try {
			while (cursor.moveToNext()) {
				list.add(JSON.parseObject(cursor.getString(0), LoveTreeDo.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Replaces the cache with these posts.
	 */
	public void saveLoveTreeCache(List<LoveTreeDo> posts) {
		db.getDb().beginTransaction();
		try {
			db.delete("loveTreeCache", null);
			for (LoveTreeDo post : posts) {
				ContentValues values = new ContentValues();
				values.put("utime", post.getUtime());
				values.put("content", JSON.toJSONString(post));
				db.getDb().insert("loveTreeCache", null, values);
			}
			db.getDb().setTransactionSuccessful();
		} finally {
			db.getDb().endTransaction();
		}
	}
}
