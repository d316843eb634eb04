/*
 * Packs a list of interest keys into one long bitmask and unpacks it again, either as constants,
 * as keys or as a joined label. The nested enum supplies the key-to-label table and the picker
 * entries. Packing and unpacking agree only for keys 1 to MAX_MOVE, the range rstToInterests
 * walks.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's interests stored as one number: bit i set means the interest of key i.
 */
public class InterestWrap {

	/**
	 * Highest bit read back; it equals the largest key, U(20), and fits well inside a long.
	 */
	private static final int MAX_MOVE = 20;

	public static Long interestsToRst(List<Integer> interests) {
		long rst = 0;
		for (Integer key : interests) {
			InterestEnum item = InterestEnum.getInterest(key);
			if (item != null) {
				// Sets bit key, e.g. keys [1, 3] give 2 | 8 = 10; a duplicate key sets the same
				// bit again, and unknown keys are skipped because getInterest returns null for
				// them.
				rst = rst | (1L << item.key);
			}
		}
		return rst;
	}

	/**
	 * A new ArrayList, which the picker adds to and removes from.
	 */
	public static List<Integer> rstToInteresAsKeys(Long rst) {
		List<Integer> result = new ArrayList<Integer>();
		for (InterestEnum item : rstToInterests(rst)) {
			result.add(item.key);
		}
		return result;
	}

	public static List<InterestEnum> rstToInterests(Long rst) {
		List<InterestEnum> result = new ArrayList<InterestEnum>();
		if (rst != null) {
			// Starts at 1, so bit 0, which DEFAULT sets when packed, is never read back; rst 10
			// yields A then C, and bits above 20 are ignored.
			for (int i = 1; i <= MAX_MOVE; i++) {
				if ((rst & (1L << i)) != 0) {
					result.add(InterestEnum.getInterest(i));
				}
			}
		}
		return result;
	}

	public static String getInterestDesc(Long rst) {
		return getInterestDesc(rstToInteresAsKeys(rst));
	}

	/**
	 * The interests' names joined by full-width spaces.
	 */
	public static String getInterestDesc(List<Integer> keys) {
		// rst 10 gives the text of A, a full-width space, then the text of C.
		StringBuilder sb = new StringBuilder();
		for (Integer key : keys) {
			InterestEnum item = InterestEnum.getInterest(key);
			if (item == null || item == InterestEnum.DEFAULT) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("　");
			}
			sb.append(item.value);
		}
		return sb.toString();
	}

	public enum InterestEnum implements ISelector {

		DEFAULT(0, "未设置"), A(1, "旅游"), B(2, "电影"), C(3, "音乐"), D(4, "美食"), E(5, "运动"), F(6, "读书"), G(7, "摄影"),
		H(8, "游戏"), I(9, "购物"), J(10, "唱歌"), K(11, "跳舞"), L(12, "宠物"), M(13, "上网"), N(14, "健身"), O(15, "烹饪"),
		P(16, "钓鱼"), R(17, "书法"), S(18, "绘画"), T(19, "下棋"), U(20, "追剧");

		public Integer key;
		public String value;

		private InterestEnum(Integer key, String value) {
			this.key = key;
			this.value = value;
		}

		/**
		 * Returns null for a null or unknown key.
		 */
		public static InterestEnum getInterest(Integer key) {
			// Unlike the profile enums, a miss here returns null, which the callers above test
			// for.
			for (InterestEnum item : InterestEnum.values()) {
				if (item.key.equals(key)) {
					return item;
				}
			}
			return null;
		}

		@Override
		public List<SelectorDo> getSelectors() {
			List<SelectorDo> selectors = new ArrayList<SelectorDo>();
			for (InterestEnum item : InterestEnum.values()) {
				if (item == DEFAULT) {
					continue;
				}
				selectors.add(new SelectorDo(item.key, item.value));
			}
			return selectors;
		}
	}
}
