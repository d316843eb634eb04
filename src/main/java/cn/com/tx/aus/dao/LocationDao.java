package cn.com.tx.aus.dao;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import cn.com.tx.aus.dao.domain.TxLocationDo;

/**
 * The TxLocation table: provinces (fid 0), their cities and the cities' districts, lid being the
 * region's GB/T 2260 code. It is seeded from assets/location.txt, one "lid,fid,name" a line.
 */
public class LocationDao extends BaseDao {

	public LocationDao(Context context) {
		super(context);
	}

	/**
	 * Seeds the table unless it already holds rows; runs on every start, on a background thread.
	 */
	public void initData(Context context) {
		db.getDb().beginTransaction();
		try {
			if (db.queryLong("select count(*) from TxLocation") == 0) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("location.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split(",");
					TxLocationDo location = new TxLocationDo();
					location.setLid(Integer.parseInt(f[0]));
					location.setFid(Integer.valueOf(f[1]));
					location.setName(f[2]);
					db.insert("TxLocation", location);
				}
				reader.close();
			}
			db.getDb().setTransactionSuccessful();
		} catch (IOException e) {
			Log.e("LocationDao", "location data", e);
		} finally {
			db.getDb().endTransaction();
		}
	}

	public List<TxLocationDo> getProvinces() {
		return getLocationsByFid(0);
	}

	public List<TxLocationDo> getLocationsByFid(Integer fid) {
		return db.findList(TxLocationDo.class, "select lid,name,fid from TxLocation where fid=? order by lid", String.valueOf(fid));
	}

	/**
	 * Callers show getName() of a profile's province, city or district even when it is unset, so
	 * an unset or unknown lid gives a location with an empty name.
	 */
	public TxLocationDo getLocation(Integer lid) {
		TxLocationDo location = db.findFirst(TxLocationDo.class, "select lid,name,fid from TxLocation where lid=?", String.valueOf(lid));
		if (location == null) {
			location = new TxLocationDo();
			location.setName("");
		}
		return location;
	}
}
