package com.app.util;

import com.solsabex.shp.entity.FilterInfo;

import java.util.ArrayList;
import java.util.List;

public class FilterParser {

	/**
	 * 获取过滤网信息
	 * 
	 * @param xml
	 *            过滤网数据信息
	 * @return List<FilterInfo>
	 * @throws Exception
	 */
	public static List<FilterInfo> parseFilters(String xml) throws Exception {
		List<FilterInfo> list = new ArrayList<FilterInfo>();
		try {
			// 前两个字符表示过滤网的数量
			Integer count = Integer.valueOf(xml.substring(0, 2));
			// Each filter takes 48 hex chars: a 20-byte serial number, then the used time and the
			// design time as 4 hex digits each. Three filters need 2 + 144 chars.
			int perLen = 48;
			String xml2 = xml.substring(2, xml.length());

			for (int i = 0; i < count; i++) {
				String str = xml2.substring(i * perLen, perLen + i * perLen);

				String sn = new String(HexCodec.fromHex(str.substring(0, 40)));
				int usedTime = Integer.parseInt(str.substring(40, 44), 16);
				int designTime = Integer.parseInt(str.substring(44, 48), 16);

				FilterInfo item = new FilterInfo(sn, usedTime, designTime);
				list.add(item);
			}
			return list;

		} catch (Exception e) {
			// Any short or malformed input is wrapped in one exception.
			throw new Exception("获取过滤网数据错误", e);
		}
	}
}
