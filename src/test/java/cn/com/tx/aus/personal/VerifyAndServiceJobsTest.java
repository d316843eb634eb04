/*
 * Covers verification uploads, the paid SVIP features (love-tree post and mass greeting) and the
 * anti-fraud and phone-credit promotion screens. Uploads reuse pickPicture for the
 * picture-and-crop flow and wait on toasts with awaitToast, then check the verification flags
 * through seenByOthers. The SVIP tests first show the refusal or purchase path, then call pay with
 * VipUtil.SVIP and repeat the same clicks on the still-open activity.
 */
package cn.com.tx.aus.personal;

import static cn.com.tx.aus.personal.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.FangPianActivity;
import cn.com.tx.aus.activity.FangPianNextActivity;
import cn.com.tx.aus.activity.PostAutActivity;
import cn.com.tx.aus.activity.PostEditActivity;
import cn.com.tx.aus.activity.PostIdcardActivity;
import cn.com.tx.aus.activity.QiuBoActivity;
import cn.com.tx.aus.activity.SendPhoneMoneyActivity;
import cn.com.tx.aus.dao.domain.LoveTreeDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.VipUtil;

/** Verification uploads and the paid, promotion and help screens. */
@RunWith(RobolectricTestRunner.class)
public class VerifyAndServiceJobsTest {

	/**
	 * Pumps the main looper until the latest toast equals text; ShadowToast keeps the last toast,
	 * so a stale one with the same text would end the wait at once.
	 */
	private static void awaitToast(final String text) throws Exception {
		await(new Check() {
			public boolean ok() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void educationHouseAndCarProofsAreUploaded() throws Exception {
		UserDo me = newUser(1, "认证男");
		String[] titles = { "学历认证", "房产认证", "车产认证" };
		// aut 3, 4 and 5 select education, house and car proof, and titles[aut - 3] is the title
		// each should show (aut 4 expects "房产认证").
		for (int aut = 3; aut <= 5; aut++) {
			PostAutActivity a = open(PostAutActivity.class, new Intent().putExtra("aut", aut));
			assertEquals(titles[aut - 3], text(a, R.id.title_name));
			a.findViewById(R.id.aut_add_photo).performClick();
			pickPicture(a);
			awaitToast("上传成功");
			// Cleared so the next round's awaitToast cannot pass on this round's "上传成功".
			ShadowToast.reset();
			// The activity finishes only after a delay, so 1500 ms of looper time is run before
			// checking isFinishing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			assertTrue(a.isFinishing());
		}
		UserDo seen = seenByOthers(me.getUid()).getUser();
		// After the three uploads, another user sees VEdu, VHouse and VCar all set to 1.
		assertEquals(Integer.valueOf(1), seen.getVEdu());
		assertEquals(Integer.valueOf(1), seen.getVHouse());
		assertEquals(Integer.valueOf(1), seen.getVCar());
	}

	@Test
	public void aCancelledCameraSendsNoProof() throws Exception {
		newUser(1, "拍照男");
		PostAutActivity a = open(PostAutActivity.class, new Intent().putExtra("aut", 3));
		a.findViewById(R.id.aut_add_photo).performClick();
		assertFalse(cancelCamera(a)); // no crop of a missing or earlier temp.jpg
	}

	@Test
	public void idCardNeedsAPictureThenIsSent() throws Exception {
		UserDo me = newUser(2, "实名女");
		final PostIdcardActivity a = open(PostIdcardActivity.class, null);
		// Submitting before any picture is picked is refused by toast.
		a.findViewById(R.id.submit).performClick();
		assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.image).performClick();
		pickPicture(a);
		a.findViewById(R.id.submit).performClick();
		awaitToast("上传成功");
		assertTrue(a.isFinishing());
		assertEquals(Integer.valueOf(1), seenByOthers(me.getUid()).getUser().getVVId());
	}

	@Test
	public void loveTreePostIsForSvipOnlyAndOnce() throws Exception {
		UserDo me = newUser(1, "发帖人");
		final PostEditActivity a = open(PostEditActivity.class, null);
		a.findViewById(R.id.more).performClick();
		// Checks run in order: empty content is refused first, and then a missing picture.
		assertEquals("发帖内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.content)).setText("寻找有缘人");
		a.findViewById(R.id.more).performClick();
		assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.add_photo).performClick();
		pickPicture(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_image).getVisibility());

		// Without SVIP the post is refused with result code 2; the activity stays open and no
		// dialog remains showing.
		a.findViewById(R.id.more).performClick();
		await(new Check() {
			public boolean ok() {
				return shadowOf(a).getResultCode() == 2;
			}
		});
		assertFalse(a.isFinishing());
		assertEquals(null, dialog());

		// With SVIP the same still-open activity posts, returns result code 1 and finishes, and
		// the server's love-tree list holds the content as its first entry.
		pay(me.getUid(), VipUtil.SVIP);
		a.findViewById(R.id.more).performClick();
		await(new Check() {
			public boolean ok() {
				return a.isFinishing();
			}
		});
		assertEquals(1, shadowOf(a).getResultCode());
		LoveTreeDo post = JsonUtil.Json2List(SnsService.getInstance().getLoveTree(me.getUid(), me.getSkey(), Long.MAX_VALUE)
				.getResut().toString(), LoveTreeDo.class).get(0);
		assertEquals("寻找有缘人", post.getContent());

		// A second post by the same user, with content and picture, is refused in a dialog whose
		// txt_msg carries the duplicate message.
		final PostEditActivity b = open(PostEditActivity.class, null);
		((EditText) b.findViewById(R.id.content)).setText("再发一次");
		b.findViewById(R.id.add_photo).performClick();
		pickPicture(b);
		b.findViewById(R.id.more).performClick();
		await(new Check() {
			public boolean ok() {
				return dialog() != null && dialog().findViewById(R.id.txt_msg) != null;
			}
		});
		assertEquals("您已发布过征友帖，请勿重复操作", ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void massGreetingIsForSvip() throws Exception {
		UserDo me = newUser(1, "秋波男");
		newUser(2, "附近女");
		// Registering the second user replaced F.user, so the greeting sender is put back before
		// the screen opens.
		F.user = me;
		final QiuBoActivity a = open(QiuBoActivity.class, null);
		a.findViewById(R.id.submit).performClick();
		// The negative button of the non-SVIP dialog opens BuySvipActivity with the
		// TALKINGDATA_STATISTICATION extra 1.
		click(dialog(), R.id.btn_neg);
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(BuySvipActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(1, buy.getIntExtra(BuySvipActivity.TALKINGDATA_STATISTICATION, 0));

		pay(me.getUid(), VipUtil.SVIP);
		a.findViewById(R.id.submit).performClick();
		// With SVIP, sending without a greeting is refused; choosing row 0 fills msg.
		assertEquals("请先选择您的问候语", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.choose).performClick();
		choose(0);
		assertFalse(text(a, R.id.msg).isEmpty());
		a.findViewById(R.id.submit).performClick();
		await(new Check() {
			public boolean ok() {
				// The total view becoming visible marks that the mass greeting has been sent.
				return a.findViewById(R.id.total).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void antiFraudTipOpensItsText() throws Exception {
		// Runs with no signed-in user.
		FangPianActivity a = open(FangPianActivity.class, null);
		assertEquals("冒充高富帅/白富美骗钱", text(a, R.id.fp1_level1_rank1));
		a.findViewById(R.id.fp1_level1_rank1).performClick();
		FangPianNextActivity next = open(FangPianNextActivity.class, shadowOf(a).getNextStartedActivity());
		InputStream in = a.getAssets().open("fangpian/fp_level1_1.txt");
		byte[] b = new byte[in.available()];
		in.read(b);
		in.close();
		// The asset is decoded as GB2312 and must equal the detail screen's text exactly.
		assertEquals(new String(b, "GB2312"), text(next, R.id.tv));
		assertTrue(text(next, R.id.tv).startsWith("冒充高富帅"));
	}

	@Test
	public void phoneCreditPromotionListsPaidUsersAndLeadsToTheOffer() throws Exception {
		UserDo buyer = newUser(2, "充值女");
		UserDo phone = new UserDo();
		// The buyer gets a phone number and a paid order, then a different user opens the
		// promotion so the buyer appears in its list.
		phone.setPhone("13812345678");
		UserService.getInstance().amUser(buyer.getUid(), buyer.getSkey(), phone, null, null);
		paidOrder(buyer.getUid());
		newUser(1, "看客");
		final SendPhoneMoneyActivity a = open(SendPhoneMoneyActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		await(new Check() {
			public boolean ok() {
				return list.getCount() > 0 && dialog() == null;
			}
		});
		// Idling lays out the list so getChildAt returns rows; 13812345678 should appear as
		// "[138*****678]", keeping the first three and last three digits.
		shadowOf(Looper.getMainLooper()).idle();
		boolean shown = false;
		for (int i = 0; i < list.getChildCount(); i++) {
			shown |= "[138*****678]".equals(((TextView) list.getChildAt(i).findViewById(R.id.phone_number)).getText().toString());
		}
		assertTrue(shown);
		// A volume key press must not close the screen.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(a.isFinishing());
		// look_rules shows the rules panel, whose text includes the 100-yuan top-up condition.
		a.findViewById(R.id.look_rules).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rules).getVisibility());
		assertTrue(text(a, R.id.rules).contains("一次性充值满100元"));
		// The buy button leads to BuyMonthActivity.
		a.findViewById(R.id.buy).performClick();
		assertEquals(BuyMonthActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
