/*
 * Shows recommended users in a three-column grid that supports pull-down refresh and pull-up
 * paging. It starts from the cached first page and skips the network when that cache is non-empty
 * and was last refreshed within the allowed age. Otherwise a RecommendRefreshRunnable runs on the
 * thread pool with a RecommendHandler bound to this thread's looper. The public refresh, nextPage
 * and resetList methods take the outcomes and update the list, adapter and spinners. pg holds the
 * last requested page, and the buy-VIP banner is hidden for VIP users.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.TagUserAdapter;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout.Mode;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout.OnLoadListener;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout.OnRefreshListener;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.RecommendHandler;
import cn.com.tx.aus.runnable.RecommendLoadRunnable;
import cn.com.tx.aus.runnable.RecommendRefreshRunnable;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab1RecommendActivity extends BaseActivity implements OnClickListener,OnRefreshListener,OnLoadListener {
    GridView gridView;
    TagUserAdapter adapter;
    List<UserDo> data;
    View back;
    TextView title;
    RecommendDao recommendDao;
    PropertiesUtil prop;
    /**
     * Index of the last requested page; 0 is the first page and the value is reset to 0 by
     * refresh.
     */
    int pg = 0;
    /** 是否在加载 */
    volatile Boolean loading = false;
    SwipeRefreshLayout mSwipeLayout;
    RecommendHandler handler;
    Button recommed_buy_vip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aus_recommend);
        initView();
        initData();

        // F.user must already be set when this screen opens, or this line throws.
        if(VipUtil.isVipUser(F.user.getVip())){
            findViewById(R.id.vip_layout).setVisibility(View.GONE);
        }
    }
    @SuppressLint({ "ResourceAsColor", "InlinedApi" })
    private void initView() {
        recommed_buy_vip = (Button) findViewById(R.id.recommed_buy_vip);
        title = (TextView) findViewById(R.id.title_name);
        back = findViewById(R.id.back);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        gridView = (GridView) findViewById(R.id.recommed);
        gridView.setNumColumns(3);
    }
    private void initData() {
        title.setText("推荐");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        recommed_buy_vip.setOnClickListener(this);
        prop = PropertiesUtil.getInstance();
        recommendDao = new RecommendDao(this);
        handler = new RecommendHandler(Looper.myLooper(),this);
        // A missing cache is replaced by an empty list, so data is never null after this point.
        data = recommendDao.getRecommendCache(pg);
        if(data == null){
            data = new ArrayList<UserDo>();
        }
        adapter = new TagUserAdapter(this);
        adapter.setData(data);
        gridView.setAlwaysDrawnWithCacheEnabled(true);
        gridView.setDrawingCacheEnabled (true);
        gridView.setAdapter(adapter);
        load(false);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void load(boolean force){
        if (!force) {
            long oldTime = prop.getLong(PropertiesUtil.SpKey.recommendCacheTime, 0L);
            // Whole days are counted by integer division, so a cache stays valid until it is two
            // full days old. For example, 47 hours gives 47/24 = 1 and the cache is used, while 48
            // hours gives 2 and a fetch runs. An oldTime of 0 means no refresh has ever been
            // recorded.
            if (oldTime > 0 && (System.currentTimeMillis()-oldTime)/1000/60/60/24 <=1 && data!= null && data.size() > 0) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                // The cache is shown without a request, so the refresh spinner is stopped here.
                resetList(RecommendHandler.REFRESH);
                return;
            }
        }
        ThreadUtil.execute(new RecommendRefreshRunnable(handler));
    }
    @Override
    public void receiveMessage(Object msg) {

    }
    /**
     * State 1 ends the refresh spinner and state 2 ends the load-more spinner after a failed
     * page, which is asked for again next time; any other value does nothing.
     */
    public void resetList(int state){
        switch (state) {
            case RecommendHandler.REFRESH:
                mSwipeLayout.setRefreshing(false);
                break;
            case RecommendHandler.LOAD:
                mSwipeLayout.setLoading(false);
                pg--;
                break;
        }
    }
    /**
     * 刷新
     * @param newData
     */
    public void refresh(List<UserDo> newData){
        // A null list changes nothing, so the page counter, the cache time and the spinner all
        // stay as they were.
        if(newData != null){
            prop.setLong(SpKey.recommendCacheTime,System.currentTimeMillis());
            pg = 0;
            // this.data is a copy, while the adapter gets newData itself until nextPage next hands
            // it this.data. Later addAll calls therefore never change the caller's list.
            this.data = new ArrayList<UserDo>(newData);
            adapter.setData(newData);
            mSwipeLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 加載下一页
     * @param nextData
     */
    public void nextPage(List<UserDo> nextData){
        // A null page counts as empty, so the spinner still stops and pg keeps its increment.
        if(nextData == null) nextData = new ArrayList<UserDo>();
        this.data.addAll(nextData);
        adapter.setData(this.data);
        mSwipeLayout.setLoading(false);
        adapter.notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.recommed_buy_vip:
                Intent intent = new Intent(mBaseContext,BuyVipActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onLoad() {
        // pg is increased before the request, so the first pull-up asks for page 1; a failed
        // request takes it back in resetList.
        ThreadUtil.execute(new RecommendLoadRunnable(++pg, handler));
    }
    @Override
    public void onRefresh() {
        // A pull-down passes force as true, so the cache age check is skipped and a fresh request
        // always runs.
        load(true);
    }
}
