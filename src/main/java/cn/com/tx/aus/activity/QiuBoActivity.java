/*
 * Lets a user pick a stock greeting and send it as a bulk message to nearby users, a feature open
 * only to SVIP accounts. onCreate binds the views, then initData fills in the title, the avatar
 * and a random recipient count, and wires the click listener. onClick handles two actions: the
 * greeting picker, which records the chosen id, and submit, which serialises the greeting to JSON
 * and posts it from a background thread through BombRunnable with a BombHandler bound to this
 * activity. success() then plays the count animation: send shows the animated text, and 800 ms
 * later mHandler measures its window position and starts it.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.animation.MagicTextView;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.activity.widget.dialog.ChoseItemDialog;
import cn.com.tx.aus.activity.widget.dialog.IChoseItem;
import cn.com.tx.aus.dao.domain.ChatTextDo;
import cn.com.tx.aus.dao.enums.BombMsgEnum;
import cn.com.tx.aus.handler.BombHandler;
import cn.com.tx.aus.runnable.BombRunnable;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

public class QiuBoActivity extends BaseActivity implements
View.OnClickListener {
	
	/**
	 * Greeting id from the picker; it is only meaningful once isChoose is true, which submit
	 * checks before reading it.
	 */
	private int id;
	ImageView back;
	Button submit;
	TextView title;
	TextView number;
	TextView msg;
	RelativeLayout choose;
	List<Integer> selected;
	private boolean isChoose;
	CircularImage face;
	int[] location = new int[2];
	public static int mWinheight;// 用于记录除去状态标题栏后窗口的高度
	Animation appear;
	private MagicTextView mTotalTxt;
	/**
	 * Displayed recipient count, drawn once per activity in initData and reused by send as the
	 * animation's target value.
	 */
	private long Temp;
	 @Override
	    public void receiveMessage(Object msg) {
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_qiubo);
		initView();
		initData();
	}
	private void initView() {
		appear = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
		mTotalTxt = (MagicTextView)findViewById(R.id.total);
		title = (TextView) findViewById(R.id.title_name);
		msg = (TextView) findViewById(R.id.msg);
		number = (TextView) findViewById(R.id.number);
		back = (ImageView) findViewById(R.id.back);
		submit = (Button) findViewById(R.id.submit);
		face = (CircularImage) findViewById(R.id.face);
		choose = (RelativeLayout) findViewById(R.id.choose);
		selected = new ArrayList<Integer>();
	}

	private void initData() {
		title.setText("秋波轰炸");
		Rect fram = new Rect();
		// Height of the visible window frame, which excludes the status bar, taken from the decor
		// view and kept in the static mWinheight.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(fram);
		mWinheight = fram.height();
		ImageUtil.setImageFast(F.user.getFace(),
				face, ImageUtil.PhotoType.SMALL);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		choose.setOnClickListener(this);
		isChoose = false;
		// Math.random() is in [0,1), so this rounds a value in [200,600) and yields 200 to 600;
		// for example, 0.5 gives 400.
		Temp = Math.round(Math.random() * 400 + 200);
		number.setText("可向附近" + Temp+"位异性发送秋波");
	}
	// 把控件在窗口中的纵坐标交给动画文字
	private void onMeasureTxt(MagicTextView txt) {
		txt.getLocationInWindow(location);
		txt.setLocHeight(location[1]);
		Log.d("window y is ====>", "" + location[1]);
	}
	
	private void send() {
		mTotalTxt.setValue(Temp);
		mTotalTxt.startAnimation(appear);
		mTotalTxt.setVisibility(View.VISIBLE);
		// The position is measured in the delayed message rather than here, after the view has
		// been made visible and the appear animation has had 800 ms to run.
		mHandler.sendEmptyMessageDelayed(0, 800);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onMeasureTxt(mTotalTxt);
			mTotalTxt.start();
		};

	};
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.submit:
			// The SVIP check comes first, so non-SVIP users get the upgrade dialog even when no
			// greeting has been chosen.
			if (VipUtil.isSvipUser(F.user.getVip())) {
				if (isChoose) {
					ChatTextDo text = new ChatTextDo();
					text.setContent(BombMsgEnum.getBombById(id).value
							+ "[来自秋波轰炸]");
					String content = JsonUtil.Object2Json(text);
					ThreadUtil.execute(new BombRunnable(content, new BombHandler(
							this)));
				} else {
					Toast.makeText(this, "请先选择您的问候语", Toast.LENGTH_SHORT).show();
				}
			} else {
				new AlertDialog(this).builder().setTitle("温馨提示")
				.setMsg("成为SVIP用户即可独享秋波轰炸功能")
				.setNegativeButton("开通SVIP", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent goBuy = new Intent(
								QiuBoActivity.this, BuySvipActivity.class);
						goBuy.putExtra(BuySvipActivity.TALKINGDATA_STATISTICATION,1);
						startActivity(goBuy);
						dismissLoveTreeDialog();
					}
				}).show();
			}
			break;
		case R.id.back:
			// 返回
			finish();
			break;
		case R.id.choose:
			// 选择
			new ChoseItemDialog(this, false, "问候语", BombMsgEnum.DEFAULT,
					selected, new IChoseItem() {
				@Override
				public void chose(List<Integer> which) {
					// The dialog is single-select: only a result of exactly one item updates the
					// label, id and flag, and any other size keeps the previous choice.
					if (which.size() == 1) {
						msg.setText(
								BombMsgEnum.getBombById(
										which.get(0)).value);
						id = which.get(0);
						isChoose = true;
					}
				}
			}).showTips();
		}
		
	}
	/**
	 * Public entry into the private send(); it only plays the count animation with the already
	 * drawn Temp and sends nothing itself.
	 */
	public void success(){
		send();
	}

}
