/*
 * Provides helpers for taking the user part of a JID and for drawing six-digit random codes.
 */
package cn.talvoria.netcall.common;

import java.security.SecureRandom;

public class StringUtilCommon {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 取JID的用户名部分 (zhangsan@domain/resource -> zhangsan)
	 */
	public static String parseName(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		if (at >= 0) {
			// When "@" is present the result is everything before it. Otherwise the name stops at
			// "/", so "d/r" gives "d".
			return jid.substring(0, at);
		}
		int slash = jid.indexOf('/');
		return slash >= 0 ? jid.substring(0, slash) : jid;
	}

	/**
	 * 生成6位随机激活码
	 */
	public static String gainRandomNum() {
		// nextInt gives 0 to 999999 and %06d pads with zeros, so 42 becomes "000042".
		return String.format("%06d", RANDOM.nextInt(1000000));
	}
}
