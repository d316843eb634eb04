/*
 * Date helpers for profiles and chat lists: age and star sign from a birth timestamp, and relative
 * or formatted time strings. All of them use the device's default time zone through Calendar and
 * SimpleDateFormat.
 */
package cn.com.tx.aus.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Index i is the sign in force at the start of calendar month i (0 = January); a day at or
	 * past STAR_DAYS[i] moves to i + 1.
	 */
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	/** The day of each month on which its second sign begins. */
	private static final int[] STAR_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23,
			23, 24, 23, 22 };

	/** Whole years from the birth date to today. */
	public static byte birth2Age(long birth) {
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(birth);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		// Subtracts one when this year's birthday has not come yet, e.g. born 10 May 2000 and
		// checked on 9 May 2024 gives 24 - 1 = 23.
		if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == b.get(Calendar.MONTH) && now
						.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// Narrowed to byte, which holds ages up to 127.
		return (byte) age;
	}

	public static String getStarByBirth(long birth) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(birth);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Example: 25 December is month 11 and 25 >= STAR_DAYS[11] = 22, so the index is (11 + 1)
		// % 12 = 0, the first sign.
		return STARS[(day < STAR_DAYS[month] ? month : month + 1) % 12];
	}

	public static String getTimeIntervalSince(Date date) {
		return getTimeIntervalSince(date.getTime());
	}

	/** "刚刚", "n分钟前", "n小时前", "n天前", or the date for older times. */
	public static String getTimeIntervalSince(long time) {
		// Integer division truncates, e.g. 125 seconds ago gives 2; a time in the future gives a
		// negative count and so "刚刚".
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// Up to 29 whole days are shown as days; from 30 days (43200 minutes) on, the plain date
		// is shown.
		if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		// Each call builds its own formatter, so concurrent callers share no SimpleDateFormat
		// state.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static String longToStrng(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
