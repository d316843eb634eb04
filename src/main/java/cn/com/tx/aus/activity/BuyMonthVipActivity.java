/*
 * Runs a purchase screen with two panels, a monthly plan panel (by_ views) and a jiaoyou package
 * panel (jy_ views), each with its own package choice and pay type. onCreate binds the price
 * views, fills in prices from stored JSON or from SellEnum, binds the other views and wires every
 * listener to this activity. Clicks write the current choice into shared fields (price, name, type
 * code, PayType), and the two buy buttons pass those fields to a PayRunnable run through
 * ThreadUtil with a PayHandler. The back key and the back view share one rule: while
 * showPhoneDialog is set and the user is not both a month and an svip user, the first press shows
 * a Buy100BillDialog instead of closing. Each onResume starts a VipInfoRunnable.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.dialog.Buy100BillDialog;
import cn.com.tx.aus.activity.widget.dialog.JiaoyouDialog;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BuyMonthVipActivity extends BaseActivity implements
		View.OnClickListener {

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Starts true so the back key is reported as consumed; only the default branch clears it,
		// so keys other than back are reported as unhandled.
		boolean hasKey = true;
		Log.d("MainActivity", "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("BuyMonthActivity", "按下返回键");
			// The first back press while the flag is set opens the dialog and clears the flag, so
			// the next press takes the else branch and finishes. A user who is both a month and an
			// svip user never sees the dialog.
			if (showPhoneDialog) {
				if (VipUtil.isMonthUser(F.user.getVip())
						&& VipUtil.isSvipUser(F.user.getVip())) {
					// dialog is only created in the back handling, so it can still be null here.
					if (dialog != null) {
						dialog.dismiss();
					}
					finish();
				} else {
					dialog = new Buy100BillDialog(this);
					dialog.showDialog();
					showPhoneDialog = false;
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				finish();
			}

			break;
		default:
			hasKey = false;
			break;
		}
		return hasKey;
	}

	/**
	 * Pay type sent by the monthly buy button. It starts as ALIPAY and changes only through
	 * refreshBYPayType.
	 */
	PayType payBYType = PayType.ALIPAY;

	private LinearLayout by_lin;// 包月面板
	private LinearLayout jd_lin;// 交友面板

	private RelativeLayout by_layout;// 默认是6个月
	private RelativeLayout by_layout2;
	private RelativeLayout by_zhifu_layout1;
	private RelativeLayout by_zhifu_layout2;
	private RelativeLayout by_zhifu_layout3;
	private RelativeLayout by_zhifu_layout4;
	private RelativeLayout by_zhifu_layout5;
	private TextView by_more_package;
	private TextView by_mor_buy_type;
	private ImageView by_check;
	private ImageView by_check2;
	private ImageView by_zhifu_check;
	private ImageView by_zhifu_check2;
	private ImageView by_zhifu_check3;
	private ImageView by_zhifu_check4;
	private ImageView by_zhifu_check5;
	private Button by_buy;// 购买按钮
	private Button buy_jiaoyou;// 购买交友

	private View by_zhifu_divider;
	private View by_zhifu_divider2;
	private View by_zhifu_divider3;
	private Button goto_baoyue;// 跳转到包月
	private ImageView see_jiaoyou_image;// 看交友魔法
	private LinearLayout see_jiaoyou_lin;
	private TextView by_fw_tv2;// 看服务详情
	private TextView baoyue_shuoming;// 说明
	private TextView baoyue_price_1;
	private TextView baoyue_price_6;
	private TextView unit_price_6;
	private TextView unit_price_1;
	private TextView unit_jy_price_12;
	private TextView unit_jy_price_1;
	private TextView unit_jy_price_6;
	private TextView jy_price_1;
	private TextView jy_price_6;
	private TextView jy_price_12;

	PayType payJYType = PayType.ALIPAY;

	private RelativeLayout jy_layout;
	private RelativeLayout jy_layout2;
	private RelativeLayout jy_layout3;
	private RelativeLayout jy_zhifu_layout1;// 默认是支付宝
	private RelativeLayout jy_zhifu_layout2;
	private RelativeLayout jy_zhifu_layout3;
	private TextView jy_more_package;
	private TextView jy_more_zhifu_type;
	private RelativeLayout jy_zhifu_layout4;
	private RelativeLayout jy_zhifu_layout5;
	private ImageView jy_check;
	private ImageView jy_check2;
	private ImageView jy_check3;
	private ImageView jy_zhifu_check;
	private ImageView jy_zhifu_check2;
	private ImageView jy_zhifu_check3;
	private ImageView jy_zhifu_check4;
	private ImageView jy_zhifu_check5;

	private View jy_zhifu_divider;
	private View jy_zhifu_divider2;
	private View jy_zhifu_divider3;
	private View jy_package_divider;

	TextView title;
	View back;// 返回键
	/**
	 * Type code sent with a monthly purchase. It matches the sell id the price came from: 101 for
	 * the 6-month row (by_layout) and 100 for the 1-month row (by_layout2).
	 */
	private int by_type = 101;// 包月的购买类型 默认是6个月
	/**
	 * Type code sent with a jiaoyou purchase: 3, 2 or 1 for the 12+1, 6 and 1 month rows. It
	 * starts at 3 to match the row selected by default.
	 */
	private int jy_type = 3;// 交友魔法的购买类型 默认是12+1个月

	private RadioGroup top_group;
	Buy100BillDialog dialog;// 获取100元话费对话框

	/**
	 * Price of the current monthly choice, in hundredths of a yuan, since the display divides it
	 * by 100 before adding 元. It always changes together with price_month_name.
	 */
	private int price;
	private String price_month_name;

	private int price_jy;
	private String price_jy_name;

	/**
	 * Filled once by getPrice, either from the stored JSON or from every SellEnum entry, and then
	 * only read by the id scan.
	 */
	private List<SellPriceDo> sellPriceDos = new ArrayList<SellPriceDo>();
	private int price_1;
	private int price_6;
	private String month_name_1;
	private String month_name_6;
	private int price_jy_1;
	private int price_jy_6;
	private int price_jy_12;
	private String jy_name_1;
	private String jy_name_6;
	private String jy_name_12;
	/**
	 * Set from the isGrabPhone preference in initData and cleared after the Buy100BillDialog has
	 * been shown once.
	 */
	private boolean showPhoneDialog = false;

	PropertiesUtil prop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_buy_month_coin);
		// Must run before getPrice, because getPrice writes text into these TextViews and would
		// hit null fields otherwise.
		initPriceLayout();
		getPrice();
		initView();
		initData();
	}

	private void getPrice() {
		// Reads the NewPrice preference, which defaults to an empty string, and parses it into a
		// SellWrap. When parsing gives null, the list is built from SellEnum instead.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance()
				.getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null) {
			sellPriceDos.addAll(sellWrap.getSells());
		} else {
			for (SellEnum sell : SellEnum.values()) {
				SellPriceDo sellPriceDo = new SellPriceDo();
				sellPriceDo.setId(sell.id);
				sellPriceDo.setPrice(sell.price);
				sellPriceDo.setTime(sell.time);
				sellPriceDo.setTitle(sell.title);
				sellPriceDo.setCoin(sell.coin);
				sellPriceDos.add(sellPriceDo);
			}
		}
		// Picks out the five known sell ids: 100 and 101 for the monthly plan, and 1, 2 and 3 for
		// jiaoyou. If an id appears more than once, the last entry wins. An id that is not found
		// leaves its price at 0 and its name at null.
		for (int i = 0; i < sellPriceDos.size(); i++) {
			if (sellPriceDos.get(i).getSellId() == 100) {
				month_name_1 = sellPriceDos.get(i).getTitle();
				price_1 = sellPriceDos.get(i).getPrice();
			}
			if (sellPriceDos.get(i).getSellId() == 101) {
				month_name_6 = sellPriceDos.get(i).getTitle();
				price_6 = sellPriceDos.get(i).getPrice();
			}
			if (sellPriceDos.get(i).getSellId() == 1) {
				jy_name_1 = sellPriceDos.get(i).getTitle();
				price_jy_1 = sellPriceDos.get(i).getPrice();
			}
			if (sellPriceDos.get(i).getSellId() == 2) {
				jy_name_6 = sellPriceDos.get(i).getTitle();
				price_jy_6 = sellPriceDos.get(i).getPrice();
			}
			if (sellPriceDos.get(i).getSellId() == 3) {
				jy_name_12 = sellPriceDos.get(i).getTitle();
				price_jy_12 = sellPriceDos.get(i).getPrice();
			}
		}
		// 判断包月6个月购买
		price_month_name = month_name_6 == null ? SellEnum.getSellById(101).title
				: month_name_6;
		// The default selection is taken here, before the reset below. So if only price_1 is
		// missing, price keeps the loaded 6-month value while price_6 is replaced by the SellEnum
		// value.
		price = price_6 == 0 ? SellEnum.getSellById(101).price : price_6;
		// If either monthly price is missing, both monthly prices and names are reset together
		// from SellEnum, so the two rows never mix stored and built-in values.
		if (price_1 == 0 || price_6 == 0) {
			price_1 = SellEnum.getSellById(100).price;
			price_6 = SellEnum.getSellById(101).price;
			month_name_6 = SellEnum.getSellById(101).title;
			month_name_1 = SellEnum.getSellById(100).title;
		}

		// Integer division drops fractions of a yuan, so for example a price of 1990 is shown as
		// "19元/1个月".
		baoyue_price_1
				.setText(price_1 == 0 ? SellEnum.getSellById(100).price / 100
						+ "元" : price_1 / 100 + "元/1个月");
		baoyue_price_6.setText(price_6 == 0 ? SellEnum.getSellById(101).price
				/ 100 + "元" : price_6 / 100 + "元/6个月");
		double d_1 = price_1;
		double d_6 = price_6;
		// The divisors turn hundredths of a yuan into yuan per day using 31-day months: 3100 =
		// 100×31, 18600 = 100×186 (6 months). For example, 1800 / 3100 = 0.5806, shown as
		// "0.58元/天".
		String str_1 = new DecimalFormat("#0.00").format(d_1 / (3100)) + "元/天";
		String str_6 = new DecimalFormat("#0.00").format(d_6 / (18600)) + "元/天";

		// The fixed text is shown only when the price is still 0 after the SellEnum reset above.
		unit_price_1.setText(price_1 == 0 ? "0.56元/天" : str_1);
		unit_price_6.setText(price_6 == 0 ? "1.66元/天" : str_6);

		// 交友魔法
		price_jy_name = jy_name_12 == null ? SellEnum.getSellById(3).title
				: jy_name_12;
		price_jy = price_jy_12 == 0 ? SellEnum.getSellById(3).price
				: price_jy_12;
		// Same rule as the monthly reset: one missing jiaoyou price replaces all three prices and
		// names with SellEnum values.
		if (price_jy_1 == 0 || price_jy_6 == 0 || price_jy_12 == 0) {
			price_jy_1 = SellEnum.getSellById(1).price;
			price_jy_6 = SellEnum.getSellById(2).price;
			price_jy_12 = SellEnum.getSellById(3).price;
			jy_name_1 = SellEnum.getSellById(1).title;
			jy_name_6 = SellEnum.getSellById(2).title;
			jy_name_12 = SellEnum.getSellById(3).title;
		}

		jy_price_1.setText(price_jy_1 == 0 ? SellEnum.getSellById(1).price
				/ 100 + "元" : price_jy_1 / 100 + "元/1个月");
		jy_price_6.setText(price_jy_6 == 0 ? SellEnum.getSellById(2).price
				/ 100 + "元" : price_jy_6 / 100 + "元/6个月");
		jy_price_12.setText(price_jy_12 == 0 ? SellEnum.getSellById(3).price
				/ 100 + "元" : price_jy_12 / 100 + "元/12+1个月");

		double jy_d_1 = price_jy_1;
		double jy_d_6 = price_jy_6;
		double jy_d_12 = price_jy_12;
		String jy_str_1 = new DecimalFormat("#0.00").format(jy_d_1 / (3100))
				+ "元/天";
		String jy_str_6 = new DecimalFormat("#0.00").format(jy_d_6 / (18600))
				+ "元/天";
		// 40300 = 100×403, that is 13 months of 31 days, matching the "12+1个月" label. For example,
		// 5000 / 40300 = 0.124, shown as "0.12元/天".
		String jy_str_12 = new DecimalFormat("#0.00").format(jy_d_12 / (40300))
				+ "元/天";
		unit_jy_price_1.setText(price_jy_1 == 0 ? "0.33元/天" : jy_str_1);
		unit_jy_price_6.setText(price_jy_6 == 0 ? "0.16元/天" : jy_str_6);
		unit_jy_price_12.setText(price_jy_12 == 0 ? "0.13元/天" : jy_str_12);

	}

	private void initPriceLayout() {
		baoyue_price_1 = (TextView) findViewById(R.id.baoyue_price_1);
		baoyue_price_6 = (TextView) findViewById(R.id.baoyue_price_6);
		unit_price_1 = (TextView) findViewById(R.id.by_tv23);
		unit_price_6 = (TextView) findViewById(R.id.by_tv22);
		jy_price_1 = (TextView) findViewById(R.id.jy_price_1);
		jy_price_6 = (TextView) findViewById(R.id.jy_price_6);
		jy_price_12 = (TextView) findViewById(R.id.jy_price_12);
		unit_jy_price_1 = (TextView) findViewById(R.id.jy_tv6);
		unit_jy_price_6 = (TextView) findViewById(R.id.jy_tv4);
		unit_jy_price_12 = (TextView) findViewById(R.id.jy_tv2);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		by_lin = (LinearLayout) findViewById(R.id.by_lin);
		jd_lin = (LinearLayout) findViewById(R.id.jd_lin);
		// The jiaoyou panel starts hidden, so the monthly panel shows first until the radio group
		// changes.
		jd_lin.setVisibility(View.GONE);
		top_group = (RadioGroup) this.findViewById(R.id.top_group);
		goto_baoyue = (Button) findViewById(R.id.goto_baoyue);
		goto_baoyue.setVisibility(View.GONE);

		by_layout = (RelativeLayout) findViewById(R.id.by_layout);
		by_layout2 = (RelativeLayout) findViewById(R.id.by_layout2);
		by_zhifu_layout1 = (RelativeLayout) findViewById(R.id.by_zhifu_layout1);
		by_zhifu_layout2 = (RelativeLayout) findViewById(R.id.by_zhifu_layout2);
		by_zhifu_layout3 = (RelativeLayout) findViewById(R.id.by_zhifu_layout3);
		by_zhifu_layout4 = (RelativeLayout) findViewById(R.id.by_zhifu_layout4);
		by_zhifu_layout5 = (RelativeLayout) findViewById(R.id.by_zhifu_layout5);
		by_more_package = (TextView) findViewById(R.id.by_more_package);
		by_mor_buy_type = (TextView) findViewById(R.id.by_mor_buy_type);
		by_check = (ImageView) findViewById(R.id.by_check);
		by_check2 = (ImageView) findViewById(R.id.by_check2);
		by_zhifu_check = (ImageView) findViewById(R.id.by_zhifu_check);
		by_zhifu_check2 = (ImageView) findViewById(R.id.by_zhifu_check2);
		by_zhifu_check3 = (ImageView) findViewById(R.id.by_zhifu_check3);
		by_zhifu_check4 = (ImageView) findViewById(R.id.by_zhifu_check4);
		by_zhifu_check5 = (ImageView) findViewById(R.id.by_zhifu_check5);
		by_buy = (Button) findViewById(R.id.by_buy);
		by_zhifu_divider = this.findViewById(R.id.by_zhifu_divider);
		by_zhifu_divider2 = this.findViewById(R.id.by_zhifu_divider2);
		by_zhifu_divider3 = this.findViewById(R.id.by_zhifu_divider3);
		// 交友魔法
		jy_layout = (RelativeLayout) findViewById(R.id.jy_layout);
		jy_layout2 = (RelativeLayout) findViewById(R.id.jy_layout2);
		jy_layout3 = (RelativeLayout) findViewById(R.id.jy_layout3);
		jy_zhifu_layout1 = (RelativeLayout) findViewById(R.id.jy_zhifu_layout1);
		jy_zhifu_layout3 = (RelativeLayout) findViewById(R.id.jy_zhifu_layout3);
		jy_zhifu_layout4 = (RelativeLayout) findViewById(R.id.jy_zhifu_layout4);
		jy_zhifu_layout5 = (RelativeLayout) findViewById(R.id.jy_zhifu_layout5);
		jy_zhifu_layout2 = (RelativeLayout) findViewById(R.id.jy_zhifu_layout2);
		jy_more_package = (TextView) findViewById(R.id.jy_more_package);
		jy_more_zhifu_type = (TextView) findViewById(R.id.jy_more_zhifu_type);

		jy_check = (ImageView) findViewById(R.id.jy_check);
		jy_check2 = (ImageView) findViewById(R.id.jy_check2);
		jy_check3 = (ImageView) findViewById(R.id.jy_check3);
		jy_zhifu_check = (ImageView) findViewById(R.id.jy_zhifu_check);
		jy_zhifu_check2 = (ImageView) findViewById(R.id.jy_zhifu_check2);
		jy_zhifu_check3 = (ImageView) findViewById(R.id.jy_zhifu_check3);
		jy_zhifu_check4 = (ImageView) findViewById(R.id.jy_zhifu_check4);
		jy_zhifu_check5 = (ImageView) findViewById(R.id.jy_zhifu_check5);
		buy_jiaoyou = (Button) findViewById(R.id.buy_jiaoyou);
		jy_zhifu_divider = this.findViewById(R.id.jy_zhifu_divider);
		jy_zhifu_divider2 = this.findViewById(R.id.jy_zhifu_divider2);
		jy_zhifu_divider3 = this.findViewById(R.id.jy_zhifu_divider3);
		jy_package_divider = this.findViewById(R.id.jy_package_divider);
		goto_baoyue = (Button) findViewById(R.id.goto_baoyue);
		see_jiaoyou_image = (ImageView) findViewById(R.id.see_jiaoyou_image);
		see_jiaoyou_lin = (LinearLayout) findViewById(R.id.see_jiaoyou_lin);
		by_fw_tv2 = (TextView) findViewById(R.id.by_fw_tv2);
		baoyue_shuoming = (TextView) findViewById(R.id.baoyue_shuoming);
	}

	private void initData() {
		back.setOnClickListener(this);
		see_jiaoyou_lin.setOnClickListener(this);
		by_layout.setOnClickListener(this);
		by_layout2.setOnClickListener(this);
		by_more_package.setOnClickListener(this);
		by_mor_buy_type.setOnClickListener(this);
		by_zhifu_layout1.setOnClickListener(this);
		by_zhifu_layout3.setOnClickListener(this);
		by_zhifu_layout4.setOnClickListener(this);
		by_zhifu_layout5.setOnClickListener(this);
		by_zhifu_layout2.setOnClickListener(this);
		by_buy.setOnClickListener(this);
		jy_layout.setOnClickListener(this);
		jy_layout2.setOnClickListener(this);
		jy_layout3.setOnClickListener(this);
		jy_more_package.setOnClickListener(this);
		jy_more_zhifu_type.setOnClickListener(this);
		jy_zhifu_layout1.setOnClickListener(this);
		jy_zhifu_layout2.setOnClickListener(this);
		jy_zhifu_layout3.setOnClickListener(this);
		jy_zhifu_layout4.setOnClickListener(this);
		jy_zhifu_layout5.setOnClickListener(this);
		buy_jiaoyou.setOnClickListener(this);
		goto_baoyue.setOnClickListener(this);
		see_jiaoyou_image.setOnClickListener(this);
		by_fw_tv2.setOnClickListener(this);
		baoyue_shuoming.setOnClickListener(this);
		// Switches between the two panels: checking one radio button shows its panel and hides the
		// other. Any other id changes nothing.
		this.top_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.baoyue_buy:
							by_lin.setVisibility(View.VISIBLE);
							jd_lin.setVisibility(View.GONE);
							break;
						case R.id.jiaoyou_buy:
							by_lin.setVisibility(View.GONE);
							jd_lin.setVisibility(View.VISIBLE);
							break;
						}
					}
				});

		title.setText("增值服务");
		prop = PropertiesUtil.getInstance();
		// The preference picks which of tv1 and tv2 is shown, and whether back presses may raise
		// the Buy100BillDialog.
		if (prop.getBoolean(PropertiesUtil.SpKey.isGrabPhone, false)) {
			findViewById(R.id.tv1).setVisibility(View.GONE);
			findViewById(R.id.tv2).setVisibility(View.VISIBLE);
			showPhoneDialog = true;
		} else {
			findViewById(R.id.tv2).setVisibility(View.GONE);
			findViewById(R.id.tv1).setVisibility(View.VISIBLE);
			showPhoneDialog = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes VIP info on every resume. The handler is built on the looper of the calling
		// thread, the main thread here, so results come back on the UI thread to this activity.
		ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper
				.myLooper(), this)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:

			// Repeats the decision in onKeyDown, so the on-screen back view and the hardware back
			// key behave the same way.
			if (showPhoneDialog) {
				if (VipUtil.isMonthUser(F.user.getVip())
						&& VipUtil.isSvipUser(F.user.getVip())) {
					if (dialog != null) {
						dialog.dismiss();
					}
					finish();
				} else {
					dialog = new Buy100BillDialog(this);
					dialog.showDialog();
					showPhoneDialog = false;
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				finish();
			}

			break;
		case R.id.by_fw_tv2:
		case R.id.see_jiaoyou_lin:
		case R.id.see_jiaoyou_image:
		case R.id.baoyue_shuoming:
			// 查看服务详情
			new JiaoyouDialog(this).showTips();
			break;
		case R.id.by_layout:
			// Price and name are copied from the matching row before refreshBYType stores the type
			// code, so the three values sent by by_buy always describe the same package.
			price = price_6;
			price_month_name = month_name_6;
			refreshBYType(101);
			break;
		case R.id.by_layout2:
			price = price_1;
			price_month_name = month_name_1;
			refreshBYType(100);
			break;
		case R.id.by_more_package:
			by_more_package.setVisibility(View.GONE);
			by_layout2.setVisibility(View.VISIBLE);
			break;
		case R.id.by_zhifu_layout1:
			refreshBYPayType(PayType.ALIPAY);
			break;
		case R.id.by_zhifu_layout2:
			refreshBYPayType(PayType.DEBIT);
			break;
		case R.id.by_zhifu_layout3:
			refreshBYPayType(PayType.CREDIT);
			break;
		case R.id.by_zhifu_layout4:
			refreshBYPayType(PayType.NONBANK);
			break;
		case R.id.by_zhifu_layout5:
			refreshBYPayType(PayType.WECHAT);
			break;
		case R.id.by_mor_buy_type:
			// Reveals three more pay rows and two dividers. by_zhifu_layout5 and by_zhifu_divider3
			// are not touched here.
			by_mor_buy_type.setVisibility(View.GONE);
			by_zhifu_layout3.setVisibility(View.VISIBLE);
			by_zhifu_layout2.setVisibility(View.VISIBLE);
			by_zhifu_layout4.setVisibility(View.VISIBLE);
			by_zhifu_divider.setVisibility(View.VISIBLE);
			by_zhifu_divider2.setVisibility(View.VISIBLE);
			break;
		case R.id.by_buy:
			// 购买包月请求
			showLoadingDialog("请求中...");
			ThreadUtil.execute(new PayRunnable(price_month_name,
					price * 1, by_type, payBYType, new PayHandler(Looper
							.myLooper(), this), this));
			break;
		case R.id.jy_layout:
			price_jy = price_jy_12;
			price_jy_name = jy_name_12;
			refreshJYType(3);
			break;
		case R.id.jy_layout2:
			price_jy = price_jy_6;
			price_jy_name = jy_name_6;
			refreshJYType(2);

			break;
		case R.id.jy_layout3:
			price_jy = price_jy_1;
			price_jy_name = jy_name_1;
			refreshJYType(1);
			break;
		case R.id.jy_more_package:
			// Reveals the 6-month and 1-month jiaoyou rows together with their divider.
			jy_more_package.setVisibility(View.GONE);
			jy_layout2.setVisibility(View.VISIBLE);
			jy_layout3.setVisibility(View.VISIBLE);
			jy_package_divider.setVisibility(View.VISIBLE);
			break;
		case R.id.jy_zhifu_layout1:
			refreshJYPayType(PayType.ALIPAY);
			break;
		case R.id.jy_zhifu_layout2:
			refreshJYPayType(PayType.DEBIT);
			break;
		case R.id.jy_zhifu_layout3:
			refreshJYPayType(PayType.CREDIT);
			break;
		case R.id.jy_zhifu_layout4:
			refreshJYPayType(PayType.NONBANK);
			break;
		case R.id.jy_zhifu_layout5:
			refreshJYPayType(PayType.WECHAT);
			break;
		case R.id.jy_more_zhifu_type:
			jy_more_zhifu_type.setVisibility(View.GONE);
			jy_zhifu_layout2.setVisibility(View.VISIBLE);
			jy_zhifu_layout3.setVisibility(View.VISIBLE);
			jy_zhifu_layout4.setVisibility(View.VISIBLE);
			jy_zhifu_divider.setVisibility(View.VISIBLE);
			jy_zhifu_divider2.setVisibility(View.VISIBLE);
			break;
		case R.id.buy_jiaoyou:
			showLoadingDialog("请求中...");
			// Sends the jiaoyou choice the same way as by_buy, using price_jy, price_jy_name,
			// jy_type and payJYType.
			ThreadUtil.execute(new PayRunnable(price_jy_name, price_jy * 1,
					jy_type, payJYType, new PayHandler(Looper.myLooper(), this),
					this));
			break;
		}

	}

	/** 刷新交友魔法的选择类型 */
	private void refreshJYType(int type) {
		// Each check mark shows the checked drawable only when type matches its row (3, 2 or 1),
		// so at most one row looks selected. A value outside 1 to 3 clears all three.
		jy_check
				.setImageDrawable(type == 3 ? getResources().getDrawable(
						R.drawable.checkbox_true) : getResources().getDrawable(
						R.drawable.checkbox_nor));
		jy_check2
				.setImageDrawable(type == 2 ? getResources().getDrawable(
						R.drawable.checkbox_true) : getResources().getDrawable(
						R.drawable.checkbox_nor));
		jy_check3
				.setImageDrawable(type == 1 ? getResources().getDrawable(
						R.drawable.checkbox_true) : getResources().getDrawable(
						R.drawable.checkbox_nor));
		jy_type = type;
	}

	/** 刷新包月面板的选择类型 */
	private void refreshBYType(int type) {
		// Same single-choice rule for the two monthly rows: 101 checks by_check and 100 checks
		// by_check2.
		by_check
				.setImageDrawable(type == 101 ? getResources().getDrawable(
						R.drawable.checkbox_true) : getResources().getDrawable(
						R.drawable.checkbox_nor));
		by_check2
				.setImageDrawable(type == 100 ? getResources().getDrawable(
						R.drawable.checkbox_true) : getResources().getDrawable(
						R.drawable.checkbox_nor));
		by_type = type;
	}

	/** 刷新包月面板的支付类型 */
	private void refreshBYPayType(PayType type) {
		// Shows the checked drawable only on the row matching type, then stores type for the next
		// monthly buy request.
		by_zhifu_check.setImageDrawable(type == PayType.ALIPAY ? getResources()
				.getDrawable(R.drawable.checkbox_true) : getResources()
				.getDrawable(R.drawable.checkbox_nor));
		by_zhifu_check2.setImageDrawable(type == PayType.DEBIT ? getResources()
				.getDrawable(R.drawable.checkbox_true) : getResources()
				.getDrawable(R.drawable.checkbox_nor));
		by_zhifu_check3.setImageDrawable(type == PayType.CREDIT ? getResources()
				.getDrawable(R.drawable.checkbox_true) : getResources()
				.getDrawable(R.drawable.checkbox_nor));
		by_zhifu_check4.setImageDrawable(type == PayType.NONBANK ? getResources()
				.getDrawable(R.drawable.checkbox_true) : getResources()
				.getDrawable(R.drawable.checkbox_nor));
		by_zhifu_check5.setImageDrawable(type == PayType.WECHAT ? getResources()
				.getDrawable(R.drawable.checkbox_true) : getResources()
				.getDrawable(R.drawable.checkbox_nor));
		payBYType = type;
	}

	/** 刷新交友魔法的支付类型 */
	private void refreshJYPayType(PayType type) {
		// Jiaoyou version of the pay-type check marks. It stores payJYType, which is kept
		// separately from the monthly pay type.
		jy_zhifu_check
				.setImageDrawable(type == PayType.ALIPAY ? getResources()
						.getDrawable(R.drawable.checkbox_true) : getResources()
						.getDrawable(R.drawable.checkbox_nor));
		jy_zhifu_check2.setImageDrawable(type == PayType.DEBIT ? getResources()
				.getDrawable(R.drawable.checkbox_true) : getResources()
				.getDrawable(R.drawable.checkbox_nor));
		jy_zhifu_check3.setImageDrawable(type == PayType.CREDIT ? getResources().getDrawable(
				R.drawable.checkbox_true) : getResources().getDrawable(
				R.drawable.checkbox_nor));
		jy_zhifu_check4.setImageDrawable(type == PayType.NONBANK ? getResources().getDrawable(
				R.drawable.checkbox_true) : getResources().getDrawable(
				R.drawable.checkbox_nor));
		jy_zhifu_check5.setImageDrawable(type == PayType.WECHAT ? getResources().getDrawable(
				R.drawable.checkbox_true) : getResources().getDrawable(
				R.drawable.checkbox_nor));
		payJYType = type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the codes. Pay results reach the screen through PayHandler, not through this
		// callback.
		Log.d("BuyMonthCoinActivity", requestCode + "/" + resultCode);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("BuyMonthCoinActivity", "restart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("BuyMonthCoinActivity", "stop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("BuyMonthCoinActivity", "pause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("BuyMonthCoinActivity", "destory");
	}

	public void gobuy100Bill() {
		// Ignores the panel selection and always requests the SellEnum entry with id 101 at its
		// built-in price and title, with type 101 and the current monthly pay type. Unlike the buy
		// buttons, it shows no loading dialog.
		ThreadUtil.execute(new PayRunnable(SellEnum.getSellById(101).title,
				SellEnum.getSellById(101).price * 1, 101, payBYType,
				new PayHandler(Looper.myLooper(), this), this));
	}

	/**
	 * Left empty, so messages passed to this activity through BaseActivity are ignored.
	 */
	@Override
	public void receiveMessage(Object obj) {
	}
}
