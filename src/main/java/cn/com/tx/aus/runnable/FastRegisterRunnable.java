package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.handler.FastRegisterHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;

/**
 * Quick registration: creates the account, stores the new user as the local user (MainActivity
 * reads it at once) and passes the reply to FastRegisterHandler under "accountInfo". An exception
 * sends FAIL, which offers a retry.
 */
public class FastRegisterRunnable implements Runnable {

	private Handler handler;
	private UserDo register;

	public FastRegisterRunnable(Handler handler, UserDo register) {
		this.handler = handler;
		this.register = register;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = FastRegisterHandler.FAIL;
		try {
			AusResultDo result = UserService.getInstance().fastRegister(register.getSex(),
					register.getNick(), register.getProvince(), register.getCity(),
					register.getDistrict(), register.getBright(), register.getFace());
			saveAccount(result, register);
			bundle.putSerializable("accountInfo", result);
			msg.what = FastRegisterHandler.SUCCESS;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * On a successful reply the account's uid, skey and password go into register, which becomes
	 * F.user and the local user row. The birth date, which the registration call does not carry,
	 * is sent after it.
	 */
	static void saveAccount(AusResultDo result, UserDo register) {
		if (result.isError()) {
			return;
		}
		AccountDo account = JsonUtil.Json2T(result.getResut().toString(), AccountDo.class);
		if (account == null) {
			return;
		}
		register.setUid(account.getUid());
		register.setSkey(account.getSkey());
		register.setPassword(account.getPassword());
		register.setIsMe(true);
		F.user = register;
		new UserDao(F.APPLICATION).addUser(register);
		UserWantDo want = new UserWantDo();
		want.setUid(account.getUid());
		new UserWantDao(F.APPLICATION).addUserWant(want);
		UserDo birth = new UserDo();
		birth.setUid(account.getUid());
		birth.setBirth(register.getBirth());
		UserService.getInstance().amUser(account.getUid(), account.getSkey(), birth, null, null);
	}

}
