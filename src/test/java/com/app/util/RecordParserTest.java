/*
 * Checks how RecordParser.selectIndexes matches a code against a format file of three templates,
 * two of which share a header. It returns the names of all matches in file order, joined by
 * commas, or an empty string.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordParserTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final String HEADER_A = "0102030405060708090A0B0C0D0E0F";
	private static final String HEADER_B = "1112131415161718191A1B1C1D1E1F";

	private String path;

	@Before
	public void writeFormatFile() throws Exception {
		// 21_A and 21_C use the same template, so one code can match two entries.
		File file = IrCodeFiles.formatFile(dir.newFile("3.dat"), IrCodeFiles.template(HEADER_A), "21_A",
				IrCodeFiles.template(HEADER_B), "21_B", IrCodeFiles.template(HEADER_A), "21_C");
		path = file.getPath();
	}

	@Test
	public void anAcCodeMatchesEveryTemplateWhateverItsItemBytes() throws Exception {
		String learned = HEADER_A + "C30010" + "7E81" + "00";
		assertEquals("21_A,21_C", RecordParser.selectIndexes(learned, path, true));
		// Hex case does not matter: a lowercase code still matches 21_B.
		assertEquals("21_B", RecordParser.selectIndexes(HEADER_B.toLowerCase() + "c30010abcd00", path, true));
	}

	@Test
	public void withoutEncodingTheWholeCodeMustBeEqual() throws Exception {
		assertEquals("", RecordParser.selectIndexes(HEADER_A + "C30010" + "7E81" + "00", path, false));
		assertEquals("21_B", RecordParser.selectIndexes(IrCodeFiles.template(HEADER_B), path, false));
	}

	@Test
	public void aCodeThatDiffersOutsideTheItemOrInLengthMatchesNothing() throws Exception {
		// A different bit count after C3, or a missing 00 end mark, gives no match even with
		// encoding on.
		assertEquals("", RecordParser.selectIndexes(HEADER_A + "C30011" + "7E81" + "00", path, true));
		assertEquals("", RecordParser.selectIndexes(HEADER_A + "C30010" + "7E81", path, true));
	}
}
