package com.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载模板与文本数据，并按索引生成编码
 * 
 * 
 */
public class CodeGenerator {

	private Integer type, itemLength;
	private List<String> items = new ArrayList<String>();
	private String template, fileName,baseName;
	private boolean ready;

	/**
	 * 解码子项
	 * 
	 * @param itemIndex
	 *            子项的索引，从1开始
	 * @return String
	 */
	private String decodeItem(int itemIndex) {
		// The index is 1-based; 1 reads items[0].
		byte[] encoded = HexCodec.fromHex(items.get(itemIndex - 1));
		byte[] decoded = XorCodec.xorBytes(encoded);
		return HexCodec.toHex(decoded);
	}

	/**
	 * 获取列表
	 * 
	 * @return String
	 */
	public String generateCode(int power, int mode, int temperature,
			int fanSpeed, int swing, int key) {
		String result = null;
		// Returns null until load has finished.
		if (!ready) {
			return result;
		}
		if (15000 == type.intValue()) {
			// With all arguments 0, the index is 1; power 1 with all else 0 gives 7501.
			key = power * 7500 + mode * 1500 + temperature * 100 + fanSpeed * 25
					+ swing * 5 + key + 1;
		}else if(3000 == type.intValue()){
			// The key argument is ignored here; power 1 with all else 0 gives 1501.
			key = power * 1500 + mode * 300 + temperature * 20 + fanSpeed * 5
					+ swing + 1;
			
		} else if (14 == type.intValue()) {
			// 直接使用传入的索引
		} else if (13 == type.intValue()) {
			// Type 13 returns the decoded item without filling the template.
			return decodeItem(key);
		} else if (13 > type.intValue()) {
			// Types below 13 give null. Other types fall through and use key as given.
			return result;
		}
		/***（解码后的子项） = 解码一个字节序列() 异或解码()(子项[子项的索引])*/
		byte[] encoded = HexCodec.fromHex(items.get(key - 1));
		byte[] decoded = XorCodec.xorBytes(encoded);
		String item = HexCodec.toHex(decoded);
		result = TemplateLoader.decodeTemplate(template, item);
		return result;
	}

	/**
	 * 重置
	 */
	public void reset() {
		type = null;
		itemLength = null;
		items.clear();
		template = null;
		ready = false;
	}

	/**
	 * 加载文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param templateDirName
	 *            模板文件路径
	 */
	public void load(String fileName, String templateDirName, String textDirName)
			throws Exception {
		this.fileName = fileName;
		// The last three chars are dropped: "A01.bin" gives "A01.".
		baseName = fileName.substring(0, fileName.length() - 3);//去掉末尾三个字符
		// Resetting before reading means a failed load leaves ready false.
		reset();
		String template; // 临时变量

		// 获得模板列表
		template = TemplateLoader.readFileHex(templateDirName);
		// Template lines are split on CR LF, then each line on "===", with the name after it. The
		// split runs on the bytes (one char each), so it never matches across two bytes.
		String[] temp = new String(HexCodec.fromHex(template), "ISO-8859-1").split("\r\n"); // 换行符打断
		for (String s : temp) {
			String[] parts = s.split("==="); // "="打断
			if (parts.length == 2 && baseName.equals(new String(parts[1].getBytes("ISO-8859-1")))) {
				this.template = HexCodec.toHex(parts[0].getBytes("ISO-8859-1"));
				break;
			}
		}
		// A template shorter than 15 bytes is rejected.
		if (this.template == null || this.template.length() < 30) // 未获取到模板
			throw new Exception("格式模板码有错:" + this.fileName);

		
		// 解析文本数据
		// 前两个字节为子项个数，第三个字节为单个子项长度，其后为子项数据
		String buff = TemplateLoader.readFileHex(textDirName);
		// The first two bytes give the item count and the third the length of one item in bytes.
		type = Integer.parseInt(buff.substring(0, 4), 16);
		itemLength = Integer.parseInt(buff.substring(4, 6), 16);

		int index, nextIndex;
		for (int i = 0; i < type; i++) {
			// With an item length of 4, item 0 is hex chars 6..14 and item 1 is 14..22.
			index = 6 + i * 2 * itemLength;
			nextIndex = index + itemLength * 2;
			items.add(buff.substring(index, nextIndex));
		}

		ready = true;
	}

	/**
	 * 获取文本涉及的数量
	 * 
	 * @return Integer
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * 是否能用
	 * 
	 * @return boolean
	 */
	public boolean isReady() {
		return ready;
	}

}
