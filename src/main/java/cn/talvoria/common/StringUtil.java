/*
 * Provides small string helpers: a blank check, and a reversible letter and digit rotation with a
 * length cap.
 */
package cn.talvoria.common;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Strings of only whitespace also count as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 单点登入串的编码: 字母循环移13位, 数字循环移5位, 其它字符不变(所以'&'等仍须调用方处理);
	 * 再编码一次即还原。结果最长 maxLength 个字符(接收方的缓冲区大小)。
	 */
	public static String EncodeStringNG(String str, int maxLength) {
		if (str == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			if (c >= 'a' && c <= 'z') {
				c = (char) ('a' + (c - 'a' + 13) % 26);
			} else if (c >= 'A' && c <= 'Z') {
				c = (char) ('A' + (c - 'A' + 13) % 26);
			} else if (c >= '0' && c <= '9') {
				c = (char) ('0' + (c - '0' + 5) % 10);
			}
			buf.append(c);
		}
		// Example: "Ab9" encodes to "No4" (A+13=N, b+13=o, 9+5=14 mod 10=4). Each character maps
		// to exactly one, so truncation applies only when the input itself is longer than
		// maxLength.
		return buf.length() > maxLength ? buf.substring(0, maxLength) : buf.toString();
	}
}
