/*
 * Drives a four-step registration wizard (sex, location, a "bright" value, then nickname with an
 * optional face photo), where each step is a layout shown or hidden with slide animations. The
 * field page (0–3) records the visible step. The submit button, back button, back key and a
 * rightward swipe all go through jumpBefore or jumpBack, which validate input, copy values into
 * the shared UserDo register and move page by one. On the last step doPost fills the remaining
 * fields and hands register to FastRegisterRunnable on a worker thread, with FastRegisterHandler
 * answering on this thread's looper. The face image comes from the camera or gallery and is
 * cropped into the temp file f, whose path is passed along as picturePath.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.activity.widget.CityPicker;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.FastRegisterHandler;
import cn.com.tx.aus.runnable.FastRegisterRunnable;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.simonvt.datepicker.DatePickDialog;
import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePicker.OnDateChangedListener;

/**
 * The activity listens to its own clicks, the parent layout's touches and the date picker's
 * changes, so onClick dispatches by view id.
 */
@SuppressLint("ClickableViewAccessibility")
public class NewRegisterActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnDateChangedListener {
    LinearLayout                sex_layout;
    LinearLayout                location_layout;
    LinearLayout                nick_layout;
    RelativeLayout              confirm;
    RelativeLayout              bright_layout;
    RelativeLayout              faceItemLayout;
    Toast                       mtoast;
    ImageView                   back;
    CircularImage               face;
    EditText                    name;
    TextView                    girlf;
    TextView                    boyf;
    TextView                    title;
    TextView                    toast;
    DatePicker                  mDatePicker;
    CityPicker                  cityPicker;
    Animation                   disappear;
    Animation                   appear;
    Animation                   appear_right;
    Animation                   disappear_left;
    Animation                   btn_appear;
    Animation                   btn_disappear_left;
    Drawable                    boy_n_logo;
    Drawable                    boy_p_logo;
    Drawable                    girl_n_logo;
    Drawable                    girl_p_logo;
    String                      head;
    ImageView                   page1;
    ImageView                   page2;
    ImageView                   page3;
    ImageView                   page4;
    private RelativeLayout      agree_btn;
    private ImageView           agree_img;
    private TextView            message;
    /**
     * Index of the visible step: 0 sex, 1 location, 2 bright, 3 nickname. Only jumpBefore and
     * jumpBack change it.
     */
    int                         page        = 0;
    /**
     * Accumulates the answers across steps and is the object doPost sends. Sex stays null until a
     * sex view is tapped, and jumpBefore relies on that to block step 0.
     */
    UserDo                      register    = new UserDo();
    private Button              btn;
    /**
     * Crop output target, rebuilt from f each time the face area is tapped; request 12 later reads
     * the result back through f.
     */
    private Uri                 photoUri;
    private File                f;
    private Dialog              dialog;
    /**
     * Stays null unless a cropped image was produced, so doPost may give the handler a null path.
     */
    String                      picturePath;
    private String              agreement;
    boolean                     showdia     = false;
    /**
     * Agreement state. It starts true, agree_btn toggles it and the agreement dialog's accept
     * button forces it true; submit is refused while it is false.
     */
    private boolean             isAgree     = true;
    public DatePickDialog.IgetDate getdate;
    private InputStream inputStream = null;

    /**
     * Initial picker date. dateBirth is the long the picker later reports through onDateChanged
     * and is what doPost stores as birth. The three int fields are never updated after init.
     */
    private int year = 1988;
    private int monthOfYear = 0;
    private int dayOfMonth = 1;
    private long dateBirth = 567964800000L;
    private void initDatePicker() {
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        mDatePicker.init(year, monthOfYear, dayOfMonth, dateBirth, this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day, long time) {
        // Feeds the reported date back into the picker and keeps only the long value. The
        // parameters shadow the int fields, which therefore keep their initial values.
        mDatePicker.init(year, month, day, time, this);
        dateBirth = time;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aus_gift_package);
        // Runs after setContentView because init and initDatePicker both resolve resources or
        // views of the inflated layout.
        init();
        initDatePicker();
        btn = (Button) this.findViewById(R.id.submit);
        btn.setOnClickListener(this);
        initView();
    }

    /**
     * Shows a warning dialog naming the chosen sex (2 gives female, any other value male) and sets
     * showdia once the user acknowledges it.
     */
    private void lovetree(int sexType) {
        String sex = "男";
        if (sexType == 2) {
            sex = "女";
        }
        showLoveTreeDialog("温馨提示", "当前性别是" + sex + ",性别一经确认无法修改，请谨慎选择！", "我知道了", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissLoveTreeDialog();
                showdia = true;
            }
        });
    }

    /**
     * Finishes the login screen through its static instance; a null instance would throw
     * NullPointerException here.
     */
    public void closeLogin() {
        LoginActivity.instance.finish();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title_name);
        title.setText("注册 1/4");
        findViewById(R.id.parent_layout).setOnTouchListener(this);
        disappear = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
        appear = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
        btn_appear = AnimationUtils.loadAnimation(this, R.anim.btn_slide_in_from_left);
        btn_disappear_left = AnimationUtils.loadAnimation(this, R.anim.btn_slide_left_out);
        disappear_left = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
        boyf = (TextView) findViewById(R.id.boyf);
        girlf = (TextView) findViewById(R.id.girlf);
        location_layout = (LinearLayout) findViewById(R.id.location_layout);
        cityPicker = (CityPicker) findViewById(R.id.citypicker);
        confirm = (RelativeLayout) findViewById(R.id.confirm);
        bright_layout = (RelativeLayout) findViewById(R.id.bright_layout);
        nick_layout = (LinearLayout) findViewById(R.id.nick_layout);
        faceItemLayout = (RelativeLayout) findViewById(R.id.faceItemLayout);
        face = (CircularImage) findViewById(R.id.face);
        toast = (TextView) findViewById(R.id.toast);
        name = (EditText) findViewById(R.id.name);
        agree_btn = (RelativeLayout) findViewById(R.id.agree_btn);
        agree_img = (ImageView) findViewById(R.id.agree_img);
        message = (TextView) findViewById(R.id.message);
        agree_btn.setOnClickListener(this);
        message.setOnClickListener(this);

        page1 = (ImageView) findViewById(R.id.page1);
        page2 = (ImageView) findViewById(R.id.page2);
        page3 = (ImageView) findViewById(R.id.page3);
        page4 = (ImageView) findViewById(R.id.page4);

        boyf.setOnClickListener(this);
        girlf.setOnClickListener(this);
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        faceItemLayout.setOnClickListener(this);
        // The agreement text is read once from a raw resource and kept for the dialog opened from
        // the message view.
        inputStream = getResources().openRawResource(R.raw.agreement);
        agreement = getString(inputStream);
        // Bright is preset to 6, so the null check when leaving step 2 passes without further
        // input.
        register.setBright(6);
        // Created once and shown again on every sex tap, warning that sex cannot be changed after
        // registration.
        mtoast = Toast.makeText(mBaseContext, "完成注册后，性别将无法更改！", Toast.LENGTH_SHORT);
        mtoast.setGravity(Gravity.CENTER, 0, 0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Every step goes through this check, so the agreement must be accepted even to
                // leave step 0.
                if (isAgree == false) {
                    Toast.makeText(mBaseContext, "请先同意用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("City_string:", cityPicker.getCity_string());
                jumpBefore(page);
                break;
            case R.id.back:
                // On step 0 the activity finishes. The following jumpBack(0) matches no case and
                // only resets the button text.
                if (page == 0) {
                    this.finish();
                }
                jumpBack(page);
                break;
            case R.id.girlf:
                mtoast.show();
                refreshSexType(2);
                break;
            case R.id.boyf:
                mtoast.show();
                refreshSexType(1);
                break;
            case R.id.faceItemLayout:
                // A fresh temp file is created on every tap. Its Uri becomes the crop output that
                // onActivityResult reads back in request 12.
                f = NewImageUtil.getCaptureTempFile();
                photoUri = Uri.fromFile(f);
                showConfirmDialog(null, "上传头像", "拍照", "相册", true, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.ok:
                                // The camera (request 11) writes its full image to temp.jpg under
                                // F.USER_PIC_LOCAL, and onActivityResult then crops that file.
                                Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                goCam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
                                startActivityForResult(goCam, 11);
                                dismissDialog();
                                break;
                            case R.id.cancle:
                                // The gallery pick (request 10) returns the chosen image Uri in
                                // the result intent's data.
                                final Intent goPic = new Intent(Intent.ACTION_PICK, null);
                                goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(goPic, 10);
                                dismissDialog();
                                break;
                        }
                    }
                });
                break;
            case R.id.agree_btn:
                // Toggles agreement and swaps the checkbox image between agree_n (off) and agree_p
                // (on).
                if (isAgree == true) {
                    agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree_n));
                    isAgree = false;
                } else {
                    agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree_p));
                    isAgree = true;
                }
                break;
            case R.id.message:
                // Accept marks the agreement as accepted and updates the checkbox image; cancel
                // leaves the state unchanged.
                AlertDialog dialog = new AlertDialog(mBaseContext).builder().setTitle("用户使用协议").setMsg(agreement)
                        .setPositiveButton("同意", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree_p));
                                isAgree = true;
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * setCompoundDrawables draws with a drawable's current bounds, unlike the WithIntrinsicBounds
     * variant, so each icon is given bounds of its minimum width and height before refreshSexType
     * uses it.
     */
    private void init() {
        Resources res = this.getResources();
        boy_n_logo = res.getDrawable(R.drawable.aus_boy_n);
        boy_p_logo = res.getDrawable(R.drawable.aus_boy_p);
        girl_n_logo = res.getDrawable(R.drawable.aus_girl_n);
        girl_p_logo = res.getDrawable(R.drawable.aus_girl_p);
        boy_n_logo.setBounds(0, 0, boy_n_logo.getMinimumWidth(), boy_n_logo.getMinimumHeight());
        boy_p_logo.setBounds(0, 0, boy_p_logo.getMinimumWidth(), boy_p_logo.getMinimumHeight());
        girl_n_logo.setBounds(0, 0, girl_n_logo.getMinimumWidth(), girl_n_logo.getMinimumHeight());
        girl_p_logo.setBounds(0, 0, girl_p_logo.getMinimumWidth(), girl_p_logo.getMinimumHeight());
    }

    /**
     * Sex 1 highlights the boy view and 2 the girl view. Any value other than 1 selects the second
     * default face address. The chosen sex is stored in register, which unlocks step 0.
     */
    private void refreshSexType(int sex) {
        boyf.setCompoundDrawables(null, sex == 1 ? boy_p_logo : boy_n_logo, null, null);
        girlf.setCompoundDrawables(null, sex == 2 ? girl_p_logo : girl_n_logo, null, null);
        head = sex == 1 ? "http://img0.photohost.example/res/img/picture/ap/small/png/68/141016/1413456120952.png"
                : "http://img0.photohost.example/res/img/picture/ap/small/png/11/141016/1413456121510.png";
        register.setSex(sex);
    }

    /**
     * Called only from step 3. It checks connectivity first, then the trimmed nickname; either
     * failure shows a message and returns without touching register.
     */
    public void doPost() {

        String nick = name.getText().toString().trim();

        NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(this);

        if (netState == NetworkUtil.NetState.NONE) {
            DialogUtil.newAlertDialog(this, "网络连接异常,请确认您已经连入互联网");
            return;
        }
        if (nick.equals("")) {
            Toast.makeText(this, "昵称不能为空哦", Toast.LENGTH_SHORT).show();
            return;
        }

        register.setNick(nick);
        register.setBirth(dateBirth);
        showClipLoadingDialog("正在注册账号...");
        register.setFace(head);
        // The handler is built on the calling thread's looper, which is the UI thread for a click,
        // so results come back there. It also receives picturePath, which may be null.
        ThreadUtil.execute(new FastRegisterRunnable(new FastRegisterHandler(Looper.myLooper(), this, picturePath), register));
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Moves one step back from the given page, with slide-out-right and slide-in animations, and
     * restores that step's title. Page 0 matches no case. Resetting the button text covers leaving
     * step 3, where it had become the submit label.
     */
    private void jumpBack(int page) {

        btn.setText("下一步");

        switch (page) {
            case 1:
                location_layout.startAnimation(disappear);
                location_layout.setVisibility(View.GONE);
                sex_layout.startAnimation(appear);
                sex_layout.setVisibility(View.VISIBLE);
                title.setText("注册 1/4");
                this.page = 0;
                break;
            case 2:
                bright_layout.startAnimation(disappear);
                bright_layout.setVisibility(View.GONE);
                location_layout.startAnimation(appear);
                location_layout.setVisibility(View.VISIBLE);
                title.setText("注册 2/4");
                this.page = 1;
                break;
            case 3:
                nick_layout.startAnimation(disappear);
                nick_layout.setVisibility(View.GONE);
                bright_layout.startAnimation(appear);
                bright_layout.setVisibility(View.VISIBLE);
                title.setText("注册 3/4");
                this.page = 2;
                break;
        }
    }

    /**
     * Validates the current step, moves forward one step and sets page; on step 3 it posts instead
     * of moving. Example with page 1: the three picker codes are copied into register,
     * location_layout slides out left, bright_layout slides in, the page3 indicator appears and
     * page becomes 2.
     */
    private void jumpBefore(int page) {
        switch (page) {
            case 0:
                // Sex is null until refreshSexType has run, so step 0 cannot be passed without
                // tapping a sex.
                if (register.getSex() == null) {

                    Toast.makeText(this, "请先选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                sex_layout.startAnimation(disappear_left);
                sex_layout.setVisibility(View.GONE);
                location_layout.startAnimation(appear_right);
                location_layout.setVisibility(View.VISIBLE);
                title.setText("注册 2/4");

                this.page = 1;
                break;
            case 1:
                Log.d("City_string:", cityPicker.getCity_string());
                // Location codes are read only here, when leaving step 1. After going back and
                // changing the picker, the next forward move copies them again.
                register.setProvince(cityPicker.getProvince_code());
                register.setCity(cityPicker.getCity_code());
                register.setDistrict(cityPicker.getCouny_code());
                location_layout.startAnimation(disappear_left);
                location_layout.setVisibility(View.GONE);
                bright_layout.startAnimation(appear_right);
                bright_layout.setVisibility(View.VISIBLE);
                page3.startAnimation(btn_appear);
                page3.setVisibility(View.VISIBLE);
                title.setText("注册 3/4");

                this.page = 2;
                break;
            case 2:
                if (register.getBright() == null) {
                    Toast.makeText(this, "请先选择您的亮点", Toast.LENGTH_SHORT).show();
                    return;
                }
                bright_layout.startAnimation(disappear_left);
                bright_layout.setVisibility(View.GONE);
                nick_layout.startAnimation(appear_right);
                nick_layout.setVisibility(View.VISIBLE);
                title.setText("注册 4/4");
                this.page = 3;
                // On the last step the same button now triggers doPost through case 3.
                btn.setText("提交信息");
                break;
            case 3:
                doPost();
                break;
        }
    }

    /**
     * x is recorded on ACTION_DOWN and compared with upx on ACTION_UP.
     */
    private float x;
    private float upx;

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            x = motionevent.getX();
        }

        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            upx = motionevent.getX();
            // A rightward swipe longer than 40 pixels goes back one step. For example, down at 100
            // and up at 150 gives 50 > 40 with x < upx. Leftward swipes do nothing.
            if (Math.abs(x - upx) > 40 && x < upx) {
                jumpBack(page);
            }
        }
        // Consuming every event keeps ACTION_UP arriving at this listener after ACTION_DOWN.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MainActivity", "keydown:" + keyCode);
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("MainActivity", "按下返回键");
                // Mirrors the back button: it finishes on step 0 and otherwise steps back. The
                // back key is always reported as handled.
                if (page == 0) {
                    finish();
                }
                jumpBack(page);
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (data != null) {
                    // Gallery result: the picked image and photoUri go to the crop intent built by
                    // NewImageUtil, which is started as request 12.
                    Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, true, 1, 1, 250, 250);
                    startActivityForResult(intent, 12);
                } else {
                    Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                // Camera result: the file written for request 11 is sent through the same crop as
                // request 12; a cancelled camera stops here.
                if (resultCode != RESULT_OK) break;
                File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
                Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, true, 1, 1, 250, 250);
                startActivityForResult(takepic, 12);

                break;
            case 12:
                // After cropping, f holds the image. It is reduced using 130 times the screen
                // density for both size arguments (density 2 gives 260), then passed to saveJPEG
                // with the same path before being shown in face. Only a decoded picture becomes
                // picturePath.
                if (f != null && f.exists()) {
                    String path = f.getAbsolutePath();
                    Bitmap bitmap = NewImageUtil.zipImage(path, 130 * ScreenUtil.getScreenDensity(this),
                            130 * ScreenUtil.getScreenDensity(this), 20);
                    if (bitmap != null) {
                        picturePath = path;
                        NewImageUtil.saveJPEG(bitmap, picturePath);
                        // Hides the hint text once a face image is in place.
                        toast.setVisibility(View.GONE);
                        face.setImageBitmap(bitmap);
                    }
                }
                break;

        }
    }

    /**
     * Reads the stream line by line as UTF-8 and rejoins the lines with "\n", so a non-empty
     * result always ends with a newline and CRLF endings become LF. The stream is closed once
     * read. IO errors are printed, and whatever was read so far is returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
