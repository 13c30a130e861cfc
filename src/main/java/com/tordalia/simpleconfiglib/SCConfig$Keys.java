package com.tordalia.simpleconfiglib;

/** Key material of the profile being sent. */
public final class SCConfig$Keys {
	static final int PROFILE_MAX_SIZE = 128;

	/** the plain profile (layout in SCConfig), zero padded */
	static byte[] sharedKey = new byte[PROFILE_MAX_SIZE];
	static int[] sharedKeySize = new int[1];
	/** key that wraps the profile, from PatternSender.computeSignature */
	static byte[] appKey = new byte[PROFILE_MAX_SIZE];
	static int appKeySize;
	/** the wrapped profile that PatternSender.sendDataPatterns sends byte by byte */
	static byte[] wrappedData = new byte[PROFILE_MAX_SIZE + 8];
	static int[] wrappedDataSize = new int[1];
}
