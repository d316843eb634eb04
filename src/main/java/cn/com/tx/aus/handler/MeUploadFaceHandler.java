/*
 * Reports the result of an avatar upload to whichever screen built the handler: 1 calls
 * updateFaceSuccess and -1 calls updateFaceFail.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.activity.PersonalEditActivity;

/**
 * 头像上传的handler
 *
 */
public class MeUploadFaceHandler extends Handler{
	/**
	 * Holds either a NewMeActivity or a PersonalEditActivity, since only the two constructors set
	 * it. Its runtime type picks which screen class is notified.
	 */
	BaseActivity activity;
	public MeUploadFaceHandler(Looper l,NewMeActivity activity){
		super(l);
		this.activity = activity;
	}
	public MeUploadFaceHandler(Looper l,PersonalEditActivity activity){
		super(l);
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d(MeUploadFaceHandler.class.getSimpleName(), "currentThread:"+Thread.currentThread().getName());
		switch (msg.what) {
		case 1://上传成功
			// The callback goes to the instance that BaseActivity.getActivity finds for that
			// class, not to the stored field. The field only chooses the class.
			if(activity instanceof NewMeActivity){
				BaseActivity.getActivity(NewMeActivity.class).updateFaceSuccess();
			}else if(activity instanceof PersonalEditActivity){
				BaseActivity.getActivity(PersonalEditActivity.class).updateFaceSuccess();
			}
			break;
		case -1:
			if(activity instanceof NewMeActivity){
				BaseActivity.getActivity(NewMeActivity.class).updateFaceFail();
			}else if(activity instanceof PersonalEditActivity){
				BaseActivity.getActivity(PersonalEditActivity.class).updateFaceFail();
			}
			break;
		}
	}
	
}
