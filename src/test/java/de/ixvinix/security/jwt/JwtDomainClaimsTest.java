/*
 * Tests JwtSecrets and JwtDomainClaims. JwtSecrets resolves the HS256 secret and the key file path
 * from the jwtsecret and jwtkey system properties. JwtDomainClaims turns an Environments catalog
 * plus a permission map per environment into the ordered domain list carried in tokens. Small
 * factories fill only the fields the grouping reads. names() renders a claim list as one string,
 * so a single comparison checks both order and content.
 */
package de.ixvinix.security.jwt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvinix.entity.domain.Domain;
import de.ixvinix.entity.environment.Environments;
import de.ixvinix.entity.environment.TransformationEnvironment;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class JwtDomainClaimsTest {

    static Domain domain(long id, String name, String sorting) {
        return new Domain(id, name, null, null, false, sorting, null, null);
    }

    static TransformationEnvironment ta(String uuid, String name, Long domainId) {
        return new TransformationEnvironment(uuid, name, null, null, null, null, null, null, null, null, null, domainId, null);
    }

    /**
     * Each domain becomes its name followed by its area names in list form, for example "Beta[Ann,
     * Zed]", and the domains are joined by spaces.
     */
    static String names(List<JwtDomain> domains) {
        return domains.stream().map(d -> d.getDomainName() + d.getTransformationAreas().stream()
                .map(JwtTransformationArea::getName).collect(Collectors.toList())).collect(Collectors.joining(" "));
    }

    @Test
    void secretAndKeyFileComeFromSystemProperties() {
        // The current values are saved so the finally block can restore them for the rest of the
        // JVM.
        String secret = System.getProperty("jwtsecret"), key = System.getProperty("jwtkey");
        try {
            System.clearProperty("jwtsecret");
            System.clearProperty("jwtkey");
            assertEquals(JwtSecrets.DEFAULT_HS256_SECRET, JwtSecrets.resolveHs256Secret());
            assertNull(JwtSecrets.resolveKeyFile());
            // An empty property counts as unset and falls back to the default secret.
            System.setProperty("jwtsecret", "");
            assertEquals(JwtSecrets.DEFAULT_HS256_SECRET, JwtSecrets.resolveHs256Secret());
            System.setProperty("jwtsecret", "s3cret");
            System.setProperty("jwtkey", "/keys/p256.pem");
            assertEquals("s3cret", JwtSecrets.resolveHs256Secret());
            assertEquals("/keys/p256.pem", JwtSecrets.resolveKeyFile());
        } finally {
            // Clears each property that was absent before, and sets any other back to its old
            // value.
            for (String[] kv : new String[][] {{"jwtsecret", secret}, {"jwtkey", key}}) {
                if (kv[1] == null) System.clearProperty(kv[0]); else System.setProperty(kv[0], kv[1]);
            }
        }
    }

    @Test
    void fromEnvironmentsListsAllDomainsSortedAndOnlyGrantedAreas() {
        Environments env = new Environments();
        // Beta and Delta share sorting "2", so their names decide the order; Gamma has no sorting
        // value.
        env.setDomains(new HashMap<>(Map.of(
                1L, domain(1, "Beta", "2"), 2L, domain(2, "Alpha", "1"),
                3L, domain(3, "Gamma", null), 4L, domain(4, "Delta", "2"))));
        Map<String, TransformationEnvironment> tas = new HashMap<>();
        // u5 has an empty permission set and ADMIN is granted too, yet the expected text shows
        // neither area. u4 has no domain, and u6 points at domain 9, which is not in the catalog.
        for (TransformationEnvironment t : Arrays.asList(ta("u1", "Zed", 1L), ta("u2", "Ann", 1L), ta("u3", "Cat", 2L),
                ta("u4", "Free", null), ta("u5", "NoRights", 1L), ta("ADMIN", "Admin", 1L), ta("u6", "Lost", 9L))) {
            tas.put(t.getTransformationEnvironmentUUID(), t);
        }
        env.setTransformationEnvironments(tas);
        Map<String, Set<Long>> perms = Map.of("u1", Set.of(21L), "u2", Set.of(1L), "u3", Set.of(1L), "u4", Set.of(1L),
                "u5", Set.of(), "ADMIN", Set.of(100L), "u6", Set.of(1L));

        // Domain 9 has no catalog entry, so it appears as "Domain-9" with no sorting value, and
        // its name places it before Gamma.
        List<JwtDomain> claim = JwtDomainClaims.fromEnvironments(env, perms);
        // by domain sorting (missing last), then name; areas by name; areas without a domain last
        assertEquals("Alpha[Cat] Beta[Ann, Zed] Delta[] Domain-9[Lost] Gamma[] null[Free]", names(claim));
        // Alpha, which is domain 2, comes first, and the closing entry for areas without a domain
        // has a null id.
        assertEquals(2L, claim.get(0).getDomainId());
        assertNull(claim.get(5).getDomainId());

        // without permissions only the catalog's domains are listed
        assertEquals("Alpha[] Beta[] Delta[] Gamma[]", names(JwtDomainClaims.fromEnvironments(env, Map.of())));
        // A null catalog yields an empty list.
        assertTrue(JwtDomainClaims.fromEnvironments(null, perms).isEmpty());
        // group works directly from TaRef entries and takes the domain name from the ref; u1 is
        // granted, so Orders is listed under Sales.
        assertEquals("Sales[Orders]", names(JwtDomainClaims.group(
                List.of(new JwtDomainClaims.TaRef("u1", "Orders", 5L, "Sales", null)), perms)));
    }
}
