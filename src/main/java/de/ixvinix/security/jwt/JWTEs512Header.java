/*
 * Signs and verifies token text with ECDSA over SHA-512, converting between DER and the raw r||s
 * form used inside the token. Unlike the ES256 header, the private key is read only from a file
 * path. Checked crypto exceptions are wrapped in IxvinixException.
 */
package de.ixvinix.security.jwt;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.asymcrypt.AsymCrypt;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Base64;

public class JWTEs512Header extends JWTHeader {

	public JWTEs512Header() {
		super();
		this.setAlg("ES512");
	}

	@Override
	public String buildSignature(String headerPayload, String privateKeyFileName) throws IxvinixException {
		try {
			PrivateKey ecPrivate = AsymCrypt.fileToPrivateKey(privateKeyFileName, () -> null);

			Signature ecdsa = Signature.getInstance("SHA512withECDSA");
			ecdsa.initSign(ecPrivate);
			ecdsa.update(headerPayload.getBytes(StandardCharsets.UTF_8));

			byte[] signatureDER = ecdsa.sign();
			// Passes an explicit size argument of 66 to the DER-to-raw conversion, where the ES256
			// header uses the one-argument form.
			byte[] signature = AsymCrypt.derSignatureToRsSignature(signatureDER, 66);

			return Base64.getUrlEncoder().withoutPadding().encodeToString(signature);

		} catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_CREATE_SIGNATURE, "security", "Issue Token",
					"JWTEs512Header.buildSignature", e);
		}
	}

	@Override
	public boolean validateJWTSignature(String headerAndPayload, String signature, String publicKeyFileName)
			throws IxvinixException {
		try {
			PublicKey publicKey = AsymCrypt.fileToPublicKey(publicKeyFileName);

			Signature ecdsa = Signature.getInstance("SHA512withECDSA");
			ecdsa.initVerify(publicKey);
			ecdsa.update(headerAndPayload.getBytes(StandardCharsets.UTF_8));

			// The raw-to-DER conversion takes no size argument, so it works from the length of the
			// decoded signature.
			byte[] signatureDER = AsymCrypt
					.rsSignatureToDerSignature(Base64.getUrlDecoder().decode(signature));

			return ecdsa.verify(signatureDER);

		} catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_VALIDATE_SIGNATURE, "security",
					"Issue Token", "JWTEs512Header.validateJWTSignature", e);
		}
	}

}
