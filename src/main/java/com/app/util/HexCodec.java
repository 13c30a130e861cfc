/*
 * Converts between byte arrays and uppercase hex strings, two characters per byte; both directions
 * return null for null or empty input.
 */
package com.app.util;

/**
 * 十六进制编译与转换
 * 
 */
public class HexCodec {

	/**
	 * 作用 : 将16进制转换为二进制
	 */
	private static byte hexValue(char ch) {
		// fromHex uppercases its input first; any character outside this table gives -1.
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	/**
	 * 作用 : 将字节数组转换为16进制字符串
	 */
	public static String toHex(byte[] buff) {
		if (buff == null || buff.length == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buff.length; i++) {
			// Masking with 0xff keeps negative bytes positive, so -1 becomes "ff", and a single
			// digit gets a leading zero.
			String s = Integer.toHexString(buff[i] & 0xff);
			if (s.length() < 2) {
				sb.append(0);
			}
			sb.append(s);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 作用 : 把16进制的String转换byte数组.
	 */
	public static byte[] fromHex(String hex) {
		byte[] result = null;
		try {
			if (hex == null || hex.length() == 0) {
				return null;
			}
			hex = hex.toUpperCase();
			// An odd length drops the last character: "ABC" gives one byte, 0xAB.
			result = new byte[hex.length() / 2];
			char[] hexChars = hex.toCharArray();
			for (int i = 0; i < result.length; i++) {
				int index = i * 2;
				result[i] = (byte) (hexValue(hexChars[index]) << 4 | hexValue(hexChars[index + 1]));
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}

}
