/*
 * Handles the reply to a third-party login on the given looper. Message 1 carries an AusResultDo
 * under "loginResult". An error is toasted, and a null payload means no account exists yet.
 * Otherwise the payload is parsed as a UserWrap, written to the local user, preference and photo
 * tables, published through F.user and the socket fields, and MainActivity replaces the login
 * screen.
 */
package cn.com.tx.aus.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.LoginActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.ThridRegisterActivity;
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

public class LoginThirdHandler extends Handler {
	private LoginActivity activity;

	public LoginThirdHandler(Looper l,LoginActivity a) {
		super(l);
		this.activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismissed before the switch, so every what value clears the loading dialog, including
		// values with no case.
		activity.dismissLoadingDialog();
		super.handleMessage(msg);
		Log.d("loginHandler", "currentThread:" + Thread.currentThread().getName());
		switch (msg.what) {
		case 1:
			AusResultDo reply = (AusResultDo) msg.getData().getSerializable("loginResult");

			Log.d("loginResult", JsonUtil.Object2Json(reply));
			if (reply.isError()) {
				Toast.makeText(activity, reply.getErrorMessage() != null ? reply.getErrorMessage() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (reply.getResut() == null) {
				//新用户 去注册
				Intent registerIntent = new Intent(activity,ThridRegisterActivity.class);
				// The open ids and name come from the message's own bundle, not from the reply, so
				// the sender must put them next to loginResult.
				registerIntent.putExtra("QQ_OPEN_ID", msg.getData().getString("QQ_OPEN_ID"));
				registerIntent.putExtra("WX_OPEN_ID", msg.getData().getString("WX_OPEN_ID"));
				registerIntent.putExtra("OPEN_NAME", msg.getData().getString("OPEN_NAME"));

				activity.startActivity(registerIntent);
				return;
			} else{
				UserWrap result = JsonUtil.Json2T(reply.getResut().toString(), UserWrap.class);
				UserDo user = result == null ? null : result.getUser();
				UserSyncDo sync = result == null ? null : result.getUserSync();
				// A missing user, missing sync data or blank skey is treated as a reply this
				// client cannot read. The user is asked to upgrade instead of being logged in.
				if(user == null || sync == null || StringUtil.isBlank(result.getSkey())){
					activity.dismissDialog();
					DialogUtil.newAlertDialog(activity, "有新版本了,请升级软件");
					return;
				}
				// The session key and the three sync markers are copied onto the user before it is
				// stored, so the saved row carries them.
				user.setSkey(result.getSkey());
				user.setUserSync(sync.getUserSync());
				user.setWantSync(sync.getUserWantSync());
				user.setPhotoSync(sync.getPhotoSync());
				user.setIsMe(true);
				F.user = user;
				//插入本地用户表
				new UserDao(activity).addUser(user);
				UserWantDo want = result.getUserWant();
				// A user without stored preferences still gets an empty UserWantDo keyed by the
				// uid, so a preference row is always inserted.
				if(want == null){
					want = new UserWantDo();
					want.setUid(F.user.getUid());
				}
				//插入用户偏好表
				new UserWantDao(activity).addUserWant(want);
				//插入照片
				List<UserPhotoDo> photos = result.getPhotos();
				if(photos!=null && photos.size() > 0){
					new UserPhotoDao(activity).addUserPhotos(photos);
				}
				F.SOCKET_IP = result.getIp();
				F.SOCKET_PORT = result.getPort();
				activity.dismissDialog();
				// MainActivity is started only when BaseActivity finds no existing instance. In
				// both cases the login screen is finished.
				if(BaseActivity.getActivity(MainActivity.class) == null){
					Intent mainIntent = new Intent(activity,MainActivity.class);
					activity.startActivity(mainIntent);
					activity.finish();
				}
				activity.finish();
			}

			break;
		}
	}
}
