/*
 * Tests FilterParser.parseFilters on hex strings built by filter(): a two-digit count followed by
 * one record per filter, made of a NUL-padded serial number and two 4-digit times.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solsabex.shp.entity.FilterInfo;

import java.util.List;

import org.junit.Test;

public class FilterParserTest {

	/** 20-byte serial number (NUL-padded), used time and design time as 4 hex digits each */
	private static String filter(String sn, int used, int design) {
		byte[] name = new byte[20];
		// sn must fit in 20 bytes; the bytes after it stay 0, which is why the checks below strip
		// "\0" from the parsed serial number.
		System.arraycopy(sn.getBytes(), 0, name, 0, sn.length());
		return HexCodec.toHex(name) + String.format("%04X%04X", used, design);
	}

	@Test
	public void readsEachFilter() throws Exception {
		// The second filter's times 0x1F4 and 0x2710 check that the four digits are read as
		// hexadecimal, giving 500 and 10000.
		List<FilterInfo> list = FilterParser.parseFilters("02" + filter("SN01", 100, 4000) + filter("SN02", 0x1F4, 0x2710));
		assertEquals(2, list.size());
		assertEquals("SN01", list.get(0).getSn().replace("\0", ""));
		assertEquals(100, list.get(0).getUsedTime());
		assertEquals(4000, list.get(0).getDesignTime());
		assertEquals(500, list.get(1).getUsedTime());
		assertEquals(10000, list.get(1).getDesignTime());
	}

	@Test
	public void shortDataThrowsOneError() {
		try {
			// A count of 02 with only one record must raise one exception carrying the parser's
			// message.
			FilterParser.parseFilters("02" + filter("SN01", 1, 2));
			fail();
		} catch (Exception e) {
			assertEquals("获取过滤网数据错误", e.getMessage());
		}
	}
}
