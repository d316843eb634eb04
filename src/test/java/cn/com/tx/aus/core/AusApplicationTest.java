/*
 * Checks, under Robolectric, that the application registers itself as the singleton, sets up
 * ImageLoader, and rounds the location fix read from the "aus.location" system property. The
 * property is set before and cleared after the whole class.
 */
package cn.com.tx.aus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.AusApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class AusApplicationTest {

	/**
	 * The property has to exist before the application object starts, so it is set per class and
	 * not per test.
	 */
	@BeforeClass
	public static void pointLocationAtSetting() {
		System.setProperty("aus.location", "116.40739,39.90469");
	}

	@AfterClass
	public static void clearSetting() {
		System.clearProperty("aus.location");
	}

	@Test
	public void startsWithStandInsAndKeepsTheRoundedFix() {
		AusApplication app = (AusApplication) RuntimeEnvironment.getApplication();
		assertSame(app, F.APPLICATION);
		assertSame(app, AusApplication.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());

		// The fix is posted to the main looper and is only handled during the idle below. Running
		// that under a German default locale checks that the stored rounding does not depend on
		// the decimal separator, and the finally block restores the locale for later tests.
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a phone that writes decimals with a comma
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Locale.setDefault(was);
		}
		// This is two-decimal rounding of the property values: 116.40739 becomes 116.41 and
		// 39.90469 becomes 39.90. The zero delta demands those exact doubles.
		assertEquals(116.41, app.mLongitude, 0);
		assertEquals(39.90, app.mLatitude, 0);
	}
}
