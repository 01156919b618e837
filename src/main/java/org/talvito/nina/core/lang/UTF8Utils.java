/*
 * Offers two text helpers: detecting characters that need four bytes in UTF-8, and folding letter
 * variants into one uppercase key. A static table, built once from a JSON literal, maps each key
 * letter to a regex character class of its variants. toUniqueKey uppercases the text and replaces
 * every match of each class with its key.
 */
package org.talvito.nina.core.lang;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UTF8特殊字符检索
 */
public class UTF8Utils {

	/**
	 * Filled only by the static initializer and read by toUniqueKey; each key is the replacement
	 * string for its pattern.
	 */
	private static Map<String, Pattern> replaceTables = new HashMap<String, Pattern>();

	static {

		String content = "{"
				+ "\"1\":\"[1\u00b9]\","
				+ "\"2\":\"[2\u00b2]\","
				+ "\"3\":\"[3\u00b3]\","
				+ "\"A\":\"[Aa\u00aa\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u1ea2\u1ea3\u1ea0\u1ea1\u0102\u0103\u1eb0\u1eb1\u1eae\u1eaf\u1eb2\u1eb3\u1eb4\u1eb5\u1eb6\u1eb7\u1ea6\u1ea7\u1ea4\u1ea5\u1ea8\u1ea9\u1eaa\u1eab\u1eac\u1ead]\","
				+ "\"B\":\"[Bb]\","
				+ "\"C\":\"[Cc\u00c7\u00e7]\","
				+ "\"D\":\"[Dd]\","
				+ "\"E\":\"[Ee\u00c8\u00c9\u00ca\u00cb\u00e8\u00e9\u00ea\u00eb\u1eba\u1ebb\u1ebc\u1ebd\u1eb8\u1eb9\u1ec0\u1ec1\u1ebe\u1ebf\u1ec2\u1ec3\u1ec4\u1ec5\u1ec6\u1ec7]\","
				+ "\"F\":\"[Ff]\","
				+ "\"G\":\"[Gg]\","
				+ "\"H\":\"[Hh]\","
				+ "\"I\":\"[Ii\u00cc\u00cd\u00ce\u00cf\u00ec\u00ed\u00ee\u00ef\u1ec8\u1ec9\u0128\u0129\u1eca\u1ecb]\","
				+ "\"J\":\"[Jj]\","
				+ "\"K\":\"[Kk]\","
				+ "\"L\":\"[Ll]\","
				+ "\"M\":\"[Mm]\","
				+ "\"N\":\"[Nn\u00d1\u00f1]\","
				+ "\"O\":\"[Oo\u00ba\u00d2\u00d3\u00d4\u00d5\u00d6\u00f2\u00f3\u00f4\u00f5\u00f6\u1ece\u1ecf\u1ecc\u1ecd\u1ed2\u1ed3\u1ed0\u1ed1\u1ed4\u1ed5\u1ed6\u1ed7\u1ed8\u1ed9\u01a0\u01a1\u1edc\u1edd\u1eda\u1edb\u1ede\u1edf\u1ee0\u1ee1\u1ee2\u1ee3]\","
				+ "\"P\":\"[Pp]\","
				+ "\"Q\":\"[Qq]\","
				+ "\"R\":\"[Rr]\","
				+ "\"S\":\"[Ss\u0160\u0161]\","
				+ "\"T\":\"[Tt]\","
				+ "\"U\":\"[Uu\u00d9\u00da\u00db\u00dc\u00f9\u00fa\u00fb\u00fc\u1ee6\u1ee7\u0168\u0169\u1ee4\u1ee5\u01af\u01b0\u1eea\u1eeb\u1ee8\u1ee9\u1eec\u1eed\u1eee\u1eef\u1ef0\u1ef1]\","
				+ "\"V\":\"[Vv]\","
				+ "\"W\":\"[Ww]\","
				+ "\"X\":\"[Xx]\","
				+ "\"Y\":\"[Yy\u0178\u00dd\u00fd\u1ef2\u1ef3\u1ef6\u1ef7\u1ef8\u1ef9\u1ef4\u1ef5]\","
				+ "\"Z\":\"[Zz\u017d\u017e]\","
				+ "\"\u0152\":\"[\u0152\u0153]\","
				+ "\"\u00c6\":\"[\u00c6\u00e6]\","
				+ "\"\u00d0\":\"[\u00d0\u00f0]\","
				+ "\"\u00d8\":\"[\u00d8\u00f8]\","
				+ "\"\u00de\":\"[\u00de\u00fe]\""
				+ "}";

		Map<String, String> map = JsonUtils.string2Map(content, String.class, String.class);
		for (Map.Entry<String, String> e : map.entrySet()) {
			String key = e.getKey();
			// Each value is a bracketed character class, so it matches one character at a time.
			Pattern patten = Pattern.compile(e.getValue());
			replaceTables.put(key, patten);
		}

	}

	public static boolean checkUTF8MB4(String text) throws UnsupportedEncodingException {
		boolean result = false;
		if (text == null || text.length() == 0) {
			return result;
		}
		byte[] bytes = text.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// The masks test UTF-8 lead bytes, and the int mask drops the byte's sign extension.
			// The four-byte test must come first, since such a lead byte also passes the three-
			// and two-byte masks.
			if ((b & 0xF0) == 0xF0) {
				return true;
			} else if ((b & 0xE0) == 0xE0) {
				// Skips the continuation bytes of a three-byte sequence; a two-byte lead skips
				// one, and ASCII advances by one.
				i += 2;
			} else if ((b & 0xC0) == 0xC0) {
				i += 1;
			}
		}
		return result;
	}

	public static String toUniqueKey(String text) {
		// text must be non-null. Example: "ab" becomes "AB", then the A and B classes map each
		// letter to itself, leaving "AB".
		String key = text.toUpperCase();
		for (Map.Entry<String, Pattern> e : replaceTables.entrySet()) {
			String letter = e.getKey();
			Pattern pattern = e.getValue();
			Matcher matcher = pattern.matcher(key);
			if (matcher.find()) {
				key = matcher.replaceAll(letter);
			}
		}
		return key;
	}
	
}
