/*
 * Only logs the action and data of each storage broadcast. The registered flag stops a repeated
 * register call from adding the receiver twice.
 */
package cn.com.tx.aus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Logs when external storage is mounted or removed. Registered once on the application context.
 */
public class SdReceiver extends BroadcastReceiver {

	private boolean registered;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("SdReceiver", intent.getAction() + " " + intent.getData());
	}

	public void registerWatchingExternalStorage(Context context) {
		if (registered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file URI as their data, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("file");
		context.getApplicationContext().registerReceiver(this, filter);
		registered = true;
	}

	public void unregisterWatchingExternalStorage(Context context) {
		// The flag is cleared first. The IllegalArgumentException thrown when the receiver is not
		// registered is ignored, so extra calls are harmless.
		registered = false;
		try {
			context.getApplicationContext().unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
		}
	}
}
