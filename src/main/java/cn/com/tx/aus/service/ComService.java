/*
 * Wraps the common HTTP endpoints as a singleton over BaseService. Plain calls go through execute;
 * uploads go through executeWithFile and carry the logged-in user's uid and skey. Callers read the
 * uploaded file's URL from resut.toString().
 */
package cn.com.tx.aus.service;

import cn.com.tx.aus.F;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Common calls: device report, file uploads (resut = the file's URL), update check.
 */
public class ComService extends BaseService {

	/**
	 * Created eagerly at class load; the private constructor keeps it the only instance.
	 */
	private static ComService instance = new ComService();

	public static ComService getInstance() {
		return instance;
	}

	private ComService() {
	}

	public AusResultDo checkMobile(String imei, String maker, String androidId, String model) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("imei", imei);
		param.put("maker", maker);
		param.put("androidId", androidId);
		param.put("model", model);
		// Both the device report and the update check name the build's channel from F.CHANNEL_ID.
		param.put("channel", F.CHANNEL_ID);
		return execute(checkMobile, param);
	}

	public AusResultDo uploadPic(String localPath) {
		// new File only wraps the path; nothing here checks that the file exists.
		return executeWithFile(uploadPic, userParams(), new File(localPath));
	}

	public AusResultDo uploadBinary(String localPath) {
		return executeWithFile(uploadBinary, userParams(), new File(localPath));
	}

	/** No update is an error reply; otherwise resut is an UpdateDo. */
	public AusResultDo checkUpdate(int versionCode) {
		Map<String, String> param = new HashMap<String, String>();
		// The installed version code goes out as text, e.g. 12 as "12", so the server can decide
		// whether a newer build exists.
		param.put("code", Integer.toString(versionCode));
		param.put("channel", F.CHANNEL_ID);
		return execute(checkUpdate, param);
	}

	private Map<String, String> userParams() {
		Map<String, String> param = new HashMap<String, String>();
		// With no logged-in user the upload goes out without uid and skey, instead of failing here
		// on a null user.
		if (F.user != null) {
			param.put("uid", String.valueOf(F.user.getUid()));
			param.put("skey", F.user.getSkey());
		}
		return param;
	}
}
