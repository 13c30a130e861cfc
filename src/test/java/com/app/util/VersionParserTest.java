/*
 * Pins how VersionParser turns hex into dotted versions, and that it returns an empty string for
 * input that is too short or not hex.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionParserTest {

	@Test
	public void shortVersionIsTwoHexBytes() {
		// 0x18 is 24 and 0x05 is 5, which gives 24.5.
		assertEquals("24.5", VersionParser.parseShortVersion("1805"));
		assertEquals("0.0", VersionParser.parseShortVersion("0000"));
		// a major of 80 hex or more is a negative byte; a high minor comes out as its magnitude
		assertEquals("-1.5", VersionParser.parseShortVersion("FF05"));
		assertEquals("-128.1", VersionParser.parseShortVersion("80FF"));
		assertEquals("1.128", VersionParser.parseShortVersion("0180"));
		assertEquals("", VersionParser.parseShortVersion("18"));
		assertEquals("", VersionParser.parseShortVersion("ZZ05"));
	}

	@Test
	public void longVersionIsThreeBytesThenOne() {
		assertEquals("0.3", VersionParser.parseLongVersion("00000003"));
		// The first three bytes, 010000, are 65536 and the last byte, 0A, is 10.
		assertEquals("65536.10", VersionParser.parseLongVersion("0100000A"));
		assertEquals("", VersionParser.parseLongVersion("000001"));
		assertEquals("", VersionParser.parseLongVersion("0000G103"));
	}
}
