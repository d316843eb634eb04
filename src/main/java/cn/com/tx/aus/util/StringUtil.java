package cn.com.tx.aus.util;

import android.content.Context;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.UserWantDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserWantDo;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class StringUtil {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * Unescapes the common HTML entities; "" for null. Other text (line markers, jump markup) is
	 * kept as it is.
	 */
	public static String deHtml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/**
	 * Deletes the selected range, or for a plain caret the character before it (both halves of a
	 * surrogate pair, so an emoji goes as a whole).
	 */
	public static String delBiaoqingEdit(String text, int start, int end) {
		if (start == end) {
			start = end - 1;
			if (start > 0 && Character.isLowSurrogate(text.charAt(start))
					&& Character.isHighSurrogate(text.charAt(start - 1))) {
				start--;
			}
		}
		return text.substring(0, start) + text.substring(end);
	}

	public static Byte getByteValue(String s) {
		if (isBlank(s)) {
			return null;
		}
		try {
			return Byte.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Chat time label: "HH:mm" today, "MM-dd HH:mm" this year, else with the year. */
	public static String getFormatDate(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		String pattern;
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** A flat file name for a picture url (MD5 hex), shared by the image cache and ImageActivity. */
	public static String getPicLocalUrl(String url) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(
					String.valueOf(url).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(String.valueOf(url).hashCode());
		}
	}

	/** A new unique picture path under F.USER_PIC_LOCAL; the folder is created. */
	public static String getRandomPicUri() {
		new File(F.USER_PIC_LOCAL).mkdirs();
		return F.USER_PIC_LOCAL + UUID.randomUUID().toString() + ".jpg";
	}

	public static int ignoreBlankLength(String s) {
		if (s == null) {
			return 0;
		}
		return s.replaceAll("\\s", "").length();
	}

	public static boolean isMobileNO(String s) {
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isPassWord(String s) {
		return s != null && s.matches("^[A-Za-z0-9]+$");
	}

	/**
	 * Profile completeness: the number of filled items of the user's profile (28), the phone
	 * and ID checks (2) and the wish list (7), so a complete profile scores 37.
	 */
	public static int percent(Context context) {
		UserDo u = F.user;
		if (u == null) {
			return 0;
		}
		Object[] items = { u.getNick(), u.getFace(), u.getSex(), u.getBirth(),
				u.getEdu(), u.getBlood(), u.getJob(), u.getBeauty(),
				u.getHouse(), u.getRmtLove(), u.getLike(), u.getMsex(),
				u.getWithFamily(), u.getWantBaby(), u.getMarry(),
				u.getBright(), u.getIncome(), u.getProvince(), u.getCity(),
				u.getDistrict(), u.getHeight(), u.getWeight(),
				u.getInterest(), u.getPersonal(), u.getSummary(),
				u.getPhone(), u.getQq(), u.getWechat(),
				Boolean.TRUE.equals(u.getVPhone()) ? u.getVPhone() : null,
				u.getVVId() != null && u.getVVId() == 3 ? u.getVVId() : null };
		int per = count(items);
		UserWantDo w = new UserWantDao(context).getUserWant(u.getUid());
		if (w != null) {
			per += count(new Object[] { w.getProvince(), w.getMinAge(),
					w.getMaxAge(), w.getMinHeight(), w.getMaxHeight(),
					w.getMinIncome(), w.getMinEdu() });
		}
		return per;
	}

	private static int count(Object[] items) {
		int n = 0;
		for (Object o : items) {
			if (o instanceof String ? isNotBlank((String) o)
					: o instanceof Number ? ((Number) o).longValue() != 0
							: o != null) {
				n++;
			}
		}
		return n;
	}
}
