/*
 * Finds which named records in a template file match a hex-encoded code. selectIndexes uses
 * readRecords to load the whole file into a ByteStore of name and template pairs, then decodes the
 * code from hex. It asks matches about each template in file order and joins the names that pass
 * with commas. With needEncode set, matches first has markItemBytes flag the data bytes of each C3
 * section, so those positions may differ.
 */
package com.app.util;

/**
 * 在格式码文件中查找与学习码相符的记录
 */
public class RecordParser {

	/**
	 * 匹配学习码。格式码文件每行(以CR LF分隔)一条记录: 模板字节, "===", 库名, 与 CodeGenerator.load
	 * 读取的相同。
	 * 
	 * @param value
	 *            学习码(十六进制)
	 * @param filePath
	 *            格式码文件
	 * @param needEncode
	 *            学习码是模板填入按键子项后的编码(空调): 子项字节(各C3段的数据)不参与比较;
	 *            否则学习码须与模板完全相同
	 * @return 相符记录的库名, 以","分隔; 无相符时为""
	 */
	public static String selectIndexes(String value, String filePath, boolean needEncode) throws Exception {
		ByteStore records = readRecords(filePath);
		byte[] code = HexCodec.fromHex(value);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < records.getCount(); i++) {
			if (matches(records.getValue(i), code, needEncode)) {
				if (names.length() > 0) {
					names.append(',');
				}
				names.append(new String(records.getKey(i), "ISO-8859-1"));
			}
		}
		return names.toString();
	}

	/** 读取记录: 键为库名, 值为模板 */
	private static ByteStore readRecords(String filePath) throws Exception {
		ByteStore store = new ByteStore();
		// ISO-8859-1 maps each byte to one char, so the splits fall on whole bytes.
		String text = new String(HexCodec.fromHex(TemplateLoader.readFileHex(filePath)), "ISO-8859-1");
		for (String line : text.split("\r\n")) {
			String[] parts = line.split("===");
			// A line without exactly one "===" is dropped, and so is a line with nothing after
			// "===", because split discards trailing empty strings.
			if (parts.length == 2) {
				store.add(parts[1].getBytes("ISO-8859-1"), parts[0].getBytes("ISO-8859-1"));
			}
		}
		return store;
	}

	private static boolean matches(byte[] template, byte[] code, boolean needEncode) {
		// Length is compared first, so a code of any other length never matches, and a null code
		// never matches.
		if (code == null || template.length != code.length) {
			return false;
		}
		boolean[] itemBytes = new boolean[template.length];
		if (needEncode) {
			markItemBytes(template, itemBytes);
		}
		for (int i = 0; i < template.length; i++) {
			if (!itemBytes[i] && template[i] != code[i]) {
				return false;
			}
		}
		return true;
	}

	/** 标出 TemplateLoader 填入子项的字节: 从第15字节起, C1、C2段跳过, C3段的数据字节 */
	private static void markItemBytes(byte[] template, boolean[] itemBytes) {
		int pos = 15;
		int code = template[pos] & 0xff;
		// A zero code byte ends the walk, and any code other than C1, C2 or C3 stops it too.
		while (code != 0) {
			if (code == 0xC1) {
				pos += 3;
			} else if (code == 0xC2) {
				pos += 4;
			} else if (code == 0xC3) {
				int bits = (template[pos + 1] & 0xff) << 8 | (template[pos + 2] & 0xff);
				// The bit count rounds up to whole bytes: 12 bits give 2 data bytes, which are
				// flagged, and the next code is read at pos + 5.
				int bytes = (bits + 7) / 8;
				for (int i = 0; i < bytes; i++) {
					itemBytes[pos + 3 + i] = true;
				}
				pos += bytes + 3;
			} else {
				break;
			}
			code = template[pos] & 0xff;
		}
	}
}
