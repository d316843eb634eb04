package cn.com.tx.aus.handler;

import android.os.Looper;

import cn.com.tx.aus.activity.LoginActivity;

/**
 * Handles the reply to an account login. The reply is the same UserWrap a QQ/WeChat login gets
 * (what 1, "loginResult"), so it is stored and MainActivity opened exactly as LoginThirdHandler does.
 */
public class LoginHandler extends LoginThirdHandler {

	public LoginHandler(Looper l, LoginActivity a) {
		super(l, a);
	}
}
