/*
 * Parses the key={value} fields of the payment client's reply and turns the status into a message
 * for the user.
 */
package cn.com.tx.aus.util.alipay;

/**
 * The answer of the Alipay client: resultStatus={..};memo={..};result={..}. getResult() gives
 * the text shown for the status.
 */
public class Result {

	private String resultStatus;
	private String memo;

	public Result(String raw) {
		resultStatus = field(raw, "resultStatus");
		memo = field(raw, "memo");
	}

	private static String field(String raw, String key) {
		if (raw == null) {
			return null;
		}
		// This takes the first "key={" and reads up to the next "}", so a value that holds "}" is
		// cut short; "resultStatus={9000};memo={}" gives "9000" and an empty memo.
		int i = raw.indexOf(key + "={");
		if (i < 0) {
			return null;
		}
		// The offset skips the key and its two characters "={".
		int start = i + key.length() + 2;
		int end = raw.indexOf("}", start);
		return end < 0 ? null : raw.substring(start, end);
	}

	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		// An unknown or missing status shows the memo when it has text, and otherwise the same
		// failure message as status 4000.
		return memo != null && memo.length() > 0 ? memo : "支付失败";
	}
}
