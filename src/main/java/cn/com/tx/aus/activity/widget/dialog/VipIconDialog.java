/*
 * Shows a four-entry dialog whose entries lead either to purchase screens or to identity,
 * education, house and car verification screens, depending on the isBuy flag given to the
 * constructor. showDialog rebuilds the view on each call and binds all four entries to one shared
 * click listener. In purchase mode it also overwrites the entry texts and header. In verification
 * mode, a click first checks the matching verification field on F.user and, when it equals 3,
 * shows a toast instead of opening the screen.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.BuyCoinActivity;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.PostAutActivity;
import cn.com.tx.aus.activity.PostIdcardActivity;
import cn.com.tx.aus.util.ScreenUtil;

public class VipIconDialog {
	private BaseActivity activity;
	private int size;
	private boolean isBuy;
	
	private LinearLayout layout_main_oclick;
	private TextView dialog_main_content;
	private TextView dialog_title;
	private TextView aut_1;
	private TextView aut_2;
	private TextView aut_3;
	private TextView aut_4;
	private TxDialog dialog;

	public VipIconDialog(BaseActivity activity ,boolean isBuy) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
		this.isBuy=isBuy;
	}
	
	
	/**
	 * 显示对话框
	 */
	public void showDialog() {
		// Cancels an earlier dialog before building a new one, so only one instance is shown.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_vipicon, null);
		// 初始化控件
		initView(layout);
		//设置监听事件
		aut_1.setOnClickListener(mainViewOnclick);
		aut_2.setOnClickListener(mainViewOnclick);
		aut_3.setOnClickListener(mainViewOnclick);
		aut_4.setOnClickListener(mainViewOnclick);

		// In verification mode the entry texts and header stay as the layout defines them.
		if (isBuy) {
			aut_1.setText("交友特权");
			aut_2.setText("SVIP");
			aut_3.setText("包月消息");
			aut_4.setText("购买金豆");
			dialog_title.setText("服务购买");
			dialog_main_content.setText("购买特权就能享受更多特权曝光");
		}

		dialog = new TxDialog(activity, R.style.dialog);
		// Width is 92% of the screen width, truncated, as in the other dialogs here.
		dialog.setDialogSize((int) (size * 0.92), ScreenUtil.getScreenWidth(activity));
		dialog.setMyContentView(layout);
		//显示对话框
		dialog.show();
	}

	/**
	 * 初始化控件链接
	 */
	private void initView(LinearLayout layout) {
		dialog_main_content=(TextView) layout.findViewById(R.id.dialog_main_content);
		dialog_title=(TextView) layout.findViewById(R.id.dialog_title);
		aut_1=(TextView) layout.findViewById(R.id.aut_1);
		aut_2=(TextView) layout.findViewById(R.id.aut_2);
		aut_3=(TextView) layout.findViewById(R.id.aut_3);
		aut_4=(TextView) layout.findViewById(R.id.aut_4);
		layout_main_oclick=(LinearLayout) layout.findViewById(R.id.layout_main_oclick);
	}

	/**
	 * 销毁对话框
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private  View.OnClickListener mainViewOnclick=new View.OnClickListener() {
		// Kept across clicks; every branch assigns it before calling startActivity.
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.aut_1:
				if(isBuy){
					intent=new Intent(activity ,BuyVipActivity.class );
				}
				else{
					if(F.user.getVVId()!=null && F.user.getVVId()==3){
						Toast.makeText(activity, "您已经认证了身份证，无需重复认证", Toast.LENGTH_SHORT).show();
						// This break leaves the whole switch, so startActivity is skipped for an
						// already verified user; the other entries do the same.
						break;
					}
					intent=new Intent(activity ,PostIdcardActivity.class );
				}
				activity.startActivity(intent);
				break;
			case R.id.aut_2:
				if(isBuy){
					intent=new Intent(activity ,BuySvipActivity.class );
				}
				else{
					if(F.user.getVEdu()!=null && F.user.getVEdu()==3){
						Toast.makeText(activity, "您已经认证了学历，无需重复认证", Toast.LENGTH_SHORT).show();
						break;
					}
					intent=new Intent(activity ,PostAutActivity.class );
					// The aut extra differs per entry: 3 here, 4 for the house entry and 5 for the
					// car entry, each paired with its F.user field check; the identity entry opens
					// PostIdcardActivity with no extra.
					intent.putExtra("aut", 3);
				}
				activity.startActivity(intent);
				break;
			case R.id.aut_3:
				if(isBuy){
					intent=new Intent(activity ,BuyMonthActivity.class );
				}
				else{
					if(F.user.getVHouse()!=null && F.user.getVHouse()==3){
						Toast.makeText(activity, "您已经认证了房产，无需重复认证", Toast.LENGTH_SHORT).show();
						break;
					}
					intent=new Intent(activity, PostAutActivity.class);
					intent.putExtra("aut", 4);
				}
				activity.startActivity(intent);
				break;
			case R.id.aut_4:
				if(isBuy){
					intent=new Intent(activity ,BuyCoinActivity.class );
				}
				else{
					if(F.user.getVCar()!=null && F.user.getVCar()==3){
						Toast.makeText(activity, "您已经认证了车产，无需重复认证", Toast.LENGTH_SHORT).show();
						break;
					}
					intent=new Intent(activity ,PostAutActivity.class );
					intent.putExtra("aut", 5);
				}
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
