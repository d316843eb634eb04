/*
 * Receives nearby-user results for MainActivity on the given looper. REFRESH reads an AusResultDo
 * under "KR" and returns early on an error or null payload. No branch here calls the activity, and
 * LOAD has no case.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;

public class NearByHandler extends Handler {

	public static final int REFRESH = 1;
	
	public static final int LOAD = 2;

	private MainActivity activity;

	public NearByHandler(Looper l, final MainActivity activity) {
		super(l);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case REFRESH:
			AusResultDo result = (AusResultDo) msg.getData().getSerializable("KR");
			if (result.isError())
				return;
			if(result.getResut() == null){
				return;
			}
			break;
		}
	}
}
