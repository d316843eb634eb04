package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.service.UserService;

/**
 * Completes the full register form for an account that already has uid, skey and password:
 * uploads the chosen face, sends the profile and stores the user. what 1 on success, -1 on
 * failure, reply under "key_result".
 */
public class RegisterFinalRunnable implements Runnable {

	private UserDo user;
	private Handler handler;

	public RegisterFinalRunnable(UserDo user, Handler handler) {
		this.user = user;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = null;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		try {
			// The upload signs with F.user, so the new account is the current user from here on.
			F.user = user;
			result = ComService.getInstance().uploadPic(user.getFaceLocal());
			if (!result.isError()) {
				user.setFace(result.getResut().toString());
				result = UserService.getInstance().amUser(user.getUid(), user.getSkey(), user, null, null);
				if (!result.isError()) {
					user.setIsMe(true);
					new UserDao(F.APPLICATION).addUser(user);
					UserWantDo want = new UserWantDo();
					want.setUid(user.getUid());
					new UserWantDao(F.APPLICATION).addUserWant(want);
					msg.what = 1;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			bundle.putSerializable("key_result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

}
