/*
 * Builds the binary inputs the IR code tests read: a format file of hex templates paired with
 * names, and a key file of XOR-coded items. Each file is assembled in memory, written in one go,
 * and the File is returned so a test can pass on its path.
 */
package com.app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Writes IR code files in the layout that CodeGenerator.load and RecordParser read. */
class IrCodeFiles {

	/** 15 header bytes, then C3 with 16 bits (2 data bytes), then the 00 end mark: 21 bytes. */
	static String template(String header) {
		return header + "C30010" + "0000" + "00";
	}

	/** Format file: one line a library, "template===name", lines joined by CR LF. */
	static File formatFile(File file, String... templatesAndNames) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < templatesAndNames.length; i += 2) {
			if (i > 0) {
				// CR LF goes only between lines, never after the last one.
				out.write(new byte[] { 0x0D, 0x0A });
			}
			out.write(HexCodec.fromHex(templatesAndNames[i]));
			out.write("===".getBytes("ISO-8859-1"));
			out.write(templatesAndNames[i + 1].getBytes("ISO-8859-1"));
		}
		return write(file, out.toByteArray());
	}

	/** Key file: item count (2 bytes), item length (1 byte), then the items, each XOR-coded. */
	static File keyFile(File file, String... items) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] first = HexCodec.fromHex(items[0]);
		// The count is big-endian, high byte first, so 14 items give 00 0E. The item length comes
		// from the first item only, so every item must have that length.
		out.write(new byte[] { (byte) (items.length >> 8), (byte) items.length, (byte) first.length });
		for (String item : items) {
			out.write(XorCodec.xorBytes(HexCodec.fromHex(item)));
		}
		return write(file, out.toByteArray());
	}

	private static File write(File file, byte[] data) throws Exception {
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(data);
		fos.close();
		return file;
	}
}
