/*
 * Round-trips Environments, Domains, Domain and TransformationEnvironment through JsonMapper and
 * checks the rules the tests expect of them. Null maps come back as empty maps, and a domain's
 * token URL is persisted only when it was set explicitly. Rest URIs are trimmed and de-duplicated,
 * and the legacy parent UUID is read but not written. toString masks the database password.
 */
package de.ixvinix.entity.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.json.JsonMapper;
import de.ixvinix.entity.domain.Domain;
import de.ixvinix.entity.domain.Domains;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class EnvironmentsTest {

    @Test
    void environmentsAndDomainsRoundTripThroughJson() throws Exception {
        Environments env = new Environments();
        Domain sales = new Domain(1L, "Sales", "desc", null, false, "1", "S", "icon");
        sales.setTokenUrl("https://auth/sales");
        env.setDomains(Map.of(1L, sales, 2L, new Domain(2L, "Ops", null, null, false, null, null, null)));
        TransformationEnvironment ta = new TransformationEnvironment("u1", "Orders", "org.h2.Driver", "jdbc:h2:mem:x",
                "sa", "pw", List.of("http://a", "http://b"), "red", 4L, "01", 10L, 1L, 9L);
        env.setTransformationEnvironments(Map.of("u1", ta));

        String json = JsonMapper.toJson(env);
        // primaryRestUri is derived from the rest URI list, so it is expected to stay out of the
        // JSON.
        assertFalse(json.contains("primaryRestUri"), json);
        // With limit -1 trailing pieces are kept, so the piece count minus one is the number of
        // occurrences. There is one tokenUrlSet per domain and two domains, which gives two.
        assertEquals(2, json.split("tokenUrlSet", -1).length - 1, json);
        Environments back = JsonMapper.fromJson(json, Environments.class);
        assertEquals(env.getDomains(), back.getDomains());
        assertEquals(ta, back.getTransformationEnvironments().get("u1"));
        // The sales domain got its URL through setTokenUrl, so the explicit flag survives the
        // trip.
        assertTrue(back.getDomains().get(1L).isTokenUrlSet());

        Domains domains = new Domains();
        domains.setDomains(env.getDomains());
        assertEquals(env.getDomains(), JsonMapper.fromJson(JsonMapper.toJson(domains), Domains.class).getDomains());

        // null maps become empty ones
        env.setDomains(null);
        env.setTransformationEnvironments(null);
        domains.setDomains(null);
        assertTrue(env.getDomains().isEmpty() && env.getTransformationEnvironments().isEmpty() && domains.getDomains().isEmpty());
    }

    @Test
    void domainKeepsTokenUrlOnlyWhenSetExplicitly() throws Exception {
        Domain d = new Domain(1L, "Sales", null, null, false, null, null, null);
        // ensureTokenUrl fills in a default only while no URL is present. The second call, with
        // another URL, therefore leaves the first one in place.
        d.ensureTokenUrl("https://default");
        assertEquals("https://default", d.getTokenUrl());
        assertFalse(d.isTokenUrlSet());
        // forPersist yields a form without the defaulted URL, while the domain itself still shows
        // that URL afterwards.
        assertNull(d.forPersist().getTokenUrl());
        assertEquals("https://default", d.getTokenUrl());
        d.ensureTokenUrl("https://other");
        assertEquals("https://default", d.getTokenUrl());
        Domain read = JsonMapper.fromJson(JsonMapper.toJson(d), Domain.class);
        assertEquals(d, read);
        assertNull(read.forPersist().getTokenUrl());

        Domain explicit = new Domain(1L, "Sales", null, null, false, null, null, null);
        explicit.setTokenUrl("https://default");
        // Both domains have the same fields and URL and differ only in how the URL got there, so
        // equality takes the explicit flag into account.
        assertNotEquals(d, explicit);
        assertEquals("https://default", explicit.forPersist().getTokenUrl());
        // A blank URL counts as not set.
        explicit.setTokenUrl(" ");
        assertFalse(explicit.isTokenUrlSet());
    }

    @Test
    void transformationEnvironmentRestUrisAndLegacyParent() throws Exception {
        // Entries are trimmed, and blanks, nulls and repeats are dropped in first-seen order. For
        // example, " a " and "a " both become "a", so the result is [a, b].
        assertEquals(List.of("a", "b"), TransformationEnvironment.toRestUriList(" ", " a ", "b", "a ", null));
        // The JSON has restUri as a single string, a legacy parent field and an unknown property.
        // The reader is expected to turn the string into a one-element list and ignore the unknown
        // property.
        TransformationEnvironment ta = JsonMapper.fromJson("{\"transformationEnvironmentUUID\":\"u1\",\"restUri\":\" http://a \","
                + "\"parentTransformationEnvironmentUUID\":\"p0\",\"dbPassword\":\"pw\",\"unknown\":1}", TransformationEnvironment.class);
        assertEquals(List.of("http://a"), ta.getRestUri());
        assertEquals("http://a", ta.getPrimaryRestUri());
        assertEquals("p0", ta.getLegacyParentTransformationEnvironmentUUID());
        // The legacy parent does not make the environment a child, and it is not written back out.
        assertTrue(ta.isRoot());
        assertFalse(JsonMapper.toJson(ta).contains("p0"));
        // The password shows as four asterisks, and the real value does not appear.
        assertTrue(ta.toString().contains("dbPassword='****'") && !ta.toString().contains("pw'"));

        TransformationEnvironment copy = JsonMapper.fromJson(JsonMapper.toJson(ta), TransformationEnvironment.class);
        assertEquals(ta, copy); // the legacy parent takes no part
        // Arrays.asList is used because List.of refuses a null element. Any different list must
        // break equality.
        copy.setRestUri(Arrays.asList("http://a", null, "http://b"));
        assertNotEquals(ta, copy);
        // With no rest URIs at all, the primary rest URI is null rather than an error.
        assertNull(new TransformationEnvironment().getPrimaryRestUri());
    }
}
