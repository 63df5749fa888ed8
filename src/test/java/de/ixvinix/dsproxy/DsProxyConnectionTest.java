/*
 * Runs DsProxyConnection's escapeUnderline and objectExists against real connections opened by
 * key. A class-wide setup reads a test key file once before any connection is opened. The
 * parameterized test repeats one create, check and drop cycle for each of the three keys. A random
 * name prefix keeps the objects of different runs apart.
 */
package de.ixvinix.dsproxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvinix.test.TestKeyfileReader;
import java.sql.Statement;
import java.util.concurrent.ThreadLocalRandom;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DsProxyConnectionTest {

    /**
     * The reader is built only for what its constructor does; the instance is not kept.
     */
    @BeforeAll
    static void keyFile() throws Exception {
        new TestKeyfileReader("/de/ixvinix/test/keyfile.json");
    }

    @Test
    void escapeUnderlineEscapesOnlyUnderlinesAndAcceptsNull() throws Exception {
        try (DsProxyConnection c = DsProxyConnection.createConnection("H2")) {
            // The Java literal "A\\_B%" is the text A\_B%: the underscore gets a backslash and the
            // percent sign is left unchanged.
            assertEquals("A\\_B%", c.escapeUnderline("A_B%"));
            assertNull(c.escapeUnderline(null));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"H2", "PG", "MARIADB"})
    void objectExistsLooksUpEachTypeInStoredCase(String key) throws Exception {
        // The random number ranges from 0 to 999,999,999, and the leading "ox" makes every name
        // start with a letter, so it is a valid unquoted identifier.
        String n = "ox" + ThreadLocalRandom.current().nextInt(1_000_000_000);
        try (DsProxyConnection c = DsProxyConnection.createConnection(key); Statement st = c.createStatement()) {
            try {
                // The suffix "at" is chosen so that n + "_t" differs from the table name only by
                // an underscore in place of the "a", which is what the wildcard check below needs.
                st.execute("CREATE TABLE " + n + "at (a INT)");
                st.execute("CREATE VIEW " + n + "_v AS SELECT a FROM " + n + "at");
                st.execute("CREATE INDEX " + n + "_i ON " + n + "at (a)");
                st.execute("CREATE SEQUENCE " + n + "_s");
                // The table is found with a null schema and with the connection's own schema, and
                // an unknown schema gives false.
                assertTrue(c.objectExists("table", null, n + "at", null));
                assertTrue(c.objectExists("TABLE", c.getConnectionSchema(), n + "at", null));
                assertFalse(c.objectExists("TABLE", "no_such_schema", n + "at", null));
                // "_" is no wildcard: n_t does not match the table nat
                assertFalse(c.objectExists("TABLE", null, n + "_t", null));
                // upper case finds the table unless the database keeps unquoted names case-sensitive
                assertEquals(!c.getSupportsIdentifierCase(), c.objectExists("TABLE", null, (n + "at").toUpperCase(), null));
                // Object kinds are kept apart: a view is not reported as a table, and a table is
                // not reported as a view.
                assertTrue(c.objectExists("VIEW", null, n + "_v", null));
                assertFalse(c.objectExists("TABLE", null, n + "_v", null));
                assertFalse(c.objectExists("VIEW", null, n + "at", null));
                // For COLUMN the third argument names the table and the fourth names the column.
                assertTrue(c.objectExists("COLUMN", null, n + "at", "a"));
                assertFalse(c.objectExists("COLUMN", null, n + "at", "b"));
                assertTrue(c.objectExists("INDEX", null, n + "_i", null));
                assertFalse(c.objectExists("INDEX", null, n + "_j", null));
                assertTrue(c.objectExists("SEQUENCE", null, n + "_s", null));
                assertFalse(c.objectExists("SEQUENCE", null, n + "_t", null));
                // For SCHEMA the name goes in the third argument and the schema argument stays
                // null.
                assertTrue(c.objectExists("SCHEMA", null, c.getConnectionSchema(), null));
                assertFalse(c.objectExists("SCHEMA", null, "no_such_schema", null));
            } finally {
                // Cleanup runs even when an assertion fails. The view is dropped before the table
                // it reads from, and the index goes with its table.
                st.execute("DROP SEQUENCE IF EXISTS " + n + "_s");
                st.execute("DROP VIEW IF EXISTS " + n + "_v");
                st.execute("DROP TABLE IF EXISTS " + n + "at");
                c.commit();
            }
        }
    }
}
