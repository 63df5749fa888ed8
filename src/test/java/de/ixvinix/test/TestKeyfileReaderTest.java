/*
 * Checks that TestKeyfileReader looks up connection info by key in a classpath key file and throws
 * SQLException for an absent key. It also checks that DsProxyConnection.createConnection opens a
 * connection by such a key, reporting its product and user.
 */
package de.ixvinix.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.ixvinix.dsproxy.DsProxyConnection;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class TestKeyfileReaderTest {

    @Test
    void readsKeyFileFromClasspathAndServesCreateConnection() throws Exception {
        TestKeyfileReader reader = new TestKeyfileReader("keyfile.json");
        assertEquals("jdbc:mariadb://127.0.0.1:3306/test", reader.readConnectionInfo("MARIADB").getUrl());
        assertThrows(SQLException.class, () -> reader.readConnectionInfo("NO_SUCH_KEY"));
        try (DsProxyConnection connection = DsProxyConnection.createConnection("H2")) {
            assertEquals("H2", connection.getDatabaseProductName());
            assertEquals("sa", connection.getConnectionUser());
        }
    }
}
