/*
 * XORs each data byte with the key byte at index i mod the key length, so the key repeats every
 * four bytes.
 */
package com.app.util;

/**
 * 码文件子项的异或编码。编码与解码是同一运算: 再做一次即还原。
 */
public class XorCodec {

	/**
	 * 码文件格式的密钥, 按字节循环使用
	 */
	private static final byte[] KEY = { (byte) 0x5A, (byte) 0xA5, (byte) 0x3C, (byte) 0xC3 };

	/**
	 * 异或编码/解码
	 * 
	 * @param data
	 *            子项字节
	 * @return 新数组, data 不变
	 */
	public static byte[] xorBytes(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return result;
	}
}
