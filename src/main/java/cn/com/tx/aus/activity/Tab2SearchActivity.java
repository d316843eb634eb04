/*
 * Search tab screen. It shows a two-image ad carousel that advances by itself, a header row of
 * recommended VIP avatars, and a pull-to-refresh list of search results. Search options are read
 * from preferences as JSON, or built from the current user's profile when none are stored. A
 * search runs off the UI thread for page 0 with `size` results. `refresh(List)` and
 * `nextPage(List)` take the result lists. If a city-filtered search returns fewer than 25 users,
 * the city is cleared and the search runs again once more, with `isCity` keeping it to one retry.
 * `pg` counts loaded pages for paging.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.SearchAdapter;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout.OnLoadListener;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout.OnRefreshListener;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.RecommendV2Handler;
import cn.com.tx.aus.handler.SearchHandler;
import cn.com.tx.aus.handler.SearchV2Handler;
import cn.com.tx.aus.runnable.RecommendV2Runnable;
import cn.com.tx.aus.runnable.SearchV2Runnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.ImageUtil.PhotoType;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.NetworkUtil.NetState;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description:搜索
 */
public class Tab2SearchActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener, OnLoadListener {
	/**
	 * Page index for load-more: `onLoad` pre-increments it, `resetList(2)` rolls it back after a
	 * failure, and each fresh result or city widening resets it to 0.
	 */
	int pg = 0;
	SwipeRefreshLayout mSwipeLayout;
	ListView list;
	TextView title;
	TextView option;
	View back;
	LayoutInflater inflater;
	SearchAdapter adapter;
	SearchHandler handler;
	View searchNone;
	View exHead;
	SearchDo search;
	/**
	 * One carousel page per drawable; the length of this array is the pager's page count.
	 */
	private int[] imgResIDs = new int[]{R.drawable.ad_fp,R.drawable.ad_sm};  
	private ViewPager pager;
	private ArrayList<View> items = new ArrayList<View>();  
    /**
     * Page the auto-advance runnable last moved to; it wraps from the last page back to 0.
     */
    private int mCurrentItem = 0; 
    /**
     * Number of carousel pages, set in `initAllItems`; the auto-advance runnable only moves pages
     * while this is non-zero.
     */
    private int mItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.aus_search);
    	initView();
    	pager = (ViewPager)findViewById(R.id.tuijian_pager);
    	initAllItems();
    	// `getCount` equals `items.size()`, so the `position % items.size()` lookups below map
    	// positions 0 and 1 to themselves.
    	pager.setAdapter(new PagerAdapter() {  
              
            @Override  
            public boolean isViewFromObject(View view, Object object) {  
                return view == object;  
            }  
              
            @Override  
            public int getCount() {  
                return imgResIDs.length;  
            }  
              
            @Override  
            public Object instantiateItem(View container, int position) {  
                View layout = items.get(position % items.size());  
                pager.addView(layout);  
                return layout;  
            }  
              
            @Override  
            public void destroyItem(View container, int position, Object object) {  
                View layout = items.get(position % items.size());  
                pager.removeView(layout);  
            }  
              
        });
    	
    	// The tap listener is attached to a page's image only when that page becomes selected; the
    	// `position` captured here picks the target screen.
    	pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(final int position) {
				mCurrentItem = position % items.size(); 
				pager.setCurrentItem(mCurrentItem);	
				View view = items.get(position);
				View img = view.findViewById(R.id.tuijian_header_img);
				img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch(position){
						case 0:
							Intent fangPian = new Intent(Tab2SearchActivity.this,FangPianActivity.class);
							startActivity(fangPian);
							break;
						case 1:
							Intent shiming = new Intent(Tab2SearchActivity.this,PostIdcardActivity.class);
							startActivity(shiming);
							break;
						}
					}
				});
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    	// Auto-advance loop: it first runs 100 ms after creation and then reposts itself every
    	// 4000 ms. With 2 pages the first run shows page 0, and later runs show 1, 0, 1, and so
    	// on.
    	this.mPagerAction = new Runnable() {
			
			@Override
			public void run() {
				 if(Tab2SearchActivity.this.mItem != 0) {
	                if (isFirst) {
	                    Tab2SearchActivity.this.mCurrentItem = 0;  
	                    isFirst = false;
                   }else if(Tab2SearchActivity.this.mCurrentItem == items.size()-1){  
	                    Tab2SearchActivity.this.mCurrentItem = 0;  
	                }else{  
	                    Tab2SearchActivity.this.mCurrentItem++;  
	                }  
	                pager.setCurrentItem(Tab2SearchActivity.this.mCurrentItem);  	                 
				 }
	                // The repost sits outside the `mItem` check, so the loop keeps running even
	                // when there are no pages.
	                pager.postDelayed(mPagerAction, 4000);  
				
			}
		};
		
		pager.postDelayed(mPagerAction, 100); 
    }
    private Runnable mPagerAction;  
    private boolean isFirst = true;
    /**
     * Builds one inflated page per drawable in array order, so `items` index i shows
     * `imgResIDs[i]`.
     */
    private void initAllItems(){  
        for (int i = 0; i < imgResIDs.length; i++) {  
            items.add(initPagerItem(imgResIDs[i]));  
        }  
  
        mItem = items.size();  
    }  
    private View initPagerItem(int resID){  
        View layout = getLayoutInflater().inflate(R.layout.tuijian_header, null);  
        ImageView imageView = (ImageView)layout.findViewById(R.id.tuijian_header_img);  
        imageView.setImageResource(resID);  
        return layout;  
    }  
    
    /**
     * Binds the title bar, the filter button, the list and the swipe layout. It also prepares the
     * VIP header view, which stays detached until `viplayout` adds it to the list.
     */
    @SuppressLint({ "ResourceAsColor", "InlinedApi" })
    private void initView() {
    	title = (TextView) findViewById(R.id.title_name);
    	back = findViewById(R.id.back);
    	searchNone = findViewById(R.id.searchNone);
    	list = (ListView) findViewById(R.id.list);
    	option = (TextView) findViewById(R.id.more);
    	title.setText("搜索");
    	option.setVisibility(View.VISIBLE);
    	option.setText("筛选");
    	back.setVisibility(View.GONE);
    	option.setOnClickListener(this);
    	findViewById(R.id.recommed_buy_vip).setOnClickListener(this);

    	list.setDividerHeight(0);  
    	list.setCacheColorHint(0); 
    	mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);  
    	mSwipeLayout.setOnRefreshListener(this);  
    	mSwipeLayout.setOnLoadListener(this);  
    	mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,  
    			android.R.color.holo_orange_light, android.R.color.holo_red_light);  
    	inflater = LayoutInflater.from(this);
    	exHead = inflater.inflate(R.layout.search_vip_item, null);
    	vip_image = (ImageView)exHead.findViewById(R.id.vip_image);
    	vip_image.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent toMonthVip = new Intent(Tab2SearchActivity.this,BuyMonthVipActivity.class);
				startActivity(toMonthVip);
			}
    	});
    	// Recommendations are requested only on API 11 and later. `pg` is still 0 at this point in
    	// `onCreate`.
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		ThreadUtil.execute(new RecommendV2Runnable(new RecommendV2Handler(Looper.myLooper(),this,false), pg));
    	}
    }
    /**
     * Slides the VIP image in and appends one round avatar per user to the horizontal gallery;
     * tapping an avatar opens that user's profile. The header is then added to the list. An empty
     * list still adds the header, with no avatars.
     */
    public void viplayout(List<UserDo> list){
    	startImageAnimation();
    	HorizontalScrollView view = (HorizontalScrollView)exHead.findViewById(R.id.scrollview_id);
    	LinearLayout mygallery =(LinearLayout) exHead.findViewById(R.id.mygallery);
    	for(int j=0;j<list.size();j++){
    		View topView = inflater.inflate(R.layout.search_top_item, null);
    		CircularImage search_image = (CircularImage)topView.findViewById(R.id.search_image);
    		final UserDo usertop = list.get(j);
    		ImageUtil.setImageFast(usertop.getFace(), search_image, PhotoType.SMALL);
    		search_image.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Tab2SearchActivity.this,PersonalInfoActivity.class);
					intent.putExtra(PersonalInfoActivity.KEY_USER, usertop);
					startActivity(intent);
				}
    			
    		});
    		mygallery.addView(topView);
    	}
    	this.list.addHeaderView(exHead);
    }
    private ImageView vip_image;
private void stopImageAnimation(){
	Animation myAnimation = AnimationUtils.loadAnimation(Tab2SearchActivity.this, R.anim.slide_left_out);
    myAnimation.setDuration(500);
    myAnimation.setRepeatCount(0);
    vip_image.setAnimation(myAnimation);
}
private void startImageAnimation(){
    Animation myAnimation = AnimationUtils.loadAnimation(Tab2SearchActivity.this, R.anim.slide_left_in);
    myAnimation.setDuration(500);
    myAnimation.setRepeatCount(0);
    vip_image.setAnimation(myAnimation);
}
    
    PropertiesUtil prop;
    List<UserDo> data;
    
	/**
	 * Must run before `onRefresh` or `onActivityResult` use `prop`, and before results arrive,
	 * because this method creates `prop`, `data` and `adapter`.
	 */
	public void initData() {
		prop = PropertiesUtil.getInstance();
		data = new ArrayList<UserDo>();
		adapter = new SearchAdapter(this,data);
		
		// If the stored JSON is missing or does not parse to a `SearchDo`, default options are
		// built and saved. They search for the opposite sex (user sex 1 searches sex 2, anything
		// else searches sex 1) in the user's own province and city.
		search = JsonUtil.Json2T(prop.getString(SpKey.searchOption, null), SearchDo.class);
		
		if(search == null) {
			search = new SearchDo();
			search.setSex(F.user.getSex() == 1 ? (byte)2:(byte)1);
			search.setLocate(F.user.getProvince());
			search.setCity(F.user.getCity());
			prop.setString(SpKey.searchOption, JsonUtil.Object2Json(search));
		}
		
		list.setAdapter(adapter);
		showClipLoadingDialog("加载中...");
		refresh();
    }
    
	@Override	protected void onStart() { super.onStart(); }
    
    @Override protected void onResume() {
    	super.onResume();
    	// Only warns when there is no connection; nothing is retried here.
    	NetState netState = NetworkUtil.CheckNetworkState(this);//this 是Activity
        if (netState == NetState.NONE) {
        	DialogUtil.newAlertDialog(this, "网络连接异常,请确认您已经连入互联网");
        }
    };
    
	@Override public void receiveMessage(Object msg) { }

	/**
	 * Both the filter button and the buy-VIP entry open the search-options screen, with request
	 * code 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
		case R.id.recommed_buy_vip:
			Intent intent = new Intent(this,SearchOptionActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}
	/**
	 * The new options are re-read from preferences, not from the result intent. `isCity` is reset
	 * so the city filter is tried first again; if nothing parses, the old search stays and no
	 * search runs.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			isCity = true;
			SearchDo newSearch = JsonUtil.Json2T(prop.getString(SpKey.searchOption, null), SearchDo.class);
			if(newSearch != null) {
				search = newSearch;
				refresh();
			}
		}
	};
	
	/**
	 * Results per page. The city fallback triggers when a page has fewer than 25 users.
	 */
	private int size = 30;
	/**
	 * Always asks for page 0 through a handler built with `false`.
	 */
	private void refresh(){
		ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(Looper.myLooper(),this,false), search, 0, size));
	}
	/**
	 * 1 ends a pull-to-refresh and 2 ends a load-more.
	 */
	public void resetList(int i) {
		switch (i) {
		case 1:mSwipeLayout.setRefreshing(false); break;
		case 2:mSwipeLayout.setLoading(false); pg--; break; // the failed page is asked for again
		}
	}
	
	/**
	 * With `isCity` true and, say, 12 results, the 12 are kept in `this.data`, the city is cleared
	 * and page 0 is searched again. Because `isCity` is now false, a second short result goes to
	 * the else branch and no further retry is made.
	 */
	public void refresh(List<UserDo> data) {
		if(data == null) {
			searchNone.setVisibility(View.VISIBLE);
			return;
		}else if(data.size() < 25 && isCity) {
			// too few results in the city: search again without the city filter
			this.data = new ArrayList<UserDo>(data);
			search.setCity(0);
			isCity = false;
			pg = 0;
			mSwipeLayout.setRefreshing(false);
			ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(Looper.myLooper(),this,true), search, 0, size));
		}else{
			searchNone.setVisibility(View.GONE);
			pg = 0;
			this.data = new ArrayList<UserDo>(data);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			mSwipeLayout.setRefreshing(false);
			dismissLoadingDialog();
			toTop();	
		}
	}
	
	/**
	 * The scroll to the first row is posted 100 ms later on the current thread's looper, so it
	 * runs after the list has taken the new data.
	 */
	private void toTop() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				list.setSelection(0);
			}
		}, 100);
	}
	/**
	 * True while the current search still carries the city filter. It is set again on each refresh
	 * and on each returned option change.
	 */
	boolean isCity = true;
	/**
	 * A null page is treated as empty. For example, a 10-user page while `isCity` is true appends
	 * those 10 users and then widens the search.
	 */
	public void nextPage(List<UserDo> data) {
		if(data == null) {
			data = new ArrayList<UserDo>();
		}
		if(data.size() < 25 && isCity) {
			this.data.addAll(data);
			search.setCity(0);
			isCity = false;
			pg = 0; // the wider search pages on from its own first page
			ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(Looper.myLooper(),this,true), search, 0, size));
		}else {
			// the wider search also holds the city's users, who are shown already
			Set<Integer> shown = new HashSet<Integer>();
			for (UserDo s : this.data) {
				shown.add(s.getUid());
			}
			for (UserDo u : data) {
				if (shown.add(u.getUid())) {
					this.data.add(u);
				}
			}
			adapter.setData(this.data);
			adapter.notifyDataSetChanged();
			mSwipeLayout.setLoading(false);
			dismissLoadingDialog();
		}
	}
	
	/**
	 * Back is consumed and asks for confirmation; confirming stops the socket connection and ends
	 * the process. Other keys return false, so their default handling runs.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			Log.d("MainActivity", "按下返回键");
			showConfirmDialog(null, getString(R.string.exit_app), null, null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					SocketManager.getInstance().stop();
					System.exit(0);
				}
			});
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	@Override 
	public void onLoad() {
		// Requests the next page with the current options; a failure comes back through
		// `resetList(2)`.
		ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(Looper.myLooper(),this,true), search, ++pg, size));
	}
	
	@Override 
	public void onRefresh() {
		isCity = true;
		SearchDo newSearch = JsonUtil.Json2T(prop.getString(SpKey.searchOption, null), SearchDo.class);
		if(newSearch != null) {
			search = newSearch;
		}
		refresh();
	}
}
