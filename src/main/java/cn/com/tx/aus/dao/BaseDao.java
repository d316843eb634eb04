/*
 * Opens the app's SQLite database "aus.db" through TxDb at schema version 6 and creates its
 * tables. The constructor builds the TxDb configuration and registers an upgrade listener, then
 * assigns db. init() uses db, so it must run after the constructor. CREATE_USER is shared by
 * init() and by the upgrade path, which uses it to rebuild the user table from a version-4 or
 * version-5 database.
 */
package cn.com.tx.aus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.tx.aus.dao.orm.TxDb;

public class BaseDao {

    /**
     * Assigned only at the end of the constructor; init() depends on it.
     */
    protected TxDb db;

    /**
     * The copy during upgrade uses a positional SELECT *, so column order matters. The 52 columns
     * here must equal the old table's columns plus the padding values, in the same order.
     */
    public String CREATE_USER = "CREATE TABLE if not exists  user (_id INTEGER PRIMARY KEY autoincrement,"
            + "uid INTEGER,skey TEXT,password TEXT,nick TEXT,face TEXT,faceLocal TEXT,photo TEXT,sex INTEGER,birth INTEGER,edu INTEGER,province INTEGER,"
            + "city INTEGER,district INTEGER,height INTEGER,weight INTEGER,blood INTEGER,income INTEGER,job INTEGER,beauty INTEGER,house INTEGER,"
            + "rmtLove INTEGER,like INTEGER,msex INTEGER,withFamily INTEGER,wantBaby INTEGER,marry INTEGER,interest INTEGER,personal INTEGER,latitude INTEGER,longitude INTEGER,"
            + "summary TEXT,vip INTEGER,userSync INTEGER,wantSync INTEGER,photoSync INTEGER,isMe TEXT,coin INTEGER,lastLogin INTEGER,messageSync INTEGER,bright INTEGER,"
            + "phone TEXT,vId TEXT,vPhone TEXT,tag INTEGER,tagValue STRING,"
            + "qq TEXT,wechat TEXT,vVId INTEGER,vEdu INTEGER,vCar INTEGER,vHouse INTEGER" + ");";
    
    
    /**
     * Moves the old rows aside so that CREATE_USER's "if not exists" really creates a new user
     * table under the original name.
     */
    private String CREATE_TEMP_USER = "alter table user rename to _temp_user";
    /**
     * Pads rows from version 4 with 8 empty values, so the old table must supply the first 44 of
     * the 52 columns.
     */
    private String INSERT_DATA_FROM_4 = "insert into user select *,'','','','','','','','' from _temp_user";
    /**
     * Pads rows from version 5 with 4 empty values, so the old table must supply the first 48
     * columns.
     */
    private String INSERT_DATA_FROM_5 = "insert into user select *,'','','','' from _temp_user";
    /**
     * Runs last, after the rows have been copied into the new table.
     */
    private String DROP_TEMP_USER = "drop table _temp_user";

    public BaseDao(Context context) {
        TxDb.DaoConfig config = new TxDb.DaoConfig();
        config.setContext(context);
        config.setDbName("aus.db");
        config.setDebug(true);
        config.setDbVersion(6);
        config.setDbUpdateListener(new TxDb.DbUpdateListener() {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// rebuild the user table and copy the old rows, filling the added columns with empty values
				switch (oldVersion) {
				// The order of these steps matters: rename, recreate, copy, then drop. Creating
				// the table before the rename would find user still present and do nothing.
				case 4:
					db.execSQL(CREATE_TEMP_USER);
					db.execSQL(CREATE_USER);
					db.execSQL(INSERT_DATA_FROM_4);
					db.execSQL(DROP_TEMP_USER);
					break;
				case 5:
					db.execSQL(CREATE_TEMP_USER);
					db.execSQL(CREATE_USER);
					db.execSQL(INSERT_DATA_FROM_5);
					db.execSQL(DROP_TEMP_USER);
					break;
				// Any other old version leaves the schema unchanged.
				default:
					break;
				}

			}
		});
        // Created after the listener is set, so an upgrade can use it.
        db = TxDb.create(config);

    }

    /**
     * Each statement uses "if not exists", so repeated calls leave existing tables and rows
     * untouched.
     */
    public void init() {
        Log.d("TxBaseDao", " init table");
        String sqlTxLocation = "create table if not exists TxLocation(_id integer primary key autoincrement, "
                + "lid INTEGER,"
                + "name TEXT,"
                + "fid INTEGER" + ");";

        String sqlUserWant = "CREATE TABLE if not exists  userWant (_id INTEGER PRIMARY KEY autoincrement," +
                "uid INTEGER,province INTEGER,minAge INTEGER,maxAge INTEGER,minHeight INTEGER,maxHeight INTEGER,minIncome INTEGER,minEdu INTEGER);";

        String sqlUserPhoto = "CREATE TABLE if not exists userPhoto (_id INTEGER PRIMARY KEY autoincrement,uid INTEGER," +
                "photo TEXT,photoLocal TEXT,ctime INTEGER);";

        String sqlRecommendCache = "CREATE TABLE if not exists  recommendCache (_id INTEGER PRIMARY KEY autoincrement," +
                "pg INTEGER,content TEXT)";
        String sqlChat = "CREATE TABLE if not exists  chat (_id INTEGER PRIMARY KEY autoincrement," +
                "uid INTEGER,fuid INTEGER,content TEXT,receive TEXT,ctime INTEGER,read TEXT,state TEXT)";

        db.execSql(sqlTxLocation);
        db.execSql(CREATE_USER);
        db.execSql(sqlUserWant);
        db.execSql(sqlUserPhoto);
        db.execSql(sqlRecommendCache);
        db.execSql(sqlChat);
    }
}
