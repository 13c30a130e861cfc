/*
 * Nothing is asserted; the output goes to standard out and to target/screen.png, resolved against
 * the working directory.
 */
package com.solsabex.shp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the stand-ins and launches the app from its launcher entry, lets the splash
 * pass, then prints the screen in front and saves a screenshot of it.
 * Run with: mvn -q test -Dtest=AppLauncher (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		AppHost host = AppHost.launch();
		host.pump(3500);
		System.out.println(host.describe());
		// The file is made absolute so that its parent is known and screenshot() can create the
		// target folder.
		File png = host.screenshot(new File("target/screen.png").getAbsoluteFile());
		System.out.println("screenshot: " + png);
	}
}
