/*
 * Wrappers over the JCA that write results into caller-owned arrays instead of returning them: an
 * MD5 digest, an HMAC-SHA1 tag and an RFC 3394 key wrap. Each takes explicit lengths so only a
 * prefix of a larger buffer is read, and each turns any GeneralSecurityException into an
 * IllegalStateException so callers need no checked handling.
 */
package com.tordalia.simpleconfiglib;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypt {

	/** MD5 of data[0..length) into out[0..16). */
	public final void MD5(final byte[] data, final int length, final byte[] out) {
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data, 0, length);
			// out must hold at least 16 bytes, or arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(md5.digest(), 0, out, 0, 16);
		}
		catch (final GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** HMAC-SHA1 of data[0..length) with key[0..keyLength) into out (as much of the 20 bytes as out holds). */
	public final void HmacSha1(final byte[] data, final int length, final byte[] key, final int keyLength, final byte[] out) {
		try {
			final Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, 0, keyLength, "HmacSHA1"));
			mac.update(data, 0, length);
			final byte[] result = mac.doFinal();
			// A shorter out keeps only the first out.length bytes: an 8-byte out receives bytes 0
			// to 7 of the 20-byte tag.
			System.arraycopy(result, 0, out, 0, Math.min(result.length, out.length));
		}
		catch (final GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** AES key wrap (RFC 3394) of plain[0..plainLength) with the given IV and key; out gets plainLength + 8 bytes, outLength[0] their count. */
	public final void AESWrap(final byte[] plain, final int plainLength, final byte[] iv, final int ivLength, final byte[] key,
			final int keyLength, final byte[] out, final int[] outLength) {
		try {
			final Cipher cipher = Cipher.getInstance("AESWrap");
			// keyLength selects the AES key size, 16, 24 or 32 bytes; RFC 3394 uses an 8-byte
			// initial value.
			cipher.init(Cipher.WRAP_MODE, new SecretKeySpec(key, 0, keyLength, "AES"), new IvParameterSpec(iv, 0, ivLength));
			// The plain bytes are wrapped as if they were an AES key; RFC 3394 works on 8-byte
			// blocks, so plainLength must be a multiple of 8 and at least 16, and 48 bytes wrap to
			// 56.
			final byte[] wrapped = cipher.wrap(new SecretKeySpec(plain, 0, plainLength, "AES"));
			// out must have room for plainLength + 8 bytes; outLength is a one-element array so
			// the count can be returned through it.
			System.arraycopy(wrapped, 0, out, 0, wrapped.length);
			outLength[0] = wrapped.length;
		}
		catch (final GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
