/*
 * Shows a form for phone, QQ and WeChat, prefilled from F.user, and sends only the values that
 * changed. showDialog builds a fresh view and a fresh UserDo carrying just the uid. The submit
 * button runs submit, which checks each field in turn and copies accepted values into that UserDo
 * before handing it to AmUserInfoRunnable on a background thread.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.PersonalEditHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * 完善资料
 * 
 */
public class PerfectDataDialog {

	private BaseActivity activity;
	private TxDialog dialog;
	private EditText et_phone; //手机号
	private EditText et_qq; //q号
	private EditText et_wechat; //微信
	private Button submit;
	private int size; // 屏幕大小
	private TextView phone_txt;
	/**
	 * Record sent on submit. Only fields that pass validation are set besides the uid. A value set
	 * before a later check fails stays here until showDialog replaces it.
	 */
	private UserDo update;
	
	
	public PerfectDataDialog(BaseActivity activity) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(this.activity);
	}

	public void showDialog() {
		
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		
		RelativeLayout main = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.dialog_prefectdata, null);
		
		update = new UserDo();
		update.setUid(F.user.getUid());

		initView(main);
		
		//监听事件
		submit.setOnClickListener(btnOnclick);
		
		dialog = new TxDialog(activity, R.style.dialog);
		// Width is 92% of the screen width, e.g. 1080 px gives 993 px after the cast truncates.
		dialog.setDialogSize((int) (size * 0.92), ScreenUtil.getScreenWidth(activity));
		dialog.setMyContentView(main);
		dialog.show();
	}
	
	
	private void initView(RelativeLayout main){
		
		submit = (Button)main.findViewById(R.id.submit);	
		et_qq = (EditText) main.findViewById(R.id.qq);
		et_wechat = (EditText) main.findViewById(R.id.wechat);
		et_phone = (EditText) main.findViewById(R.id.phone);
		phone_txt = (TextView)main.findViewById(R.id.phone_txt);
		
		
		if(StringUtil.isNotBlank(F.user.getQq())) //有qq，展示出来
			et_qq.setText(F.user.getQq());
		if(StringUtil.isNotBlank(F.user.getWechat())) //有微信，展示出来
			et_wechat.setText(F.user.getWechat());
		if(StringUtil.isNotBlank(F.user.getPhone())) //有电话，展示出来
		{
			et_phone.setText(F.user.getPhone());
			phone_txt.setText(F.user.getPhone());
		}
		// A verified phone is shown as read-only text. The hidden et_phone still holds the stored
		// number, so submit sees no phone change.
		if (F.user.getVPhone() != null && F.user.getVPhone()) {
			et_phone.setVisibility(View.GONE);
			phone_txt.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void dismiss(){
		if (dialog != null) {
			this.dialog.dismiss();
		}
	}
	
	private OnClickListener btnOnclick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(dialog != null){
				submit();
			}
		}
	};
	
	private void submit()
	{
		// Phone is handled only when it differs from the stored value. A blank entry sends the
		// empty string, an entry failing isMobileNO aborts the whole submit with a toast, and a
		// valid one is sent.
		if(!et_phone.getText().toString().trim().equals(F.user.getPhone())){
			if(StringUtil.isBlank(et_phone.getText().toString().trim())){
				update.setPhone(et_phone.getText().toString().trim());
			}else if(!StringUtil.isMobileNO(et_phone.getText().toString().trim())){
				Toast.makeText(activity.getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}else{
				update.setPhone(et_phone.getText().toString().trim());
			}
		}
			
		 // QQ is sent only when changed and non-empty, so clearing the field leaves the stored QQ
		 // as it is. With a null stored QQ, any non-empty entry counts as changed.
		 if(
			(et_qq.getText().toString().trim().equals(F.user.getQq())? false:true)
					& (et_qq.getText().toString().trim().equals("")? false:true)	 	
				 	){
			// The length check uses the untrimmed text: "1234 " (5 chars) is rejected, while
			// "12345 " passes and is sent as "12345".
			if(et_qq.getText().toString().length()<6){
				Toast.makeText(activity, "请输入正确的QQ账号", Toast.LENGTH_SHORT).show();
				return;
			}else{
				update.setQq(et_qq.getText().toString().trim());
			}
			
		}
	
		 if(
				(et_wechat.getText().toString().trim().equals(F.user.getWechat())? false:true)
						& (et_wechat.getText().toString().trim().equals("")?  false:true)	 	
					 	){
			 	     // Same rule as QQ, with a 4-character minimum.
			 	     if(et_wechat.getText().toString().length()<4){
				     Toast.makeText(activity, "请输入正确的微信账号", Toast.LENGTH_SHORT).show();
				     return;
			        }else{
					 update.setWechat(et_wechat.getText().toString().trim());
				     }
			}
		 
		 activity.showClipLoadingDialog("请稍等~");
		 // The handler is built on the current thread's looper, so the result is handled back on
		 // this thread.
		 ThreadUtil.execute(new AmUserInfoRunnable(update, null, null,
					new PersonalEditHandler(Looper.myLooper(), activity)));
		 // The form closes at once without waiting for the server reply.
		 dialog.cancel();
		 
	}

	
	
}
