/*
 * Lets the signed-in user set a new password and then forces a fresh login. Pressing save checks
 * that the two entries match and that the new password passes StringUtil.isPassWord with at least
 * six non-space characters. It then runs ChangePassRunnable on a background thread with a
 * ChangePassHandler. changeSuccess wipes locally cached user data, clears the session and opens
 * the login screen with the uid. The back key is intercepted to offer quitting the whole app.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.UserPhotoDao;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.handler.ChangePassHandler;
import cn.com.tx.aus.runnable.ChangePassRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

public class ChangePassWordActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Static uid, filled from F.user in initView; changeSuccess still reads it after F.user is set
     * to null.
     */
    private static String uid = null;
    ChangePassHandler handler;
    TextView title;
    TextView more;
    ImageView back;
    EditText percent;
    EditText password;
    EditText againpass;
    RelativeLayout percent_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aus_cpw);
        initView();
    }

    @Override
    public void receiveMessage(Object obj) {

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("修改密码");
        more = (TextView) findViewById(R.id.more);
        back = (ImageView) findViewById(R.id.back);
        // The back arrow is hidden, so the "more" text, relabelled as save, is the header's only
        // action.
        back.setVisibility(View.GONE);
        more.setText("保存");
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        percent_layout = (RelativeLayout) findViewById(R.id.percent_layout);
        // Registered as a click target, but onClick treats its id through the default branch,
        // which does nothing.
        percent_layout.setOnClickListener(this);
        percent = (EditText) findViewById(R.id.percent);
        uid = F.user.getUid().toString();
        percent.setText(uid);
        password = (EditText) findViewById(R.id.password);
        againpass = (EditText) findViewById(R.id.againpass);
        handler = new ChangePassHandler(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.more:
            // The match check runs before the format check, so a mismatch is reported even when
            // both entries are badly formatted.
            if (!password.getText().toString()
                    .equals(againpass.getText().toString())) {// 判断新密码是否一致

                new AlertDialog(ChangePassWordActivity.this).builder()
                        .setTitle("提示").setMsgCenter().setMsg("新密码输入不一致")
                        .setPositiveButton("确定", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                return;
            }
            if (!StringUtil.isPassWord(password.getText().toString())
                    || password.getText().toString().trim().length() < 6) {// 判断新密码格式
                new AlertDialog(ChangePassWordActivity.this).builder()
                        .setTitle("提示").setMsgCenter()
                        .setMsg("新密码只能包含数字和字母，并且长度不少于6位")
                        .setPositiveButton("确定", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                return;
            }
            showLoadingDialog("修改中...");
            // The raw, untrimmed password text is sent.
            ThreadUtil.execute(new ChangePassRunnable(password
                    .getText().toString(), handler));
            break;
        default:
            break;
        }
    }

    public void changeSuccess() {
        // Stores uid through setPassWord before the cached user tables are cleared.
        PropertiesUtil.getInstance().setPassWord(uid);
        
        // 重新登录
        new UserDao(this).clear();
        new UserPhotoDao(this).clear();
        new UserWantDao(this).clear();
        new ChatDao(this).clear();
        new RecommendDao(ChangePassWordActivity.this)
                .clearRecommendCache();
        PropertiesUtil.getInstance().remove(PropertiesUtil.SpKey.searchOption);
        // F.user is cleared only after uid has been captured, so the login screen still receives
        // it in the bundle.
        F.user = null;
        Intent itt = new Intent(ChangePassWordActivity.this,
                LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("UID", uid);
        itt.putExtras(bundle);
        startActivity(itt);
        // Clears the activity stack and stops the socket after the login activity has been
        // started, then finishes this screen.
        BaseActivity.clearAll();
        SocketManager.getInstance().stop();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("ChangePassWordActivity", "keydown:" + keyCode);
        switch (keyCode) {
        // The back key is consumed; on confirm, the socket is stopped, all activities are cleared
        // and the process exits.
        case KeyEvent.KEYCODE_BACK:
            showConfirmDialog(
                    null,
                    "你确定退出寻爱吗？",
                    null,
                    null,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            SocketManager.getInstance().stop();
                            BaseActivity.clearAll();
                            System.exit(0);
                        }
                    });
            return true;
        }
        // Other keys return false without calling super, so this activity does no further handling
        // of them.
        return false;
    }
}
