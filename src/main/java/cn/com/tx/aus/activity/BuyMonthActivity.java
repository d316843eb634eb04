/*
 * Shows a monthly membership purchase screen: a looping image banner with dot indicators, two
 * package options and up to five payment methods, and starts a payment request on a worker thread.
 * onCreate runs initBanner, initView, initData and getPrice in that order. initData and getPrice
 * write into views that initView looks up, so that order matters. Prices come from a stored JSON
 * price list, or from SellEnum when none is stored, and the sell ids 100 and 101 pick the two
 * packages. Clicks keep the current choice in price, price_month_name, buy_type and payForType,
 * and the goBuy click hands all four to PayRunnable.
 */
package cn.com.tx.aus.activity;

import android.content.Context;
import android.content.Intent;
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

public class BuyMonthActivity extends BaseActivity implements View.OnClickListener{

	TextView title;
	View back;
	
	private  TextView baoyue_price_1,unit_price_1,baoyue_price_6,unit_price_6,content,content2;
	private RelativeLayout  by_layout,by_more_package,by_layout2,zhifu_more_package;
	private ImageView by_check,by_check2,by_zhifu_check,by_zhifu_check2,by_zhifu_check3,by_zhifu_check4,by_zhifu_check5;
	private RelativeLayout by_zhifu_layout1,by_zhifu_layout2,by_zhifu_layout3,by_zhifu_layout4,by_zhifu_layout5;
	private View by_zhifu_divider,by_zhifu_divider2,by_zhifu_divider3;
	private Button goBuy;
	private String month_name_1,month_name_6,price_month_name;
	private List<SellPriceDo> sellPriceDos = new ArrayList<SellPriceDo>();
	/**
	 * Prices are kept in units that the display code divides by 100 to get yuan. buy_type starts
	 * at 101, the package that by_layout selects, which matches the default price that getPrice
	 * takes from the 101 entry.
	 */
	private int price_1,price_6,price,buy_type=101;
	/**
	 * Starts as ALIPAY, the payment row with id by_zhifu_layout.
	 */
	private PayType payForType=PayType.ALIPAY;
	
    /**
     * Banner drawables, filled once by initImgList; their count sets both the indicator count and
     * the modulo used for gallery positions.
     */
    private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
    private MyGallery gallery = null;
    /**
     * Index, and also view id, of the indicator that is currently highlighted.
     */
    private int preSelImgIndex = 0;
    private LinearLayout ll_focus_indicator_container = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.buy_main);
    	initBanner();
    	initView();
    	initData();
    	getPrice();
    }
    
    /**
     * initImgList must come first, because initFocusIndicatorContainer makes one indicator per
     * image and the selection listener divides by imgList.size().
     */
    private void initBanner(){
    	initImgList();
        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
        initFocusIndicatorContainer();

        gallery = (MyGallery) findViewById(R.id.banner_gallery);   
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setFocusable(true);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {
                // The adapter reports Integer.MAX_VALUE items, so positions run far past six; the
                // modulo folds them onto the images, e.g. position 13 gives 13 % 6 = 1.
                int i = selIndex % imgList.size();
                // Indicators carry ids 0 to size-1 from initFocusIndicatorContainer, so looking
                // one up by index finds it. preSelImgIndex starts at 0, the first indicator.
                ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
                // The old indicator is reset before the new one is highlighted, so when both
                // indices match the highlight still ends up shown.
                preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus));

                ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(i);
                curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus_select));

                preSelImgIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    
    }
    
    /**
     * Must run before initData and getPrice, which use these fields without null checks.
     */
    private void initView(){
    	title = (TextView) findViewById(R.id.title_name);
    	back = findViewById(R.id.back);
    	baoyue_price_1 = (TextView)findViewById(R.id.baoyue_price_1);
    	baoyue_price_6 = (TextView)findViewById(R.id.baoyue_price_6);
    	unit_price_1 = (TextView)findViewById(R.id.by_tv23);
    	unit_price_6 = (TextView)findViewById(R.id.by_tv22);
    	zhifu_more_package = (RelativeLayout)findViewById(R.id.zhifu_more_package);
    	by_more_package = (RelativeLayout)findViewById(R.id.by_more_package);
    	by_layout = (RelativeLayout)findViewById(R.id.by_layout);
    	by_layout2= (RelativeLayout)findViewById(R.id.by_layout2);
    	by_check = (ImageView)findViewById(R.id.by_check);
    	by_check2 = (ImageView)findViewById(R.id.by_check2);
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
    	content2= (TextView)findViewById(R.id.content2);
    	goBuy = (Button)findViewById(R.id.goBuy);
    }

	@Override
	public void receiveMessage(Object msg) {
		
	}

	private void initData() {
		
		title.setText("包月会员");
		
		content.setText("同等服务期长的交友特权，享受以下特权：\n"
				+ "1.特权勋章\n" + "2.搜索曝光\n" +"3.消息插队\n"
						+ "4.解锁谁看过我");
		content2.setText("1.与全网异性无限制聊天\n"
				+ "2.查看全网异性联系方式（QQ、微信）");
		// All rows and buttons share the activity as their listener, and onClick tells them apart
		// by view id.
		zhifu_more_package.setOnClickListener(this);
		by_more_package.setOnClickListener(this);
		by_layout.setOnClickListener(this);
		by_layout2.setOnClickListener(this);
		by_zhifu_layout1.setOnClickListener(this);
		by_zhifu_layout2.setOnClickListener(this);
		by_zhifu_layout3.setOnClickListener(this);
		by_zhifu_layout4.setOnClickListener(this);
		by_zhifu_layout5.setOnClickListener(this);
		back.setOnClickListener(this);
		goBuy.setOnClickListener(this);
		findViewById(R.id.tv_100yuan).setOnClickListener(this);
		
	}

	/**
	 * Uses the stored price list when the JSON parses to a SellWrap, otherwise builds one
	 * SellPriceDo per SellEnum value, then takes the titles and prices of sell ids 100 and 101
	 * from that list.
	 */
	private void getPrice() {
		// 充值列表
		SellWrap sellWrap = JsonUtil.Json2T(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
				SellWrap.class);
		if (null != sellWrap) {
			sellPriceDos.addAll(sellWrap.getSells());
		} else {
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
		
		// Entries with other ids are ignored; if an id appears more than once, the last entry
		// wins.
		for(int i=0;i<sellPriceDos.size();i++){
			
			if(sellPriceDos.get(i).getSellId() == 100){
				this.month_name_1 = sellPriceDos.get(i).getTitle();
				this.price_1 = sellPriceDos.get(i).getPrice();
			}
			if(sellPriceDos.get(i).getSellId() == 101){
				this.month_name_6 = sellPriceDos.get(i).getTitle();
				this.price_6 = sellPriceDos.get(i).getPrice();
			}
		}
		// The initial selection is the 101 package, so price and its name come from the 101 entry,
		// or from SellEnum when the list has none.
		price_month_name = month_name_6==null?SellEnum.getSellById(101).title:month_name_6;
		price = price_6==0?SellEnum.getSellById(101).price:price_6;
		// If either package price is missing, both prices and both names are reset from SellEnum
		// together, so the two options show values from one source.
		if(this.price_1 == 0 || this.price_6 == 0){
			this.price_1 = SellEnum.getSellById(100).price;
			this.price_6 = SellEnum.getSellById(101).price;
			this.month_name_6 = SellEnum.getSellById(101).title;
			this.month_name_1 = SellEnum.getSellById(100).title;
		}
		// Integer division drops fractional yuan, e.g. a price of 2990 shows as 29元/1个月.
		baoyue_price_1.setText(price_1==0?SellEnum.getSellById(100).price/100+"元":price_1/100+"元/1个月");
		baoyue_price_6.setText(price_6==0?SellEnum.getSellById(101).price/100+"元":price_6/100+"元/6个月");
		// Converted to double so the per-day price keeps its fraction. A month counts as 31 days
		// and six months as 186, e.g. 18000 / (100 * 186) = 0.9677…, shown as 0.97元/天.
		double d_1 = price_1;
		double d_6 = price_6;
		String s = new DecimalFormat("#0.00").format(d_1/(100 * 31))+"元/天";
		String s1 = new DecimalFormat("#0.00").format(d_6/(100 * 31 * 6))+"元/天";
		// A zero price shows fixed text instead of the computed per-day figure.
		unit_price_1.setText(price_1==0?"0.56元/天":s);
		unit_price_6.setText(price_6==0?"1.66元/天":s1);
	}


	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.tv_100yuan:
			// Confirming closes the dialog and opens SendPhoneMoneyActivity; the labels and cancel
			// behaviour come from showPromptDialog.
			showPromptDialog("提示",
					"1、参与规则：\n"
							+ "  一次性充值满100元的用户即可参与活动\n"
							+ "2、返还规则：\n"
							+ "（1）每个月需累计登录12天或以上\n"
							+ "（2）服务期满一次性返还100元话费到用户所绑定的手机号上\n"
							+ "（3）若参加之日距离月末小于12天，则从下月开始累计登录",
					"参与活动", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissPromptDialog();
							Intent intent = new Intent(mBaseContext,
									SendPhoneMoneyActivity.class);
							startActivity(intent);
						}
					});
			break;
		// Price, name and buy_type change together, so goBuy always sends a matching price and
		// package id. by_layout is the 101 package and by_layout2 is the 100 package.
		case R.id.by_layout:
			price = price_6;
			price_month_name = month_name_6;
			refreshBuyType(101);
			break;
		case R.id.by_layout2:
			price = price_1;
			price_month_name = month_name_1;
			refreshBuyType(100);
			break;
		case R.id.by_more_package:
			// 8 is View.GONE. The "more" row hides itself and shows the second package row in its
			// place.
			by_more_package.setVisibility(8);
			by_layout2.setVisibility(View.VISIBLE);
			break;
		// Each payment row maps to one PayType. refreshZhifuType moves the check mark and records
		// the choice.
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
		case R.id.by_zhifu_layout:
			refreshZhifuType(PayType.ALIPAY);
			break;
		case R.id.zhifu_more_package:
			// Hides the "more" row and shows the four other payment rows with their three
			// dividers; the ALIPAY row is not touched here.
			zhifu_more_package.setVisibility(8);
			by_zhifu_layout3.setVisibility(View.VISIBLE);
			by_zhifu_layout2.setVisibility(View.VISIBLE);
			by_zhifu_layout4.setVisibility(View.VISIBLE);
			by_zhifu_layout5.setVisibility(View.VISIBLE);
			by_zhifu_divider.setVisibility(View.VISIBLE);
			by_zhifu_divider2.setVisibility(View.VISIBLE);
			by_zhifu_divider3.setVisibility(View.VISIBLE);
			
			break;
		case R.id.goBuy:
			// The loading dialog is shown before the worker starts. onClick runs on the main
			// thread, so Looper.myLooper() binds PayHandler to the UI looper and its replies are
			// handled there.
			showLoadingDialog("请求中...");
			ThreadUtil.execute(new PayRunnable(price_month_name, price, buy_type,
					payForType, new PayHandler(Looper.myLooper(), this),this));
			break;
		}
		
	}
	
	/**
	 * Exactly the row matching payType gets buy_p and the other four get buy_n. A PayType outside
	 * these five leaves every row unchecked but is still stored.
	 */
	private void refreshZhifuType(PayType payType) {
		
		by_zhifu_check.setImageDrawable((payType==PayType.ALIPAY)?getResources().getDrawable(R.drawable.buy_p):getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check2.setImageDrawable((payType==PayType.WECHAT)?getResources().getDrawable(R.drawable.buy_p):getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check3.setImageDrawable((payType==PayType.CREDIT)?getResources().getDrawable(R.drawable.buy_p):getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check4.setImageDrawable((payType==PayType.DEBIT)?getResources().getDrawable(R.drawable.buy_p):getResources().getDrawable(R.drawable.buy_n));
		by_zhifu_check5.setImageDrawable((payType==PayType.NONBANK)?getResources().getDrawable(R.drawable.buy_p):getResources().getDrawable(R.drawable.buy_n));
		payForType = payType;
		
	}
	
	/**
	 * Works like refreshZhifuType for the two packages: 101 checks by_check, 100 checks by_check2,
	 * and any other index unchecks both.
	 */
	private void refreshBuyType(int index) {
		
		by_check.setImageDrawable((index==101)?getResources().getDrawable(R.drawable.buy_p):getResources().getDrawable(R.drawable.buy_n));
		by_check2.setImageDrawable((index==100)?getResources().getDrawable(R.drawable.buy_p):getResources().getDrawable(R.drawable.buy_n));
		buy_type = index;
		
	}
	 /**
	  * Multiplies by screen density and adds 0.5 so that a caller truncating to int gets a rounded
	  * value, e.g. 10dp at density 2.0 gives 20.5, which truncates to 20.
	  */
	 public static  float dip2px(Context context, float dpValue) {  
                final float scale = context.getResources().getDisplayMetrics().density; 
                return dpValue * scale + 0.5f; 
        }
         /**
          * Divides by density and adds 0.5 for the same truncation rounding, e.g. 30px at density
          * 2.0 gives 15.5. The scale is also logged.
          */
         public static float px2dip(Context context, float pxValue) {  
                final float scale =  context.getResources().getDisplayMetrics().density; 
                Log.i("msg", "scale:"+scale); 
                return pxValue / scale + 0.5f; 
        }
    
	 /**
	     * 根据imgList的size动态设置指示图标的数量
	     * 
	     */
	    private void initFocusIndicatorContainer() {
	        // Each indicator's id is its image index, 0 to size-1, which lets the gallery listener
	        // find it with findViewById.
	        for (int i = 0; i < imgList.size(); i++) {
	            ImageView indicator = new ImageView(this);
	            indicator.setId(i);
	            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
	            // LinearLayout.LayoutParams and setPadding take raw pixels here, so the dot size
	            // does not scale with density.
	            indicator.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
	            indicator.setPadding(5, 5, 5, 5);
	            indicator.setImageResource(R.drawable.ic_focus);
	            ll_focus_indicator_container.addView(indicator);
	        }
	    }
	    /**
	     * 初始化要显示的图片
	     * 
	     */
	    private void initImgList() {
	        // Order here is banner order and indicator order; adding or removing a drawable
	        // changes both, since both read imgList.size().
	        imgList.add(getResources().getDrawable(R.drawable.buy));
	        imgList.add(getResources().getDrawable(R.drawable.buy_1));
	        imgList.add(getResources().getDrawable(R.drawable.buy_2));
	        imgList.add(getResources().getDrawable(R.drawable.buy_3));
	        imgList.add(getResources().getDrawable(R.drawable.buy_4));
	        imgList.add(getResources().getDrawable(R.drawable.buy_5));
	        
	    }
	    
	    /**
	     * 轮播图片的适配器
	     * 
	     */
	    public class ImageAdapter extends BaseAdapter {

	        private Context _context;

	        public ImageAdapter(Context context) {
	            _context = context;
	        }

	        /**
	         * Integer.MAX_VALUE makes the gallery scroll practically without end; getView wraps
	         * each position back onto imgList.
	         */
	        public int getCount() {
	            return Integer.MAX_VALUE;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	               ViewHolder viewHolder = null;
	            View view = convertView;
	            // A new ImageView with its holder is built only when there is no view to recycle;
	            // a recycled view already carries its holder as a tag.
	            if(convertView == null){
	                viewHolder = new ViewHolder();
	                view = new ImageView(_context);
	                ImageView imageView = (ImageView) view;
	                imageView.setAdjustViewBounds(true);
	                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	                viewHolder.imageView = imageView;
	                view.setTag(viewHolder);
	            }else{
	                viewHolder = (ViewHolder) view.getTag();
	            }
	            // Same modulo as the selection listener, so the image shown and the highlighted
	            // dot agree, e.g. position 7 shows image 1.
	            viewHolder.imageView.setImageDrawable((imgList.get(position % imgList.size())));
	            return  view;
	           
	        }

	    }
	    
	       /**
	        * Holds the ImageView so a recycled view can be reused without a cast.
	        */
	       private static  class ViewHolder {
	            ImageView imageView;
	         }

	       /**
	        * The base class runs its onDestroy first, then MyGallery.destroy is called on the
	        * gallery created in initBanner.
	        */
	       protected void onDestroy() {
	    	   super.onDestroy();
	           gallery.destroy();
	       };

}
