/*
 * Shows the result of registering an account linked to a third-party login, on the given looper.
 * SUCCESS reads an AusResultDo under "accountInfo", parses the payload as an AccountDo and stores
 * its socket address in F. It then shows the credentials in a ConfirmDialog whose button opens
 * MainActivity. FAIL offers a retry that calls doPost again.
 */
package cn.com.tx.aus.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.ThridRegisterActivity;
import cn.com.tx.aus.activity.widget.dialog.ConfirmDialog;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;

public class ThirdRegisterHandler extends Handler{
	
	private ThridRegisterActivity activity;
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	/**
	 * Forwarded unchanged as the LOCALFACE extra of the MainActivity intent.
	 */
	private String face;
	public ThirdRegisterHandler(Looper l,ThridRegisterActivity activity,String face){
		super(l);
		this.face = face;
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case SUCCESS:
			Log.d("RegisterHandler", "currentThread:"+Thread.currentThread().getName());
			final AusResultDo result = (AusResultDo) msg.getData().getSerializable("accountInfo");
			activity.dismissLoadingDialog();
			// An error reply or an unparsable account keeps the user on this screen with an alert
			// and leaves the socket fields unchanged.
			if(result.isError()){
				DialogUtil.newAlertDialog(activity, "网络异常,请重试");
				return;
			}else{
				AccountDo  account = JsonUtil.Json2T(result.getResut().toString(), AccountDo.class);
				if(account == null){
					DialogUtil.newAlertDialog(activity, "响应异常,请重试");
					return;
				}
				//设置socket连接
				F.SOCKET_IP = account.getIp();
				F.SOCKET_PORT = account.getPort();
				//成功，跳转
				new ConfirmDialog(activity).showTips(null, "第三方注册成功，您下次直接登录即可！账号为"+account.getUid()+"，密码为"+account.getPassword()+"，您可在应用内查询。" , false,"进入主页", null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The screens close and MainActivity starts only on click, after the user
						// has read the uid and password. The "reg" extra marks the entry as coming
						// from registration.
						activity.dismissDialog();
						activity.closeLogin();
						Intent intent = new Intent(activity,MainActivity.class);
						intent.putExtra("reg", true);//标识注册页面进入
						intent.putExtra("LOCALFACE", face);
						activity.startActivity(intent);
						activity.finish();
					}
				});
			}
			break;
		case FAIL:
			activity.dismissLoadingDialog();
			new ConfirmDialog(activity).showTips(null, "信息提交失败，请重试", false, "再次提交", null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.doPost();
				}
			});
			break;
		}
	}
}
