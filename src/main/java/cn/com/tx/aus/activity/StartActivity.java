/*
 * Runs the launch screen: it stores the channel id, shows the welcome image, starts the analytics
 * agent and fires two background reports, a phone event and a device check. The device check only
 * goes out while the checkMobile flag is still true. On resume, while the isFirst flag reads true,
 * it sets up the local database, loads location data and copies the message sound on a worker
 * thread. The first resume then waits about a second and picks the next screen: the main screen if
 * a user is stored, otherwise the login screen after one more second. The routing flag keeps that
 * route from being scheduled twice by one instance.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.BaseDao;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.NetworkUtil.NetState;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;
import cn.com.tx.aus.util.SystemUtil;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartActivity extends Activity{

    ImageView background;
    TextView txt;
    TextView boy;
    TextView girl;
    TextView verson;

    private LocationDao locationDao;
    private UserDao userDao;

    Bitmap mBgBitmap = null;	// 背景图片
    RelativeLayout bg;
    private PropertiesUtil prop;
    private boolean routing; // the route to the next screen is scheduled
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the shared F field so code outside this screen can read the channel id.
        F.CHANNEL_ID = SystemUtil.getAppMetaData(this);
        setContentView(R.layout.start);

        bg = (RelativeLayout) findViewById(R.id.view);
        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welcome);
        // The decoded bitmap is kept in a field so that onDestroy can recycle it.
        bg.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
        prop = PropertiesUtil.getInstance();
        userDao = new UserDao(this);
        locationDao = new LocationDao(this);
        // Throwable is caught, so even an Error from the analytics setup only prints and startup
        // goes on.
        try {
            TCAgent.init(this);
            TCAgent.setReportUncaughtExceptions(true);// 捕获未捕获异常
        } catch (Throwable e) {
            e.printStackTrace();
        }
        BaseActivity.clearAll();
        background = (ImageView) findViewById(R.id.background);
        txt = (TextView) findViewById(R.id.txt);
        boy = (TextView) findViewById(R.id.boy);
        girl = (TextView) findViewById(R.id.girl);
        verson = (TextView) findViewById(R.id.verson);

        new PhoneEventTask().execute();
        // The flag defaults to true when absent. SendTask sets it to false after a successful
        // reply, so the check stops once the server has accepted it.
        if(prop.getBoolean(SpKey.checkMobile,true)){
            new SendTask().execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("start", "start");

        prop.getBoolean(SpKey.push, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirst defaults to true when absent. BaseDao.init runs on the main thread before the
        // worker starts, and the worker then does the location data and the sound copy off it.
        if (prop.getBoolean(SpKey.isFirst, true)) {
            Log.i("start", "init base data");
            Log.i("start", "init base data");
            /* 初始化数据库 */
            new BaseDao(this).init();
            Thread t1 = new Thread(){
                @Override
                public void run() {
                    locationDao.initData(StartActivity.this);
                    moveSound();
                }
            };
            t1.start();
        } else {
            Log.i("start", "not init base data");
        }
        TCAgent.onResume(this);
        // Only the first resume schedules the route; returning to this screen within the delay
        // leaves it pending.
        if (!routing) {
            routing = true;
            begin();
        }
    }

    /**
     * The background step only sleeps for one second and returns null. onPostExecute then runs
     * checkIsGoLogin on the main thread, which gives the splash a minimum display time.
     */
    private void begin() {
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                checkIsGoLogin();
            }
        };
        task.execute("");
    }

    /**
     * With a stored user, F.user is set and MainActivity opens at once. The auto-login extra is
     * added only when the network state is not NONE. Without a user, login opens after another
     * one-second delay, so that path takes about two seconds in total.
     */
    private void checkIsGoLogin() {
        UserDo user = userDao.getUser();
        if (user != null) {
            NetState net = NetworkUtil.CheckNetworkState(this);
            Log.d("network state", net + "");

            Intent intent = new Intent(this, MainActivity.class);
            F.user = user;

            if (net != NetState.NONE) {
                intent.putExtra("intentIsAutoLogin", true);
            }

            startActivity(intent);
            finish();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goLogin();
                }
            }, 1000);
        }
    }

    private void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Copies the raw msg resource into the app's files directory as msg.mp3 in 1024-byte chunks,
     * replacing any earlier copy. I/O errors are printed and not thrown.
     */
    private void moveSound() {
        InputStream inputStream = getResources().openRawResource(
                R.raw.msg);
        File file = new File(getFilesDir(), "msg.mp3");
        try {
            OutputStream outputStream = new FileOutputStream(
                    file);
            byte[] buffer = new byte[1024];
            int cnt = -1;
            while ((cnt = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, cnt);
            }
            outputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("start", "stop");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("start", "pause");
        TCAgent.onPause(this);
    }

    /**
     * Frees the welcome bitmap's pixels once the screen is gone; the isRecycled check keeps it
     * from being recycled twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("start", "destory");
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }
    }

    /**
     * Reports a phone event. A null result sets isGrabPhone to false and a non-error result sets
     * it to true, while an error result leaves the flag unchanged.
     */
    class PhoneEventTask extends AsyncTask<Void, Integer, AusResultDo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected AusResultDo doInBackground(Void... params) {
            return UserService.getInstance().phoneEvent();
        }

        @Override
        protected void onPostExecute(AusResultDo result) {
            super.onPostExecute(result);
            if(result == null){
                prop.setBoolean(SpKey.isGrabPhone, false);
            }else{
                if(!result.isError()){
                    prop.setBoolean(SpKey.isGrabPhone, true);
                }
            }
        }
    }

    /**
     * Sends the IMEI, manufacturer, Android ID and model. Only a non-null, non-error reply clears
     * checkMobile, so a failed or empty reply leaves it true and the check is retried on the next
     * launch.
     */
    class SendTask extends AsyncTask<Void, Integer, AusResultDo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected AusResultDo doInBackground(Void... params) {
            return ComService.getInstance().checkMobile(getIMEI(), getHandsetmakers(), getAndroidId(), getMobile());
        }

        @Override
        protected void onPostExecute(AusResultDo result) {
            super.onPostExecute(result);
            if(result != null && !result.isError()){
                prop.setBoolean(SpKey.checkMobile, false);
            }
        }
    }
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the phone-state permission and may return null on
        // devices without telephony.
        return tm.getDeviceId();
    }

    public String getHandsetmakers() {
        return android.os.Build.MANUFACTURER;
    }

    public String getAndroidId() {
        // Reads the ANDROID_ID value from Settings.Secure through this activity's content
        // resolver.
        return Secure.getString(getContentResolver(), Secure.ANDROID_ID);
    }

    public String getMobile() {
        return android.os.Build.MODEL;
    }
}
