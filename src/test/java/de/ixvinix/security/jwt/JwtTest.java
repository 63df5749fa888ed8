/*
 * Tests creating and checking tokens. Each header class writes a token through toJWT: HS256 with a
 * secret, ES256 and ES512 with key files made by openssl, and none.
 * JWTHeader.parseAndValidateToken reads a token back and needs a secret or a public key file to
 * match its alg. parseToken reads without checking the signature. The tests cover privilege
 * fields, and refusal of tampered, wrongly keyed, expired and unsigned tokens. They also cover
 * expiry in different default time zones and the fixed ES512 signature length.
 */
package de.ixvinix.security.jwt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvinix.entity.permission.User;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.OpenSsl;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class JwtTest {
    @TempDir
    static Path dir;
    static String p256, p521;

    @BeforeAll
    static void keys() throws Exception {
        p256 = OpenSsl.ecKey(dir, "p256", "P-256");
        p521 = OpenSsl.ecKey(dir, "p521", "P-521");
        // A second P-256 pair, whose public key must fail to verify tokens signed with the p256
        // key.
        OpenSsl.ecKey(dir, "other", "P-256");
    }

    /**
     * ecKey writes the public key next to the private one under the name plus ".pub".
     */
    static String pub(String name) {
        return dir.resolve(name + ".pub").toString();
    }

    /**
     * exp is now plus the given seconds, so a negative value gives a token that has already
     * expired. User 3, one permission entry and one domain with one area are always set.
     */
    static DsJWTPayload payload(String userName, long expInSeconds) {
        DsJWTPayload p = new DsJWTPayload();
        p.setExp(Instant.now().getEpochSecond() + expInSeconds);
        JwtDomain sales = new JwtDomain(7L, "Sales");
        sales.getTransformationAreas().add(new JwtTransformationArea("ta-1", "Orders"));
        p.setIxvinixPrivileges(new User(3L, userName), Map.of("ta-1", Set.of(21L, 22L)), List.of(sales));
        return p;
    }

    /**
     * Decodes the i-th dot-separated part as UTF-8. Limit -1 keeps an empty last part, such as the
     * missing signature of an unsigned token.
     */
    static String part(String token, int i) {
        return new String(Base64.getUrlDecoder().decode(token.split("\\.", -1)[i]), StandardCharsets.UTF_8);
    }

    static void fails(IxvinixErrorID id, Executable call) {
        IxvinixException e = assertThrows(IxvinixException.class, call);
        assertEquals(id, e.getIxvinixError().getIxvinixErrorID());
    }

    @Test
    void signsAndVerifiesWithEachAlgorithm() throws Exception {
        DsJWTPayload p = payload("anna", 100_000);
        String hs = new JWTHs256Header().toJWT(p, "s3cret");
        String es256 = new JWTEs256Header().toJWT(p, p256);
        // The ES256 header accepts either a key file path or the PEM text itself.
        String es256Pem = new JWTEs256Header().toJWT(p, Files.readString(Path.of(p256)));
        String es512 = new JWTEs512Header().toJWT(p, p521);
        String none = new JWTNoneHeader().toJWT(p, null);

        // alg is written once
        assertEquals("{\"alg\":\"HS256\",\"typ\":\"JWT\"}", part(hs, 0));
        assertEquals("{\"alg\":\"ES512\",\"typ\":\"JWT\"}", part(es512, 0));
        // An unsigned token ends with the dot that precedes its empty signature part.
        assertTrue(none.endsWith("."), none);

        // The unsigned token is read with parseToken, because parseAndValidateToken refuses alg
        // none, as tested below.
        List<DsJWTPayload> read = new ArrayList<>(List.of(
                JWTHeader.parseAndValidateToken(hs, null, "s3cret", DsJWTPayload.class),
                JWTHeader.parseAndValidateToken(es256, pub("p256"), null, DsJWTPayload.class),
                JWTHeader.parseAndValidateToken(es256Pem, pub("p256"), null, DsJWTPayload.class),
                JWTHeader.parseAndValidateToken(es512, pub("p521"), null, DsJWTPayload.class),
                JWTHeader.parseToken(none, DsJWTPayload.class)));
        for (DsJWTPayload r : read) {
            // jti, exp and the user must come back unchanged from every signing method.
            assertEquals(p.getJti(), r.getJti());
            assertEquals(p.getExp(), r.getExp());
            assertEquals("anna", r.getUser().getUserName());
        }
    }

    @Test
    void dsJwtPayloadCarriesPrivilegesThroughToken() throws Exception {
        DsJWTPayload p = payload("anna", 100_000);
        List<JwtDomain> domains = new ArrayList<>(p.getDomains());
        p.setIxvinixPrivileges(p.getUser(), p.getPermissions(), domains);
        domains.clear(); // the payload keeps its own copy
        String token = new JWTHs256Header().toJWT(p, "s3cret");

        DsJWTPayload r = JWTHeader.parseAndValidateToken(token, null, "s3cret", DsJWTPayload.class);
        // The issuer is not set by the test, so it comes from the payload itself.
        assertEquals("ixvinix Auth Server", r.getIss());
        assertEquals(3L, r.getUser().getUserId());
        assertEquals(Map.of("ta-1", Set.of(21L, 22L)), r.getPermissions());
        JwtDomain d = r.getDomains().get(0);
        assertEquals(7L, d.getDomainId());
        assertEquals("Sales", d.getDomainName());
        assertEquals("Orders", d.getTransformationAreas().get(0).getName());
        assertEquals("ta-1", d.getTransformationAreas().get(0).getTransformationEnvironmentUUID());

        // The two-argument overload leaves the domains empty, and setDomains(null) gives an empty
        // list rather than null.
        p.setIxvinixPrivileges(null, Map.of());
        assertTrue(p.getDomains().isEmpty());
        p.setDomains(null);
        assertTrue(p.getDomains().isEmpty());
    }

    @Test
    void refusesChangedWrongKeyExpiredAndUnsignedTokens() throws Exception {
        String hs = new JWTHs256Header().toJWT(payload("anna", 100_000), "s3cret");
        String[] parts = hs.split("\\.");
        // Puts in another user's payload but keeps the original header and signature, so only the
        // signature check can catch the change.
        String changed = parts[0] + "." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(payload("mallory", 100_000).toJsonString().getBytes(StandardCharsets.UTF_8)) + "." + parts[2];
        fails(IxvinixErrorID.ERR_INVALID_JWT_SIGNATURE, () -> JWTHeader.parseAndValidateToken(changed, null, "s3cret", DsJWTPayload.class));
        // parseToken does not verify
        assertEquals("mallory", JWTHeader.parseToken(changed, DsJWTPayload.class).getUser().getUserName());

        // A wrong secret and a public key of another pair both fail the signature check.
        fails(IxvinixErrorID.ERR_INVALID_JWT_SIGNATURE, () -> JWTHeader.parseAndValidateToken(hs, null, "other", DsJWTPayload.class));
        String es = new JWTEs256Header().toJWT(payload("anna", 100_000), p256);
        fails(IxvinixErrorID.ERR_INVALID_JWT_SIGNATURE, () -> JWTHeader.parseAndValidateToken(es, pub("other"), null, DsJWTPayload.class));
        // ES256 needs a public key file and HS256 needs a secret, and supplying only the other one
        // gives a missing-key or missing-secret error.
        fails(IxvinixErrorID.ERR_MISSING_TOKEN_KEYFILE, () -> JWTHeader.parseAndValidateToken(es, null, "s3cret", DsJWTPayload.class));
        fails(IxvinixErrorID.ERR_MISSING_TOKEN_SECRET, () -> JWTHeader.parseAndValidateToken(hs, pub("p256"), null, DsJWTPayload.class));

        String expired = new JWTHs256Header().toJWT(payload("anna", -100_000), "s3cret");
        fails(IxvinixErrorID.ERR_JWT_EXPIRED, () -> JWTHeader.parseAndValidateToken(expired, null, "s3cret", DsJWTPayload.class));
        // Expiry is checked even by parseToken, which skips only the signature.
        fails(IxvinixErrorID.ERR_JWT_EXPIRED, () -> JWTHeader.parseToken(expired, DsJWTPayload.class));

        String none = new JWTNoneHeader().toJWT(payload("anna", 100_000), null);
        fails(IxvinixErrorID.ERR_UNSUPPORTED_TOKEN_ALGORITHM, () -> JWTHeader.parseAndValidateToken(none, null, "s3cret", DsJWTPayload.class));
        // A token with only two parts is invalid even for parseToken.
        fails(IxvinixErrorID.ERR_INVALID_JWT, () -> JWTHeader.parseToken(parts[0] + "." + parts[1], DsJWTPayload.class));
    }

    @Test
    void expIsComparedWithTheEpochSecondWhateverTheTimeZone() throws Exception {
        // The default zone is global state, so it is saved here and restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : List.of("Europe/Berlin", "America/New_York")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                // Half an hour is less than either zone's offset from UTC. Correct results in both
                // zones therefore show that exp is compared as epoch seconds, not shifted by the
                // zone.
                String left = new JWTHs256Header().toJWT(payload("anna", 1800), "s3cret");
                assertEquals("anna", JWTHeader.parseAndValidateToken(left, null, "s3cret", DsJWTPayload.class).getUser().getUserName());
                String expired = new JWTHs256Header().toJWT(payload("anna", -1800), "s3cret");
                fails(IxvinixErrorID.ERR_JWT_EXPIRED, () -> JWTHeader.parseAndValidateToken(expired, null, "s3cret", DsJWTPayload.class));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
        DsJWTPayload after2038 = payload("anna", 0);
        // 4,102,444,800 is above 2,147,483,647, the largest signed 32-bit count, so the expiry
        // check must handle it without overflow.
        after2038.setExp(4_102_444_800L);
        JWTHeader.parseAndValidateToken(new JWTHs256Header().toJWT(after2038, "s3cret"), null, "s3cret", DsJWTPayload.class);
    }

    @Test
    void es512SignatureIsAlways132Bytes() throws Exception {
        // R and S are 66 bytes each (RFC 7518 3.4); a short R or S comes about once in four tokens
        for (int i = 0; i < 40; i++) {
            // With a one-in-four chance per token, all forty tokens missing a short R or S has
            // odds of 0.75^40, about one in 100,000, so the padding is almost surely exercised.
            String token = new JWTEs512Header().toJWT(payload("anna", 100_000), p521);
            // The third part is the raw R||S signature; it must be 132 bytes long and still
            // verify.
            assertEquals(132, Base64.getUrlDecoder().decode(token.split("\\.")[2]).length);
            JWTHeader.parseAndValidateToken(token, pub("p521"), null, DsJWTPayload.class);
        }
    }
}
