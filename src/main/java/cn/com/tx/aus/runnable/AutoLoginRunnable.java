package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSyncDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * Resumes the session of a stored user: refreshes the local user, want and photos from the
 * reply, takes the chat socket address from it and (re)starts the chat socket. A local face
 * picked at registration is then uploaded, reporting to handler as AmUserInfoRunnable does. user
 * is null when nobody is signed in; handler is null when no face is given.
 */
public class AutoLoginRunnable implements Runnable {

	private UserDo user;
	private Handler handler;
	private String face;

	public AutoLoginRunnable(UserDo user, Handler handler, String face) {
		this.user = user;
		this.handler = handler;
		this.face = face;
	}

	@Override
	public void run() {
		if (user == null) {
			return;
		}
		AusResultDo reply = UserService.getInstance().autoLogin(user.getUid(), user.getSkey(),
				zeroIfNull(user.getUserSync()), zeroIfNull(user.getWantSync()), zeroIfNull(user.getPhotoSync()));
		if (!reply.isError()) {
			UserWrap result = JsonUtil.Json2T(reply.getResut().toString(), UserWrap.class);
			if (StringUtil.isNotBlank(result.getSkey())) {
				user.setSkey(result.getSkey());
			}
			UserDo me = result.getUser();
			if (me != null) {
				UserSyncDo sync = result.getUserSync();
				me.setSkey(user.getSkey());
				if (sync != null) {
					me.setUserSync(sync.getUserSync());
					me.setWantSync(sync.getUserWantSync());
					me.setPhotoSync(sync.getPhotoSync());
				}
				me.setPassword(user.getPassword());
				me.setFaceLocal(user.getFaceLocal());
				me.setIsMe(true);
				F.user = me;
				new UserDao(F.APPLICATION).addUser(me);
			}
			if (result.getUserWant() != null) {
				new UserWantDao(F.APPLICATION).addUserWant(result.getUserWant());
			}
			if (result.getPhotos() != null) {
				UserPhotoDao photoDao = new UserPhotoDao(F.APPLICATION);
				photoDao.clear();
				photoDao.addUserPhotos(result.getPhotos());
			}
			F.SOCKET_IP = result.getIp();
			F.SOCKET_PORT = result.getPort();
			ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
		}
		if (StringUtil.isNotBlank(face)) {
			UserDo update = new UserDo();
			update.setUid(user.getUid());
			update.setFaceLocal(face);
			new AmUserInfoRunnable(update, null, null, handler).run();
		}
	}

	private static long zeroIfNull(Long value) {
		return value == null ? 0L : value.longValue();
	}

}
