/*
 * Checks MsgTypeMapper.toMsgCode. Decimal session codes parse to their own value, and the
 * four-digit wire codes 0003 to 0010 map to fixed command-result codes. Anything else gives -1:
 * lower-case hex, wire 0001, the bare results 722 and 723, and the empty string.
 */
package com.solsabex.socket.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MsgTypeMapperTest {

	@Test
	public void sessionCodesMapToThemselves() {
		for (String code : new String[] {"1", "2", "3", "4", "5", "701", "702", "300", "299"}) {
			assertEquals(Integer.parseInt(code), MsgTypeMapper.toMsgCode(code));
		}
	}

	@Test
	public void wireCodesMapToTheCommandResults() {
		// The arrays pair up by index, and the wire string also serves as the failure message.
		String[] wire = {"0003", "0004", "0005", "0006", "0007", "0008", "0009", "000A", "000B", "000C", "000D", "000E", "000F", "0010"};
		int[] codes = {702, 300, 299, 2101, 2123, 2214, 2314, 2145, 2413, 2167, 2189, 2512, 722, 723};
		for (int i = 0; i < wire.length; i++) {
			assertEquals(wire[i], codes[i], MsgTypeMapper.toMsgCode(wire[i]));
		}
	}

	@Test
	public void unknownCodesMapToMinusOne() {
		for (String code : new String[] {"0", "0001", "000a", "210", "722", "723", ""}) {
			assertEquals(code, -1, MsgTypeMapper.toMsgCode(code));
		}
	}
}
