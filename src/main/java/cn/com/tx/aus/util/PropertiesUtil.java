/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with typed get/set
 * pairs keyed either by SpKey constants or by raw strings. Every setter commits at once through
 * one shared Editor. Per-user flags are stored under keys built from the current user's uid plus a
 * suffix. The isFirst-style methods read a flag that defaults to true and flip it to false, so
 * each returns true only on its first call per uid. Two uid sets are kept in memory as lists,
 * loaded from JSON on first access and rewritten as JSON whenever a new uid is added.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.tx.aus.F;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 描述：SharePreferences 操作类<br>
 *
 */
public class PropertiesUtil {
    /**
     * Name of the preferences file; all reads and writes go to this one file, opened in private
     * mode.
     */
    private static final String fileName = "txprop";
    // 单例
    private static PropertiesUtil INSTANCE = null;
    /**
     * In-memory copy of the JSON list stored under SpKey.heart; stays null until isHearted first
     * runs.
     */
    private List<Integer> heartUids = null;
    /**
     * Same caching scheme as heartUids, backed by the SpKey.HelloReplyed entry.
     */
    private List<Integer> helloReplys = null;

    /**
     * Builds the instance on the first call from F.APPLICATION, so that context must already be
     * set before any caller reaches here.
     */
    public static PropertiesUtil getInstance() {
        if (INSTANCE == null)
            INSTANCE = new PropertiesUtil(F.APPLICATION);
        return INSTANCE;

    }

    // SharedPreferences
    // 对象
    private SharedPreferences sp = null;
    /**
     * Created once and reused by every setter; each put is followed by commit(), which writes
     * synchronously and returns only after the file is saved.
     */
    private SharedPreferences.Editor editor = null;

    // 构造方法
    private PropertiesUtil(Context ctx) {
        // 初始化Preferences
        this.sp = ctx.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    /**
     * 描述：根据key删除存储的value值
     *
     * @param key
     */
    public void remove(SpKey key) {
        // Removes the entry stored under the enum's text, not its constant name; for example,
        // SpKey.isNews deletes "isnews".
        this.editor.remove(key.getText());
        this.editor.commit();
    }

    public void setString(SpKey key, String value) {
        this.editor.putString(key.getText(), value);
        this.editor.commit();
    }

    public String getString(SpKey key, String defValue) {
        return this.sp.getString(key.getText(), defValue);
    }

    /**
     * The String-key overloads share the file with the SpKey ones, so setString("uid", v)
     * overwrites what getString(SpKey.uid, ...) returns.
     */
    public void setString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public String getString(String key, String defValue) {
        return this.sp.getString(key, defValue);
    }

    public void setInt(SpKey key, int value) {
        this.editor.putInt(key.getText(), value);
        this.editor.commit();
    }

    /**
     * Returns defValue only when the key is absent; a key holding a value of another type makes
     * SharedPreferences throw ClassCastException.
     */
    public int getInt(SpKey key, int defValue) {
        return this.sp.getInt(key.getText(), defValue);
    }

    public void setLong(SpKey key, long value) {
        this.editor.putLong(key.getText(), value);
        this.editor.commit();
    }

    public long getLong(SpKey key, long defValue) {
        return this.sp.getLong(key.getText(), defValue);
    }

    public void setLong(String key, long value) {
        this.editor.putLong(key, value);
        this.editor.commit();
    }

    public long getLong(String key, long defValue) {
        return this.sp.getLong(key, defValue);
    }

    public void setBoolean(SpKey key, boolean value) {
        this.editor.putBoolean(key.getText(), value);
        this.editor.commit();
    }

    public boolean getBoolean(SpKey key, boolean defValue) {
        return this.sp.getBoolean(key.getText(), defValue);
    }

    public void setBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.sp.getBoolean(key, defValue);
    }

    public void setInt(String key, int value) {
        this.editor.putInt(key, value);
        this.editor.commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * Maps each constant to its stored key string, which can differ from the name: isExpandFirst
     * is stored as "isExpandFirst1" and recommendCacheTime as "rct". Renaming a constant keeps
     * existing data, but changing its text leaves the old entry unread.
     */
    public enum SpKey {
        uid("uid"),
        txid("txid"),
        imei("imei"),
        autoLogin("autoLogin"),
        account("account"),
        password("password"),
        nick("nick"),
        isFirst("isFirst"),
        runBack("runBack"),
        push("push"),
        sound("sound"), // 声音设置
        vibrator("vibrator"), // 震动设置
        version("version"),// 客户端版本
        versioninfo("versioninfo"),
        isNews("isnews"),
        wapType("wapType"), // wap页面是否显示图片 若存在，则不显示0
        showWapImg("showWapImg"),    // 是否显示指引图
        newerHelp("newerHelp"), //显示新手帮助
        isExpandFirst("isExpandFirst1"), // 是否第一次显示主界面扩展菜单
        isGroup("isGroup"),
        isCache("isCache"),
        isCache1("isCache1"),
        recommendCacheTime("rct"), //推荐活动oops界面缓存过期时间
        searchOption("searchOption"), // 快速搜索

        // 本地保存的被加心的用户ID集合
        heart("heart"),
        // 本地保存的被提取联系方式 后的用户ID集合
        phone("phone"),

        CheckUpdate("checkUpdate"), // 是否检测更新
        CheckAdvert("checkAdvert"), //广告
        StartIndex("StartIndex"),    //引导图
        CouponId("CouponId"),
        EndTime("EndTime"),
        IsUsed("isUsed"),
        HasSvip("HasSvip"), // 是否提示过VIP过期了
        CheckIDcard("CheckIDcard"), // 是否提示实名制过期了
        CheckFangPian("CheckFangPian"), // 是否使用手机图片过期了
        HelloReplyed("helloReplyed"), //已经回复过的hello的用户集
        isSayHello("isSayHello"),
        isInvitationPhoto("isInvitationPhoto"),
        checkMobile("checkMobile"),
        checkSayHello("checkSayHello"),
        isAskQQWechat("isAskQQWechat"),
        isGrabPhone("isGrabPhone"), // 抢联系方式功能
        NewPriceTime("NewPriceTime"),    // 最新价格点开时间
        NewPrice("NewPrice"), //是否最新价格
        PerfectDataDialog("PerfectDataDialog"); //完善资料的dialog

        /**
         * Set only by the constructor; getText() is how every SpKey-based method builds its key.
         */
        String text = "";

        SpKey(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }

    }

    /**
     * Description: 以当前用户uid为key，首次调用返回true，之后返回false
     *
     * @return
     */
    public boolean isFirstLogin() {
        // Key is the bare uid with no suffix. Returns true once per uid, then false for good,
        // because commit() persists the false before returning.
        boolean result = sp.getBoolean(F.user.getUid().toString(), true);
        if (result) {
            editor.putBoolean(F.user.getUid().toString(), false);
            editor.commit();
        }
        return result;
    }

    public boolean isFirstFangPian() {
        // Same read-then-clear pattern as isFirstLogin but under uid + "FangPian"; for uid 42 the
        // key is "42FangPian", so each flag is independent per user.
        boolean result = sp.getBoolean(F.user.getUid().toString() + "FangPian", true);
        if (result) {
            editor.putBoolean(F.user.getUid().toString() + "FangPian", false);
            editor.commit();
        }
        return result;
    }

    public boolean isFirstJpay() {
        boolean result = sp.getBoolean(F.user.getUid().toString() + "Jpay", true);
        if (result) {
            editor.putBoolean(F.user.getUid().toString() + "Jpay", false);
            editor.commit();
        }
        return result;
    }

    public boolean isRegister() {
        // The key uid + "push" (e.g. "42push") is separate from the global SpKey.push entry
        // "push", so the two never share a value.
        boolean result = sp.getBoolean(F.user.getUid().toString() + "push", true);
        if (result) {
            editor.putBoolean(F.user.getUid().toString() + "push", false);
            editor.commit();
        }
        return result;
    }

    public boolean isAskPhone() {
        // Likewise, uid + "phone" is separate from the SpKey.phone entry that holds a JSON list.
        boolean result = sp.getBoolean(F.user.getUid().toString() + "phone", true);
        if (result) {
            editor.putBoolean(F.user.getUid().toString() + "phone", false);
            editor.commit();
        }
        return result;
    }

    /**
     * Description: 读取当前用户的pwd标记，不会覆盖值
     *
     * @return
     */
    public boolean getPassWord() {
        // Only reads; the flag turns false only through setPassWord, which takes an explicit uid
        // rather than the current user's.
        return sp.getBoolean(F.user.getUid().toString() + "pwd", true);
    }

    public void setPassWord(String uid) {
        // For uid "42" this writes "42pwd", the key getPassWord reads while the current user's uid
        // is 42.
        editor.putBoolean(uid + "pwd", false);
        editor.commit();
    }

    public boolean isCheckAdvert() {
        // Concatenating the enum uses its toString, the constant name "CheckAdvert", not its text
        // "checkAdvert"; for uid 42 the key is "42CheckAdvert".
        boolean result = sp.getBoolean(F.user.getUid().toString() + SpKey.CheckAdvert, true);
        if (result) {
            editor.putBoolean(F.user.getUid().toString() + SpKey.CheckAdvert, false);
            editor.commit();
        }
        return result;
    }

    /**
     * The set is loaded from preferences lazily on first call and kept in memory; later changes
     * are written through by addHeart. Blank or missing JSON gives an empty list. uid is
     * autoboxed, so contains() compares by value.
     */
    public synchronized boolean isHearted(int uid) {
        if (heartUids == null) {
            // Goes through INSTANCE rather than this; both are the same object when reached via
            // getInstance().
            String heartJson = INSTANCE.getString(SpKey.heart, "");
            if (StringUtil.isBlank(heartJson)) {
                heartUids = new ArrayList<Integer>();
            } else {
                heartUids = JsonUtil.Json2List(heartJson, Integer.class);
            }
        }
        return heartUids.contains(uid);
    }

    public synchronized void addHeart(int uid) {
        // Calling isHearted first guarantees heartUids is loaded and non-null before the add.
        if (!isHearted(uid)) {
            heartUids.add(uid);
            // Reserializes and commits the whole list on each new uid; duplicates never reach
            // here, so the stored JSON holds each uid once.
            INSTANCE.setString(SpKey.heart, JsonUtil.Object2Json(heartUids));
        }
    }

    public synchronized boolean isHelloReplyed(int fuid) {
        if (helloReplys == null) {
            //初始化
            String hrJson = INSTANCE.getString(SpKey.HelloReplyed, "");
            // Blank or missing JSON starts an empty list instead of parsing.
            if (StringUtil.isBlank(hrJson)) {
                helloReplys = new ArrayList<Integer>();
            } else {
                helloReplys = JsonUtil.Json2List(hrJson, Integer.class);
            }

        }
        return helloReplys.contains(fuid);
    }

    public synchronized void addHelloReplyed(int uid) {
        // Loads helloReplys if needed and skips uids already present, so a repeat call writes
        // nothing.
        if (!isHelloReplyed(uid)) {
            helloReplys.add(uid);
            INSTANCE.setString(SpKey.HelloReplyed, JsonUtil.Object2Json(helloReplys));
        }
    }

}
