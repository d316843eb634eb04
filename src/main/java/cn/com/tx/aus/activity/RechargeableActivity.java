/*
 * Collects a prepaid card's serial number and password and submits them as payment for a service
 * whose price and name arrive in the launching Intent. initData reads the extras, picks the card
 * denomination from the price, and hides the form if no denomination fits. The card-type picker
 * updates frp, the provider code sent with the request. Submit validates the fields, shows a
 * loading dialog and runs PayNonBankRunnable on a background thread with a PayHandler on the UI
 * looper. RechargeFinish shows a notice and closes the screen.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.dialog.ChoseItemDialog;
import cn.com.tx.aus.activity.widget.dialog.IChoseItem;
import cn.com.tx.aus.dao.enums.PayFrpEnum;
import cn.com.tx.aus.handler.PayHandler;
import cn.com.tx.aus.runnable.PayNonBankRunnable;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeableActivity extends BaseActivity implements
View.OnClickListener {

	
	TextView toast;
	TextView card_type;
	TextView title;
	TextView none;
	EditText card_number;
	EditText password;
	Button submit;
	LinearLayout content;
	List<Integer> selected;
	View back;
	/**
	 * 服务名称
	 */
	private  String trade_name;
	/**
	 * Card denomination in yuan as a string, derived from price by getAmt; "0" means no
	 * denomination is large enough.
	 */
	private String amt;
	public static final String PRICE = "price";
	/**
	 * 注意：这个字段是价格（单位为分）
	 */
	private  int price;
	public static final String TRADE_NAME = "trade_name";
	public static final String COUPONID = "couponId";
	private  int couponId;
	private int sellId;
	/**
	 * Provider code sent with the payment; it changes only through the card-type dialog.
	 */
	private String frp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_chongzhi);
		initView();
		initData();
	}
	private void initView() {
		selected = new ArrayList<Integer>();
		toast = (TextView) findViewById(R.id.toast);
		card_type = (TextView) findViewById(R.id.card_type);
		card_number = (EditText) findViewById(R.id.number);
		password = (EditText) findViewById(R.id.password);
		submit = (Button) findViewById(R.id.submit);
		title = (TextView) findViewById(R.id.title_name);
		none = (TextView) findViewById(R.id.none);
		back = findViewById(R.id.back);
		content = (LinearLayout) findViewById(R.id.content);
	}
	private void initData() {
		title.setText("充值卡充值");
		// Item 1 and "SZX" are set together so the picker's initial selection matches the default
		// provider code.
		selected.add(1);
		frp = "SZX";
		// Missing extras default to 0 or null; a missing price gives 0 yuan, which getAmt still
		// maps to a 10 yuan card.
		price=getIntent().getIntExtra(PRICE, 0);
		trade_name=getIntent().getStringExtra(TRADE_NAME);
		couponId=getIntent().getIntExtra(COUPONID, 0);
		sellId = getIntent().getIntExtra("sellId", 0);
		
		// Integer division drops the fen: a price of 2599 gives 25 yuan, and getAmt(25) rounds up
		// to the 30 card.
		amt = String.valueOf(getAmt(price/100));
		if (amt.equals("0")) {
			content.setVisibility(View.GONE);
			none.setVisibility(View.VISIBLE);
		}
		toast.setText("金额：" + String.valueOf((price / 100))+ "元"+"\t\t"+"\t"+"服务："+trade_name);
		card_type.setOnClickListener(this);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		// A key event on the serial field clears the password, so editing the serial forces the
		// password to be entered again; returning false lets the key still reach the field.
		card_number.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				password.setText("");
				return false;
			}
		});
		
	}


	@Override
	public void receiveMessage(Object msg) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.card_type:
			new ChoseItemDialog(this, false, "选择充值卡类型", PayFrpEnum.DEFAULT,
					selected, new IChoseItem() {
						@Override
						public void chose(List<Integer> which) {
							if (which.size() == 1) {
								card_type.setText(PayFrpEnum.getFrpEnumById(which.get(0)).name);
								frp=PayFrpEnum.getFrpEnumById(which.get(0)).frpid;
							}
						}
					}).showTips();
			break;
		case R.id.submit:
			// 提交
			String accountStr = card_number.getText().toString().trim();
			String passwordStr = password.getText().toString().trim();
			if (StringUtil.isBlank(accountStr) || StringUtil.isBlank(passwordStr)) {
				Toast.makeText(this, "序列号或密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				showLoadingDialog("请求中...");
				String cid=null;
				// A coupon id of 0 is treated as no coupon and sent as null.
				if (couponId!=0) {
					cid=String.valueOf(couponId);
				}
				// amt goes as the card denomination in yuan. The Looper is the UI thread's, so
				// PayHandler runs its callbacks back on this activity's thread.
				ThreadUtil.execute(new PayNonBankRunnable(sellId , amt, accountStr, passwordStr,
						frp,cid,new PayHandler(Looper.myLooper(), this)));
			}
			break;
		case R.id.back:
			finish();
		}
	}
	

	/**
	 * Tells the user the payment request was accepted for later processing, then closes the
	 * screen.
	 */
	public void RechargeFinish() {
		Toast.makeText(this, "支付申请已提交，请于5分钟后查看您的身份变化", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Rounds a yuan amount up to the nearest card value of 10, 30, 50 or 100; anything above 100
	 * returns 0, which initData treats as unpayable. For example, 45 gives 50 and 101 gives 0.
	 */
	private int getAmt(int n) {
		if (n <= 10) {
			return 10;
		} else if (n <= 30) {
			return 30;
		} else if (n <= 50) {
			return 50;
		} else if (n <= 100) {
			return 100;
		} else {
			return 0;
		}
	}
	
}
