/*
 * Checks which statements object entries and a repository choose to run, using Recorder to collect
 * statement text instead of executing it. It also checks H2Deployer on a real H2 database for
 * type-based data binding, history triggers and the events it reports. Every deployer here sends
 * its events through the shared consumer into events, and each test starts from an H2 database
 * emptied by DROP ALL OBJECTS.
 */
package de.galvevel.ixvinix.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.deployment.event.DeploymentEventConsumer;
import de.ixvinix.connectioninfo.ConnectionReader;
import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.context.DeploymentContext;
import de.ixvinix.entity.project.DeploymentElementFactory;
import de.ixvinix.test.TestKeyfileReader;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules deployment rests on: version order, deployment types, BaseDeployer's data binding,
 * the history the H2 triggers keep, and what the deployers report.
 */
class DeploymentRulesTest {
    /**
     * JUnit builds a new test instance per method by default, so this list starts empty in each
     * test; the last test's exact count of four events depends on that.
     */
    final List<DeploymentEvent> events = new ArrayList<>();
    final DeploymentEventConsumer consumer = new DeploymentEventConsumer(
            new DeploymentContext(1L, DeploymentElementFactory.dummy("rules")), events::add);

    @BeforeAll
    static void keyFile() throws Exception {
        new TestKeyfileReader("/de/galvevel/ixvinix/deployment/keyfile.json");
    }

    @AfterAll
    static void defaultReader() {
        // Like the key file reader, this anonymous reader is built once, after all tests, and then
        // discarded.
        new ConnectionReader() {
        };
    }

    @BeforeEach
    void emptyH2() throws Exception {
        // Removes tables, triggers and other objects left by an earlier test, so CREATE TABLE of
        // bind, tv_hist or t9 cannot fail on an existing name.
        DeploySchemaTest.exec("H2", "DROP ALL OBJECTS");
    }

    /** Records the statements run; every optionalDrop object exists or none does. */
    static class Recorder extends NullDeployer {
        final List<String> done = new ArrayList<>();
        /**
         * One flag answers every exists call; deploy() sets it so a test can simulate a missing
         * target.
         */
        boolean targetExists = true;

        @Override
        public void executeStatement(String schemaName, String stmnt) {
            done.add(stmnt);
        }

        @Override
        public boolean exists(Repository.ObjectSpec ds) {
            return targetExists;
        }
    }

    /**
     * The one statement is "v" plus the version, so a recorded "v1.10" names the entry that ran.
     */
    static Repository.VersionEntry entry(String version) {
        Repository.VersionEntry ve = new Repository.VersionEntry();
        ve.setVersion(version);
        ve.addStatement("v" + version);
        return ve;
    }

    /** Deploys an entry of the type with current 2.0 and the given version entries over old. */
    static String deploy(String type, String old, boolean targetExists, String... versions) throws Exception {
        Repository.ObjectEntry e = new Repository.ObjectEntry();
        e.setDeploymentType(type);
        e.setCurrent(entry("2.0"));
        e.getCurrent().addObjectSpec(new Repository.ObjectSpec("table", "t"));
        for (String v : versions) {
            e.addVersion(entry(v));
        }
        Recorder r = new Recorder();
        r.targetExists = targetExists;
        // The result is the version the entry returns, or "null", then the recorded list, for
        // example "2.0 [v1.1, v1.10, v2.0]".
        return e.deploy(r, old) + " " + r.done;
    }

    @Test
    void versionsCompareByNumberAndVersionStepsRunInOrder() throws Exception {
        // 1.10 ranks above 1.9, so parts compare as numbers, not text; a -SNAPSHOT suffix and a
        // trailing .0 do not change the order.
        assertTrue(entry("1.10").compareToVersion("1.9") > 0);
        assertEquals(0, entry("1.2-SNAPSHOT").compareToVersion("1.2.0"));
        // Versions are given unsorted as 2.0, 1.10, 1.0, 1.1; over old 1.0 the run skips 1.0,
        // orders the rest as 1.1, 1.10, 2.0, and v2.0 appears only once.
        assertEquals("2.0 [v1.1, v1.10, v2.0]", deploy("version", "1.0", true, "2.0", "1.10", "1.0", "1.1"));
        assertEquals("null []", deploy("version", "2.0", true, "2.0", "1.1"));
    }

    @Test
    void deploymentTypesDecideWhatRuns() throws Exception {
        // The current type runs the current statement when there is no old version or an older
        // one, and nothing at an equal one; always runs even at an equal one.
        assertEquals("2.0 [v2.0]", deploy("current", null, true));
        assertEquals("2.0 [v2.0]", deploy("current", "1.9", true));
        assertEquals("null []", deploy("current", "2.0", true));
        assertEquals("2.0 [v2.0]", deploy("always", "2.0", true));
        // a version entry whose target is missing gets current, without the steps
        assertEquals("2.0 [v2.0]", deploy("version", "1.0", false, "1.1", "2.0"));
        assertEquals("2.0 [v2.0]", deploy("version", "1.0", true));
        assertEquals("null []", deploy("other", "1.0", true));
        assertEquals("2.0 [v2.0]", deploy("other", null, true));

        // Over old 3.0, the entry with no type set and current 3.0 runs nothing, while the always
        // entry runs v2.0, and the repository returns 2.0 rather than the old version passed in.
        Repository rep = new Repository();
        Repository.ObjectEntry upToDate = new Repository.ObjectEntry();
        upToDate.setCurrent(entry("3.0"));
        Repository.ObjectEntry always = new Repository.ObjectEntry();
        always.setDeploymentType("always");
        always.setCurrent(entry("2.0"));
        rep.addObject(upToDate);
        rep.addObject(always);
        Recorder r = new Recorder();
        assertEquals("2.0", rep.deploy(r, "3.0"));
        assertEquals(List.of("v2.0"), r.done);
    }

    @Test
    void insertDataBindsByParameterTypeAndOnlyOutsideDryRun() throws Exception {
        try (DsProxyConnection c = DsProxyConnection.createConnection("H2"); Statement st = c.createStatement()) {
            // One column per SQL type, so each text value in the rows must be converted to its
            // column's type when bound.
            st.execute("CREATE TABLE bind (a BIGINT, b DOUBLE PRECISION, c VARCHAR(10), d DATE, e INT)");
            Repository.DataEntry de = new Repository.DataEntry("bind", List.of("a", "b", "c", "d", "e"));
            de.addRow(Arrays.asList("12", "2.5", "007", "2024-01-31", "null"));
            de.addRow(Arrays.asList("-3", ".5", "null", null, "+4"));
            // A new H2Deployer is in dry run: the first insertData leaves the table empty, as the
            // empty query result below shows.
            H2Deployer deployer = new H2Deployer(c, consumer);
            deployer.insertData(de);
            c.commit();
            assertEquals("", DeploySchemaTest.query("H2", "SELECT * FROM bind"));
            deployer.setDryRun(false);
            deployer.insertData(de);
            c.commit();
        }
        // ORDER BY a DESC puts the 12 row first; .5 comes back as 0.5, +4 as 4, 007 keeps its
        // zeros, and the word null in INT column e gives null.
        assertEquals("12|2.5|007|2024-01-31|null;-3|0.5|null|null|4", DeploySchemaTest.query("H2", "SELECT * FROM bind ORDER BY a DESC"));
    }

    @Test
    void h2TriggersKeepHistoryPerTransactionAndRefuseDuplicateKeys() throws Exception {
        try (DsProxyConnection c = DsProxyConnection.createConnection("H2"); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE tv_hist (id INT NOT NULL, v VARCHAR(10), " + DeploySchemaTest.SQDV + ")");
            H2Deployer deployer = new H2Deployer(c, consumer);
            deployer.setDryRun(false);
            // With versioning applied, the statements below write through vv_hist, while the rows
            // checked at the end are read from tv_hist.
            deployer.applyVersioning(null, "tv_hist");
            // insert and update in one transaction give one version
            st.execute("INSERT INTO vv_hist (id, v) VALUES (1, 'a')");
            st.execute("UPDATE vv_hist SET v = 'b' WHERE id = 1");
            c.commit();
            // A committed delete leaves a history row for b with delete flag Y instead of removing
            // it.
            st.execute("DELETE FROM vv_hist WHERE id = 1");
            c.commit();
            st.execute("INSERT INTO vv_hist (id, v) VALUES (1, 'c')");
            c.commit();
            SQLException e = assertThrows(SQLException.class, () -> st.execute("INSERT INTO vv_hist (id, v) VALUES (1, 'd')"));
            assertTrue(e.getMessage().contains("Unique key violated in \"PUBLIC\".\"TV_HIST\""), e.getMessage());
        }
        // a delete keeps the row's insert transaction, an insert after it starts a new one
        assertEquals("b|N|TRUE|TRUE;b|Y|TRUE|FALSE;c|N|FALSE|TRUE", DeploySchemaTest.query("H2",
                "SELECT v, sqdv_delete_flag, sqdv_insert_trx_id = (SELECT MIN(sqdv_insert_trx_id) FROM tv_hist), "
                + "sqdv_last_versioned_trx_id = sqdv_insert_trx_id FROM tv_hist ORDER BY sqdv_valid_from_dt"));
    }

    @Test
    void deployersReportEachDropOnceAndFailuresWithTheirMessage() throws Exception {
        try (DsProxyConnection c = DsProxyConnection.createConnection("H2"); Statement st = c.createStatement()) {
            new DefaultDeployer(c, consumer).dropObject(new Repository.ObjectSpec("table", "t9"));
            st.execute("CREATE TABLE t9 (a INT)");
            st.execute("CREATE INDEX i9 ON t9 (a)");
            H2Deployer h2 = new H2Deployer(c, consumer);
            h2.setDryRun(false);
            h2.dropObject(new Repository.ObjectSpec("index", "i9"));
            // A failing statement yields a COMMAND event, then a STACKTRACE event with H2's
            // message, and the SQLException still reaches the caller.
            assertThrows(SQLException.class, () -> h2.executeStatement(null, "DROP TABLE nope"));
        }
        List<String> seen = events.stream().filter(e -> e.getEventCategory() != DeploymentEvent.EventCategory.DURATION)
                .map(e -> e.getEventCategory() + " " + e.getMessage()).toList();
        assertEquals(List.of("COMMAND DROP table IF EXISTS t9", "COMMAND DROP index IF EXISTS i9", "COMMAND DROP TABLE nope"), seen.subList(0, 3));
        assertTrue(seen.get(3).startsWith("STACKTRACE Table \"NOPE\" not found"), seen.toString());
        // Exactly four left means each drop was reported once and the failure once.
        assertEquals(4, seen.size());
    }
}
