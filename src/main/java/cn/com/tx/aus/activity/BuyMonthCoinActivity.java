/*
 * Shows a purchase screen with two tabs: a monthly membership tab and a coin package tab, each
 * with package choices and payment method choices. onCreate binds the price views and fills them
 * from a price list stored in PropertiesUtil, falling back to SellEnum values. It then binds the
 * other views and registers this activity as the click listener for each of them. Clicks update
 * shared selection fields (sell id, price, title and PayType for each tab), and the buy buttons
 * pass these to a PayRunnable on a background thread, with a PayHandler on the calling looper. The
 * on-screen back view and the hardware back key run the same exit logic, which can show a
 * Buy100BillDialog once before finishing.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.AlertDialog;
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

/**
 * Every clickable view registered in initData routes to the single onClick switch below, keyed by
 * view id.
 */
public class BuyMonthCoinActivity extends BaseActivity implements View.OnClickListener {

    TextView title;
    View back;

    /**
     * The monthly tab has two package rows: by_layout holds sell id 101 and by_layout2 holds sell
     * id 100, hidden until "more packages" is tapped.
     */
    private RelativeLayout by_layout, by_layout2, by_zhifu_layout1, by_zhifu_layout3, by_zhifu_layout2, by_zhifu_layout4, by_zhifu_layout5; // 包月业务套餐布局
    private RelativeLayout jd_layout, jd_layout2, jd_layout3, jd_zhifu_layout1, jd_zhifu_layout3, jd_zhifu_layout4, jd_zhifu_layout5, jd_zhifu_layout2; // 金豆业务套餐布局
    private TextView jd_more_package, jd_more_zhifu_type;

    private TextView by_more_package, by_mor_buy_type, by_fw_tv2;
    private LinearLayout by_lin, jd_lin;
    private ImageView by_check, by_check2, by_zhifu_check5;
    private ImageView jd_check, jd_check2, jd_check3, jd_zhifu_check, jd_zhifu_check2, jd_zhifu_check3, jd_zhifu_check4, jd_zhifu_check5;
    private RadioGroup top_group;
    // 立即购买
    private Button by_buy, jd_buy, goto_baoyue;
    private ImageView by_zhifu_check, by_zhifu_check2, by_zhifu_check3, by_zhifu_check4; // 支付方式选择
    private View by_zhifu_divider, by_zhifu_divider2, by_zhifu_divider3; // 分割线
    private View jd_zhifu_divider, jd_zhifu_divider2, jd_zhifu_divider3, jd_package_divider, jd_package_divider0; // 分割线
    private ImageView see_jiaoyou_image;
    private LinearLayout see_jiaoyou_lin;
    // 手机打款
    ImageView phone_money;
    private TextView baoyue_shuoming;

    /**
     * Currently selected monthly sell id, sent to PayRunnable by the monthly buy button; the
     * default 101 matches price_by and price_month_name, which getPrice seeds from the 101 entry.
     */
    private int by_type = 101;
    /**
     * Currently selected coin sell id; the default 200 matches price_coin and price_coins_name,
     * which getPrice seeds from the 200 entry.
     */
    private int jd_type = 200;
    /**
     * Each tab keeps its own payment method, so switching tabs never changes the other tab's
     * choice.
     */
    PayType payForByType = PayType.ALIPAY;
    PayType payForJDType = PayType.ALIPAY;
    PropertiesUtil prop;

    /**
     * Titles are read from the price list by sell id: _1 is id 100, _6 is id 101, and coin_15,
     * coin_44 and coin_99 are ids 200, 201 and 202; the price_* names hold the currently selected
     * package for each tab.
     */
    private String month_name_1, month_name_6, coin_15, coin_44, coin_99, price_month_name, price_coins_name;
    /**
     * Prices are integer amounts that the display divides by 100 to show 元, so 1500 is shown as
     * "15元"; a value of 0 means the id was not found in the price list.
     */
    private int price_1, price_6, price_by, price_15, price_44, price_99, price_coin;
    private TextView baoyue_price_6, baoyue_price_1, unit_price_1, unit_price_6, tv_coin_15, tv_coin_44, tv_coin_99, tv_price_15, tv_price_44, tv_price_99;
    /**
     * Filled once, in getPrice, either from the stored JSON or from every SellEnum value.
     */
    private List<SellPriceDo> sellPriceDos = new ArrayList<SellPriceDo>();
    /**
     * True only when the isGrabPhone preference was set at creation, and cleared after the
     * Buy100BillDialog has been shown once, so the next back press finishes the activity.
     */
    private boolean showPhoneDialog = false;
    /**
     * Kept so the exit paths can dismiss a dialog that is still showing before finish().
     */
    Buy100BillDialog dialog;

    /**
     * The order matters: getPrice writes into the TextViews bound by initPriceLayout, and initData
     * attaches listeners to the views that initView binds, so swapping either pair causes a
     * NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aus_buy_month_vip);
        initPriceLayout();
        getPrice();
        initView();
        initData();
    }

    /**
     * Builds sellPriceDos, picks the five known sell ids out of it, replaces missing prices with
     * SellEnum defaults, and writes titles, prices and per-day prices into the views.
     */
    private void getPrice() {
        // The stored NewPrice string is JSON for a SellWrap; when the key is absent the empty
        // default is passed to JsonUtil, and the null result leads to the SellEnum branch.
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
        if (null != sellWrap) {
            this.sellPriceDos.addAll(sellWrap.getSells());
        } else {
            // Fallback list built from every SellEnum constant, copying id, price, time, title and
            // coin.
            for (SellEnum task : SellEnum.values()) {
                SellPriceDo sellPriceDo = new SellPriceDo();
                sellPriceDo.setId(task.id);
                sellPriceDo.setPrice(task.price);
                sellPriceDo.setTime(task.time);
                sellPriceDo.setTitle(task.title);
                sellPriceDo.setCoin(task.coin);
                this.sellPriceDos.add(sellPriceDo);
            }
        }
        // Scans the whole list, so if an id appears twice the later entry wins.
        for (int i = 0; i < sellPriceDos.size(); i++) {
            if (sellPriceDos.get(i).getSellId() == 100) {
                month_name_1 = sellPriceDos.get(i).getTitle();
                price_1 = sellPriceDos.get(i).getPrice();
            }
            if (sellPriceDos.get(i).getSellId() == 101) {
                month_name_6 = sellPriceDos.get(i).getTitle();
                price_6 = sellPriceDos.get(i).getPrice();
            }
            if (sellPriceDos.get(i).getSellId() == 200) {
                coin_15 = sellPriceDos.get(i).getTitle();
                price_15 = sellPriceDos.get(i).getPrice();
            }
            if (sellPriceDos.get(i).getSellId() == 201) {
                coin_44 = sellPriceDos.get(i).getTitle();
                price_44 = sellPriceDos.get(i).getPrice();
            }
            if (sellPriceDos.get(i).getSellId() == 202) {
                coin_99 = sellPriceDos.get(i).getTitle();
                price_99 = sellPriceDos.get(i).getPrice();
            }
        }

        // The initial monthly selection is computed here, before the reset below, from the 101
        // entry or its SellEnum default.
        price_month_name = null == month_name_6 ? SellEnum.getSellById(101).title : month_name_6;
        price_by = 0 == price_6 ? SellEnum.getSellById(101).price : price_6;
        // If either monthly price is missing, both prices and both titles are reset together to
        // SellEnum values, so the pair always comes from one source.
        if (0 == price_1 || 0 == price_6) {
            price_1 = SellEnum.getSellById(100).price;
            price_6 = SellEnum.getSellById(101).price;
            month_name_6 = SellEnum.getSellById(101).title;
            month_name_1 = SellEnum.getSellById(100).title;
        }
        // The price text uses integer division: a price of 1550 shows as "15元/1个月", because the
        // fraction is dropped.
        baoyue_price_1.setText(0 == price_1 ? (SellEnum.getSellById(100).price / 100) + "元" : price_1 / 100 + "元/1个月");
        baoyue_price_6.setText(0 == price_6 ? (SellEnum.getSellById(101).price / 100) + "元" : price_6 / 100 + "元/6个月");
        // Per-day text is the price divided by 3100 (or by 18600 for six months), formatted to two
        // decimals; for example, 3000 / 3100 shows as "0.97元/天".
        String one = new DecimalFormat("#0.00").format((double) price_1 / 3100) + "元/天";
        String six = new DecimalFormat("#0.00").format((double) price_6 / 18600) + "元/天";
        // The literal per-day strings are used only when a price is still 0 after the reset above.
        unit_price_1.setText(0 == price_1 ? "0.56元/天" : one);
        unit_price_6.setText(0 == price_6 ? "1.66元/天" : six);

        // The initial coin selection uses the 200 entry or its SellEnum default, computed before
        // the reset below.
        price_coins_name = null == coin_15 ? SellEnum.getSellById(200).title : coin_15;
        price_coin = 0 == price_15 ? SellEnum.getSellById(200).price : price_15;
        // If any of the three coin prices is missing, all three prices and titles are reset
        // together to SellEnum values.
        if (0 == price_15 || 0 == price_44 || 0 == price_99) {
            price_15 = SellEnum.getSellById(200).price;
            price_44 = SellEnum.getSellById(201).price;
            price_99 = SellEnum.getSellById(202).price;
            coin_15 = SellEnum.getSellById(200).title;
            coin_44 = SellEnum.getSellById(201).title;
            coin_99 = SellEnum.getSellById(202).title;
        }
        // The null checks cover a title that is null in the price list even though its price was
        // present.
        tv_coin_15.setText(null == coin_15 ? SellEnum.getSellById(200).title : coin_15);
        tv_coin_44.setText(null == coin_44 ? SellEnum.getSellById(201).title : coin_44);
        tv_coin_99.setText(null == coin_99 ? SellEnum.getSellById(202).title : coin_99);
        tv_price_15.setText(0 == price_15 ? (SellEnum.getSellById(200).price / 100) + "元" : price_15 / 100 + "元");
        tv_price_44.setText(0 == price_44 ? (SellEnum.getSellById(201).price / 100) + "元" : price_44 / 100 + "元");
        tv_price_99.setText(0 == price_99 ? (SellEnum.getSellById(202).price / 100) + "元" : price_99 / 100 + "元");

    }

    /**
     * Binds only the views that getPrice writes into, so it must run before getPrice.
     */
    private void initPriceLayout() {
        baoyue_price_1 = (TextView) this.findViewById(R.id.baoyue_price_1);
        baoyue_price_6 = (TextView) this.findViewById(R.id.baoyue_price_6);
        unit_price_1 = (TextView) this.findViewById(R.id.by_tv23);
        unit_price_6 = (TextView) this.findViewById(R.id.by_tv22);
        tv_coin_15 = (TextView) this.findViewById(R.id.jd_tv1);
        tv_coin_44 = (TextView) this.findViewById(R.id.jd_tv3);
        tv_coin_99 = (TextView) this.findViewById(R.id.jd_tv5);
        tv_price_15 = (TextView) this.findViewById(R.id.jd_tv2);
        tv_price_44 = (TextView) this.findViewById(R.id.jd_tv4);
        tv_price_99 = (TextView) this.findViewById(R.id.jd_tv6);
    }

    /**
     * Slide-in animation loaded in initView and played on the phone_money icon in initData when
     * the grab-phone offer is active.
     */
    Animation appear_right;

    /**
     * Binds every other view; the coin tab (jd_lin) and goto_baoyue start hidden, so the monthly
     * tab shows first.
     */
    private void initView() {
        title = (TextView) this.findViewById(R.id.title_name);
        back = (View) this.findViewById(R.id.back);
        phone_money = (ImageView) this.findViewById(R.id.phone_money);
        appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);

        by_lin = (LinearLayout) this.findViewById(R.id.by_lin);
        jd_lin = (LinearLayout) this.findViewById(R.id.jd_lin);
        jd_lin.setVisibility(View.GONE);
        top_group = (RadioGroup) this.findViewById(R.id.top_group);

        goto_baoyue = (Button) this.findViewById(R.id.goto_baoyue);
        goto_baoyue.setVisibility(View.GONE);

        by_layout = (RelativeLayout) this.findViewById(R.id.by_layout);
        by_layout2 = (RelativeLayout) this.findViewById(R.id.by_layout2);
        by_zhifu_layout1 = (RelativeLayout) this.findViewById(R.id.by_zhifu_layout1);
        by_zhifu_layout2 = (RelativeLayout) this.findViewById(R.id.by_zhifu_layout2);
        by_zhifu_layout3 = (RelativeLayout) this.findViewById(R.id.by_zhifu_layout3);
        by_zhifu_layout4 = (RelativeLayout) this.findViewById(R.id.by_zhifu_layout4);
        by_zhifu_layout5 = (RelativeLayout) this.findViewById(R.id.by_zhifu_layout5);
        by_more_package = (TextView) this.findViewById(R.id.by_more_package);
        by_mor_buy_type = (TextView) this.findViewById(R.id.by_mor_buy_type);
        by_check = (ImageView) this.findViewById(R.id.by_check);
        by_check2 = (ImageView) this.findViewById(R.id.by_check2);
        by_zhifu_check = (ImageView) this.findViewById(R.id.by_zhifu_check);
        by_zhifu_check2 = (ImageView) this.findViewById(R.id.by_zhifu_check2);
        by_zhifu_check3 = (ImageView) this.findViewById(R.id.by_zhifu_check3);
        by_zhifu_check4 = (ImageView) this.findViewById(R.id.by_zhifu_check4);
        by_zhifu_check5 = (ImageView) this.findViewById(R.id.by_zhifu_check5);
        by_buy = (Button) this.findViewById(R.id.by_buy);
        by_zhifu_divider = this.findViewById(R.id.by_zhifu_divider);
        by_zhifu_divider2 = this.findViewById(R.id.by_zhifu_divider2);
        by_zhifu_divider3 = this.findViewById(R.id.by_zhifu_divider3);

        jd_layout = (RelativeLayout) this.findViewById(R.id.jd_layout);
        jd_layout2 = (RelativeLayout) this.findViewById(R.id.jd_layout2);
        jd_layout3 = (RelativeLayout) this.findViewById(R.id.jd_layout3);
        jd_zhifu_layout1 = (RelativeLayout) this.findViewById(R.id.jd_zhifu_layout1);
        jd_zhifu_layout3 = (RelativeLayout) this.findViewById(R.id.jd_zhifu_layout3);
        jd_zhifu_layout4 = (RelativeLayout) this.findViewById(R.id.jd_zhifu_layout4);
        jd_zhifu_layout5 = (RelativeLayout) this.findViewById(R.id.jd_zhifu_layout5);
        jd_zhifu_layout2 = (RelativeLayout) this.findViewById(R.id.jd_zhifu_layout2);
        jd_more_package = (TextView) this.findViewById(R.id.jd_more_package);
        jd_more_zhifu_type = (TextView) this.findViewById(R.id.jd_more_zhifu_type);
        jd_check = (ImageView) this.findViewById(R.id.jd_check);
        jd_check2 = (ImageView) this.findViewById(R.id.jd_check2);
        jd_check3 = (ImageView) this.findViewById(R.id.jd_check3);
        jd_zhifu_check = (ImageView) this.findViewById(R.id.jd_zhifu_check);
        jd_zhifu_check2 = (ImageView) this.findViewById(R.id.jd_zhifu_check2);
        jd_zhifu_check3 = (ImageView) this.findViewById(R.id.jd_zhifu_check3);
        jd_zhifu_check4 = (ImageView) this.findViewById(R.id.jd_zhifu_check4);
        jd_zhifu_check5 = (ImageView) this.findViewById(R.id.jd_zhifu_check5);
        jd_buy = (Button) this.findViewById(R.id.jd_buy);
        jd_package_divider0 = this.findViewById(R.id.jd_package_divider0);
        jd_package_divider = this.findViewById(R.id.jd_package_divider);
        jd_zhifu_divider = this.findViewById(R.id.jd_zhifu_divider);
        jd_zhifu_divider2 = this.findViewById(R.id.jd_zhifu_divider2);
        jd_zhifu_divider3 = this.findViewById(R.id.jd_zhifu_divider3);
        see_jiaoyou_image = (ImageView) this.findViewById(R.id.see_jiaoyou_image);
        see_jiaoyou_lin = (LinearLayout) this.findViewById(R.id.see_jiaoyou_lin);
        by_fw_tv2 = (TextView) this.findViewById(R.id.by_fw_tv2);
        baoyue_shuoming = (TextView) this.findViewById(R.id.baoyue_shuoming);
    }

    /**
     * Wires this activity as the click listener for every interactive view, sets up tab switching,
     * and chooses between the tv1 and tv2 banners based on the isGrabPhone preference.
     */
    private void initData() {
        back.setOnClickListener(this);
        phone_money.setOnClickListener(this);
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
        findViewById(R.id.tv2).setOnClickListener(this);

        jd_layout.setOnClickListener(this);
        jd_layout2.setOnClickListener(this);
        jd_layout3.setOnClickListener(this);
        jd_more_package.setOnClickListener(this);
        jd_more_zhifu_type.setOnClickListener(this);
        jd_zhifu_layout1.setOnClickListener(this);
        jd_zhifu_layout2.setOnClickListener(this);
        jd_zhifu_layout3.setOnClickListener(this);
        jd_zhifu_layout4.setOnClickListener(this);
        jd_zhifu_layout5.setOnClickListener(this);
        jd_buy.setOnClickListener(this);
        see_jiaoyou_image.setOnClickListener(this);
        see_jiaoyou_lin.setOnClickListener(this);

        by_fw_tv2.setOnClickListener(this);
        baoyue_shuoming.setOnClickListener(this);

        // Tab switching only toggles which of the two panels is visible; the selections and
        // payment methods of both tabs are kept.
        top_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.baoyue_buy:
                        by_lin.setVisibility(View.VISIBLE);
                        jd_lin.setVisibility(View.GONE);
                        break;
                    case R.id.jindou_buy:
                        by_lin.setVisibility(View.GONE);
                        jd_lin.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        title.setText("增值服务");
        prop = PropertiesUtil.getInstance();
        // When isGrabPhone is set, tv2 and the animated phone_money icon are shown and the
        // back-exit dialog is armed; otherwise tv1 is shown and back exits directly.
        if (prop.getBoolean(PropertiesUtil.SpKey.isGrabPhone, false)) {
            findViewById(R.id.tv1).setVisibility(View.GONE);
            findViewById(R.id.tv2).setVisibility(View.VISIBLE);
            phone_money.startAnimation(appear_right);
            phone_money.setVisibility(View.VISIBLE);
            showPhoneDialog = true;
        } else {
            findViewById(R.id.tv2).setVisibility(View.GONE);
            phone_money.setVisibility(View.GONE);
            findViewById(R.id.tv1).setVisibility(View.VISIBLE);
            showPhoneDialog = false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each time the screen resumes, a VipInfoRunnable is queued on a background thread; its
     * handler is bound to the main looper so it can deliver the refreshed membership state back to
     * this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper.myLooper(), this)));
    }

    /**
     * Package and payment rows only record the choice and update the check marks; nothing is
     * charged until by_buy or jd_buy is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_money:
                Intent intent = new Intent(this, SendPhoneMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                // First back press with the offer armed: a user who is both a month user and an
                // SVIP user exits at once; anyone else sees Buy100BillDialog, and the flag is
                // cleared so the next press exits. onKeyDown repeats this logic, so both must be
                // changed together.
                if (showPhoneDialog) {
                    if (VipUtil.isMonthUser(F.user.getVip()) && VipUtil.isSvipUser(F.user.getVip())) {
                        if (null != dialog)
                            dialog.dismiss();
                        BuyMonthCoinActivity.this.finish(); // 关闭
                    } else {
                        dialog = new Buy100BillDialog(this);
                        dialog.showDialog();
                        showPhoneDialog = false;
                    }
                } else {
                    if (null != dialog)
                        dialog.dismiss();
                    BuyMonthCoinActivity.this.finish(); // 关闭
                }
                break;
            // These four views all open the same JiaoyouDialog tips.
            case R.id.by_fw_tv2:
            case R.id.see_jiaoyou_lin:
            case R.id.see_jiaoyou_image:
            case R.id.baoyue_shuoming:
                new JiaoyouDialog(this).showTips();
                break;
            // The top monthly row selects sell id 101 with its price and title, which the monthly
            // buy button will send.
            case R.id.by_layout:
                price_by = price_6;
                price_month_name = month_name_6;
                refreshByType(101);
                break;
            case R.id.tv2:// 弹出增值话费内容
                new AlertDialog(this).builder().setTitle("提示")
                        .setMsg("1、参与规则：\n  一次性充值满100元的用户即可参与活动\n2、返还规则：\n（1）每个月需累计登录12天或以上\n（2）服务期满一次性返还100元话费到用户所绑定的手机号上\n（3）若参加之日距离月末小于12天，则从下月开始累计登录")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            // The second monthly row selects sell id 100.
            case R.id.by_layout2:
                price_by = price_1;
                price_month_name = month_name_1;
                refreshByType(100);
                break;
            // Only reveals the second monthly package row; the hidden row keeps its listener, so
            // it becomes selectable once shown.
            case R.id.by_more_package:// 更多套餐
                by_more_package.setVisibility(View.GONE);
                by_layout2.setVisibility(View.VISIBLE);
                break;
            case R.id.by_zhifu_layout1:// 支付宝
                refreshBYPayType(PayType.ALIPAY);
                break;
            case R.id.by_zhifu_layout2:// 借记卡
                refreshBYPayType(PayType.DEBIT);
                break;
            case R.id.by_zhifu_layout3:// 信用卡
                refreshBYPayType(PayType.CREDIT);
                break;
            case R.id.by_zhifu_layout4:// 快捷支付
                refreshBYPayType(PayType.NONBANK);
                break;
            case R.id.by_zhifu_layout5:// 微信
                refreshBYPayType(PayType.WECHAT);
                break;
            // Reveals the debit, credit and quick pay rows and two dividers; the WeChat row and
            // the third divider keep their layout visibility.
            case R.id.by_mor_buy_type:// 更多支付方式
                by_mor_buy_type.setVisibility(View.GONE);
                by_zhifu_layout3.setVisibility(View.VISIBLE);
                by_zhifu_layout2.setVisibility(View.VISIBLE);
                by_zhifu_layout4.setVisibility(View.VISIBLE);
                by_zhifu_divider.setVisibility(View.VISIBLE);
                by_zhifu_divider2.setVisibility(View.VISIBLE);
                break;
            // The loading dialog is shown before the background request starts, so the user sees
            // progress until PayHandler delivers the result to this activity.
            case R.id.by_buy:// 包月购买，请求调起支付接口

                showLoadingDialog("请求中...");
                // Sends the selected title, price and sell id together with the chosen PayType;
                // the handler uses the current (main) looper because onClick runs on the UI
                // thread.
                ThreadUtil.execute(new PayRunnable(price_month_name, price_by, by_type, payForByType, new PayHandler(Looper.myLooper(), this), this));
                break;
            // Each coin row sets the price, title and sell id as one unit so that the three values
            // sent by jd_buy match.
            case R.id.jd_layout:// 金豆套餐1
                price_coin = price_15;
                price_coins_name = coin_15;
                refreshJDType(200);
                break;
            case R.id.jd_layout2:// 金豆套餐2
                price_coin = price_44;
                price_coins_name = coin_44;
                refreshJDType(201);
                break;
            case R.id.jd_layout3:// 金豆套餐3
                price_coin = price_99;
                price_coins_name = coin_99;
                refreshJDType(202);
                break;
            // Reveals all three coin packages and both package dividers at once.
            case R.id.jd_more_package:// 更多 (金豆套餐)
                jd_more_package.setVisibility(View.GONE);
                jd_layout.setVisibility(View.VISIBLE);
                jd_layout2.setVisibility(View.VISIBLE);
                jd_layout3.setVisibility(View.VISIBLE);
                jd_package_divider.setVisibility(View.VISIBLE);
                jd_package_divider0.setVisibility(View.VISIBLE);
                break;
            case R.id.jd_zhifu_layout1:// 金豆 支付宝
                refreshJDPayType(PayType.ALIPAY);
                break;
            case R.id.jd_zhifu_layout2:// 金豆 借记卡
                refreshJDPayType(PayType.DEBIT);
                break;
            case R.id.jd_zhifu_layout3:// 金豆 信用卡
                refreshJDPayType(PayType.CREDIT);
                break;
            case R.id.jd_zhifu_layout4:// 金豆 快捷支付
                refreshJDPayType(PayType.NONBANK);
                break;
            case R.id.jd_zhifu_layout5:// 金豆 微信支付
                refreshJDPayType(PayType.WECHAT);
                break;
            // Reveals the debit, credit and quick pay rows and two dividers, as the monthly tab
            // does.
            case R.id.jd_more_zhifu_type:// 更多支付方式
                jd_more_zhifu_type.setVisibility(View.GONE);
                jd_zhifu_layout2.setVisibility(View.VISIBLE);
                jd_zhifu_layout3.setVisibility(View.VISIBLE);
                jd_zhifu_layout4.setVisibility(View.VISIBLE);
                jd_zhifu_divider.setVisibility(View.VISIBLE);
                jd_zhifu_divider2.setVisibility(View.VISIBLE);
                break;
            // Same flow as the monthly buy, using the coin tab's selection and payment method.
            case R.id.jd_buy:// 金豆购买，请求调起支付接口
                showLoadingDialog("请求中...");
                ThreadUtil.execute(new PayRunnable(price_coins_name, price_coin, jd_type, payForJDType, new PayHandler(Looper.myLooper(), this), this));
                break;
        }
    }

    /**
     * Marks by_check for 101 and by_check2 for 100; any other id clears both marks but is still
     * stored as by_type.
     */
    private void refreshByType(int index) {
        by_check.setImageDrawable(index == 101 ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        by_check2.setImageDrawable(index == 100 ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        by_type = index;
    }

    /**
     * Lights exactly one of the three coin marks for ids 200 to 202; any other id clears all three
     * and is still stored.
     */
    private void refreshJDType(int index) {
        jd_check.setImageDrawable(index == 200 ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        jd_check2.setImageDrawable(index == 201 ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        jd_check3.setImageDrawable(index == 202 ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        jd_type = index;
    }

    /**
     * Updates the five monthly payment marks so only the row matching payType is checked, then
     * records it for the monthly buy.
     */
    private void refreshBYPayType(PayType payType) {
        by_zhifu_check.setImageDrawable(payType == PayType.ALIPAY ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        by_zhifu_check2.setImageDrawable(payType == PayType.DEBIT ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        by_zhifu_check3.setImageDrawable(payType == PayType.CREDIT ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        by_zhifu_check4.setImageDrawable(payType == PayType.NONBANK ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        by_zhifu_check5.setImageDrawable(payType == PayType.WECHAT ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        payForByType = payType;
    }

    /**
     * The coin tab version of refreshBYPayType; it writes only payForJDType.
     */
    private void refreshJDPayType(PayType payType) {
        jd_zhifu_check.setImageDrawable(payType == PayType.ALIPAY ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        jd_zhifu_check2.setImageDrawable(payType == PayType.DEBIT ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        jd_zhifu_check3.setImageDrawable(payType == PayType.CREDIT ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        jd_zhifu_check4.setImageDrawable(payType == PayType.NONBANK ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        jd_zhifu_check5.setImageDrawable(payType == PayType.WECHAT ? getResources().getDrawable(R.drawable.checkbox_true) : getResources().getDrawable(
                R.drawable.checkbox_nor));
        payForJDType = payType;
    }

    /**
     * Only logs the request and result codes; no result is acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("BuyMonthVipActivity", requestCode + "/" + resultCode);
    }

    /**
     * Required by BaseActivity; this screen takes no action on received messages.
     */
    @Override
    public void receiveMessage(Object msg) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("BuyMonthVipActivity", "restart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("BuyMonthVipActivity", "stop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("BuyMonthVipActivity", "pause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BuyMonthVipActivity", "destory");
    }

    /**
     * Shows a new-user offer dialog; its button starts a PayRunnable for sell id 203 with
     * PayType.JPAY, using the constructor that takes no title or price.
     */
    private void Jpay() {
        showLoveTreeDialog("新人福利", "1金豆（2元/金豆）限量发放，获得后可选择一位心仪的异性永久免费聊天，该福利仅针对新用户，限时限量喔！", "抢领1金豆（2元）",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler is created inside the click callback, so it binds to the
                        // looper of the thread running that callback.
                        ThreadUtil.execute(new PayRunnable(203, PayType.JPAY, new PayHandler(Looper.myLooper(), BuyMonthCoinActivity.this), BuyMonthCoinActivity.this));
                    }
                });
    }

    /**
     * Handles the hardware back key with the same two-step exit as the on-screen back view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MainActivity", "keydown:" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("BuyMonthActivity", "按下返回键");
                // With the offer armed, only users who are both month and SVIP users exit
                // immediately; others see Buy100BillDialog once, and clearing the flag lets the
                // next press exit.
                if (showPhoneDialog) {
                    if (VipUtil.isMonthUser(F.user.getVip()) && VipUtil.isSvipUser(F.user.getVip())) {
                        if (null != dialog)
                            dialog.dismiss();
                        BuyMonthCoinActivity.this.finish(); // 关闭
                    } else {
                        dialog = new Buy100BillDialog(this);
                        dialog.showDialog();
                        showPhoneDialog = false;
                    }
                } else {
                    if (null != dialog)
                        dialog.dismiss();
                    BuyMonthCoinActivity.this.finish(); // 关闭
                }

                // Returning true consumes the back key, so the default back handling never runs;
                // every other key returns false without calling the superclass.
                return true;
            default:
                return false;
        }

    }

    /**
     * Starts a monthly purchase for sell id 101 using the SellEnum title and price rather than the
     * loaded price list, paid with the monthly tab's current payment method.
     */
    public void gobuy100Bill() {
        ThreadUtil.execute(new PayRunnable(SellEnum.getSellById(101).title, SellEnum.getSellById(101).price, 101, payForByType, new PayHandler(Looper
                .myLooper(), this), this));
    }
}
