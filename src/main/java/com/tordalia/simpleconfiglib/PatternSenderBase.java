/*
 * Declares the steps a pattern sender implements and holds the settings they share. Most settings
 * are static, so every instance sees the same flags, suffix and tag buffer. computeChecksum is the
 * only concrete helper; subclasses use it to seal each six-byte packet.
 */
package com.tordalia.simpleconfiglib;

public abstract class PatternSenderBase {
	protected static int flags;

	private static int addressCount = 9;

	private static int octetsPerAddress = 3;
	private static int seedLength = 4;
	private static int maxRetries = 5;
	private static int timeoutSeconds = 5;

	private static int headerLength = 3;
	private static int sessionIdLength = 4;
	private static int pollIntervalSec = 5;
	private static int retryCount = 5;
	private static int sendRounds = 5;
	protected int payloadValue = 2;

	protected String payloadName;
	protected static String payloadSuffix = "8CmT/ J(3_aE R_UFR}`mtwF=)Qfjtn^S_1/ffg<_C7yw's}?'_'n&2~Blm&_k?6";
	protected String devicePin = "57289961";
	protected static String mcastTag = "sc_mcast_udp"; // used to compute signature
	/**
	 * Starts as 32 zero bytes, and configure replaces it with the tag's bytes.
	 */
	protected static byte[] mcastBuffer = new byte[32];

	// two's complement of the sum of the first six bytes
	protected static char computeChecksum(final byte[] bytes, @SuppressWarnings("unused") final int length) {
		// The length argument is ignored, and exactly six bytes are always summed, each
		// sign-extended into a 16-bit char. Callers must therefore pass at least six bytes.
		char sum = 0;

		int i = 0;
		while (i < 6) {
			sum += bytes[i];
			i++;
		}
		return (char)(~sum + 1);
	}

	protected abstract void computeSignature();
	
	protected abstract void wrapKey();
	
	protected abstract void reset();
	
	protected abstract void configure();
	
	protected abstract void sendPayloadAddresses();

	protected abstract void sendDataPatterns();
	
	protected abstract void receiveReply();

}
