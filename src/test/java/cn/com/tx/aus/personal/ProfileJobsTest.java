/*
 * Covers another user's profile page as seen by a viewer, plus the owner's list of who viewed her.
 * Each test registers the owner first (editing her profile through UserService.amUser with her own
 * skey), then signs in the viewer and opens PersonalInfoActivity through profile(). That helper
 * waits until the page's nick matches the owner's. Unpaid viewers get masked contacts, cooldown
 * toasts and purchase screens; after pay() sets VIP and month bits on the server, the same page
 * shows the QQ and saves an online reminder that survives reopening.
 */
package cn.com.tx.aus.personal;

import static cn.com.tx.aus.personal.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.LookmeActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.PersonalPhotoActivity;
import cn.com.tx.aus.activity.widget.GalleryFlow;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.VipUtil;

/** Another user's profile page and what a viewer can do on it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/** opens uid's profile as the lists do (a UserDo holding the uid) and waits for it to load */
	private static PersonalInfoActivity profile(int uid, final String nick) throws Exception {
		// Only the uid is set, as the lists pass it; the activity loads the rest itself, so a nick
		// matching the expected one signals that the load has answered.
		UserDo u = new UserDo();
		u.setUid(uid);
		final PersonalInfoActivity a = open(PersonalInfoActivity.class,
				new Intent().putExtra(PersonalInfoActivity.KEY_USER, u));
		await(new Check() {
			public boolean ok() {
				return nick.equals(text(a, R.id.nick));
			}
		});
		return a;
	}

	/**
	 * getNextStartedActivity consumes the intent, so successive calls match the order in which
	 * activities were started.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void viewingAProfileShowsItAndTheOwnerSeesWhoViewed() throws Exception {
		// Registered but not signed in, so F.user is not her; the skey from registration is enough
		// for amUser to change her face.
		AccountDo her = register(2, "小红");
		UserDo face = new UserDo(); // the default avatar the registration screens give her
		face.setFace("http://img0.photohost.example/res/img/picture/ap/small/png/11/141016/1413456121510.png");
		UserService.getInstance().amUser(her.getUid(), her.getSkey(), face, null, null);
		UserDo me = newUser(1, "小明");
		// Viewing her profile as 小明 is what later puts him into her viewer list.
		PersonalInfoActivity a = profile(her.getUid(), "小红");
		a.findViewById(R.id.face).performClick();
		// Clicking this default avatar starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity()); // opens no photo viewer
		// An unpaid viewer gets a row of asterisks instead of the QQ, and the button text "点击查看"
		// in place of the contact.
		assertEquals("***********", text(a, R.id.qq));
		assertEquals("点击查看", text(a, R.id.tv_baoyue1));

		// Signing in as her replaces F.user, so LookmeActivity loads her viewers; one gallery item
		// is expected, and it must be 小明.
		signIn(her);
		final LookmeActivity look = open(LookmeActivity.class, null);
		await(new Check() {
			public boolean ok() {
				return ((GalleryFlow) look.findViewById(R.id.gallery)).getCount() == 1;
			}
		});
		UserDo viewer = (UserDo) ((GalleryFlow) look.findViewById(R.id.gallery)).getItemAtPosition(0);
		assertEquals(me.getUid(), viewer.getUid());
	}

	@Test
	public void unpaidViewerGreetsChatsInvitesAndMeetsThePaywalls() throws Exception {
		AccountDo her = register(2, "小芳");
		newUser(1, "阿强");
		ChatActivity.FLAG_SWITCH = false; // no chat screen open: other classes' chat screens are never destroyed
		PersonalInfoActivity a = profile(her.getUid(), "小芳");

		// The first heart is sent; a second one within the same day is refused with the 23-hour
		// cooldown toast.
		a.findViewById(R.id.sendHeart).performClick();
		assertEquals("已和对方打招呼", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.sendHeart).performClick();
		assertEquals("距离下次对TA发送心动还有23小时", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.right_chat).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her.getUid(), ((UserDo) chat.getSerializableExtra(ChatActivity.KEY_FRIEND)).getUid());

		// Unpaid, tv_baoyue1 leads to BuyMonthActivity, and the dialog from pay_attLayout leads to
		// BuyVipActivity through its negative button.
		a.findViewById(R.id.tv_baoyue1).performClick();
		assertEquals(BuyMonthActivity.class.getName(), next(a));
		a.findViewById(R.id.pay_attLayout).performClick();
		click(dialog(), R.id.btn_neg);
		assertEquals(BuyVipActivity.class.getName(), next(a));

		// The first photo invitation is confirmed with btn_ok and then opens the viewer's own
		// album; a second one is refused for the rest of the day.
		a.findViewById(R.id.invitation_add_photo).performClick();
		click(dialog(), R.id.btn_ok);
		assertEquals(PersonalPhotoActivity.class.getName(), next(a));
		a.findViewById(R.id.invitation_add_photo).performClick();
		assertEquals("已邀请过了，明天再邀请吧", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidViewerCopiesContactAndSetsTheOnlineReminder() throws Exception {
		AccountDo her = register(2, "小丽");
		// Signed in as her only to get a skey for setting her QQ; newUser then makes 大壮 the
		// current user.
		UserDo h = signIn(her);
		UserDo qq = new UserDo();
		qq.setQq("12345678");
		UserService.getInstance().amUser(h.getUid(), h.getSkey(), qq, null, null);
		UserDo me = newUser(1, "大壮");
		// pay sets the bits on the server and, since he is F.user, on the local copy too.
		pay(me.getUid(), VipUtil.VIP | VipUtil.MONTH);

		final PersonalInfoActivity a = profile(her.getUid(), "小丽");
		// A viewer with VIP and month bits sees the QQ unmasked, and copy_qq puts it on the
		// clipboard.
		assertEquals("12345678", text(a, R.id.qq));
		a.findViewById(R.id.copy_qq).performClick();
		assertEquals("12345678", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		a.findViewById(R.id.tv_baoyue2).performClick();
		assertEquals("已成功邀请对方填写QQ微信", ShadowToast.getTextOfLatestToast());

		// Setting the online reminder runs in the background and is shown by online_tv turning
		// #ffe400; a freshly loaded page must show the same colour, so the setting is stored, not
		// just drawn.
		a.findViewById(R.id.pay_attLayout).performClick();
		await(new Check() {
			public boolean ok() {
				return ((TextView) a.findViewById(R.id.online_tv)).getCurrentTextColor() == Color.parseColor("#ffe400");
			}
		});
		PersonalInfoActivity again = profile(her.getUid(), "小丽");
		assertEquals(Color.parseColor("#ffe400"), ((TextView) again.findViewById(R.id.online_tv)).getCurrentTextColor());
	}
}
