package cn.com.tx.aus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds jump markers in system texts: [jump:ID]label[/jump], where ID is a JumpEnum id. The
 * marker is not tag-shaped, so it survives StringUtil.deHtml.
 */
public final class ContentParse {

	private static final Pattern JUMP = Pattern.compile("\\[jump:(\\d+)\\](.*?)\\[/jump\\]");

	private ContentParse() {
	}

	public static boolean hasMatchJump(String s) {
		return s != null && JUMP.matcher(s).find();
	}

	/** jump id -> visible label, in order of appearance. */
	public static Map<Integer, String> getJump(String s) {
		Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		Matcher m = JUMP.matcher(s);
		while (m.find()) {
			map.put(Integer.valueOf(m.group(1)), m.group(2));
		}
		return map;
	}

	/** jump id -> the whole marker text. */
	public static Map<Integer, String> getWholeJump(String s) {
		Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		Matcher m = JUMP.matcher(s);
		while (m.find()) {
			map.put(Integer.valueOf(m.group(1)), m.group(0));
		}
		return map;
	}
}
