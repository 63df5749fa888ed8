/*
 * Signs and verifies token text with ECDSA over SHA-256. The DER signature from java.security is
 * converted to raw r||s bytes before Base64URL encoding, and converted back before verifying. The
 * private key may be PEM text or a file path, while the public key always comes from a file.
 * Checked crypto exceptions are wrapped in IxvinixException with create- or validate-signature
 * error IDs.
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

public class JWTEs256Header extends JWTHeader {

	public JWTEs256Header() {
		super();
		this.setAlg("ES256");
	}

	@Override
	public String buildSignature(String headerPayload, String privateKeyPemOrFile) throws IxvinixException {
		try {
			PrivateKey ecPrivate = loadPrivateKey(privateKeyPemOrFile);

			Signature ecdsa = Signature.getInstance("SHA256withECDSA");
			ecdsa.initSign(ecPrivate);
			ecdsa.update(headerPayload.getBytes(StandardCharsets.UTF_8));

			byte[] signatureDER = ecdsa.sign();
			// Token signatures carry r and s concatenated, whereas Signature produces and expects
			// DER, so both directions convert between the two forms.
			byte[] signature = AsymCrypt.derSignatureToRsSignature(signatureDER);

			return Base64.getUrlEncoder().withoutPadding().encodeToString(signature);

		} catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_CREATE_SIGNATURE, "security", "Issue Token",
					"JWTEs256Header.buildSignature", e);
		}
	}

	private static PrivateKey loadPrivateKey(String privateKeyPemOrFile) throws IxvinixException {
		// Text containing both "BEGIN" and "PRIVATE KEY" is parsed as PEM. Anything else,
		// including null, is passed to the file loader as a path.
		if (privateKeyPemOrFile != null && privateKeyPemOrFile.contains("BEGIN") && privateKeyPemOrFile.contains("PRIVATE KEY")) {
			return AsymCrypt.stringToPrivateKey(privateKeyPemOrFile, () -> null);
		}
		return AsymCrypt.fileToPrivateKey(privateKeyPemOrFile, () -> null);
	}

	@Override
	public boolean validateJWTSignature(String headerAndPayload, String signature, String publicKeyFileName)
			throws IxvinixException {
		try {
			// Verification always reads the public key from a file, unlike signing.
			PublicKey publicKey = AsymCrypt.fileToPublicKey(publicKeyFileName);

			Signature ecdsa = Signature.getInstance("SHA256withECDSA");
			ecdsa.initVerify(publicKey);
			ecdsa.update(headerAndPayload.getBytes(StandardCharsets.UTF_8));

			byte[] signatureDER = AsymCrypt
					.rsSignatureToDerSignature(Base64.getUrlDecoder().decode(signature));

			return ecdsa.verify(signatureDER);

		} catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_VALIDATE_SIGNATURE, "security",
					"Issue Token", "JWTEs256Header.validateJWTSignature", e);
		}
	}

}
