/*
 * Drives the buy screens and pay dialogs through real clicks under Robolectric, against the shared
 * StubServer. Before each test a fresh user is registered and set as F.user. A test opens a
 * screen, clicks through it, and pumps the main looper until the background request has answered.
 * Billing never succeeds here, so the checks cover the tip or toast the screen shows, which
 * activity starts and with what extras, an unpaid order for the expected sell id in the server's
 * state, and vip staying 0. One test turns on a shared preference and turns it off again at its
 * end.
 */
package cn.com.tx.aus.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BuyCoinActivity;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuyMonthCoinActivity;
import cn.com.tx.aus.activity.BuyMonthVipActivity;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.RechargeableActivity;
import cn.com.tx.aus.activity.WebViewActivity;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.SellUpdateDo;
import cn.com.tx.aus.dao.domain.UpdateDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.handler.GetAllPriceHandler;
import cn.com.tx.aus.runnable.GetAllPriceRunnable;
import cn.com.tx.aus.net.Phone;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ComService;
import cn.com.tx.aus.service.PayService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.activity.widget.dialog.UpdateDialog;
import cn.com.tx.aus.activity.widget.dialog.UpgradeServiceDialog;
import cn.com.tx.aus.activity.widget.dialog.VipDialog;
import cn.com.tx.aus.activity.widget.dialog.VipIconDialog;
import cn.com.tx.aus.activity.SendPhoneMoneyActivity;

import com.alibaba.fastjson.JSONObject;

/** The pay jobs from their screens against the stand-in server; billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	@BeforeClass
	public static void server() throws IOException {
		// Called only so the shared server is running before any test.
		StubServer.shared();
	}

	/** a fresh registered and logged-in user as F.user, as the login screens leave it */
	@Before
	public void login() {
		// Each test gets a new account, so the order checks, which filter by uid, never see orders
		// from an earlier test.
		AusResultDo r = UserService.getInstance().fastRegister(1, "买家", 7, 70, 0, 6, "http://img/f.png");
		AccountDo a = JsonUtil.Json2T(r.getResut().toString(), AccountDo.class);
		UserWrap w = JsonUtil.Json2T(UserService.getInstance().login(a.getUid(), a.getPassword(), 0, 0, 0)
				.getResut().toString(), UserWrap.class);
		F.user = w.getUser();
		// The skey arrives on the wrapper, not on the user, so it is copied onto F.user to keep
		// the uid and the session together.
		F.user.setSkey(w.getSkey());
	}

	/** runs the main looper until the background job has answered */
	private static void await(Check c) throws Exception {
		// Polls up to 250 times with a 20 ms sleep, about 5 seconds in all. Each round idles the
		// main looper, so messages posted by worker threads run and can change what c checks.
		for (int i = 0; i < 250 && !c.ok(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If c never holds, this fails with "timed out" before later asserts run on stale state.
		assertTrue("timed out", c.ok());
	}

	interface Check {
		boolean ok();
	}

	private static <T extends Activity> T open(Class<T> c) {
		// setup() takes the activity through create, start and resume, so work done on resume has
		// already begun.
		ActivityController<T> ctl = Robolectric.buildActivity(c).setup();
		return ctl.get();
	}

	private static String toastText(final Activity a) throws Exception {
		await(new Check() {
			public boolean ok() {
				// Waits for a showing dialog that has a main_tips view, which is where these
				// screens put their tip text, then reads that text.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.main_tips) != null;
			}
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.main_tips)).getText().toString();
	}

	/** card payment: the server makes an order and the pay page opens on it */
	private static void cardPayOpensPage(final Activity a, int payRow, int buy) throws Exception {
		// The pay method row is picked first, then buy sends the order request in the background.
		a.findViewById(payRow).performClick();
		a.findViewById(buy).performClick();
		await(new Check() {
			public boolean ok() {
				// Done as soon as the screen asks to start any activity; the lines below check
				// that it is the web view.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		// Only the order parameter and its leading O are checked, not the full order id; the URL
		// becomes the failure message.
		assertTrue(i.getStringExtra("url"), i.getStringExtra("url").contains("/aus/pay/page?order=O"));
		// Opening the pay page pays nothing, so vip stays 0.
		assertEquals(Integer.valueOf(0), F.user.getVip());
	}

	/** Alipay: the stand-in answers unpaid, the screen says so and the refreshed user stays unpaid */
	private static void alipayStaysUnpaid(Activity a, int buy, int sellId) throws Exception {
		a.findViewById(buy).performClick();
		// toastText waits for the tip dialog the screen shows once billing answers unpaid.
		assertEquals("支付已取消", toastText(a));
		assertUnpaidOrder(sellId);
		assertEquals(Integer.valueOf(0), F.user.getVip());
	}

	/** the stand-in server holds an unpaid order of F.user for sellId */
	@SuppressWarnings("unchecked")
	private static void assertUnpaidOrder(int sellId) throws Exception {
		boolean found = false;
		// Reads the server's order list through Phone.serverState and looks for this uid with this
		// sell id in state unpaid. The |= keeps found true once any order matches.
		for (JSONObject o : (List<JSONObject>) Phone.serverState("orders")) {
			found |= o.getIntValue("uid") == F.user.getUid() && o.getIntValue("sellId") == sellId
					&& "unpaid".equals(o.getString("state"));
		}
		assertTrue("no unpaid order for " + sellId, found);
	}

	@Test
	public void priceListIsFetchedAndShown() throws Exception {
		// Runs the price fetch on the test thread, then idles the looper so the handler's message
		// is handled before the screen reads the stored prices.
		new GetAllPriceRunnable(0, new GetAllPriceHandler(Looper.getMainLooper(), null)).run();
		shadowOf(Looper.getMainLooper()).idle();
		// A NewPriceTime above 0 shows the prices were saved; the labels below are filled from
		// them.
		assertTrue(PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.NewPriceTime, 0) > 0);
		BuyCoinActivity a = open(BuyCoinActivity.class);
		assertEquals("15金豆", ((TextView) a.findViewById(R.id.jd_tv1)).getText().toString());
		assertEquals("44元", ((TextView) a.findViewById(R.id.jd_tv4)).getText().toString());
	}

	@Test
	public void buyCoinByAlipayStaysUnpaid() throws Exception {
		F.user.setVip(5); // stale local state: the refresh on resume puts the server's back
		BuyCoinActivity a = open(BuyCoinActivity.class);
		// vip going back to 0 proves the refresh on resume overwrote the local 5 before buying.
		await(new Check() {
			public boolean ok() {
				return F.user.getVip() == 0;
			}
		});
		// 200 is the sell id of the coin item this screen buys; the prepaid-card test sees the
		// same id.
		alipayStaysUnpaid(a, R.id.jd_buy, 200);
	}

	@Test
	public void buyMonthByCreditCardOpensPayPage() throws Exception {
		cardPayOpensPage(open(BuyMonthActivity.class), R.id.by_zhifu_layout3, R.id.goBuy);
	}

	@Test
	public void buyMonthCoinByDebitCardOpensPayPage() throws Exception {
		BuyMonthCoinActivity a = open(BuyMonthCoinActivity.class);
		a.findViewById(R.id.jindou_buy).performClick();
		// The row is made visible by hand so this test can choose it before the pay method.
		a.findViewById(R.id.jd_layout2).setVisibility(View.VISIBLE);
		a.findViewById(R.id.jd_layout2).performClick();
		cardPayOpensPage(a, R.id.jd_zhifu_layout2, R.id.jd_buy);
	}

	@Test
	public void buyMonthVipByCreditCardOpensPayPage() throws Exception {
		BuyMonthVipActivity a = open(BuyMonthVipActivity.class);
		// The jiaoyou tab is chosen first, and its own pay row and buy button are used.
		a.findViewById(R.id.jiaoyou_buy).performClick();
		cardPayOpensPage(a, R.id.jy_zhifu_layout3, R.id.buy_jiaoyou);
	}

	@Test
	public void buySvipByAlipayStaysUnpaid() throws Exception {
		// 300 is the same sell id the upgrade dialog test orders.
		alipayStaysUnpaid(open(BuySvipActivity.class), R.id.sv_buy, 300);
	}

	@Test
	public void buyVipByWechatStaysUnpaid() throws Exception {
		BuyVipActivity a = open(BuyVipActivity.class);
		a.findViewById(R.id.by_zhifu_layout2).performClick();
		a.findViewById(R.id.goBuy).performClick();
		// With no WeChat package installed, the first click ends at a toast.
		await(new Check() {
			public boolean ok() {
				return "您还没有安装微信喔~~".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// A package named com.tencent.mm in the shadow package manager passes the install check on
		// the second click.
		shadowOf(a.getPackageManager()).installPackage(wechat);
		a.findViewById(R.id.goBuy).performClick();
		assertEquals("微信支付不可用", toastText(a)); // the server's order handed to WeChat, which answers unpaid
		assertEquals(Integer.valueOf(0), F.user.getVip());
	}

	@Test
	public void prepaidCardPaysTheChosenItemAndIsRefusedUnpaid() throws Exception {
		final BuyCoinActivity buy = open(BuyCoinActivity.class);
		buy.findViewById(R.id.jd_zhifu_layout4).performClick();
		buy.findViewById(R.id.jd_buy).performClick();
		await(new Check() {
			public boolean ok() {
				return shadowOf(buy).peekNextStartedActivity() != null;
			}
		});
		Intent i = shadowOf(buy).getNextStartedActivity();
		// The chosen coin row reaches the card screen as sellId 200.
		assertEquals(200, i.getIntExtra("sellId", 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog from ordering must be closed once the card screen is started.
		assertFalse("spinner left open", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// The card screen is built from the exact intent the buy screen started, so it gets the
		// same extras.
		RechargeableActivity a = Robolectric.buildActivity(RechargeableActivity.class, i).setup().get();
		// The summary joins the 15 yuan amount with the service text read from the buy screen's
		// first row.
		assertEquals("金额：15元\t\t\t服务：" + ((TextView) buy.findViewById(R.id.jd_tv1)).getText(),
				((TextView) a.findViewById(R.id.toast)).getText().toString());
		// Empty fields are rejected with a toast before any request is sent.
		a.findViewById(R.id.submit).performClick();
		assertEquals("序列号或密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.number)).setText("12345678");
		((EditText) a.findViewById(R.id.password)).setText("87654321");
		a.findViewById(R.id.submit).performClick();
		// The server refuses the unpaid card, and the screen reports this but stays open so the
		// user can try again.
		assertEquals("请求失败,请稍后重试", toastText(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void backOffersThe100YuanBillOnce() throws Exception {
		// With isGrabPhone true, back shows the offer instead of leaving; the flag is set back to
		// false at the end.
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isGrabPhone, true);
		BuyMonthCoinActivity a = open(BuyMonthCoinActivity.class);
		a.findViewById(R.id.back).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.gobuy).performClick();
		assertFalse(offer.isShowing());
		assertEquals("支付已取消", toastText(a));
		// The offer orders sell id 101.
		assertUnpaidOrder(101);
		// A second back closes the screen, so the offer is shown only once.
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isGrabPhone, false);
	}

	@Test
	public void upgradeOfferPaysTheOfferedItem() throws Exception {
		BuyCoinActivity host = open(BuyCoinActivity.class);
		// The offer comes straight from PayService and is passed to the dialog with the same 24.
		SellUpdateDo up = JsonUtil.Json2T(PayService.getInstance().sellUpdate(0, null, 24).getResut().toString(),
				SellUpdateDo.class);
		new UpgradeServiceDialog(host, up, 24).showDialog();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("开通SVIP，尊享特权", ((TextView) d.findViewById(R.id.upgrade_title)).getText().toString());
		// Only one buy button shows for this offer.
		assertEquals(View.GONE, d.findViewById(R.id.gobuy2).getVisibility());
		d.findViewById(R.id.gobuy).performClick();
		assertEquals("支付已取消", toastText(host));
		// The dialog's buy button orders sell id 300.
		assertUnpaidOrder(300);
	}

	@Test
	public void serviceMenuOpensTheBuyScreens() {
		BuyCoinActivity host = open(BuyCoinActivity.class);
		new VipIconDialog(host, true).showDialog();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("SVIP", ((TextView) d.findViewById(R.id.aut_2)).getText().toString());
		// Tapping the SVIP entry starts BuySvipActivity from the host.
		d.findViewById(R.id.aut_2).performClick();
		assertEquals(BuySvipActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void confirmDialogHandsTheClickedButton() {
		BuyCoinActivity host = open(BuyCoinActivity.class);
		final int[] clicked = { 0 };
		// The listener is given the clicked view, so its id tells which button was pressed.
		host.showConfirmDialog("提示", "确定吗？", "确定", "取消", new View.OnClickListener() {
			public void onClick(View v) {
				clicked[0] = v.getId();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(R.id.ok, clicked[0]);
	}

	@Test
	public void vipRequiredPromptOpensTheVipScreen() {
		final BuyCoinActivity host = open(BuyCoinActivity.class);
		// The negative button's listener is what starts the VIP screen.
		new VipDialog(host).builder().setMsg("开通交友特权才能使用").setNegativeButton("开通VIP", new View.OnClickListener() {
			public void onClick(View v) {
				host.startActivity(new Intent(host, BuyVipActivity.class));
			}
		}).show();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, d.findViewById(R.id.vip_content).getVisibility());
		d.findViewById(R.id.btn_neg).performClick();
		// The button closes the dialog and also runs the given listener.
		assertFalse(d.isShowing());
		assertEquals(BuyVipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void monthlyOfferRulesPromptLeadsToTheOffer() {
		BuyMonthActivity a = open(BuyMonthActivity.class);
		// The rules link opens a dialog whose ok button leads to SendPhoneMoneyActivity.
		a.findViewById(R.id.tv_100yuan).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("参与活动", ((TextView) d.findViewById(R.id.btn_ok)).getText().toString());
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals(SendPhoneMoneyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateDownloadsTheApkAndOffersInstall() throws Exception {
		// A 5000-byte file is uploaded so the server has a real file to serve; its URL is reused
		// below.
		File apk = File.createTempFile("new", ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[5000]);
		out.close();
		String url = ComService.getInstance().uploadBinary(apk.getPath()).getResut().toString();
		BuyCoinActivity host = open(BuyCoinActivity.class);
		UpdateDo up = new UpdateDo();
		up.setTip("修复了一些问题");
		// First, none.apk in the same folder, a file that was never uploaded, tests the failure
		// path: a toast, and the progress bar closed.
		up.setUrl(url.substring(0, url.lastIndexOf('/')) + "/none.apk");
		new UpdateDialog(host, new Handler(Looper.getMainLooper()), up).showDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// The dialog shown right after ok is the download progress bar, kept so its closing can be
		// checked.
		final Dialog bar = ShadowDialog.getLatestDialog();
		await(new Check() {
			public boolean ok() {
				return "未找到对应的Apk文件！".equals(ShadowToast.getTextOfLatestToast()) && !bar.isShowing();
			}
		});

		up.setUrl(url);
		new UpdateDialog(host, new Handler(Looper.getMainLooper()), up).showDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		await(new Check() {
			public boolean ok() {
				// Done once the latest alert is no longer the progress dialog, meaning the install
				// prompt has replaced it.
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(host).getNextStartedActivity();
		// The install intent carries the APK MIME type, and its file holds all 5000 bytes, so the
		// download was complete.
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(5000, new File(i.getData().getPath()).length());
	}

	@Test
	public void genericDialogsCloseOnTheirButtons() {
		BuyMonthCoinActivity a = open(BuyMonthCoinActivity.class);
		// by_fw_tv2 opens a plain info dialog that its ok button must close.
		a.findViewById(R.id.by_fw_tv2).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.ok).performClick();
		assertFalse(d.isShowing());
		// showToast here shows a dialog with a buttonOk, which its button must close.
		a.showToast("已保存");
		d = ShadowDialog.getLatestDialog();
		assertEquals("确定", ((TextView) d.findViewById(R.id.buttonOk)).getText().toString());
		d.findViewById(R.id.buttonOk).performClick();
		assertFalse(d.isShowing());
	}
}
