/*
 * Tests how AsymCrypt reads keys and converts signature formats, using key files made in a
 * temporary directory by the openssl tool. One P-256 key is written in four PEM forms: PKCS#8
 * plain and encrypted, and traditional EC plain and encrypted. Each form must load to the same
 * private key and sign data that the one public key verifies. Wrong or unusable input must fail
 * with a specific error id. Signatures are converted both ways between DER form and the
 * fixed-width r||s form.
 */
package de.ixvinix.security.asymcrypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.OpenSsl;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class AsymCryptTest {
    @TempDir
    static Path dir;
    static String pkcs8, pkcs8Enc, trad, tradEnc;

    @BeforeAll
    static void keys() throws Exception {
        pkcs8 = OpenSsl.ecKey(dir, "k", "P-256");
        // Writes the same key as encrypted PKCS#8; "pw" is the password the tests hand back
        // through their suppliers.
        pkcs8Enc = OpenSsl.run(dir, "k8e.pem", "pkcs8", "-topk8", "-in", pkcs8, "-passout", "pass:pw");
        // The ec command writes the traditional form that begins "BEGIN EC PRIVATE KEY", and the
        // next line adds AES encryption under "pw".
        trad = OpenSsl.run(dir, "kt.pem", "ec", "-in", pkcs8);
        tradEnc = OpenSsl.run(dir, "kte.pem", "ec", "-in", pkcs8, "-aes-128-cbc", "-passout", "pass:pw");
    }

    /**
     * Pins each failing case to one error id by checking the id carried inside the thrown
     * IxvinixException.
     */
    static void fails(IxvinixErrorID id, Executable call) {
        IxvinixException e = assertThrows(IxvinixException.class, call);
        assertEquals(id, e.getIxvinixError().getIxvinixErrorID());
    }

    /**
     * Signs three fixed bytes with SHA256withECDSA, which returns the signature DER-encoded; that
     * is the input the conversion test uses.
     */
    static byte[] sign(PrivateKey key) throws Exception {
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(key);
        s.update(new byte[] {1, 2, 3});
        return s.sign();
    }

    static boolean verify(PublicKey key, byte[] der) throws Exception {
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initVerify(key);
        s.update(new byte[] {1, 2, 3});
        return s.verify(der);
    }

    @Test
    void readsPrivateKeysInEachPemFormAndPublicKeys() throws Exception {
        assertTrue(Files.readString(Path.of(tradEnc)).contains("BEGIN EC PRIVATE KEY"));
        PublicKey pub = AsymCrypt.fileToPublicKey(dir.resolve("k.pub").toString());
        // The plain PKCS#8 file needs no password, so its supplier returns null.
        PrivateKey plain = AsymCrypt.fileToPrivateKey(pkcs8, () -> null);
        for (String file : new String[] {pkcs8Enc, trad, tradEnc}) {
            PrivateKey key = AsymCrypt.fileToPrivateKey(file, () -> "pw");
            // Every form must give the same encoded key bytes as the plain file, and its signature
            // must verify with the single public key.
            assertArrayEquals(plain.getEncoded(), key.getEncoded(), file);
            assertTrue(verify(pub, sign(key)), file);
        }
        // stringToPrivateKey takes the PEM text itself instead of a path.
        assertArrayEquals(plain.getEncoded(), AsymCrypt.stringToPrivateKey(Files.readString(Path.of(pkcs8Enc)), () -> "pw").getEncoded());
        assertArrayEquals(pub.getEncoded(), AsymCrypt.stringToPublicKey(Files.readString(dir.resolve("k.pub"))).getEncoded());
        // a traditional key file also holds the public key
        assertArrayEquals(pub.getEncoded(), AsymCrypt.fileToPublicKey(trad).getEncoded());
    }

    @Test
    void refusesWrongPasswordAndUnusableInput() {
        // A wrong password and a missing one give different ids, and a missing password is caught
        // for both encrypted forms.
        fails(IxvinixErrorID.ERR_GENERAL_ERROR_PRIVATE_KEY, () -> AsymCrypt.fileToPrivateKey(pkcs8Enc, () -> "wrong"));
        fails(IxvinixErrorID.ERR_MISSING_PRIVATE_KEY_PASSWORD, () -> AsymCrypt.fileToPrivateKey(pkcs8Enc, () -> null));
        fails(IxvinixErrorID.ERR_MISSING_PRIVATE_KEY_PASSWORD, () -> AsymCrypt.fileToPrivateKey(tradEnc, () -> null));
        fails(IxvinixErrorID.ERR_KEYFILE_NOT_FOUND, () -> AsymCrypt.fileToPrivateKey(dir.resolve("none.pem").toString(), () -> null));
        fails(IxvinixErrorID.ERR_KEYFILE_NOT_FOUND, () -> AsymCrypt.fileToPublicKey(dir.resolve("none.pub").toString()));
        // An empty string, and a private key file given where a public key is expected, both give
        // ERR_INVALID_ENCRYPTION_CLASS.
        fails(IxvinixErrorID.ERR_INVALID_ENCRYPTION_CLASS, () -> AsymCrypt.stringToPrivateKey("", () -> null));
        fails(IxvinixErrorID.ERR_INVALID_ENCRYPTION_CLASS, () -> AsymCrypt.fileToPublicKey(pkcs8));
    }

    @Test
    void convertsBetweenDerAndRsSignatures() throws Exception {
        byte[] der = sign(AsymCrypt.fileToPrivateKey(pkcs8, () -> null));
        // For P-256, r and s take 32 bytes each, so the r||s form is 64 bytes, and converting it
        // back must reproduce the DER bytes exactly.
        byte[] rs = AsymCrypt.derSignatureToRsSignature(der);
        assertEquals(64, rs.length);
        assertArrayEquals(der, AsymCrypt.rsSignatureToDerSignature(rs));

        // r = 1 and s = 0x80 (DER needs a sign byte) are placed right-aligned in their halves
        byte[] small = {0x30, 0x07, 0x02, 0x01, 0x01, 0x02, 0x02, 0x00, (byte) 0x80};
        // Converting back must put the 0x00 before 0x80 again, because that byte has its high bit
        // set.
        byte[] smallRs = AsymCrypt.derSignatureToRsSignature(small);
        byte[] expected = new byte[64];
        expected[31] = 1;
        expected[63] = (byte) 0x80;
        assertArrayEquals(expected, smallRs);
        assertArrayEquals(small, AsymCrypt.rsSignatureToDerSignature(smallRs));
        // The second argument is the width of each half: 66 bytes gives 132 in all.
        assertEquals(132, AsymCrypt.derSignatureToRsSignature(small, 66).length);

        // Each input differs from a valid one in one point: a SET tag 0x31 in place of the
        // SEQUENCE tag 0x30, an r of zero, and an r||s array of odd length 63.
        fails(IxvinixErrorID.ERR_INVALID_DER_SIGNATURE1, () -> AsymCrypt.derSignatureToRsSignature(new byte[] {0x31, 7, 2, 1, 1, 2, 2, 0, 1}));
        fails(IxvinixErrorID.ERR_INVALID_DER_SIGNATURE5, () -> AsymCrypt.derSignatureToRsSignature(new byte[] {0x30, 6, 2, 1, 0, 2, 1, 1}));
        fails(IxvinixErrorID.ERR_INVALID_RS_SIGNATURE1, () -> AsymCrypt.rsSignatureToDerSignature(new byte[63]));
    }
}
