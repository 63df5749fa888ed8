/*
 * Signs token text with HMAC-SHA256, using the secret string's UTF-8 bytes as the key, and
 * verifies by recomputing that signature. Encoding happens with the shared unpadded Base64URL
 * helper, and checked exceptions are wrapped in IxvinixException.
 */
package de.ixvinix.security.jwt;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JWTHs256Header extends JWTHeader {

	
	public JWTHs256Header() {
		super();
		this.setAlg("HS256");
	}
	
	@Override
	public String buildSignature(String headerPayload, String secret) throws IxvinixException {
		final String sig;
		try {
			// The secret text is used directly as key bytes; it is not decoded or derived in any
			// way.
			byte[] keyBytes = secret.getBytes(StandardCharsets.UTF_8);

			Mac sha256Hmac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA256");
			
			sha256Hmac.init(secretKey);

			byte[] signedBytes = sha256Hmac.doFinal(headerPayload.getBytes(StandardCharsets.UTF_8));

			sig = encode64(signedBytes);

		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_CREATE_SIGNATURE, "security", "Issue Token",
					"JWTHs256Header.buildSignature",	e);
		}

		return sig;
	}

	@Override
	public boolean validateJWTSignature(String headerAndPayload, String signature, String secret) throws IxvinixException {
		// Both values are unpadded Base64URL of the MAC, so equal MACs give equal strings.
		// MessageDigest.isEqual compares the whole arrays instead of stopping at the first
		// differing byte.
		String calculatedSignature = this.buildSignature(headerAndPayload, secret);
		
		return MessageDigest.isEqual(signature.getBytes(StandardCharsets.UTF_8),
				calculatedSignature.getBytes(StandardCharsets.UTF_8));
	}

}
