/*
 * Signs a new account into F.user and works ReportActivity's submit: with the content box empty
 * the screen stays open, and with text it finishes with a thank-you toast.
 */
package cn.com.tx.aus.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.EditText;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.ReportActivity;
import cn.com.tx.aus.dao.domain.AccountDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.stubserver.StubServer;
import cn.com.tx.aus.util.JsonUtil;

/** Feedback from its screen: an empty text is refused, a text is sent and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

	@BeforeClass
	public static void server() throws IOException {
		// Obtains the shared StubServer before the test registers.
		StubServer.shared();
	}

	@Test
	public void emptyFeedbackIsRefusedAndATextIsSent() throws Exception {
		AusResultDo r = UserService.getInstance().fastRegister(2, "用户", 7, 70, 0, 6, null);
		AccountDo a = JsonUtil.Json2T(r.getResut().toString(), AccountDo.class);
		// F.user gets only the uid and skey from the registration.
		F.user = new UserDo();
		F.user.setUid(a.getUid());
		F.user.setSkey(a.getSkey());
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();

		report.findViewById(R.id.submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After one drain of the main looper the screen must still be open.
		assertFalse(report.isFinishing());

		((EditText) report.findViewById(R.id.content)).setText("希望多些同城的人");
		report.findViewById(R.id.submit).performClick();
		// Up to 100 tries of 50 ms, about 5 seconds, for the submission to finish the screen.
		for (int i = 0; i < 100 && !report.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(report.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
