/*
 * Wraps one open SQLiteDatabase per name behind bean-level insert, update, delete and query calls.
 * Callers fill a DaoConfig, pass it to create, and reuse the returned instance. Writes turn a bean
 * into ContentValues through fastjson's JSON tree; reads turn each cursor row into a JSONObject
 * and then into the requested class. Helper only opens the file and forwards version upgrades to
 * the configured listener.
 */
package cn.com.tx.aus.dao.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's SQLite database. One instance per database name and application is kept, since the
 * DAOs are built often and from several threads. Beans go in and out by their property names,
 * which are the column names: null properties are left out of inserts and updates, booleans are
 * stored as the text "true"/"false", and empty text read back into a number gives null.
 */
public class TxDb {

	/**
	 * Keyed by dbName alone and touched only inside the synchronized create.
	 */
	private static final Map<String, TxDb> dbs = new HashMap<String, TxDb>();

	private Context appContext;
	private SQLiteDatabase db;
	private boolean debug;

	private TxDb(DaoConfig config) {
		appContext = config.context.getApplicationContext();
		debug = config.debug;
		// Opening happens here, so create may create the file or run an upgrade before it returns.
		db = new Helper(config).getWritableDatabase();
	}

	public static synchronized TxDb create(DaoConfig config) {
		TxDb txDb = dbs.get(config.dbName);
		// A cached instance is reused only for the same name and the same application context;
		// otherwise a new one is opened and replaces the map entry.
		if (txDb == null || txDb.appContext != config.context.getApplicationContext()) {
			txDb = new TxDb(config);
			dbs.put(config.dbName, txDb);
		}
		return txDb;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public void execSql(String sql) {
		debugSql(sql);
		db.execSQL(sql);
	}

	public long insert(String table, Object bean) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(table, null, toValues(bean));
	}

	public int update(String table, Object bean, String where, String... args) {
		ContentValues values = toValues(bean);
		// SQLiteDatabase.update rejects empty values, so a bean with every property null returns 0
		// rows instead.
		if (values.size() == 0) {
			return 0;
		}
		return db.update(table, values, where, args);
	}

	public int delete(String table, String where, String... args) {
		return db.delete(table, where, args);
	}

	public long queryLong(String sql, String... args) {
		debugSql(sql);
		// Reads the first column of the first row; a query with no rows makes longForQuery throw.
		return DatabaseUtils.longForQuery(db, sql, args);
	}

	public <T> ArrayList<T> findList(Class<T> c, String sql, String... args) {
		debugSql(sql);
		ArrayList<T> list = new ArrayList<T>();
		// Closed in the finally block, so a failing toBean does not leak the cursor.
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(toBean(cursor, c));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public <T> T findFirst(Class<T> c, String sql, String... args) {
		List<T> list = findList(c, sql, args);
		// Reads every matching row before taking the first; put LIMIT 1 in the SQL when many rows
		// can match.
		return list.isEmpty() ? null : list.get(0);
	}

	private ContentValues toValues(Object bean) {
		ContentValues values = new ContentValues();
		// The cast expects a bean or map; a collection or plain value would not convert to a
		// JSONObject.
		JSONObject json = (JSONObject) JSON.toJSON(bean);
		for (Map.Entry<String, Object> e : json.entrySet()) {
			Object v = e.getValue();
			if (v instanceof String) {
				values.put(e.getKey(), (String) v);
			} else if (v instanceof Boolean) {
				values.put(e.getKey(), v.toString());
			} else if (v instanceof Double || v instanceof Float) {
				// Float types become REAL and every other number becomes INTEGER via longValue,
				// e.g. an Integer 5 is stored as 5L.
				values.put(e.getKey(), ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(e.getKey(), ((Number) v).longValue());
			}
			// lists and nested objects have no column
		}
		return values;
	}

	private <T> T toBean(Cursor cursor, Class<T> c) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// NULL and BLOB columns are skipped, so the matching bean property keeps its default,
			// e.g. null for a boxed field.
			switch (cursor.getType(i)) {
			case Cursor.FIELD_TYPE_INTEGER:
				json.put(cursor.getColumnName(i), cursor.getLong(i));
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				json.put(cursor.getColumnName(i), cursor.getDouble(i));
				break;
			case Cursor.FIELD_TYPE_STRING:
				json.put(cursor.getColumnName(i), cursor.getString(i));
				break;
			default:
				break;
			}
		}
		// fastjson converts the stored Long back to the property's type, e.g. into an Integer uid.
		return json.toJavaObject(c);
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d("TxDb", sql);
		}
	}

	private static class Helper extends SQLiteOpenHelper {

		private DbUpdateListener listener;

		Helper(DaoConfig config) {
			super(config.context, config.dbName, null, config.dbVersion);
			listener = config.dbUpdateListener;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// the tables are made by BaseDao.init
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (listener != null) {
				// Without a listener an upgrade changes nothing, though SQLiteOpenHelper still
				// records the new version.
				listener.onUpgrade(db, oldVersion, newVersion);
			}
		}
	}

	public static class DaoConfig {
		private Context context;
		private String dbName;
		private boolean debug;
		/**
		 * Raising this above the version stored in the file makes the next open call onUpgrade.
		 */
		private int dbVersion = 1;
		private DbUpdateListener dbUpdateListener;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
			this.dbUpdateListener = dbUpdateListener;
		}
	}

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
}
