/*
 * Tests CodeGenerator and TemplateLoader on format and key files produced by RemoteRoutes and
 * written into a per-test TemporaryFolder, so that generator.load reads real file paths. Each case
 * loads one library, checks the type the loader reports and compares the generated string with the
 * expected frame and segments spelled out piece by piece.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;

import com.solsabex.stubs.RemoteRoutes;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** CodeGenerator and TemplateLoader on the portal stand-in's format and key files (XorCodecTest has its own files). */
public class CodeGeneratorTest {

	/**
	 * JUnit creates a new folder before each test and deletes it afterwards, so files from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final String FRAME_A = "012623281194023006900230023001";

	/**
	 * The format file is written under the same name for every library, so each load overwrites
	 * the previous copy in this test's folder.
	 */
	private CodeGenerator load(String library) throws Exception {
		CodeGenerator generator = new CodeGenerator();
		generator.load(library, write("rcformat_v1.dat", RemoteRoutes.formatFile()), write(library + ".dat", RemoteRoutes.keyFile(library)));
		return generator;
	}

	private String write(String name, byte[] data) throws Exception {
		File file = new File(dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file.getPath();
	}

	/**
	 * Over 14 the index formula picks the item of the whole state (15000: with the key, 3000: without),
	 * filled into the family's template over its two C3 segments; 14 picks a key's item; 13 gives the item itself.
	 */
	@Test
	public void eachLibraryTypeGivesTheCodeOfTheState() throws Exception {
		CodeGenerator withKey = load("21_QF001");
		assertEquals(Integer.valueOf(15000), withKey.getType());
		// on, cool (1), 26 degrees (10), fan 2, swing 3, key 4
		assertEquals(FRAME_A + "C30020B2981A34" + "C2014E20" + "C3000C1980" + "C1023000", withKey.generateCode(0, 1, 10, 2, 3, 4));

		CodeGenerator noKey = load("21_HY001");
		assertEquals(Integer.valueOf(3000), noKey.getType());
		// off, heat (4), 16 degrees (0), fan 1, swing 2; the key is not part of the state
		assertEquals(FRAME_A + "C30020B2441020" + "C2014E20" + "C3000C1260" + "C1023000", noKey.generateCode(1, 4, 0, 1, 2, 9));

		CodeGenerator keys = load("21_BC001");
		assertEquals(Integer.valueOf(14), keys.getType());
		// This library's frame differs from FRAME_A, so the expected string is written out in
		// full.
		assertEquals("0126119408CA023006900230023002" + "C300284DB207F854" + "C1023000", keys.generateCode(0, 0, 0, 0, 0, 7));

		CodeGenerator purifier = load("22_SL001");
		assertEquals(Integer.valueOf(13), purifier.getType());
		// With type 13 only the key argument, 3 here, is non-zero.
		assertEquals("022623281194023006900230023001" + "C3001003FC" + "C1023000", purifier.generateCode(0, 0, 0, 0, 0, 3));
	}

	/** A segment code the loader does not know ends the scan; the rest of the template stays as it is. */
	@Test(timeout = 5000)
	public void anUnknownSegmentCodeEndsTheTemplate() {
		// An empty second argument is passed; the timeout turns a scan that never ends into a
		// failure instead of a hang.
		assertEquals(FRAME_A + "C50102", TemplateLoader.decodeTemplate(FRAME_A + "C50102", ""));
	}
}
