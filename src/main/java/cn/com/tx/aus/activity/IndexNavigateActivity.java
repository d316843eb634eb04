/*
 * Shows the navigation screen with an animated circle menu; tapping login_app clears the isFirst
 * preference and routes the user. With a stored user it sets F.user and opens MainActivity, asking
 * for automatic login when any network is present; without one it waits one second and opens
 * LoginActivity. Either path finishes this activity so back does not return here.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.CircleLayout;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.PropertiesUtil;

/**导航页
 */
public class IndexNavigateActivity extends Activity {

	private TextView login_app;
	private PropertiesUtil prop;
	private UserDao userDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.index_navigate);
		
		userDao = new UserDao(this);

		prop = PropertiesUtil.getInstance();
		// Each creation of this screen sets sound off and vibration on.
		prop.setBoolean(PropertiesUtil.SpKey.sound, false);
		prop.setBoolean(PropertiesUtil.SpKey.vibrator, true);
		
		initView();
		
		CircleLayout circleMenu = (CircleLayout) findViewById(R.id.main_circle_layout);
		Animation myAn=AnimationUtils.loadAnimation(this, R.anim.dialog_style_xml_icon);
		myAn.setInterpolator(new LinearInterpolator());
		// The linear interpolator keeps the animation at a constant rate.
		circleMenu.setAnimation(myAn);
	}

	private void initView() {
		login_app = (TextView) findViewById(R.id.login_app);
		
		// Alpha 100 of 255 makes the button background partly transparent.
		login_app.getBackground().setAlpha(100);
		
		
		login_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prop.setBoolean(PropertiesUtil.SpKey.isFirst, false);
				
				checkIsGoLogin();
			}
		});
	}
	
	/**
	 * 检测是否已经登录并有全局用户
	 */
	private void checkIsGoLogin(){
		// A stored user decides the route; null leads to the login screen.
		UserDo user = userDao.getUser();
		if(user!=null){
			NetworkUtil.NetState net = NetworkUtil.CheckNetworkState(this);
			Log.d("network state", net+"");

			Intent intent = new Intent(IndexNavigateActivity.this, MainActivity.class);
			
			// Set before MainActivity starts so the global user is already in place there.
			F.user = user;
			
			// Without a network MainActivity still opens, only without the auto-login extra.
			if(net!=NetworkUtil.NetState.NONE){ //有网络时自动登录
				intent.putExtra("intentIsAutoLogin", true);
			}

			
			startActivity(intent);
			finish();
		} else {
			// The Handler is created on the main thread, so goLogin runs there after 1000 ms.
			new Handler().postDelayed(new Runnable(){
				
				@Override
				public void run() {
					goLogin();
				}
			}, 1000);
		}
	}
	
	/**去登陆页
	 */
	private void goLogin(){
		Intent intent =new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
