/*
 * Integration tests that run deploySchema in-process against H2 (keys H2 and H2B), PostgreSQL (PG)
 * and MariaDB, each resolved through the test key file. Every deploy call writes the schema text
 * to a numbered file in the shared temp dir, builds the option map the way main does, and the test
 * then checks the step log or the error list and reads tables back with query. setUp recreates the
 * PG test schema and loads a SQL script into it, emptyH2 drops every H2 object before each test,
 * and tearDown removes the PG schema and the MariaDB tables.
 */
package de.galvevel.ixvinix.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.utils.Programs;
import de.ixvinix.connectioninfo.ConnectionReader;
import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.test.TestKeyfileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The DeploySchema jobs. They run in-process through deploySchema(Repository, DeployOptions, ...),
 * which main calls after parsing its options (exit code 1 when the error list is not empty); main
 * itself runs in a new JVM with the getkey stand-in for its exit codes.
 */
class DeploySchemaTest {
    /**
     * The six versioning columns plus a primary key over id and valid-from, appended to every
     * tv_customer create through %1$s; that key lets one id hold several history rows, which the
     * history query below needs.
     */
    static final String SQDV = "sqdv_valid_from_dt TIMESTAMP NOT NULL, sqdv_valid_to_dt TIMESTAMP NOT NULL, "
            + "sqdv_delete_flag CHAR(1) NOT NULL, sqdv_insert_trx_id BIGINT, sqdv_last_versioned_trx_id BIGINT, "
            + "sqdv_last_change_trx_id BIGINT, PRIMARY KEY (id, sqdv_valid_from_dt)";
    /**
     * Template whose %s is the version; statementsIfNotExists creates the version table only where
     * it is missing, and the REPOSITORY row that the tests read back lives in it.
     */
    static final String VERSION_TABLE = """
            { current: { version: "%s", statementsIfNotExists: [ { type: "table", object: "vv_ixvinix_version",
              statements: [ "CREATE TABLE vv_ixvinix_version (version_type VARCHAR(20), version VARCHAR(20))" ] } ] } }
            """;
    /**
     * Repository at 1.1: current drops and recreates tv_customer with credit, applies versioning
     * and loads rows into the vv_customer view, while versions lists the 1.0 create and the 1.1
     * ALTER that AUTO picks from. The text "null" loads SQL NULL, and "7" comes back as 7.00
     * through NUMERIC(10,2).
     */
    static final String EXAMPLE = "{ objectList: [\n" + VERSION_TABLE.formatted("1.1") + """
            { deploymentType: "version"
              current: { version: "1.1", optionalDrop: [ { type: "table", object: "tv_customer" } ],
                statements: [ "CREATE TABLE tv_customer (id INT NOT NULL, name VARCHAR(40), since DATE, credit NUMERIC(10,2), %1$s)" ],
                tableVersioning: "tv_customer",
                data: [ { target: "vv_customer", columns: [ "id", "name", "since", "credit" ],
                          rows: [ [ "1", "Anna", "2024-01-31", "100.50" ], [ "2", "Ben", "null", "7" ] ] } ] }
              versions: [
                { version: "1.0", statements: [ "CREATE TABLE tv_customer (id INT NOT NULL, name VARCHAR(40), since DATE, %1$s)" ], tableVersioning: "tv_customer" }
                { version: "1.1", statements: [ "ALTER TABLE tv_customer ADD COLUMN credit NUMERIC(10,2)" ], tableVersioning: "tv_customer" } ] } ] }
            """.formatted(SQDV);
    /**
     * Older repository at 1.0, without credit and with only Anna's row, deployed first to give the
     * upgrade tests a starting version.
     */
    static final String VERSION_1_0 = "{ objectList: [\n" + VERSION_TABLE.formatted("1.0") + """
            { deploymentType: "version"
              current: { version: "1.0", statements: [ "CREATE TABLE tv_customer (id INT NOT NULL, name VARCHAR(40), since DATE, %1$s)" ],
                tableVersioning: "tv_customer", data: [ { target: "vv_customer", columns: [ "id", "name" ], rows: [ [ "1", "Anna" ] ] } ] }
              versions: [ { version: "1.0", statements: [ "CREATE TABLE tv_customer (id INT NOT NULL, name VARCHAR(40), since DATE, %1$s)" ], tableVersioning: "tv_customer" } ] } ] }
            """.formatted(SQDV);

    @TempDir
    static Path dir;
    static final AtomicInteger runs = new AtomicInteger();

    @BeforeAll
    static void setUp() throws Exception {
        // Created for what its constructor does: afterwards the keys H2, H2B, PG and MARIADB
        // resolve in DsProxyConnection.createConnection.
        new TestKeyfileReader("/de/galvevel/ixvinix/deployment/keyfile.json");
        try (InputStream in = DeploySchemaTest.class.getResourceAsStream("/sql/pr_sqdv_gen.sql")) {
            // The schema is dropped and recreated so PG starts empty, then the whole script text
            // is sent as one statement.
            exec("PG", "DROP SCHEMA IF EXISTS ixv_deploy_test CASCADE", "CREATE SCHEMA ixv_deploy_test",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @AfterAll
    static void tearDown() throws Exception {
        exec("PG", "DROP SCHEMA ixv_deploy_test CASCADE");
        // MariaDB tables are dropped one by one; IF EXISTS keeps this working when the MariaDB
        // test did not run or failed early.
        exec("MARIADB", "DROP TABLE IF EXISTS ixv_dep_item", "DROP TABLE IF EXISTS ixv_dep_version");
        // Like the key file reader in setUp, this anonymous subclass is built only for its
        // constructor's effect.
        new ConnectionReader() {
        };
    }

    @BeforeEach
    void emptyH2() throws Exception {
        // Both H2 databases are wiped so no version table survives from an earlier test, and AUTO
        // runs start from version null.
        exec("H2", "DROP ALL OBJECTS");
        exec("H2B", "DROP ALL OBJECTS");
    }

    static void exec(String key, String... sqls) throws Exception {
        try (DsProxyConnection c = DsProxyConnection.createConnection(key); Statement st = c.createStatement()) {
            for (String sql : sqls) {
                st.execute(sql);
                // Commits after every statement, so earlier statements stay in place even if a
                // later one throws.
                c.commit();
            }
        }
    }

    /**
     * Joins columns with "|" and rows with ";" in result order; a SQL NULL shows as "null" and an
     * empty result as "", so rows (1, Anne) and (3, Cleo) give "1|Anne;3|Cleo".
     */
    static String query(String key, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (DsProxyConnection c = DsProxyConnection.createConnection(key); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(String.join("|", row));
            }
        }
        return String.join(";", rows);
    }

    /** Options as main puts them; each extra "name=value" replaces one. */
    static DeploySchemaResponsePayload deploy(String schema, String key, String... options) throws Exception {
        int n = runs.incrementAndGet();
        Path file = Files.writeString(dir.resolve("schema" + n + ".hjson"), schema);
        // Defaults that match main's; the name=value options passed by each test override single
        // entries.
        Map<String, String> map = new HashMap<>(Map.of("version", "AUTO", "try", "false", "maintain-version", "false",
                "versionkey", DeploySchema.DEFAULT_VERSION_KEY, "verbose", "false"));
        // With a null key dbid is left out, which the failure test uses to get its missing-dbid
        // line.
        if (key != null) {
            map.put("dbid", key);
        }
        for (String option : options) {
            // The name is the text before the first "=" and the value is everything after it, so a
            // value may itself contain "=".
            map.put(option.split("=")[0], option.split("=", 2)[1]);
        }
        return new DeploySchema().deploySchema(Repository.read(file.toString()), new DeployOptions(map), "test" + n);
    }

    static String log(DeploySchemaResponsePayload result) {
        // Fails the test on any error first; log entries carry their own newlines, so they are
        // joined with nothing in between.
        assertEquals(List.of(), result.getErrorList());
        return String.join("", result.getList("log"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"H2", "PG"})
    void fullDeploymentVersionsTableWhoseViewKeepsHistory(String key) throws Exception {
        String log = log(deploy(EXAMPLE, key, "version=FULL", "maintain-version=true"));
        // FULL drops the existing table before creating it, and the run ends with versioning, the
        // data load and the success line.
        assertTrue(log.contains("Drop Object: table : tv_customer\nExecute Statement: CREATE TABLE tv_customer"), log);
        assertTrue(log.contains("Apply Versioning for: tv_customer\nAdd data to: vv_customer\nSuccess: Upgraded to: 1.1\n"), log);
        // maintain-version=true wrote the deployed version under the REPOSITORY key.
        assertEquals("REPOSITORY|1.1", query(key, "SELECT version_type, version FROM vv_ixvinix_version"));
        assertEquals("1|Anna|2024-01-31|100.50;2|Ben|null|7.00", query(key, "SELECT id, name, since, credit FROM vv_customer ORDER BY id"));

        // Each change is committed on its own, so each lands in a separate transaction.
        exec(key, "INSERT INTO vv_customer (id, name) VALUES (3, 'Cleo')", "UPDATE vv_customer SET name = 'Anne' WHERE id = 1",
                "DELETE FROM vv_customer WHERE id = 2");
        assertEquals("1|Anne;3|Cleo", query(key, "SELECT id, name FROM vv_customer ORDER BY id"));
        // vv_customer hides the deleted id 2, while vd_customer still lists it with flag Y.
        assertEquals("1|N;2|Y;3|N", query(key, "SELECT id, sqdv_delete_flag FROM vd_customer ORDER BY id"));
        // Ordered by valid-from: the update kept the closed Anna row before Anne, and the delete
        // added a second Ben row flagged Y.
        assertEquals("1|Anna|N;1|Anne|N;2|Ben|N;2|Ben|Y;3|Cleo|N",
                query(key, "SELECT id, name, sqdv_delete_flag FROM tv_customer ORDER BY id, sqdv_valid_from_dt"));
        // closed versions end where their successors start
        assertEquals("2", query(key, "SELECT COUNT(*) FROM tv_customer o JOIN tv_customer n ON n.id = o.id "
                + "AND n.sqdv_valid_from_dt = o.sqdv_valid_to_dt AND n.sqdv_insert_trx_id = o.sqdv_insert_trx_id"));
    }

    @Test
    void fullDeploymentIntoMariaDbWithDefaultDeployer() throws Exception {
        String schema = """
                { objectList: [
                  { current: { version: "2", statementsIfNotExists: [ { type: "table", object: "ixv_dep_version",
                    statements: [ "CREATE TABLE IF NOT EXISTS ixv_dep_version (version_type VARCHAR(20), version VARCHAR(20))" ] } ] } }
                  { current: { version: "2", optionalDrop: [ { type: "table", object: "ixv_dep_item" } ],
                    statements: [ "CREATE TABLE ixv_dep_item (id INT PRIMARY KEY, price DECIMAL(8,2), added DATE)" ],
                    data: [ { target: "ixv_dep_item", columns: [ "id", "price", "added" ],
                              rows: [ [ "1", "9.99", "2024-02-29" ], [ "2", "null", "null" ] ] } ] } } ] }
                """;
        // The version key names the table ixv_dep_version, its key column version_type and the key
        // value REPOSITORY.
        String log = log(deploy(schema, "MARIADB", "version=FULL", "maintain-version=true",
                "versionkey=version:ixv_dep_version:version_type:REPOSITORY"));
        assertTrue(log.endsWith("Add data to: ixv_dep_item\nSuccess: Upgraded to: 2\n"), log);
        // The text "null" again loads SQL NULL, here into both the DECIMAL and the DATE column.
        assertEquals("1|9.99|2024-02-29;2|null|null", query("MARIADB", "SELECT id, price, added FROM ixv_dep_item ORDER BY id"));
        assertEquals("2", query("MARIADB", "SELECT version FROM ixv_dep_version WHERE version_type = 'REPOSITORY'"));
    }

    @Test
    void autoVersionDeploysOnlyNewerVersionEntries() throws Exception {
        assertTrue(log(deploy(VERSION_1_0, "H2", "version=FULL", "maintain-version=true")).contains("Success: Upgraded to: 1.0"));
        // With the default AUTO, only the 1.1 entry of versions runs: the table is altered, not
        // recreated, and Anna keeps her row with credit null.
        String log = log(deploy(EXAMPLE, "H2", "maintain-version=true"));
        assertTrue(log.startsWith("Upgrading from: 1.0\nExecute Statement: ALTER TABLE tv_customer ADD COLUMN credit"), log);
        assertFalse(log.contains("CREATE TABLE tv_customer"), log);
        assertEquals("1|Anna|null", query("H2", "SELECT id, name, credit FROM vv_customer"));
        assertEquals("1.1", query("H2", "SELECT version FROM vv_ixvinix_version"));
        // A third run finds 1.1 recorded and does nothing.
        assertEquals("Upgrading from: 1.1\nSuccess: Nothing to be done\n", log(deploy(EXAMPLE, "H2")));
    }

    @Test
    void versionKeyValueWithQuoteIsReadAndWritten() throws Exception {
        // A key value with a single quote must be written and then found again by the next AUTO
        // run.
        String versionKey = "versionkey=version:vv_ixvinix_version:version_type:CUSTOMER'S";
        log(deploy(VERSION_1_0, "H2", "version=FULL", "maintain-version=true", versionKey));
        assertEquals("CUSTOMER'S|1.0", query("H2", "SELECT version_type, version FROM vv_ixvinix_version"));
        assertTrue(log(deploy(EXAMPLE, "H2", versionKey)).startsWith("Upgrading from: 1.0\n"));
    }

    @Test
    void tryRunListsTheStepsAndChangesNothing() throws Exception {
        String log = log(deploy(EXAMPLE, "H2", "version=FULL", "try=true"));
        assertTrue(log.contains("Execute Statement: CREATE TABLE vv_ixvinix_version"), log);
        assertTrue(log.contains("Add data to: vv_customer\nSuccess: Upgraded to: 1.1\n"), log);
        // try=true logs every step, the version table create included, yet H2's PUBLIC schema ends
        // with no tables.
        assertEquals("0", query("H2", "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"));
    }

    @Test
    void metaDataWritesDsdbFileThatDeploysIntoEmptyDatabase() throws Exception {
        exec("H2", "CREATE TABLE shop (id INT PRIMARY KEY, name VARCHAR(30) NOT NULL, opened DATE)",
                "INSERT INTO shop VALUES (1, 'North', DATE '2020-05-01'), (2, 'South', NULL)");
        MetaData.Table table = new MetaData.Table("SHOP");
        try (DsProxyConnection c = DsProxyConnection.createConnection("H2")) {
            // Reads the columns of PUBLIC.SHOP from H2; persistTable then writes them, with the
            // rows from readData, to dsdb/shop.dsdb.
            table.readColumnsMetadata(c, null, "PUBLIC", "SHOP");
            new MetaData().persistTable(dir.resolve("dsdb").toString(), Map.of(), table, table.readData(c));
        }
        String log = log(deploy(Files.readString(dir.resolve("dsdb/shop.dsdb")), "H2B", "version=FULL"));
        // The version in the success line comes from the written file, since the schema passed
        // here is exactly that file.
        assertTrue(log.endsWith("Success: Upgraded to: 3.1.1\n"), log);
        // The copy in the empty H2B must equal the source row for row, including the NULL date.
        assertEquals(query("H2", "SELECT * FROM shop ORDER BY id"), query("H2B", "SELECT * FROM shop ORDER BY id"));
    }

    @Test
    void failuresGiveFailLineAndCommitNothing() throws Exception {
        // A missing dbid and an unknown key each give exactly one Fail line.
        assertEquals(List.of("Fail: No dbid given"), deploy(EXAMPLE, null).getErrorList());
        assertEquals(List.of("Fail: Unknown key specified"), deploy(EXAMPLE, "NO_SUCH_KEY").getErrorList());
        String schema = """
                { objectList: [ { current: { version: "1",
                  statements: [ "CREATE TABLE ixv_rejected (a INT)", "INSERT INTO ixv_rejected VALUES ('no number')" ] } } ] }
                """;
        // PG rejects the INSERT, and the query below finds no ixv_rejected table, so the earlier
        // CREATE was rolled back with it.
        List<String> errors = deploy(schema, "PG", "version=FULL").getErrorList();
        assertTrue(errors.get(0).startsWith("Fail: ERROR: invalid input syntax for type integer"), errors.toString());
        assertEquals("", query("PG", "SELECT 1 FROM information_schema.tables WHERE table_name = 'ixv_rejected'"));
    }

    @Test
    void mainExitCodes() throws Exception {
        // One key file line in KEY=json form; the H2 database file lives in the temp dir.
        Path keys = Files.writeString(dir.resolve("keys"), "H2={\"url\":\"jdbc:h2:" + dir.resolve("h2main") + "\",\"user\":\"sa\"}\n");
        String file = Files.writeString(dir.resolve("t1.hjson"),
                "{ objectList: [ { current: { version: \"1\", statements: [ \"CREATE TABLE t1 (a INT)\" ] } } ] }").toString();
        // With no file argument the program exits with 22 and prints the usage text listing
        // --dbid; (?s) lets .* cross line breaks.
        assertTrue(main(keys).matches("(?s)22 Exactly one parameter file argument is required\nusage:.*--dbid.*"));
        assertTrue(main(keys, "a", "b").startsWith("22 Exactly one parameter file argument is required"));
        // A file but no dbid: exit 1, with the Fail line as the only output.
        assertEquals("1 Fail: No dbid given\n", main(keys, file));
        // With all options given the exit code is 0 and the log is printed as is.
        assertEquals("0 Upgrading from: null\nExecute Statement: CREATE TABLE t1 (a INT)\nSuccess: Upgraded to: 1\n",
                main(keys, "--dbid", "H2", "--version", "FULL", "--verbose", "false", file));
    }

    /** Runs main as the README starts it; gives the exit code and the output. */
    static String main(Path keys, String... args) throws Exception {
        // Exit code and printed output are joined with one space, which the assertions above
        // match.
        Programs.Result r = Programs.runWithKeyFile(keys, true, DeploySchema.class, args);
        return r.exitCode + " " + r.out;
    }
}
