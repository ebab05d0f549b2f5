/*
 * Stand-in for the maker's SAML library (com.lanbelor.saml): creates a SAML 2 artifact
 * (type 0x0004: type code, endpoint index, SHA-1 of the source id, 20 random bytes; base64).
 */
package com.lanbelor.saml;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

public class ArtifactUtils {
	private static final SecureRandom RANDOM = new SecureRandom();

	public String createArtifact(String sourceId, Integer endpointIndex, byte[] messageHandle) throws Exception {
		byte[] a = new byte[44];
		a[1] = 4;
		int idx = endpointIndex != null ? endpointIndex.intValue() : 0;
		a[2] = (byte) (idx >> 8);
		a[3] = (byte) idx;
		byte[] src = MessageDigest.getInstance("SHA-1").digest((sourceId != null ? sourceId : "susi-sts").getBytes(StandardCharsets.UTF_8));
		System.arraycopy(src, 0, a, 4, 20);
		byte[] handle = messageHandle;
		if (handle == null) {
			handle = new byte[20];
			RANDOM.nextBytes(handle);
		}
		System.arraycopy(handle, 0, a, 24, 20);
		return Base64.getEncoder().encodeToString(a);
	}
}
