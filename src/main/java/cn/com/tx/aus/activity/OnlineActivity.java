/*
 * Shows a paged list of users in a pull-to-refresh ZrcListView. Pull-down and the retry text call
 * queryData(2), which restarts from cursor 0, and load-more calls queryData(3), which continues
 * from ctime. OnlineRunnable fetches on a worker thread, and OnlineHandler, bound to the UI
 * looper, calls back loadingData, refreshSuccess or refreshFail with the same request type. ctime
 * is the lastLogin of the last loaded user and serves as the paging cursor.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.adapter.OnlineAdapter;
import cn.com.tx.aus.activity.pullrefreshListView.SimpleFooter;
import cn.com.tx.aus.activity.pullrefreshListView.SimpleHeader;
import cn.com.tx.aus.activity.pullrefreshListView.ZrcListView;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.OnlineHandler;
import cn.com.tx.aus.runnable.OnlineRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineActivity extends BaseActivity implements OnClickListener {
    View                back;
    TextView            title;
    private ZrcListView list;
    long                waitTime     = 2000;
    long                touchTime    = 0;
    List<UserDo>        mData        = new ArrayList<UserDo>();
    private OnlineAdapter adapter;
    /**
     * Paging cursor. It starts at Long.MAX_VALUE, but every refresh resets it to 0 before use.
     */
    long                  ctime      = Long.MAX_VALUE;
    /**
     * True until the first successful load; it decides whether ivRefresh and tvRefresh show the
     * initial loading and retry states.
     */
    private boolean     isFirst      = true;
    private TextView tvRefresh;
    private ImageView ivRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aus_online);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title_name);
        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
        tvRefresh = (TextView) findViewById(R.id.tvRefresh);
        list = (ZrcListView) findViewById(R.id.list);

        // 设置下拉刷新的样式
        SimpleHeader header_ex = new SimpleHeader(this);
        header_ex.setTextColor(0xFFFFFFFF);
        header_ex.setCircleColor(0xFFFFFFFF);
        SimpleFooter footer_ex = new SimpleFooter(this);
        footer_ex.setCircleColor(0xFFFFFFFF);
        list.setHeadable(header_ex);

        // 设置加载更多的样式
        list.setFootable(footer_ex);

        // 设置列表项出现动画
        list.setItemAnimForTopIn(R.anim.topitem_in);
        list.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // Enables load-more immediately; refreshSuccess enables it again after each successful
        // refresh.
        list.startLoadMore();
        // 下拉刷新事件回调
        list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(2);
            }
        });

        // 加载更多事件回调
        list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                queryData(3);
            }
        });
    }

    private void initData() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("寂寞在线");
        ivRefresh.setVisibility(View.VISIBLE);
        tvRefresh.setOnClickListener(this);
        adapter = new OnlineAdapter(this,mData);
        list.setAdapter(adapter);
        // mData is new in onCreate, so the first load always starts here.
        if (mData.size() == 0) {
            queryData(2);
        }

    }

    // requestType：2 刷新，3 加载更多
    private void queryData(int requestType) {
        // A refresh sends 0 as the cursor; load-more sends the lastLogin of the last row.
        if (requestType == 2) {
            ctime = 0L;
        }
        ThreadUtil.execute(new OnlineRunnable(ctime, new OnlineHandler(requestType, Looper.myLooper(), this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void receiveMessage(Object msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.tvRefresh:
                tvRefresh.setVisibility(View.GONE);
                ivRefresh.setVisibility(View.VISIBLE);
                queryData(2);
                break;
        }
    }

    /**
     * The first success hides the initial loading indicator.
     */
    public void refreshSuccess(int requestType) {
        if (isFirst) {
            ivRefresh.setVisibility(View.GONE);
        }
        isFirst = false;
        if (requestType == 2) {
            list.setRefreshSuccess("加载成功"); // 通知加载成功
            list.startLoadMore(); // 开启LoadingMore功能
        } else if (requestType == 3) {
            list.setLoadMoreSuccess(); // 通知加载成功
        }
    }

    /**
     * Only a failed first refresh shows the retry text; later failures leave the existing rows in
     * place.
     */
    public void refreshFail(int requestType) {
        if (requestType == 2) {
            list.setRefreshFail("加载失败"); // 通知加载失败
            if (isFirst) {
                tvRefresh.setVisibility(View.VISIBLE);
                ivRefresh.setVisibility(View.GONE);
            }
        } else if (requestType == 3) {
            list.stopLoadMore(); // 停止LoadingMore功能
        }
    }

    public void loadingData(List<UserDo> json2List, int requestType) {
        // An empty or null page keeps the rows, ends the refresh and stops load-more, since
        // nothing follows the last row.
        if (json2List == null || json2List.size() == 0) {
            if (requestType == 2) {
                refreshSuccess(requestType);
            }
            list.stopLoadMore();
            return;
        }
        if (requestType == 2) {
            // A refresh replaces the rows, while load-more appends to them.
            mData.clear();
        }
        mData.addAll(json2List);
        adapter.notifyDataSetChanged();
        // The cursor becomes the last row's lastLogin. For example, a page ending at lastLogin 500
        // makes the next load-more query start from 500.
        ctime = mData.get(mData.size() - 1).getLastLogin();
        refreshSuccess(requestType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MainActivity", "keydown:" + keyCode);
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("MainActivity", "按下返回键");
                showConfirmDialog(null, this.getString(R.string.exit_app), null, null, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming stops the shared socket connection and then ends the whole
                        // process with System.exit.
                        SocketManager.getInstance().stop();
                        System.exit(0);
                    }
                });
                handled = true;
                break;
        }
        return handled;
    }

}
