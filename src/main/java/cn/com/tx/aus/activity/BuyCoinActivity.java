/*
 * A coin-purchase screen that reads a price list, shows three packages (sell ids 200, 201 and 202)
 * and several payment types, and starts a PayRunnable on a background thread with the chosen
 * title, price, sell id and payment type. Results come back through a PayHandler bound to the
 * current looper. Prices come from stored JSON under NewPrice, falling back to SellEnum defaults.
 * onCreate must run initPriceLayout before getPrice, and initView before initData, because each
 * later step uses views found by the earlier one. The back button and the back key share one
 * leaving rule, which may show a Buy100BillDialog once instead of closing.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.dialog.Buy100BillDialog;
import cn.com.tx.aus.dao.domain.SellPriceDo;
import cn.com.tx.aus.dao.domain.SellWrap;
import cn.com.tx.aus.dao.enums.PayType;
import cn.com.tx.aus.dao.enums.SellEnum;
import cn.com.tx.aus.handler.PayHandler;
import cn.com.tx.aus.handler.VipInfoHandler;
import cn.com.tx.aus.runnable.PayRunnable;
import cn.com.tx.aus.runnable.VipInfoRunnable;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch handles every clickable view, keyed by view id, because the activity
 * registers itself as the listener for each of them.
 */
public class BuyCoinActivity extends BaseActivity implements OnClickListener{
	private PropertiesUtil prop;
	/**
	 * Price sent with a purchase, in the same unit as price_15 and the others. Those are shown
	 * divided by 100 as 元, so 1500 displays as "15元".
	 */
	private int price_coin;

	private RelativeLayout jd_layout,jd_layout2,jd_layout3;//套餐选择
	private TextView jd_more_package;//查看更多套餐-套餐
	private ImageView jd_check,jd_check2,jd_check3;//套餐单选按钮
	private View jd_package_divider,jd_package_divider0;
	
	private RelativeLayout jd_zhifu_layout1,jd_zhifu_layout2,jd_zhifu_layout3,jd_zhifu_layout4,jd_zhifu_layout5;//支付方式选择
	/**
	 * Current payment type; only refreshjindou_zhifuType changes it after creation.
	 */
	PayType payForType = PayType.ALIPAY;
	private TextView jd_more_zhifu_type;//查看更多支付方式-支付方式
	private ImageView jd_zhifu_check,jd_zhifu_check2,jd_zhifu_check3,jd_zhifu_check4,jd_zhifu_check5;//支付方式单选按钮
	private View jd_zhifu_divider,jd_zhifu_divider2,jd_zhifu_divider3;
	
	private Button jd_buy;//确认购买
	private Button goto_baoyue;//去开通包月
	
	/**
	 * Sell id sent with a purchase. It starts at 200 so that buying without tapping a package buys
	 * the first one, matching the default that getPrice gives price_coin.
	 */
	private int buy_type = 200;
	private TextView tv_coin_15,tv_coin_44,tv_coin_99,tv_price_15,tv_price_44,tv_price_99;
	private String coin_15,coin_44,coin_99;
	private int price_15,price_44,price_99;
	private String price_coins_name;
	/**
	 * Filled once by getPrice, from stored JSON or from every SellEnum constant.
	 */
	private List<SellPriceDo> sellPriceDos = new ArrayList<SellPriceDo>();

	TextView title;
	View back;
	Button refresh;
	TextView coin;
	PayHandler handle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_buy_coin);
		// Must run before getPrice, which writes into these TextViews; otherwise they would still
		// be null there.
		initPriceLayout();
		getPrice();
		initView();
		initData();
	}
	private void getPrice(){
		// The stored value defaults to an empty string; a null result from Json2T selects the
		// SellEnum fallback below.
		SellWrap sellwrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellwrap != null) {
			sellPriceDos.addAll(sellwrap.getSells());
		}else {
			SellEnum[] values = SellEnum.values();
			for(SellEnum value : values){
				SellPriceDo one=new SellPriceDo();
				one.setId(value.id);
				one.setPrice(value.price);
				one.setTime(value.time);
				one.setTitle(value.title);
				one.setCoin(value.coin);
				sellPriceDos.add(one);
			}
		}
		
		// Each entry is matched by sell id; if two entries share an id, the later one overwrites
		// the earlier.
		for (int i = 0; i < sellPriceDos.size(); i++) {
			if (sellPriceDos.get(i).getSellId() == 200) {
				coin_15 = sellPriceDos.get(i).getTitle();
				price_15 = sellPriceDos.get(i).getPrice();
			}
			if (sellPriceDos.get(i).getSellId() == 201) {
				coin_44 = sellPriceDos.get(i).getTitle();
				price_44 = sellPriceDos.get(i).getPrice();
			}
			if (sellPriceDos.get(i).getSellId() == 202) {
				coin_99 = sellPriceDos.get(i).getTitle();
				price_99 = sellPriceDos.get(i).getPrice();
			}
		}
		// The selected name and price default to package 200 before the check below. A loaded
		// package 200 therefore keeps its own values even if another package is missing.
		price_coins_name = coin_15 == null ? SellEnum.getSellById(200).title : coin_15;
		price_coin = price_15 == 0 ?  SellEnum.getSellById(200).price : price_15;
		// If any one of the three prices is missing (still 0), all three titles and prices are
		// replaced with SellEnum defaults. For example, a list without id 201 shows only default
		// rows.
		if (price_15 == 0 || price_44 == 0 || price_99 == 0) {
			price_15 = SellEnum.getSellById(200).price;
			price_44 = SellEnum.getSellById(201).price;
			price_99 = SellEnum.getSellById(202).price;
			coin_15 = SellEnum.getSellById(200).title;
			coin_44 = SellEnum.getSellById(201).title;
			coin_99 = SellEnum.getSellById(202).title;
		}
		// Covers a title that is still null when all three prices were found.
		tv_coin_15.setText(coin_15 == null ? SellEnum.getSellById(200).title : coin_15);
		tv_coin_44.setText(coin_44 == null ? SellEnum.getSellById(201).title : coin_44);
		tv_coin_99.setText(coin_99 == null ? SellEnum.getSellById(202).title : coin_99);
		// Integer division drops any remainder: 4450 shows as "44元".
		tv_price_15.setText(price_15 == 0 ? SellEnum.getSellById(200).price/100+"元" : price_15/100+"元");
		tv_price_44.setText(price_44 == 0 ? SellEnum.getSellById(201).price/100+"元" : price_44/100+"元");
		tv_price_99.setText(price_99 == 0 ? SellEnum.getSellById(202).price/100+"元" : price_99/100+"元");
	}
	private void initPriceLayout(){
		tv_coin_15 = (TextView) findViewById(R.id.jd_tv1);
		tv_coin_44 = (TextView) findViewById(R.id.jd_tv3);
		tv_coin_99 = (TextView) findViewById(R.id.jd_tv5);
		tv_price_15 = (TextView) findViewById(R.id.jd_tv2);
		tv_price_44 = (TextView) findViewById(R.id.jd_tv4);
		tv_price_99 = (TextView) findViewById(R.id.jd_tv6);
	}
	private void initView(){
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);

		jd_layout = (RelativeLayout) findViewById(R.id.jd_layout);
		jd_layout2 = (RelativeLayout) findViewById(R.id.jd_layout2);
		jd_layout3 = (RelativeLayout) findViewById(R.id.jd_layout3);
		
		jd_zhifu_layout1 = (RelativeLayout) findViewById(R.id.jd_zhifu_layout1);
		jd_zhifu_layout3 = (RelativeLayout) findViewById(R.id.jd_zhifu_layout3);
		jd_zhifu_layout2 = (RelativeLayout) findViewById(R.id.jd_zhifu_layout2);
		jd_zhifu_layout4 = (RelativeLayout) findViewById(R.id.jd_zhifu_layout4);
		jd_zhifu_layout5 = (RelativeLayout) findViewById(R.id.jd_zhifu_layout5);
		
		jd_more_package = (TextView) findViewById(R.id.jd_more_package);
		jd_more_zhifu_type = (TextView) findViewById(R.id.jd_more_zhifu_type);
		
		jd_check = (ImageView) findViewById(R.id.jd_check);
		jd_check2 = (ImageView) findViewById(R.id.jd_check2);
		jd_check3 = (ImageView) findViewById(R.id.jd_check3);
		
		jd_zhifu_check = (ImageView) findViewById(R.id.jd_zhifu_check);
		jd_zhifu_check2 = (ImageView) findViewById(R.id.jd_zhifu_check2);
		jd_zhifu_check3 = (ImageView) findViewById(R.id.jd_zhifu_check3);
		jd_zhifu_check4 = (ImageView) findViewById(R.id.jd_zhifu_check4);
		jd_zhifu_check5 = (ImageView) findViewById(R.id.jd_zhifu_check5);
		
		jd_buy = (Button) findViewById(R.id.jd_buy);

		jd_package_divider0 = findViewById(R.id.jd_package_divider0);
		jd_package_divider = findViewById(R.id.jd_package_divider);
		
		jd_zhifu_divider = findViewById(R.id.jd_zhifu_divider);
		jd_zhifu_divider2 = findViewById(R.id.jd_zhifu_divider2);
		jd_zhifu_divider3 = findViewById(R.id.jd_zhifu_divider3);

		goto_baoyue=(Button) findViewById(R.id.goto_baoyue);
		// Called from onCreate, so this looper is the main thread's, and handler messages run on
		// the UI thread.
		handle = new PayHandler(Looper.myLooper(), this);
	}
	
	private void initData(){
		back.setOnClickListener(this);
		jd_layout.setOnClickListener(this);
		jd_layout2.setOnClickListener(this);
		jd_layout3.setOnClickListener(this);
		
		jd_more_package.setOnClickListener(this);
		jd_more_zhifu_type.setOnClickListener(this);
		
		jd_zhifu_layout1.setOnClickListener(this);
		jd_zhifu_layout2.setOnClickListener(this);
		jd_zhifu_layout3.setOnClickListener(this);
		jd_zhifu_layout4.setOnClickListener(this);
		jd_zhifu_layout5.setOnClickListener(this);
		
		jd_buy.setOnClickListener(this);
		goto_baoyue.setOnClickListener(this);
		
		title.setText("购买金豆");
		
		prop = PropertiesUtil.getInstance();
		// Copies the stored isGrabPhone flag; it decides whether leaving the screen may first show
		// the Buy100BillDialog.
		if (prop.getBoolean(PropertiesUtil.SpKey.isGrabPhone, false)) {
			showPhoneDialog = true;
		}else {
			showPhoneDialog = false;
		}
		
	}
	public void refreshCoin(Integer coin){
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so VIP info is fetched off the main thread each time the screen
		// returns to the foreground. The reply goes to a VipInfoHandler on this looper.
		ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper.myLooper(),this)));
	}
	
	@Override
	public void receiveMessage(Object msg) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Without the flag, any open dialog is dismissed and the screen closes. With it,
				// only a user who is both a month user and an svip user leaves at once. Anyone
				// else sees the dialog, and the flag is cleared so the next back press closes the
				// screen.
				if (!showPhoneDialog) {
					if (dialog != null) {
						dialog.dismiss();
					}
					this.finish();
				}else {
					if (VipUtil.isMonthUser(F.user.getVip()) && VipUtil.isSvipUser(F.user.getVip())) {
						if (dialog != null) {
							dialog.dismiss();
						}
						this.finish();
					}else {
						dialog = new Buy100BillDialog(this);
						dialog.showDialog();
						showPhoneDialog = false;
					}
				}
				break;
			case R.id.goto_baoyue:
				Intent go_to_baoyue = new Intent(this,BuyMonthActivity.class);
				startActivity(go_to_baoyue);
				break;
			// Each package row sets price, name and sell id together, so the purchase always sends
			// a consistent trio.
			case R.id.jd_layout:
				price_coin = price_15;
				price_coins_name = coin_15;
			refreshBuyType(200);
				break;
			case R.id.jd_layout2:
				price_coin = price_44;
				price_coins_name = coin_44;
				refreshBuyType(201);
				break;
			case R.id.jd_layout3:
				price_coin = price_99;
				price_coins_name = coin_99;
				refreshBuyType(202);
				break;
			// Hides the "more" link and reveals all three package rows and their dividers.
			case R.id.jd_more_package:
				jd_more_package.setVisibility(View.GONE);
				jd_layout.setVisibility(View.VISIBLE);
				jd_layout2.setVisibility(View.VISIBLE);
				jd_layout3.setVisibility(View.VISIBLE);
				jd_package_divider0.setVisibility(View.VISIBLE);
				jd_package_divider.setVisibility(View.VISIBLE);
				break;
				
			case R.id.jd_zhifu_layout1:
				refreshjindou_zhifuType(PayType.ALIPAY);
				break;
			case R.id.jd_zhifu_layout2:
				refreshjindou_zhifuType(PayType.DEBIT);
				break;
			case R.id.jd_zhifu_layout3:
				refreshjindou_zhifuType(PayType.CREDIT);
				break;
			case R.id.jd_zhifu_layout4:
				refreshjindou_zhifuType(PayType.NONBANK);
				break;
			case R.id.jd_zhifu_layout5:
				refreshjindou_zhifuType(PayType.WECHAT);
				break;
			// Reveals payment rows 2 to 4 and two dividers; row 5 and the third divider are not
			// touched here.
			case R.id.jd_more_zhifu_type:
				jd_more_zhifu_type.setVisibility(View.GONE);
				
				jd_zhifu_layout2.setVisibility(View.VISIBLE);
			jd_zhifu_layout3.setVisibility(View.VISIBLE);
			jd_zhifu_layout4.setVisibility(View.VISIBLE);
				
			jd_zhifu_divider.setVisibility(View.VISIBLE);
			jd_zhifu_divider2.setVisibility(View.VISIBLE);
				break;
			case R.id.jd_buy:
				showLoadingDialog("请求中...");
				// Shows a loading dialog before the request starts. Each purchase builds a new
				// PayHandler on the UI looper instead of reusing the handle field.
				ThreadUtil.execute(new PayRunnable(price_coins_name, price_coin, buy_type, payForType, new PayHandler(Looper.myLooper(), this),this));
				break;
			default:
				break;
		}
		
	}
	/**
	 * Marks only the row whose sell id equals index and clears the others. An index outside
	 * 200–202 clears all three but is still stored as buy_type.
	 */
	private void refreshBuyType(int index){
		jd_check.setImageDrawable(index == 200 ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		jd_check2.setImageDrawable(index == 201 ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		jd_check3.setImageDrawable(index == 202 ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		buy_type = index;
	}
	/**
	 * Same single-choice rule for the five payment rows: only the row matching payType is checked
	 * before the type is stored.
	 */
	private void refreshjindou_zhifuType(PayType payType){
		jd_zhifu_check.setImageDrawable(payType == PayType.ALIPAY ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		jd_zhifu_check2.setImageDrawable(payType == PayType.DEBIT ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		jd_zhifu_check3.setImageDrawable(payType == PayType.CREDIT ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		jd_zhifu_check4.setImageDrawable(payType == PayType.NONBANK ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		jd_zhifu_check5.setImageDrawable(payType == PayType.WECHAT ? getResources().getDrawable(R.drawable.checkbox_true):getResources().getDrawable(R.drawable.checkbox_nor));
		payForType = payType;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("BuyCoinActivity", requestCode+"/"+resultCode);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("BuyCoinActivity", "restart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("BuyCoinActivity", "stop");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("BuyCoinActivity", "pause");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("BuyCoinActivity", "destory");
	}
	/**
	 * Holds the last Buy100BillDialog shown, so the leaving path can dismiss it before finishing.
	 */
	Buy100BillDialog dialog;
	private boolean showPhoneDialog = false;
	/**
	 * Buys sell id 101 using its SellEnum title and price, paid with whatever payment type is
	 * currently selected.
	 */
	public void gobuy100Bill(){
		ThreadUtil.execute(new PayRunnable(SellEnum.getSellById(101).title, SellEnum.getSellById(101).price, 101, payForType, new PayHandler(Looper.myLooper(), this),this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns true so the default back handling does not also close the screen;
		// every other key returns false and is passed on.
		boolean handled = true;
		Log.d("MainActivity", "keydown:"+keyCode);
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK://回退键
        	Log.d("BuyMonthActivity", "按下返回键");
        	if (!showPhoneDialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
				this.finish();
			}else {
				if (VipUtil.isMonthUser(F.user.getVip()) && VipUtil.isSvipUser(F.user.getVip())) {
					if (dialog != null) {
						dialog.dismiss();
					}
					this.finish();
				}else {
					dialog = new Buy100BillDialog(this);
					dialog.showDialog();
					showPhoneDialog = false;
				}
			}
		break;
        default:
            handled = false;
            break;
	} 
	return handled;		
}
	/**
	 * Shows a confirm dialog; its button starts a purchase of sell id 203 with PayType.JPAY, using
	 * the PayRunnable constructor that takes no title or price.
	 */
	private void Jpay(){
		showLoveTreeDialog("新人福利", "1金豆（2元/金豆）限量发放，获得后可选择一位心仪的异性永久免费聊天，该福利仅针对新用户，限时限量噢！", "抢购1金豆（2元）", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//--> 金豆充值
				ThreadUtil.execute(new PayRunnable(203, PayType.JPAY, new PayHandler(Looper.myLooper(), BuyCoinActivity.this),BuyCoinActivity.this));
			}
		});
	}
}
