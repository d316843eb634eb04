/*
 * Builds a VIP purchase screen: an endlessly scrolling image banner with dot indicators, three
 * plan rows, five payment-method rows and a buy button. onCreate runs the setup steps in a fixed
 * order: banner, view lookups, listeners, then prices. Prices come from a JSON string saved in
 * preferences, or from SellEnum when that string does not parse. The plan and payment rows update
 * shared selection fields (price_jy, price_jy_name, buy_type, payForType). The buy button then
 * hands those four values to a PayRunnable on a background thread.
 */
package cn.com.tx.aus.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.MyGallery;
import cn.com.tx.aus.dao.domain.SellPriceDo;
import cn.com.tx.aus.dao.domain.SellWrap;
import cn.com.tx.aus.dao.enums.PayType;
import cn.com.tx.aus.dao.enums.SellEnum;
import cn.com.tx.aus.handler.PayHandler;
import cn.com.tx.aus.runnable.PayRunnable;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BuyVipActivity extends BaseActivity implements View.OnClickListener{
	View back;
	TextView title;
	/**
	 * Selected plan id, which is also passed as the buy type; it starts at 3 to match getPrice's
	 * default choice of the id-3 price and title.
	 */
	private int buy_type = 3;
	private List<SellPriceDo> sellPriceDos = new ArrayList<SellPriceDo>();

	private RelativeLayout zhifu_more_package,jy_more_package,by_zhifu_layout1,by_zhifu_layout2
	,by_zhifu_layout3,by_zhifu_layout4,by_zhifu_layout5,jy_layout,jy_layout2,jy_layout3;
	private TextView jy_price_1,jy_price_6,jy_price_12,unit_jy_price_1
	,unit_jy_price_6,unit_jy_price_12,content;
	private View jy_package_divider,by_zhifu_divider,by_zhifu_divider2,by_zhifu_divider3;
	private ImageView by_check,by_check2,by_check3,by_zhifu_check,by_zhifu_check2,by_zhifu_check3
	,by_zhifu_check4,by_zhifu_check5;
	private Button goBuy;
	private String price_jy_name;
	private int price_jy;
	private int price_jy_1,price_jy_6,price_jy_12;
	private String jy_name_6,jy_name_12,jy_name_1;

	/**
	 * Selected payment method; it starts as ALIPAY and only refreshZhifuType changes it.
	 */
	PayType payForType = PayType.ALIPAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_main2);
		initBanner();
		initView();
		initData();
		// getPrice must run after initView, because it writes into the price TextViews that
		// initView looks up.
		getPrice();
	}

	private void initBanner() {
		// imgList must be filled first, because the indicator loop and the adapter both read its
		// size.
		initImgList();
		ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		initFocusIndicatorContainer();
		gallery = (MyGallery) findViewById(R.id.banner_gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int selIndex, long id) {
				        // The adapter reports Integer.MAX_VALUE items, so the position is reduced
				        // modulo the image count; with 4 images, position 9 selects indicator 1.
				        selIndex = selIndex % imgList.size();
						// Indicators carry ids 0..n-1 from initFocusIndicatorContainer, so an
						// index can be looked up directly as a view id; the previous dot is reset
						// before the new one is highlighted.
						ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
						preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus));

						// 再修改新的选中图片
						ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
						curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus_select));

						// Remembers this index so the next selection can clear this dot.
						preSelImgIndex = selIndex;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

		});
	}

	private void initView(){
		title = (TextView)findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		
		//跳转选择相关
		jy_price_1 = (TextView)findViewById(R.id.jy_price_1);
		jy_price_6 = (TextView)findViewById(R.id.jy_price_6);
		jy_price_12 = (TextView)findViewById(R.id.jy_price_12);
		unit_jy_price_1 = (TextView)findViewById(R.id.jy_tv6);
		unit_jy_price_6 = (TextView)findViewById(R.id.jy_tv4);
		unit_jy_price_12 = (TextView)findViewById(R.id.jy_tv2);
		zhifu_more_package = (RelativeLayout)findViewById(R.id.zhifu_more_package);
		jy_more_package = (RelativeLayout)findViewById(R.id.jy_more_package);
		jy_package_divider = findViewById(R.id.jy_package_divider);
		jy_layout = (RelativeLayout)findViewById(R.id.jy_layout);
		jy_layout2 = (RelativeLayout)findViewById(R.id.jy_layout2);
		jy_layout3 = (RelativeLayout)findViewById(R.id.jy_layout3);
		
		by_check = (ImageView)findViewById(R.id.by_check);
		by_check2 = (ImageView)findViewById(R.id.by_check2);
		by_check3 = (ImageView)findViewById(R.id.by_check3);
		by_zhifu_check = (ImageView)findViewById(R.id.by_zhifu_check);
		by_zhifu_check2 = (ImageView)findViewById(R.id.by_zhifu_check2);
		by_zhifu_check3 = (ImageView)findViewById(R.id.by_zhifu_check3);
		by_zhifu_check4 = (ImageView)findViewById(R.id.by_zhifu_check4);
		by_zhifu_check5 = (ImageView)findViewById(R.id.by_zhifu_check5);
		by_zhifu_divider = findViewById(R.id.by_zhifu_divider);
		by_zhifu_divider2 = findViewById(R.id.by_zhifu_divider2);
		by_zhifu_divider3 = findViewById(R.id.by_zhifu_divider3);
		by_zhifu_layout1 = (RelativeLayout)findViewById(R.id.by_zhifu_layout);
		by_zhifu_layout2 = (RelativeLayout)findViewById(R.id.by_zhifu_layout2);
		by_zhifu_layout3 = (RelativeLayout)findViewById(R.id.by_zhifu_layout3);
		by_zhifu_layout4 = (RelativeLayout)findViewById(R.id.by_zhifu_layout4);
		by_zhifu_layout5 = (RelativeLayout)findViewById(R.id.by_zhifu_layout5);
		
		content = (TextView)findViewById(R.id.content);
		goBuy = (Button)findViewById(R.id.goBuy);
	}
	
	private void initData(){
		content.setText("vip交友特权说明：\n1.特权勋章\n2.搜索曝光\n3.消息插队\n4.解锁谁看过我");
		title.setText("交友特权");
		
		zhifu_more_package.setOnClickListener(this);
		jy_more_package.setOnClickListener(this);
		jy_layout.setOnClickListener(this);
		jy_layout2.setOnClickListener(this);
		jy_layout3.setOnClickListener(this);
		by_zhifu_layout1.setOnClickListener(this);
		by_zhifu_layout2.setOnClickListener(this);
		by_zhifu_layout3.setOnClickListener(this);
		by_zhifu_layout4.setOnClickListener(this);
		by_zhifu_layout5.setOnClickListener(this);
		back.setOnClickListener(this); 
		goBuy.setOnClickListener(this);
	}
	
	private void getPrice(){
		// Falls back to "" when the key is absent; if Json2T returns null, the SellEnum defaults
		// are used instead.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);

		if(sellWrap!=null){
			sellPriceDos.addAll(sellWrap.getSells());
		}else{
			SellEnum[] sells = SellEnum.values();
			for (SellEnum task : sells) {
				SellPriceDo sellPriceDo = new SellPriceDo();
				sellPriceDo.setId(task.id);
				sellPriceDo.setPrice(task.price);
				sellPriceDo.setTime(task.time);
				sellPriceDo.setTitle(task.title);
				sellPriceDo.setCoin(task.coin);
				sellPriceDos.add(sellPriceDo);
			}
		}
		
		// Picks out the three plans by sell id (1, 2 and 3); if an id appears more than once, the
		// last entry wins.
		for (int i = 0; i < sellPriceDos.size(); i++) {
			if(sellPriceDos.get(i).getSellId() == 1){
				jy_name_1 = sellPriceDos.get(i).getTitle();
				price_jy_1 = sellPriceDos.get(i).getPrice();
			}
			if(sellPriceDos.get(i).getSellId() == 2){
				jy_name_6 = sellPriceDos.get(i).getTitle();
				price_jy_6 = sellPriceDos.get(i).getPrice();
			}
			if(sellPriceDos.get(i).getSellId() == 3){
				jy_name_12 = sellPriceDos.get(i).getTitle();
				price_jy_12 = sellPriceDos.get(i).getPrice();
			}
		}
		// The default selection is plan 3, matching buy_type's initial value of 3; its title and
		// price fall back to SellEnum when the list lacks them.
		price_jy_name = jy_name_12 == null ? SellEnum.getSellById(3).title : jy_name_12;
		price_jy = price_jy_12 == 0 ? SellEnum.getSellById(3).price : price_jy_12;
		// If any one of the three prices is missing (0), all three prices and titles are reset to
		// the SellEnum values, so the rows never mix two sources.
		if (price_jy_1 == 0 || price_jy_6 == 0 || price_jy_12 == 0) {
			price_jy_1 = SellEnum.getSellById(1).price;
			price_jy_6 = SellEnum.getSellById(2).price;
			price_jy_12 = SellEnum.getSellById(3).price;
			jy_name_1 = SellEnum.getSellById(1).title;
			jy_name_6 = SellEnum.getSellById(2).title;
			jy_name_12 = SellEnum.getSellById(3).title;
		}
		// Integer division drops any remainder; for example, a price of 3050 displays as
		// "30元/1个月".
		jy_price_1.setText(price_jy_1 == 0 ? SellEnum.getSellById(1).price/100 + "元" : price_jy_1/100 + "元/1个月");
		jy_price_6.setText(price_jy_6 == 0 ? SellEnum.getSellById(2).price/100 + "元" : price_jy_6/100 + "元/6个月");
		jy_price_12.setText(price_jy_12 == 0 ? SellEnum.getSellById(3).price/100 + "元" : price_jy_12/100 + "元/12+1个月");
		
		double d_1 = price_jy_1;
		double d_6 = price_jy_6;
		double d_12 = price_jy_12;
		// Each price is divided by a fixed per-plan divisor and formatted to two decimals; for
		// example, a price of 3100 gives "1.00元/天".
		String tv_1 = new DecimalFormat("#0.00").format(d_1/3100d) + "元/天";
		String tv_6 = new DecimalFormat("#0.00").format(d_6/18600d) + "元/天";
		String tv_12 = new DecimalFormat("#0.00").format(d_12/40300d) + "元/天";
		
		// A fixed text is shown in place of the computed value when the price is 0.
		unit_jy_price_1.setText(price_jy_1 == 0 ? "0.33元/天" : tv_1);
		unit_jy_price_6.setText(price_jy_6 == 0 ? "0.16元/天" : tv_6);
		unit_jy_price_12.setText(price_jy_12 == 0 ? "0.13元/天" : tv_12);
	}

	@Override
	public void receiveMessage(Object obj) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish(); 
			break;
		// Plan rows map as jy_layout to id 3, jy_layout2 to id 2 and jy_layout3 to id 1; price,
		// title and buy_type are updated together so the purchase stays consistent.
		case  R.id.jy_layout:
			price_jy = price_jy_12;
			price_jy_name = jy_name_12;
			refreshBuyType(3);
			break;
		case  R.id.jy_layout2:
			price_jy = price_jy_6;
			price_jy_name = jy_name_6;
			refreshBuyType(2);
			break;
		case  R.id.jy_layout3:
			price_jy = price_jy_1;
			price_jy_name = jy_name_1;
			refreshBuyType(1);
			break;
		// Reveals the two hidden plan rows and their divider, and hides the expander itself, so it
		// can be used only once.
		case R.id.jy_more_package://精英专届显示
			jy_more_package.setVisibility(View.GONE);
			jy_layout2.setVisibility(View.VISIBLE);
			jy_layout3.setVisibility(View.VISIBLE);
			jy_package_divider.setVisibility(View.VISIBLE);
			break;
		case R.id.by_zhifu_layout://支付
			refreshZhifuType(PayType.ALIPAY);
			break;
		case R.id.by_zhifu_layout2:
			refreshZhifuType(PayType.WECHAT);
			break;
		case R.id.by_zhifu_layout3:
			refreshZhifuType(PayType.CREDIT);
			break;
		case R.id.by_zhifu_layout4:
			refreshZhifuType(PayType.DEBIT);
			break;
		case R.id.by_zhifu_layout5:
			refreshZhifuType(PayType.NONBANK);
			break;
		// Reveals the other four payment rows and their dividers, and hides this expander.
		case R.id.zhifu_more_package://支付显示更多支付方式
			zhifu_more_package.setVisibility(View.GONE);
			by_zhifu_layout3.setVisibility(View.VISIBLE);
			by_zhifu_layout2.setVisibility(View.VISIBLE);
			by_zhifu_layout4.setVisibility(View.VISIBLE);
			by_zhifu_layout5.setVisibility(View.VISIBLE);
			by_zhifu_divider.setVisibility(View.VISIBLE);
			by_zhifu_divider2.setVisibility(View.VISIBLE);
			by_zhifu_divider3.setVisibility(View.VISIBLE);
			break;
		case R.id.goBuy://购买
			showLoadingDialog("请求中...");
			// Sends the current selection to a background PayRunnable, with a PayHandler built on
			// the calling thread's looper; on a click that is the UI thread.
			ThreadUtil.execute(new PayRunnable(price_jy_name,price_jy,buy_type,payForType,new PayHandler(Looper.myLooper(),this),this));
			break;
		}
	}
	
	/**
	 * Checks only the image matching payType, unchecks the other four, then records the choice for
	 * the buy request.
	 */
	private void refreshZhifuType(PayType payType){
		by_zhifu_check.setImageDrawable(payType == PayType.ALIPAY ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check2.setImageDrawable(payType == PayType.WECHAT ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check3.setImageDrawable(payType == PayType.CREDIT ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check4.setImageDrawable(payType == PayType.DEBIT ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check5.setImageDrawable(payType == PayType.NONBANK ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		payForType = payType;
	}
	
	/**
	 * Index 3, 2 and 1 check by_check, by_check2 and by_check3 respectively; any other value
	 * leaves all three unchecked but is still stored in buy_type.
	 */
	private void refreshBuyType(int index){
		by_check.setImageDrawable(index == 3 ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		by_check2.setImageDrawable(index == 2 ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		by_check3.setImageDrawable(index == 1 ? getResources().getDrawable(R.drawable.buy_p) : getResources().getDrawable(R.drawable.buy_n));
		buy_type = index;
	}
	
	
    /**
     * Multiplies by the display density and adds 0.5 without truncating; at density 2.0, 10dp
     * returns 20.5.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        
        return (dpValue * scale + 0.5f);
   }
	
    /**
     * Divides by the density and adds 0.5, logging the scale; at density 2.0, 30px returns 15.5.
     */
    public static float px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;

            Log.i("msg","scale:"+scale);
            return (pxValue / scale + 0.5f);     
    }

	/* now the image */
	private LinearLayout ll_focus_indicator_container = null;
	private  int preSelImgIndex = 0;
	/**
	 * Adds one 24x24 indicator per banner image, each starting unselected, with its view id set to
	 * its list index so onItemSelected can find it by index.
	 */
	private void initFocusIndicatorContainer(){
		for(int i=0; i < imgList.size(); i++){
	        ImageView indicator = new ImageView(this);
	        indicator.setId(i);
	        indicator.setScaleType(ImageView.ScaleType.FIT_XY);
	        int padding = 5;
	        indicator.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
	        indicator.setPadding(padding, padding, padding, padding);
	        indicator.setImageResource(R.drawable.ic_focus);
	        ll_focus_indicator_container.addView(indicator);
		}
	}

	private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
	private MyGallery gallery = null;

	
	private void initImgList(){
		imgList.add(getResources().getDrawable(R.drawable.buy));
		imgList.add(getResources().getDrawable(R.drawable.buy_1));
		imgList.add(getResources().getDrawable(R.drawable.buy_3));
		imgList.add(getResources().getDrawable(R.drawable.buy_4));
	}
	

	
	private static class ViewHolder
	{
		ImageView imageView;
	}
	
	/**
	 * Serves an effectively endless list: position modulo the image count picks the drawable, and
	 * convertView is reused through a ViewHolder tag.
	 */
	public class  ImageAdapter extends BaseAdapter{
		private Context _context;
		
		public ImageAdapter(Context context){
			_context = context;
		}
		
		@Override
		public int getCount() {
			// A near-infinite count lets the gallery keep scrolling in both directions.
			return Integer.MAX_VALUE;
 		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null){
				viewHolder = new ViewHolder();
				ImageView imageView = new ImageView(_context);
		        imageView.setAdjustViewBounds(true);
		        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            convertView =  imageView;
	            viewHolder.imageView = (ImageView) convertView;
	            convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.imageView.setImageDrawable(imgList.get(position%imgList.size()));
			return convertView;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls the custom gallery's destroy when the activity is torn down; gallery is set in
		// initBanner during onCreate.
		gallery.destroy();
	}
}
