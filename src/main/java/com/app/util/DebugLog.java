/*
 * Prints debug output to standard out behind two static flags that both start false: messages need
 * both flags set, stack traces only DEBUG.
 */
package com.app.util;

public class DebugLog {
	private static Boolean DEBUG = false;
	private static boolean debugEnable = false;

	public static void logWithClass(Class sourceClass, String log) {
		if (DEBUG && debugEnable) {
			System.out.println(sourceClass.getName() + "\n" + DateUtils.now() + ":" + log);
		}
	}

	public static void log(String log) {
		if (DEBUG && debugEnable) {
			System.out.println(DateUtils.now() + ":" + log);
		}
	}

	public static void logException(Throwable throwable) {
		if (DEBUG) {
			throwable.printStackTrace();
		}
	}

}
