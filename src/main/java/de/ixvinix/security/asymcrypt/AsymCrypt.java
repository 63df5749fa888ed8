/*
 * Loads Java private and public keys from PEM text, given as a file or a string, with the Bouncy
 * Castle PEM parser. It also converts ECDSA signatures between DER and raw r|s encoding. For each
 * key kind, the file and string entry points wrap their input in a Reader and pass it to one
 * shared private parser. That parser reads the first PEM object, decrypts it through a
 * caller-supplied password callback when needed, and converts it with the "BC" provider. Failed
 * checks and I/O errors are raised as IxvinixException with an error ID.
 */
package de.ixvinix.security.asymcrypt;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.function.Supplier;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.EncryptionException;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.bc.BcPEMDecryptorProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;

public class AsymCrypt {

	/**
	 * Hex digit table indexed by a nibble value from 0 to 15.
	 */
	private static final byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
	/**
	 * The class holds only static methods, so it is never instantiated.
	 */
	private AsymCrypt() {

	}

	/**
	 * Each byte becomes two uppercase hex digits and a space, so the result ends in a space;
	 * {0x0A, (byte)0xFF} gives "0A FF ".
	 */
	public static String bytesToHex(byte[] bytes) {
	    byte[] hexChars = new byte[bytes.length * 3];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking turns a negative byte such as -1 into 255, so both nibble indexes stay
	        // within 0..15.
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 3] = HEX_ARRAY[v >>> 4];
	        hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
	        hexChars[j * 3 + 2] = (byte) ' ';
	    }
	    return new String(hexChars, StandardCharsets.UTF_8);
	}

	/**
	 * Accepts four shapes: password-encrypted PKCS#8, an OpenSSL-style encrypted key pair, plain
	 * PKCS#8 and a plain key pair. The password callback is called only for the two encrypted
	 * shapes.
	 */
	private static PrivateKey readerToPrivateKey(Reader reader, Supplier<String> passwordCallback) throws IxvinixException {
		Object pemObject = null;
		PrivateKeyInfo pki = null;

		try (PEMParser pemParser = new PEMParser(reader)) {

			// Registers Bouncy Castle so the builder and converter can select it by the name "BC";
			// addProvider does not install it again when it is already present.
			Security.addProvider(new BouncyCastleProvider());
			// readObject returns null when there is no PEM object, which falls to the final else
			// and raises ERR_INVALID_ENCRYPTION_CLASS.
			pemObject = pemParser.readObject();

			if(pemObject instanceof PKCS8EncryptedPrivateKeyInfo epki) {

				JcePKCSPBEInputDecryptorProviderBuilder builder = new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC");
				String password = passwordCallback.get();
				// A null password from the callback is raised as a missing password instead of
				// being passed to the decryptor.
				if(password == null)
					throw new IxvinixException(IxvinixErrorID.ERR_MISSING_PRIVATE_KEY_PASSWORD, "security", "Issue Token", "AsymCrypt.readerToPrivateKey");
				InputDecryptorProvider idp = builder.build(password.toCharArray());

				// A decryption failure throws PKCSException, which the outer catch maps to
				// ERR_GENERAL_ERROR_PRIVATE_KEY.
				pki = epki.decryptPrivateKeyInfo(idp);

			} else if (pemObject instanceof PEMEncryptedKeyPair epki) {

				String password = passwordCallback.get();
				if(password == null)
					throw new IxvinixException(IxvinixErrorID.ERR_MISSING_PRIVATE_KEY_PASSWORD, "security", "Issue Token", "AsymCrypt.readerToPrivateKey");
				BcPEMDecryptorProvider bcPEMDecryptorProvider = new BcPEMDecryptorProvider(password.toCharArray());

				PEMKeyPair pkp = null;
				try {
					// Failures in the legacy format map to ERR_PARSE_PRIVATE_KEY, unlike the
					// PKCS#8 path.
					pkp = epki.decryptKeyPair(bcPEMDecryptorProvider);
				} catch (EncryptionException e) {
					throw new IxvinixException(IxvinixErrorID.ERR_PARSE_PRIVATE_KEY, "security", "Issue Token", "AsymCrypt.readerToPrivateKey", e);
				}
				pki = pkp.getPrivateKeyInfo();
			} else if (pemObject instanceof PrivateKeyInfo pki2) {
				pki = pki2;

			} else if (pemObject instanceof PEMKeyPair pkp) {
				// A plain key pair carries both halves, and only the private part is kept.
				pki = pkp.getPrivateKeyInfo();
			} else {
				throw new IxvinixException(IxvinixErrorID.ERR_INVALID_ENCRYPTION_CLASS, "security", "Issue Token", "AsymCrypt.readerToPrivateKey");
			}

			JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
			return converter.getPrivateKey(pki);

		} catch (IOException | PKCSException  e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_PRIVATE_KEY, "security", "Issue Token", "AsymCrypt.readerToPrivateKey", e);
		}
	}

	public static PrivateKey fileToPrivateKey(String fileName, Supplier<String> passwordCallback) throws IxvinixException {
		// Uses the platform default charset. A missing file gets its own error ID, and other I/O
		// errors map to the general private key error.
		try (Reader reader = new InputStreamReader(new FileInputStream(fileName))){
			return readerToPrivateKey(reader, passwordCallback);
		} catch (FileNotFoundException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_KEYFILE_NOT_FOUND, "security", "Issue Token", "AsymCrypt.fileToPrivateKey", e);
		} catch (IOException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_PRIVATE_KEY, "security", "Issue Token", "AsymCrypt.fileToPrivateKey", e);
		}
	}

	/**
	 * The argument is the PEM text itself, not a file name.
	 */
	public static PrivateKey stringToPrivateKey(String s, Supplier<String> passwordCallback) throws IxvinixException {
		Reader reader = new StringReader(s);
		return readerToPrivateKey(reader, passwordCallback);
	}

	/**
	 * Accepts a public key block or an unencrypted key pair, from which the public half is taken;
	 * encrypted input ends in ERR_INVALID_ENCRYPTION_CLASS.
	 */
	private static PublicKey readerToPublicKey(Reader reader) throws IxvinixException {
		Object pemObject = null;
		SubjectPublicKeyInfo spki = null;

		try (PEMParser pemParser = new PEMParser(reader)) {
			Security.addProvider(new BouncyCastleProvider());
			pemObject = pemParser.readObject();

			if (pemObject instanceof SubjectPublicKeyInfo spki2) {
				spki = spki2;
			} else if (pemObject instanceof PEMKeyPair pkp) {
				spki = pkp.getPublicKeyInfo();
			} else {
				throw new IxvinixException(IxvinixErrorID.ERR_INVALID_ENCRYPTION_CLASS, "security", "Issue Token", "AsymCrypt.readerToPublicKey");
			}

			JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
			return converter.getPublicKey(spki);

		} catch (IOException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_PUBLIC_KEY, "security", "Issue Token", "AsymCrypt.readerToPublicKey", e);
		}
	}

	public static PublicKey fileToPublicKey(String fileName) throws IxvinixException {
		try (Reader reader = new InputStreamReader(new FileInputStream(fileName))){
			return readerToPublicKey(reader);
		} catch (FileNotFoundException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_KEYFILE_NOT_FOUND, "security", "Issue Token", "AsymCrypt.fileToPublicKey", e);
		} catch (IOException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_GENERAL_ERROR_PUBLIC_KEY, "security", "Issue Token", "AsymCrypt.fileToPublicKey", e);
		}
	}

	public static PublicKey stringToPublicKey(String s) throws IxvinixException {
		Reader reader = new StringReader(s);
		return readerToPublicKey(reader);
	}

	// Converts a DER encoded ECDSA signature (SEQUENCE of INTEGER r, INTEGER s) into raw r|s form,
	// each half left-padded to at least 32 bytes (P-256).
	public static byte[] derSignatureToRsSignature(byte[] der) throws IxvinixException {
		return derSignatureToRsSignature(der, 32);
	}

	// As above, each half left-padded to at least halfLength bytes (the curve size, 66 for P-521).
	public static byte[] derSignatureToRsSignature(byte[] der, int halfLength) throws IxvinixException {

        // Requires a SEQUENCE tag and a length in short form below 0x80 or the one-byte long form
        // 0x81; the forms 0x80 and above 0x81 are refused.
        if (der.length < 8 || der[0] != 0x30 || (der[1] & 0xFF) > 0x81 || (der[1] & 0xFF) == 0x80)
            throw new IxvinixException(IxvinixErrorID.ERR_INVALID_DER_SIGNATURE1, "security", "Issue Token", "AsymCrypt.derSignatureToRsSignature");

        int pos = 1;

        // With 0x81 the length is in the next byte, so the marker is skipped.
        if ((der[1] & 0xFF) == 0x81) {
            pos++;
        }

        // For 30 44 02 20 ..., totalLength is 0x44 = 68 and pos is 2, so the array must be exactly
        // 70 bytes.
        int totalLength = der[pos++] & 0xFF;

        // After the INTEGER tag, pos points at the length of r; shifting the signed byte right by
        // 8 gives -1 for 0x80 and up, so rLength stays non-negative.
        if (der.length != pos + totalLength || der[pos++] !=  0x02 || (der[pos] >> 8) != 0x00)
            throw new IxvinixException(IxvinixErrorID.ERR_INVALID_DER_SIGNATURE2, "security", "Issue Token", "AsymCrypt.derSignatureToRsSignature");

        int rLength = der[pos++];
        int rPos = pos;
        pos += rLength;

        // At least three bytes must follow r: the INTEGER tag, the length of s (checked the same
        // way) and one content byte.
        if (der.length < (pos + 3) || der [pos++] != 0x02  || (der[pos] >> 8) != 0x00)
            throw new IxvinixException(IxvinixErrorID.ERR_INVALID_DER_SIGNATURE3, "security", "Issue Token", "AsymCrypt.derSignatureToRsSignature");

        int sLength = der[pos++];
        int sPos = pos;
        // s must end exactly at the end of the array, so trailing bytes are rejected.
        if (der.length != (pos + sLength))
            throw new IxvinixException(IxvinixErrorID.ERR_INVALID_DER_SIGNATURE4, "security", "Issue Token", "AsymCrypt.derSignatureToRsSignature");

        // Strips sign padding and other leading zeros; a 33-byte r starting 00 becomes 32 bytes.
        while (rLength > 0 && der[rPos] == 0x00) {
        	rLength--;
        	rPos++;
        }
        while (sLength > 0 && der[sPos] == 0x00) {
        	sLength--;
        	sPos++;
        }

        // An all-zero value leaves nothing to copy.
        if (rLength == 0 || sLength == 0)
            throw new IxvinixException(IxvinixErrorID.ERR_INVALID_DER_SIGNATURE5, "security", "Issue Token", "AsymCrypt.derSignatureToRsSignature");

        // Both halves share one width, so the result splits in the middle.
        int rsLength = Integer.max(rLength, sLength);
        // Each half is at least halfLength bytes. For example, with 32 a 33-byte r with a sign zero
        // and a 31-byte s give a 64-byte result, with s starting at offset 33.
        rsLength = Integer.max(rsLength, halfLength);

        // The new array is zeroed, so each value copied right-aligned is left-padded
        // automatically.
        byte[] rs = new byte[rsLength * 2];
        System.arraycopy(der, rPos, rs, rsLength - rLength, rLength); // copy R raw
        System.arraycopy(der, sPos, rs, rsLength + (rsLength - sLength), sLength); // copy S raw
        return rs;
    }

    // Converts a raw r|s signature into DER form (SEQUENCE of INTEGER r, INTEGER s).
    public static byte[] rsSignatureToDerSignature(byte[] rs) throws IxvinixException {

        // An odd length cannot split into equal halves; lengths over 250 are refused too.
        if ((rs.length % 2 != 0) || (rs.length >250))
        	throw new IxvinixException(IxvinixErrorID.ERR_INVALID_RS_SIGNATURE1, "security", "Issue Token", "AsymCrypt.rsSignatureToDerSignature");

        int len = rs.length / 2;

        int startR = 0;
        int startS = len;
        // Skips leading zeros but keeps at least one byte per half, so an all-zero half encodes as
        // a single 00.
        while ((startR < len - 1) && (rs[startR] == 0x00)) {
        	startR++;
        }
        while ((startS < rs.length - 1) && (rs[startS] == 0x00)) {
        	startS++;
        }

        int lengthR = len - startR;
        int lengthS = rs.length - startS;
        // A first byte of 0x80 or more would read as negative in a DER INTEGER, so 0x00 is
        // prepended and counted.
        boolean paddingR = (rs[startR] & 0xFF) >= 0x80;
        boolean paddingS = (rs[startS] & 0xFF) >= 0x80;

        lengthR += (paddingR ? 1 : 0);
        lengthS += (paddingS ? 1 : 0);

        // For 64 bytes with r starting 0x80 and s starting 0x12: lengthR 33, lengthS 32, length
        // 2+33+2+32 = 69.
        int length = 2 + lengthR + 2 + lengthS;
        // Above 127 the length needs the form 0x81 plus one byte; 69 fits the short form, giving a
        // 71-byte result.
        boolean longLength = (length > 127);

        byte des[] = new byte[1 + (longLength ? 2 : 1) + length];
        int pos = 0;
        des[pos++] = 0x30;
        if (longLength)
        	des[pos++] = (byte) 0x81;
        des[pos++] = (byte) length;

        des[pos++] = 0x02;
        des[pos++] = (byte)lengthR;
        if (paddingR)
        	des[pos++] = 0x00;
        System.arraycopy(rs, startR, des, pos, len - startR);
        pos += len - startR;
        des[pos++] = 0x02;
        des[pos++] = (byte)lengthS;
        if (paddingS)
        	des[pos++] = 0x00;
        // s fills the array exactly to its end.
        System.arraycopy(rs, startS, des, pos, rs.length - startS);

        return des;
    }

}
