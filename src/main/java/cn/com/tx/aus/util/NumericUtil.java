package cn.com.tx.aus.util;

import java.util.ArrayList;
import java.util.List;

public class NumericUtil {

	public static boolean isNotNullOr0(Number n) {
		return n != null && n.longValue() != 0;
	}

	public static boolean isNullOr0(Number n) {
		return !isNotNullOr0(n);
	}

	/** A mutable list holding v, or empty for null or 0. */
	public static List<Integer> intToArray(Integer v) {
		List<Integer> list = new ArrayList<Integer>();
		if (isNotNullOr0(v)) {
			list.add(v);
		}
		return list;
	}

	/** Removes the value (not the index) from the list. */
	public static void removeIntFromList(List<Integer> list, int value) {
		list.remove(Integer.valueOf(value));
	}
}
