package cn.com.tx.aus.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.dao.domain.UserSyncDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;

import java.util.List;

/**
 * Handles the reply to an account login: stores the user, want and photos, sets the socket
 * address and opens MainActivity.
 */
public class LoginHandler extends Handler {
	private LoginActivity activity;

	public LoginHandler(Looper l, LoginActivity a) {
		super(l);
		this.activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissLoadingDialog();
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("loginResult");
			if (aprd.isError()) {
				String s = aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "请求失败，请重试";
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
				return;
			}
			UserWrap result = JsonUtil.Json2T(aprd.getResut().toString(), UserWrap.class);
			UserDo user = result.getUser();
			UserSyncDo sync = result.getUserSync();
			if (user == null || sync == null || StringUtil.isBlank(result.getSkey())) {
				activity.dismissDialog();
				DialogUtil.newAlertDialog(activity, "有新版本了,请升级软件");
				return;
			}
			user.setSkey(result.getSkey());
			user.setUserSync(sync.getUserSync());
			user.setWantSync(sync.getUserWantSync());
			user.setPhotoSync(sync.getPhotoSync());
			user.setIsMe(true);
			F.user = user;
			new UserDao(activity).addUser(user);
			UserWantDo want = result.getUserWant();
			if (want == null) {
				want = new UserWantDo();
				want.setUid(user.getUid());
			}
			new UserWantDao(activity).addUserWant(want);
			List<UserPhotoDo> photos = result.getPhotos();
			if (photos != null && photos.size() > 0) {
				new UserPhotoDao(activity).addUserPhotos(photos);
			}
			F.SOCKET_IP = result.getIp();
			F.SOCKET_PORT = result.getPort();
			activity.dismissDialog();
			if (BaseActivity.getActivity(MainActivity.class) == null) {
				activity.startActivity(new Intent(activity, MainActivity.class));
			}
			activity.finish();
			break;
		}
	}
}
