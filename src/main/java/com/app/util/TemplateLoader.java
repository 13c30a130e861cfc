/*
 * Reads a file as an uppercase hex string and fills hex templates with item bytes: decodeTemplate
 * splits both strings into byte pairs, and fillTemplate walks the template's coded sections,
 * copying item bytes into each data section in order.
 */
package com.app.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class TemplateLoader {

	/**
	 * 读取文件中的十六进制
	 * 
	 * @param fileName
	 *            文件名
	 * @return String
	 * @throws Exception
	 */
	public static String readFileHex(String fileName) throws Exception {
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		try {
			File file = new File(fileName);
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			// The buffer is sized to the whole file, so the hex has two characters per byte; an
			// empty file gives null.
			byte[] buffer = new byte[(int) file.length()];
			while (bis.read(buffer) > 0) {
			}
			return HexCodec.toHex(buffer);
		} catch (Exception e) {
			throw new Exception("读文件出错：" + fileName, e);
		} finally {
			if (fis != null)
				fis.close();
			if (bis != null)
				bis.close();
		}
	}

	/**
	 * 解析模板并转换
	 * 
	 * @param template
	 *            String
	 * @param item
	 *            String
	 * @return String
	 */
	public static String decodeTemplate(String template, String item) {
		int len = template.length() / 2;
		String[] temp = new String[len];
		for (int i = 0; i < len; i++) {
			temp[i] = template.substring(2 * i, 2 * i + 2);
		}
		int itemLen = item.length() / 2;
		String[] itemTokens = new String[len];
		for (int i = 0; i < itemLen; i++) {
			itemTokens[i] = item.substring(2 * i, 2 * i + 2);
		}
		return fillTemplate(temp, itemTokens);
	}

	/**
	 * 填充模板
	 * 
	 * @param template
	 *            String[]
	 * @param item
	 *            String[]
	 * @return String
	 */
	private static String fillTemplate(String[] template, String[] item) {
		// Scanning starts at byte 15 and stops at an "00" code; C1 skips 3 bytes and C2 skips 4.
		int pos = 15, itemPos = 0, bitCount, byteCount;
		String code = template[15];
		while (!code.equals("00")) {
			if ("C1".equals(code)) {
				pos += 3;
			} else if ("C2".equals(code)) {
				pos += 4;
			} else if ("C3".equals(code)) {
				// 位数向上取整为字节数，再用子项数据填充
				bitCount = Integer.parseInt(template[pos + 1] + template[pos + 2], 16);
				// The bit count is the two bytes after C3, rounded up to whole bytes: 24 bits
				// gives 3 bytes and 25 bits gives 4.
				if (bitCount % 8 != 0)
					byteCount = bitCount / 8 + 1;
				else
					byteCount = bitCount / 8;
				for (int i = 0; i < byteCount; i++)
					template[pos + 3 + i] = item[itemPos + i];
				itemPos += byteCount;
				// Moves past the code byte, the two length bytes and the data just written, to the
				// next code.
				pos = pos + byteCount + 3;
			} else {
				// Any other code ends the scan; the bytes from it on are kept as they are.
				break;
			}
			code = template[pos];
		}
		// Bytes before position 15 and after the last section come out unchanged.
		StringBuilder sBuffer = new StringBuilder();
		for (String st : template)
			sBuffer.append(st);
		return sBuffer.toString();
	}
}
