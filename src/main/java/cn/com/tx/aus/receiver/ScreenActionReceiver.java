package cn.com.tx.aus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.tx.aus.F;
import cn.com.tx.aus.socket.SocketManager;

/**
 * Screen off while the app is in front: the state becomes LOCK and the chat socket is released;
 * BaseActivity.onResume logs in again on return. Registered once on the application context.
 */
public class ScreenActionReceiver extends BroadcastReceiver {

	private boolean registered;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
				&& F.PRE_SYSTEM_STATE == F.SystemState.TOP) {
			F.PRE_SYSTEM_STATE = F.SystemState.LOCK;
			SocketManager.getInstance().tryStop();
		}
	}

	public void registerScreenActionReceiver(Context context) {
		if (registered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.getApplicationContext().registerReceiver(this, filter);
		registered = true;
	}

	public void unRegisterScreenActionReceiver(Context context) {
		registered = false;
		try {
			context.getApplicationContext().unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
		}
	}
}
