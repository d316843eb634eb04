package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Sends changes of F.user's profile, partner wishes and photos. A local face or photo is uploaded
 * first and its URL put in place; after the server accepts, the changes are written to F.user and
 * the local tables. what 1 on success, -1 on failure, reply under "key_result". Any of user, want
 * and photos may be null.
 */
public class AmUserInfoRunnable implements Runnable {

	private UserDo user;
	private UserWantDo want;
	private List<UserPhotoDo> photos;
	private Handler handler;

	public AmUserInfoRunnable(UserDo user, UserWantDo want, List<UserPhotoDo> photos,
			Handler handler) {
		this.user = user;
		this.want = want;
		this.photos = photos;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = null;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		try {
			if (user != null && StringUtil.isNotBlank(user.getFaceLocal())) {
				result = ComService.getInstance().uploadPic(user.getFaceLocal());
				if (result.isError()) {
					return;
				}
				user.setFace(result.getResut().toString());
			}
			if (photos != null) {
				for (UserPhotoDo photo : photos) {
					if (StringUtil.isNotBlank(photo.getPhotoLocal()) && StringUtil.isBlank(photo.getPhoto())) {
						result = ComService.getInstance().uploadPic(photo.getPhotoLocal());
						if (result.isError()) {
							return;
						}
						photo.setPhoto(result.getResut().toString());
					}
				}
			}
			result = UserService.getInstance().amUser(F.user.getUid(), F.user.getSkey(), user, want, photos);
			if (!result.isError()) {
				if (user != null) {
					// Non-null fields of user replace those of F.user.
					JSONObject merged = JSON.parseObject(JsonUtil.Object2Json(F.user));
					merged.putAll(JSON.parseObject(JsonUtil.Object2Json(user)));
					F.user = merged.toJavaObject(UserDo.class);
					new UserDao(F.APPLICATION).updateUser(user);
				}
				if (want != null) {
					new UserWantDao(F.APPLICATION).updateUserWant(want);
				}
				if (photos != null) {
					new UserPhotoDao(F.APPLICATION).addUserPhotos(photos);
				}
				msg.what = 1;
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
