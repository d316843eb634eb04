package cn.com.tx.aus.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers over fastjson; parsing never throws.
 */
public class JsonUtil {

	/** The object, or null for blank or invalid JSON. */
	public static <T> T Json2T(String json, Class<T> c) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, c);
		} catch (Throwable e) {
			return null;
		}
	}

	/** A mutable list; empty for blank or invalid JSON. */
	public static <T> List<T> Json2List(String json, Class<T> c) {
		List<T> list = new ArrayList<T>();
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		try {
			List<T> parsed = JSON.parseArray(json, c);
			if (parsed != null) {
				list.addAll(parsed);
			}
		} catch (Throwable e) {
		}
		return list;
	}

	/** JSON text of o; objects fastjson cannot serialize give String.valueOf(o). */
	public static String Object2Json(Object o) {
		try {
			return JSON.toJSONString(o);
		} catch (Throwable e) {
			return String.valueOf(o);
		}
	}

	public static JSONObject Object2JsonObject(Object o) {
		return (JSONObject) JSON.toJSON(o);
	}

	/** The JSON object in s, or null when s is not a JSON object. */
	public static JSONObject json2JsonObject(String s) {
		if (s == null || !s.trim().startsWith("{")) {
			return null;
		}
		try {
			return JSON.parseObject(s);
		} catch (Throwable e) {
			return null;
		}
	}

	public static String list2JsonSerial(List<?> list) {
		return JSON.toJSONString(list);
	}

	public static List<String> JsonSerial2List(String json) {
		return Json2List(json, String.class);
	}
}
