/*
 * Checks that XorCodec's coding undoes itself. It also checks that CodeGenerator.load, given a
 * format file and an XOR-coded key file, picks a key item by index and either puts it into a
 * template or returns it as the code.
 */
package com.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XorCodecTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final String HEADER = "0102030405060708090A0B0C0D0E0F";

	@Test
	public void codingTwiceGivesTheBytesBack() {
		byte[] data = HexCodec.fromHex("00FF12345678");
		byte[] coded = XorCodec.xorBytes(data);
		assertFalse(Arrays.equals(data, coded));
		assertArrayEquals(data, XorCodec.xorBytes(coded));
	}

	/** Type 14: the key index picks the item, whose decoded bytes fill the template's C3 data. */
	@Test
	public void codeGeneratorFillsTheTemplateWithTheDecodedItem() throws Exception {
		String[] items = new String[14];
		for (int i = 0; i < items.length; i++) {
			// Items run from A001 to A00E, so each item names its own 1-based position: i = 2
			// gives A003.
			items[i] = String.format("A%03X", i + 1);
		}
		// The first template differs only in its leading byte, so an expected code that carries
		// HEADER shows the AC1 entry was used and not OTHER.
		File format = IrCodeFiles.formatFile(dir.newFile("1.dat"), IrCodeFiles.template("FF" + HEADER.substring(2)), "OTHER",
				IrCodeFiles.template(HEADER), "AC1");
		File keys = IrCodeFiles.keyFile(dir.newFile("AC1001.dat"), items);

		CodeGenerator generator = new CodeGenerator();
		generator.load("AC1001", format.getPath(), keys.getPath());

		assertEquals(Integer.valueOf(14), generator.getType());
		// Key index 3 gives the third item, A003, in the C3 data bytes; the other arguments are
		// zero.
		assertEquals(HEADER + "C30010" + "A003" + "00", generator.generateCode(0, 0, 0, 0, 0, 3));
	}

	/** Type 13: the decoded item itself is the code. */
	@Test
	public void codeGeneratorGivesTheDecodedItemForType13() throws Exception {
		String[] items = new String[13];
		Arrays.fill(items, "1234");
		items[4] = "BEEF";
		File format = IrCodeFiles.formatFile(dir.newFile("2.dat"), IrCodeFiles.template(HEADER), "AP1");
		File keys = IrCodeFiles.keyFile(dir.newFile("AP1001.dat"), items);

		CodeGenerator generator = new CodeGenerator();
		generator.load("AP1001", format.getPath(), keys.getPath());

		assertEquals("BEEF", generator.generateCode(0, 0, 0, 0, 0, 5));
	}
}
