/*
 * Builds and shows an upgrade offer dialog with up to two purchase buttons, whose labels and sell
 * ids come from the SellUpdateDo passed in. showDialog inflates the layout and binds the views in
 * initView. initData then fills the labels and calls getSell, which looks up a title and price for
 * each chosen sell id, either in a saved price list or in the SellEnum defaults. A buy button
 * starts a PayRunnable on a background thread with its title, price, sell id and the current pay
 * type, then closes the dialog. The pay-type row opens a ChoseItemDialog whose single choice
 * updates both the label and payForType.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.SellPriceDo;
import cn.com.tx.aus.dao.domain.SellUpdateDo;
import cn.com.tx.aus.dao.domain.SellWrap;
import cn.com.tx.aus.dao.enums.PayType;
import cn.com.tx.aus.dao.enums.PayTypeEnum;
import cn.com.tx.aus.dao.enums.SellEnum;
import cn.com.tx.aus.handler.PayHandler;
import cn.com.tx.aus.runnable.PayRunnable;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpgradeServiceDialog {
	private BaseActivity activity;
	private int size;
	private List<Integer> selected;
	private TextView pay_id;
	private TextView upgrade_title;
	private TextView upgrade_foot;
	private String title2;
	private Button gobuy2;
	private Button gobuy;
	private String tv_btn_1;
	private String tv_btn_2;
	private TxDialog dialog;
	private int price;
	private int price2; 
	private int sellId1;
	private int sellId2;
	private String title; 
	private SellUpdateDo mUpdateDo;//转入
	private Map<String, String> contents;
	
	private int mDoSellId1;
	private int mDoSellId2;
	/**
	 * Decides whether getSell matches prices: only 23 and 24 fill the title, price and sell id
	 * fields; any other value leaves them null and 0.
	 */
	private int JumpId;
	/**
	 * Pay type handed to each PayRunnable; only the pay-type chooser changes it, and it is kept
	 * across showDialog calls.
	 */
	PayType payForType = PayType.ALIPAY;

	public UpgradeServiceDialog(BaseActivity activity ,SellUpdateDo mUpdateDo ,int JumpId) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
		this.mUpdateDo=mUpdateDo;
		this.JumpId=JumpId;
	}
	
	
	/**
	 * 显示对话框
	 */
	public void showDialog() {
		// Cancels an earlier dialog so repeated calls do not stack two windows.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		// initView must run before initData, because initData writes into the buttons and text
		// views that initView binds.
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.upgrade_service_dialog, null);
		// 初始化控件
		initView(layout);
		// 初始化加载控件数据
		initData();
		//按钮监听事件
		pay_id.setOnClickListener(buttonOnclick);
		gobuy.setOnClickListener(buttonOnclick);
		gobuy2.setOnClickListener(buttonOnclick);
		dialog = new TxDialog(activity, R.style.dialog);
		// Width is 92% of the screen width, truncated, so a 1080 px screen gives 993; the second
		// argument passes the full screen width.
		dialog.setDialogSize((int) (size * 0.92), ScreenUtil.getScreenWidth(activity));
		dialog.setMyContentView(layout);
		//显示对话框
		dialog.show();
	}

	/**
	 * 初始化控件加载数据
	 */
	private void initData() {
		contents = mUpdateDo.getContents();
		Iterator<Map.Entry<String, String>> its = contents.entrySet().iterator();
		// Only the first two entries, in the map's iteration order, are used: the first drives
		// gobuy and the second drives gobuy2 and makes it visible. Later entries are ignored. With
		// an empty map both sell ids stay 0.
		int index = 1;
		while (its.hasNext()) {
			Map.Entry<String, String> ent = its.next();
			if(index==1){
				// Keys must be decimal integers; Integer.valueOf throws NumberFormatException
				// otherwise.
				mDoSellId1= Integer.valueOf(ent.getKey());
				tv_btn_1=ent.getValue();
				gobuy.setText(tv_btn_1);
			}
			if(index==2){
				mDoSellId2= Integer.valueOf(ent.getKey());
				tv_btn_2=ent.getValue();
				gobuy2.setText(tv_btn_2);
				gobuy2.setVisibility(View.VISIBLE);
			}
			index++;
		}
		upgrade_foot.setText(mUpdateDo.getFoot());
		upgrade_title.setText(mUpdateDo.getTitle());
		getSell();
		
	}

	/**
	 * 获取售价（优先使用已保存的价格，否则使用默认价格）
	 */
	private void getSell() {
		List<SellPriceDo> sellPriceDos=new ArrayList<SellPriceDo>() ;
		// Prices saved under NewPrice are used first; when that JSON yields no SellWrap, every
		// SellEnum constant is copied into a SellPriceDo instead.
		SellWrap sellWrap=JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if(sellWrap!=null){
			sellPriceDos.addAll(sellWrap.getSells());
		} 
		else{
			SellEnum [] sells=SellEnum.values();
			for(SellEnum task:sells){
				SellPriceDo sellPriceDo=new SellPriceDo();
				sellPriceDo.setId(task.id);
				sellPriceDo.setPrice(task.price);
				sellPriceDo.setTime(task.time);
				sellPriceDo.setTitle(task.title);
				sellPriceDo.setCoin(task.coin);
				sellPriceDos.add(sellPriceDo);
			}
		}
		// Linear scan in which each entry whose sell id equals mDoSellId1 or mDoSellId2 overwrites
		// the matching fields, so with duplicate ids the later entry wins.
		for (int i = 0; i < sellPriceDos.size(); i++) {
			int sellId=sellPriceDos.get(i).getSellId();
			switch (JumpId) {
			case 23:
				if(sellId==mDoSellId1){
					title=sellPriceDos.get(i).getTitle();
					price=sellPriceDos.get(i).getPrice();
					sellId1=sellPriceDos.get(i).getSellId();
				}
				if(sellId==mDoSellId2){
					title2=sellPriceDos.get(i).getTitle();
					price2=sellPriceDos.get(i).getPrice();
					sellId2=sellPriceDos.get(i).getSellId();
				}
				break;
			case 24:
				if(sellId==mDoSellId1){
					title=sellPriceDos.get(i).getTitle();
					price=sellPriceDos.get(i).getPrice();
					sellId1=sellPriceDos.get(i).getSellId();
				}
				if(sellId==mDoSellId2){
					title2=sellPriceDos.get(i).getTitle();
					price2=sellPriceDos.get(i).getPrice();
					sellId2=sellPriceDos.get(i).getSellId();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化控件链接
	 */
	private void initView(LinearLayout layout) {
		// Preselection for the pay-type chooser, reset to item 1 on every showDialog.
		selected=new ArrayList<Integer>();
		selected.add(1);
		
		pay_id=(TextView) layout.findViewById(R.id.pay_id);
		upgrade_title=(TextView) layout.findViewById(R.id.upgrade_title);
		upgrade_foot=(TextView) layout.findViewById(R.id.upgrade_foot);
		gobuy=(Button) layout.findViewById(R.id.gobuy);
		gobuy2=(Button) layout.findViewById(R.id.gobuy2);
	}

	/**
	 * 销毁对话框
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	private  View.OnClickListener buttonOnclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gobuy://服务1
				activity.showClipLoadingDialog("请求中...");
				// onClick runs on the UI thread, so the PayHandler is bound to that looper and the
				// background PayRunnable can report back to it.
				ThreadUtil.execute(new PayRunnable(title, price, sellId1, payForType, new PayHandler(Looper.myLooper(),activity), activity));
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				break;
			case R.id.gobuy2://服务2
				activity.showClipLoadingDialog("请求中...");
				ThreadUtil.execute(new PayRunnable(title2, price2, sellId2, payForType, new PayHandler(Looper.myLooper(),activity), activity));
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				break;
			case R.id.pay_id:
				new ChoseItemDialog(activity, false, "选择支付方式：", PayTypeEnum.DEFAULT, selected, new IChoseItem() {
					
					@Override
					public void chose(List<Integer> items) {
						// Only a single choice is applied; an empty or multi-item result leaves
						// both the label and payForType unchanged.
						if(items.size() == 1) {
							pay_id.setText("支付方式：" + PayTypeEnum.getPayTypeEnumById(items.get(0)).name);
							payForType=PayTypeEnum.getPayTypeEnumById(items.get(0)).type;
						}
					}
				}).showTips();
				break;
			default:
				break;
			}
		}
	};
}
