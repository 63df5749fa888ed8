/*
 * Produces and accepts unsigned tokens: signing yields an empty string, and a signature passes
 * only if it is null or empty.
 */
package de.ixvinix.security.jwt;

import de.ixvinix.errorhandling.IxvinixException;

public class JWTNoneHeader extends JWTHeader {
	
	
	public JWTNoneHeader() {
		super();
		this.setAlg("none");
	}
	
	@Override
	public String buildSignature(String headerPayload, String secret) throws IxvinixException {
	
		return "";
	}

	@Override
	public boolean validateJWTSignature(String headerAndPayload, String signature, String secret) throws IxvinixException {
		return signature == null || signature.length() == 0;
	}

}
