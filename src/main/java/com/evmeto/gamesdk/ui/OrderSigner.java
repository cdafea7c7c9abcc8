/*
 * Checks a URL-encoded order query and builds the string the server-side signature is computed
 * from, so an integrator can compare it with their own. The query is decoded and split into pairs,
 * then the required fields are checked. Transport and session parameters are then dropped, and the
 * remaining pairs are sorted by key and joined as k=v&k=v. "&key=" plus the key is appended and
 * the whole is MD5-hashed. Every outcome is a readable message string, never a bare signature.
 */
package com.evmeto.gamesdk.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderSigner {
	// Validates the order query string and returns either the validation errors
	// or the expected pre-sign string together with its signature.
	public static String signOrderParams(final String orderParams) {
		// parseQuery returns null for blank input; validateOrder then reports a format error, so
		// the key lookup below never sees a null map.
		Map<String, String> parseQuery = parseQuery(orderParams);
		final String validateOrder = validateOrder(parseQuery);
		if (!isBlank(validateOrder)) {
			return validateOrder;
		}
		final String s = parseQuery.get("key");
		if (parseQuery != null && parseQuery.size() > 0) {
			parseQuery.remove("method_version");
			parseQuery.remove("callback");
			parseQuery.remove("app_id");
			parseQuery.remove("access_token");
			parseQuery.remove("oauth2id");
			parseQuery.remove("app_version");
			parseQuery.remove("sdk_version");
			parseQuery.remove("channel_1");
			parseQuery.remove("channel_2");
			parseQuery.remove("timestamp");
			parseQuery.remove("imei");
			parseQuery.remove("mac");
			parseQuery.remove("sdk_sign");
			parseQuery.remove("sign");
			parseQuery.remove("couponid");
			parseQuery.remove("pt");
			parseQuery.remove("key");
			// If both third_order_id and order_id are present, the third_order_id value overwrites
			// order_id.
			final String s2 = parseQuery.get("third_order_id");
			if (!isBlank(s2)) {
				parseQuery.remove("third_order_id");
				parseQuery.put("order_id", s2);
			}
		}
		String s3 = "";
		if (parseQuery != null && parseQuery.size() > 0) {
			final List<String> list = new ArrayList<String>(parseQuery.keySet());
			// Keys sort by case-sensitive string order, so {title=t, amount=100} joins as
			// "amount=100&title=t" and "Amount" would come before "amount".
			Collections.sort(list);
			final StringBuffer sb = new StringBuffer();
			for (final String str : list) {
				if (sb.length() != 0) {
					sb.append("&");
				}
				sb.append(str).append("=").append(parseQuery.get(str));
			}
			s3 = sb.toString();
		}
		// The key is appended after the sorted part, so the pre-sign string shown in the result
		// leaves out the "&key=..." tail that is actually hashed.
		final String s4 = s3 + "&key=" + s;
		final String md5 = SdkUtils.md5(s4);
		final StringBuilder sb2 = new StringBuilder("正确签名前字符串:");
		sb2.append(s3);
		sb2.append(" 签名为:");
		sb2.append(md5.toUpperCase());
		return sb2.toString();
	}

	private static Map<String, String> parseQuery(final String s) {
		if (isBlank(s)) {
			return null;
		}
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			// The whole string is decoded before splitting, so an encoded "&" or "=" inside a
			// value becomes a separator: "title=a%26b" yields title=a and a lone "b" that is
			// dropped.
			final String[] split = URLDecoder.decode(s, "utf-8").split("&");
			if (split != null && split.length > 0) {
				for (final String str : split) {
					final String[] split2 = str.split("=");
					// Only pieces with exactly one "=" and text on both sides are kept: "a=b=c",
					// "k=" and "flag" are ignored. For a repeated key, the last value wins.
					if (split2 != null && split2.length == 2) {
						hashMap.put(split2[0], split2[1]);
					}
				}
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException ex) {
			// A malformed escape such as "100%off" leaves the map empty, which reports a format error.
			ex.printStackTrace();
		}
		return hashMap;
	}

	private static String validateOrder(final Map<String, String> map) {
		// Messages are concatenated without separators, and an empty result means the order
		// passed.
		String s = "";
		if (map != null && map.size() > 0) {
			// The SDK's orders carry the order id as third_order_id, which is signed as order_id.
			if (isBlank(map.get("order_id")) && isBlank(map.get("third_order_id"))) {
				s += "order_id为空";
			}
			if (isBlank(map.get("area_id"))) {
				s += "area_id为空";
			}
			if (isBlank(map.get("role_name"))) {
				s += "role_name为空";
			}
			if (isBlank(map.get("title"))) {
				s += "title为空";
			}
			final String s2 = map.get("amount");
			if (isBlank(s2)) {
				s += "amount为空";
			} else {
				try {
					// amount must parse as an int, so "12.5" or anything above 2147483647 is
					// rejected, while negative values pass.
					Integer.valueOf(s2);
				} catch (NumberFormatException ex) {
					s += "amount应为整型数据单位为分";
				}
			}
			if (isBlank(map.get("key"))) {
				s += "key为空";
			}
		} else {
			s = "字符串格式不对";
		}
		return s;
	}

	private static boolean isBlank(final String s) {
		// Whitespace-only text and the word "null" in any case count as blank, just like null.
		return s == null || "".equals(s.trim()) || "null".equalsIgnoreCase(s.trim());
	}
}
