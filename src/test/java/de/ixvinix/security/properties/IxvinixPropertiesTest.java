/*
 * Checks that IxvinixProperties.loadIxvinixProperties copies a properties file into the system
 * properties. It renames the store keys to their javax.net.ssl names, ignoring case as
 * TRUSTSTOREPASSWORD shows, and expands ${...} from existing system properties. Unknown
 * placeholders are left as written, and keys with empty values are cleared. Each test runs against
 * a clone of the system properties that is restored afterwards, because both the loader and the
 * tests change global state.
 */
package de.ixvinix.security.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IxvinixPropertiesTest {
    @TempDir
    Path dir;
    Properties saved;

    @BeforeEach
    void save() {
        // A clone is needed here, because putting back the live object would keep every change
        // made during the test.
        saved = (Properties) System.getProperties().clone();
    }

    @AfterEach
    void restore() {
        System.setProperties(saved);
    }

    @Test
    void loadsEntriesIntoSystemProperties() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("ixv.test.empty", "set before");
        Path file = dir.resolve("ixvinix.properties");
        Files.writeString(file, String.join("\n",
                "trustStore=${user.home}/.ixvinix/truststore.jks",
                "TRUSTSTOREPASSWORD=changeit",
                "keyStore=/keys/ks.p12",
                "keyStorePassword=pw",
                "ixv.test.two=${user.home}/${ixv.test.sub}/x",
                "ixv.test.unknown=${ixv.no.such}/x",
                "ixv.test.empty=",
                "ixv.test.sub=sub"));

        assertTrue(IxvinixProperties.loadIxvinixProperties(file.toString()));
        assertEquals(home + "/.ixvinix/truststore.jks", System.getProperty("javax.net.ssl.trustStore"));
        assertEquals("changeit", System.getProperty("javax.net.ssl.trustStorePassword"));
        assertEquals("/keys/ks.p12", System.getProperty("javax.net.ssl.keyStore"));
        assertEquals("pw", System.getProperty("javax.net.ssl.keyStorePassword"));
        assertNull(System.getProperty("trustStore"));
        assertEquals("sub", System.getProperty("ixv.test.sub"));
        assertEquals("${ixv.no.such}/x", System.getProperty("ixv.test.unknown"));
        // An empty value removes the property that was set before the load, instead of storing an
        // empty string.
        assertNull(System.getProperty("ixv.test.empty"));

        // two placeholders in one value; ixv.test.sub is set now whatever the file's order was
        assertTrue(IxvinixProperties.loadIxvinixProperties(file.toString()));
        assertEquals(home + "/sub/x", System.getProperty("ixv.test.two"));
    }

    @Test
    void readsDefaultFileUnderUserHomeAndAnswersFalseWhenMissing() throws Exception {
        // With user.home pointing at the temporary directory, a null path resolves to
        // .ixvinix/ixvinix.properties there. A false answer means no file was found, not an error.
        System.setProperty("user.home", dir.toString());
        assertFalse(IxvinixProperties.loadIxvinixProperties(null));
        assertFalse(IxvinixProperties.loadIxvinixProperties(dir.resolve("missing.properties").toString()));

        Files.createDirectories(dir.resolve(".ixvinix"));
        Files.writeString(dir.resolve(".ixvinix/ixvinix.properties"), "ixv.test.default=${user.home}\n");
        assertTrue(IxvinixProperties.loadIxvinixProperties(null));
        assertEquals(dir.toString(), System.getProperty("ixv.test.default"));
    }
}
