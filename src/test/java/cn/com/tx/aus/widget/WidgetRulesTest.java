/*
 * Checks touch and timing rules of the app's custom widgets, each hosted on a bare Robolectric
 * activity. drag synthesizes a full gesture, and the calls array counts listener calls to check
 * that refresh and load fire once until the code ends them. The pull-down list test checks
 * direction only. The tip dialog test passes real time while idling the main looper to check
 * countdown restarts. The CityPicker test rebuilds the region tables and checks that province,
 * city and district codes stay consistent after the province wheel moves.
 */
package cn.com.tx.aus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout;
import cn.com.tx.aus.activity.widget.CityPicker;
import cn.com.tx.aus.activity.widget.dialog.TxMainDialog;
import cn.com.tx.aus.activity.widget.waterfall.MultiColumnPullToRefreshListView;
import cn.com.tx.aus.dao.BaseDao;
import cn.com.tx.aus.dao.LocationDao;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
	/**
	 * Index 0 counts refreshes and index 1 counts loads. JUnit makes a new instance for each test,
	 * so the counts start at zero.
	 */
	private final int[] calls = new int[2];

	/**
	 * Sends a down, a move to the midpoint, a move to the end and an up at x = 100, 50 ms apart.
	 * For example, 600 to 200 passes through 400 and is an upward swipe.
	 */
	private void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Default mode pages and refreshes; each runs once until the screen ends it. */
	@Test
	public void swipeRefreshAndLoadRunOnceUntilEnded() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeRefreshLayout swipe = new SwipeRefreshLayout(activity);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		swipe.addView(list);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}
		});
		swipe.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				calls[1]++;
			}
		});
		activity.setContentView(swipe);
		// Idling runs the layout pass, so the list has rows before any drag.
		shadowOf(Looper.getMainLooper()).idle();

		drag(swipe, 600, 200);
		// A second swipe while still loading must not call onLoad again.
		drag(swipe, 600, 200);
		assertEquals(1, calls[1]);
		// Ending the load lets the next swipe call onLoad once more.
		swipe.setLoading(false);
		drag(swipe, 600, 200);
		assertEquals(2, calls[1]);
		swipe.setLoading(false);

		// Pulling down from 100 to 700 asks for a refresh. As with loading, a repeat counts only
		// once until setRefreshing(false).
		drag(swipe, 100, 700);
		drag(swipe, 100, 700);
		assertEquals(1, calls[0]);
		swipe.setRefreshing(false);
		drag(swipe, 100, 700);
		assertEquals(2, calls[0]);
	}

	/** The pull-down list refreshes on a pull down at its top, not on a swipe up. */
	@Test
	public void pullDownListRefreshesOnlyWhenPulledDown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MultiColumnPullToRefreshListView list = new MultiColumnPullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		list.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		list.onRefreshComplete(); // the first load is done

		// An upward swipe must not refresh.
		drag(list, 600, 200);
		assertEquals(0, calls[0]);
		// A pull down from the top must call onRefresh once.
		drag(list, 200, 600);
		assertEquals(1, calls[0]);
	}

	/** A tip shown again while closing itself counts down afresh; the earlier countdown closes nothing. */
	@Test
	public void autoClosingTipShownAgainKeepsItsCountdown() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TxMainDialog tips = new TxMainDialog(activity);
		// Shows the first tip with its auto-close argument set to true.
		tips.showTips("一", true);
		// Re-showing the tip after 1.5 s must restart the countdown.
		waitMillis(1500);
		tips.showTips("二", true);
		waitMillis(2200); // the first countdown would have ended after 3 s, the second ends after 4.5 s
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Lets real time pass in 20 ms steps and runs whatever the main looper has due after each
	 * step, so tasks posted by the dialog can run.
	 */
	private static void waitMillis(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Another province reloads its cities and their districts; codes always match the wheels. */
	@Test
	public void cityPickerCascades() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The tables and region data must exist before CityPicker fills its wheels.
		new BaseDao(activity).init();
		LocationDao dao = new LocationDao(activity);
		dao.initData(activity);
		CityPicker picker = new CityPicker(activity);
		// At start the province is the first one, and the city's parent is that province.
		assertEquals(dao.getProvinces().get(0).getLid(), picker.getProvince_code());
		assertEquals(dao.getLocation(picker.getCity_code()).getFid().intValue(), picker.getProvince_code());

		// Calls the province wheel's setValueInternal by reflection with index 1 and true, which
		// moves the picker to the second province.
		ReflectionHelpers.callInstanceMethod(picker.findViewById(R.id.province), "setValueInternal",
				ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
		assertEquals(dao.getProvinces().get(1).getLid(), picker.getProvince_code());
		assertEquals(dao.getLocation(picker.getCity_code()).getFid().intValue(), picker.getProvince_code());
		int district = picker.getCouny_code();
		// A district code equal to the city code is accepted as is. Otherwise the district's
		// parent must be the city.
		assertEquals(picker.getCity_code(), district == picker.getCity_code() ? district
				: dao.getLocation(district).getFid().intValue());
		// The expected string joins the province and city names with a space, adding the district
		// name only when its code differs from the city's.
		assertEquals(dao.getLocation(picker.getProvince_code()).getName() + " "
				+ dao.getLocation(picker.getCity_code()).getName()
				+ (district == picker.getCity_code() ? "" : " " + dao.getLocation(district).getName()),
				picker.getCity_string());
	}
}
