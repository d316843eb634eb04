/*
 * Shows the SVIP purchase screen. It resolves the title and price of sell item 300 from a saved
 * JSON price list, or from the built-in SellEnum table, and shows the price as yuan per year. It
 * runs a countdown clock to just past midnight and starts a payment on a worker thread when the
 * buy button is tapped. onCreate must bind SVIP_price before getPrice writes the price text into
 * it. The payment type in payForType starts as ALIPAY and changes only through the payment-method
 * dialog; it is sent to PayRunnable together with price, price_SVIP_name and buy_type.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.CustomDigitalClock;
import cn.com.tx.aus.activity.widget.dialog.ChoseItemDialog;
import cn.com.tx.aus.activity.widget.dialog.IChoseItem;
import cn.com.tx.aus.dao.domain.SellPriceDo;
import cn.com.tx.aus.dao.domain.SellWrap;
import cn.com.tx.aus.dao.enums.PayType;
import cn.com.tx.aus.dao.enums.PayTypeEnum;
import cn.com.tx.aus.dao.enums.SellEnum;
import cn.com.tx.aus.handler.PayHandler;
import cn.com.tx.aus.runnable.PayRunnable;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuySvipActivity extends BaseActivity implements View.OnClickListener{
	public static String TALKINGDATA_STATISTICATION = "buy_statistication";
	public BuySvipActivity() {
		super();
	}

	TextView morezhifu;
	/**
	 * Price as read from the sell config; getPrice divides it by 100 for the yuan label, so 19800
	 * shows as 198.
	 */
	private int price;
	TextView title;
	ImageView back;
	Button sv_buy;
	List<Integer> selected;
	TextView h0, h1, m0, m1, s0, s1,SVIP_price;
	PayType payForType = PayType.ALIPAY;
	/**
	 * Sell id handed to PayRunnable; getPrice looks up the same id 300 for the title and price it
	 * sends.
	 */
	private int buy_type = 300;
	int flag = 0;
	//7个入口
	String[] text ={"其他","邱波轰炸","全网征婚","他人页互换电话","个人页互换电话","个人页点击SVIP","主页换电话SVIP"};
	/**SellPriceDo是计费点配置**/
	private List<SellPriceDo> sellPriceDos = new ArrayList<SellPriceDo>();
	private String price_SVIP_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_buy_svip);
		// Must run before getPrice, which writes the price label through SVIP_price.
		initPriceLayout();
		getPrice();
		initView();
		initData();
	}

	/**
	 * 读取入口编号（int）并上报统计。
	 */
	private void setTalkingData(){
		flag = getIntent().getIntExtra(TALKINGDATA_STATISTICATION, 0);
		Map<String,Object> kv =new HashMap<String,Object>();
		kv.put("入口", text[flag]);

		TCAgent.onEvent(this,"充值服务","SVIP",kv);

	}

	/**
	 * 获取价格
	 */
	private void getPrice(){
		// When the saved NewPrice JSON yields no SellWrap, the list is built from every SellEnum
		// entry instead.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null) {
			sellPriceDos.addAll(sellWrap.getSells());
		}else {
			SellEnum sells[] = SellEnum.values();
			for (SellEnum task:sells) {
				SellPriceDo sellPriceDo = new SellPriceDo();
				sellPriceDo.setId(task.id);
				sellPriceDo.setPrice(task.price);
				sellPriceDo.setTime(task.time);
				sellPriceDo.setTitle(task.title);
				sellPriceDo.setCoin(task.coin);
				sellPriceDos.add(sellPriceDo);
			}
		}

		// The loop never breaks, so if several entries have sell id 300, the last one's title and
		// price are kept.
		for (int i = 0; i < sellPriceDos.size(); i++) {
			if (sellPriceDos.get(i).getSellId() == 300) {
				price_SVIP_name = sellPriceDos.get(i).getTitle();
				price = sellPriceDos.get(i).getPrice();
			}
		}
		// Falls back to SellEnum item 300 when no entry matched, or when the matched price was 0.
		price_SVIP_name = price_SVIP_name == null?SellEnum.getSellById(300).title:price_SVIP_name;
		price = price==0?SellEnum.getSellById(300).price:price;
		// Integer division truncates, so 19850 also shows as 198; a price that is still 0 gets the
		// fixed 198 text.
		SVIP_price.setText(price==0?"现价：198元/年":("现价："+price/100)+"元/年");
	}

	/**
	 * 初始化布局控件
	 */
	private void initPriceLayout(){
		SVIP_price = (TextView) findViewById(R.id.SVIP_price);
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		h0 = (TextView) findViewById(R.id.h0);
		h1 = (TextView) findViewById(R.id.h1);
		m0 = (TextView) findViewById(R.id.m0);
		m1 = (TextView) findViewById(R.id.m1);
		s0 = (TextView) findViewById(R.id.s0);
		s1 = (TextView) findViewById(R.id.s1);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("购买SVIP");
		morezhifu = (TextView) findViewById(R.id.morezhifu);
		back = (ImageView) findViewById(R.id.back);
		sv_buy = (Button) findViewById(R.id.sv_buy);
		selected = new ArrayList<Integer>();
	}

	// 数据加载
	private void initData() {
		CustomDigitalClock countDownView = (CustomDigitalClock) findViewById(R.id.remainTime);
		countDownView.setTimer(h0, h1, m0, m1, s0, s1);
		countDownView.setEndTime(getCountdownEndTime());
		countDownView.setClockListener(new CustomDigitalClock.ClockListener() {

			@Override
			public void timeEnd() {
			}

			// 剩余5分钟时执行
			@Override
			public void remainFiveMinutes() {
			}
		});
		morezhifu.setOnClickListener(this);
		sv_buy.setOnClickListener(this);
		back.setOnClickListener(this);
		// Starting selection handed to the payment-method dialog when it opens.
		selected.add(1);
	}

	public long getCountdownEndTime() {
		long curTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// At 22:30:15 the three parts add 1 h, 30 min and 45 s, which reaches 00:01:00 the next
		// day. For any time of day the sum lands there, plus the current milliseconds.
		long hourTime = (23 - hour) * 60 * 60 * 1000;
		long minuteTime = (60 - minute) * 60 * 1000;
		long secondTime = (60 - second) * 1000;
		return curTime + hourTime + minuteTime + secondTime;
	}

	@Override
	public void receiveMessage(Object obj) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				this.finish();
				break;
			case R.id.sv_buy:
				/** 
				 * 调起支付接口 
				 */
				showLoadingDialog("请求中...");
				// The handler is bound to the Looper of the thread running onClick, so messages
				// the runnable posts to it are handled there while the loading dialog shows.
				ThreadUtil.execute(new PayRunnable(price_SVIP_name, price, buy_type,
						payForType, new PayHandler(Looper.myLooper(),
								this), this));
				break;
			case R.id.morezhifu:
				ChoseItemDialog dialog = new ChoseItemDialog(this, false,
						"选择支付方式", PayTypeEnum.DEFAULT, selected,
						new IChoseItem() {
							@Override
							public void chose(List<Integer> items) {
								// Only a single chosen item changes the label and payForType; an
								// empty or multiple selection keeps the previous method.
								if (items.size() == 1) {
									morezhifu.setText("支付方式："
											+ PayTypeEnum.getPayTypeEnumById(
													items.get(0)).name);
									payForType = PayTypeEnum
											.getPayTypeEnumById(items.get(0)).type;
								}
							}
						});
				dialog.showTips();
				break;
		}
	}

}
