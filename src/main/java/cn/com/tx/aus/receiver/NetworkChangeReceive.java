package cn.com.tx.aus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.com.tx.aus.F;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * When the network comes back while a user is signed in and the app is in front, the chat socket
 * is started again. Registered once on the application context.
 */
public class NetworkChangeReceive extends BroadcastReceiver {

	private boolean registered;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast() || F.user == null
				|| F.PRE_SYSTEM_STATE == F.SystemState.BACK
				|| F.PRE_SYSTEM_STATE == F.SystemState.LOCK
				|| SocketManager.getInstance().isConnected()
				|| NetworkUtil.CheckNetworkState(context) == NetworkUtil.NetState.NONE) {
			return;
		}
		ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
	}

	public void registerReceiver(Context context) {
		if (registered) {
			return;
		}
		context.getApplicationContext().registerReceiver(this,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registered = true;
	}

	public void unregisterReceiver(Context context) {
		registered = false;
		try {
			context.getApplicationContext().unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
		}
	}
}
