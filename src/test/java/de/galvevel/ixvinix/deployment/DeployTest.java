/*
 * Runs the Deploy and DeploySchema programs in separate JVMs against stub ixvinix servers started
 * in this JVM, using the SRV key from the server key file. Each test checks the exit code, the
 * printed output and, where needed, the rows in SRV or the requests a server recorded. Each server
 * reports the version passed to its constructor, and the tests vary it to compare output and
 * requests. The HTTPS test adds a generated keystore, an auth stub and a properties file in a
 * temporary home.
 */
package de.galvevel.ixvinix.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.utils.Programs;
import de.ixvinix.connectioninfo.ConnectionReader;
import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.stubs.AuthServer;
import de.ixvinix.stubs.IxvinixServer;
import de.ixvinix.test.TestKeyfileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Deploy and DeploySchema --url against the server stand-in, which runs in-process and resolves
 * keys through TestKeyfileReader; the programs run in a new JVM whose user.home is a temp dir.
 */
class DeployTest {
    /**
     * Minimal repository JSON: version 5.3.0 with a single connectionData section holding no
     * connections, as the printed summary shows.
     */
    static final String REPO = "{\"version\":\"5.3.0\",\"connectionData\":{\"connections\":[]}}";

    @TempDir
    static Path dir;
    static IxvinixServer server;

    @BeforeAll
    static void start() throws Exception {
        new TestKeyfileReader("/de/galvevel/ixvinix/deployment/server-keyfile.json");
        // Port 0 lets the system choose a free port, which is read back through getUrl.
        server = new IxvinixServer(0, "5.3.0", null, null).start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        new ConnectionReader() {
        };
    }

    static String file(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    static String schema(String statement) throws Exception {
        // The file name comes from the statement's hash code, so repeating a statement rewrites
        // the same file.
        return file(statement.hashCode() + ".hjson", "{ objectList: [ { current: { version: \"1\", statements: [ \"" + statement + "\" ] } } ] }");
    }

    static String run(Path home, Class<?> main, String... args) throws Exception {
        // Pointing user.home at a temp dir makes the child read the home that the test prepares
        // instead of the user's own.
        Programs.Result r = Programs.run(List.of("-Duser.home=" + home), null, main, args);
        return r.exitCode + " " + r.out;
    }

    @Test
    void deploysSchemaOverHttpAndReportsErrors() throws Exception {
        // The arguments are the server URL, the command, the schema file and a JSON option list;
        // the output starts with an OUTPUT: section that holds the deploy log.
        String out = run(dir, Deploy.class, server.getUrl(), "Schema", schema("CREATE TABLE ixv_srv (a INT)"), "{\"dbid\":\"SRV\"}");
        assertTrue(out.startsWith("0 OUTPUT:\nUpgrading from: null\nExecute Statement: CREATE TABLE ixv_srv (a INT)\nSuccess: Upgraded to: 1\n"), out);
        assertTrue(out.endsWith("Success: Deployment without errors\n"), out);
        try (DsProxyConnection c = DsProxyConnection.createConnection("SRV"); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ixv_srv")) {
            assertTrue(rs.next());
        }

        // Deploying the same create again fails because ixv_srv now exists: exit 1, an ERRORS
        // section with the database message, and a final Fail line.
        out = run(dir, Deploy.class, server.getUrl(), "Schema", schema("CREATE TABLE ixv_srv (a INT)"), "{\"dbid\":\"SRV\"}");
        assertTrue(out.startsWith("1 OUTPUT:\n"), out);
        assertTrue(out.contains("ERRORS:\nFail: Table \"IXV_SRV\" already exists"), out);
        assertTrue(out.endsWith("Fail: Deployment with errors\n"), out);
    }

    @Test
    void autoVersionWithoutVersionkeyUsesTheDefaultVersionTable() throws Exception {
        try (DsProxyConnection c = DsProxyConnection.createConnection("SRV"); Statement st = c.createStatement()) {
            // The default version table is created up front; the two runs below read and write it
            // without a versionkey.
            st.execute("CREATE TABLE vv_ixvinix_version (version_type VARCHAR(20), version VARCHAR(20))");
            c.commit();
        }
        String file = schema("CREATE TABLE ixv_srv_auto (a INT)");
        String options = "{\"dbid\":\"SRV\",\"version\":\"AUTO\",\"maintain-version\":\"true\"}";
        String out = run(dir, Deploy.class, server.getUrl(), "Schema", file, options);
        assertTrue(out.startsWith("0 OUTPUT:\nUpgrading from: null\nExecute Statement: CREATE TABLE ixv_srv_auto (a INT)\nSuccess: Upgraded to: 1\n"), out);
        out = run(dir, Deploy.class, server.getUrl(), "Schema", file, options);
        // The second run reads version 1 from that table and has nothing to do.
        assertTrue(out.startsWith("0 OUTPUT:\nUpgrading from: 1\nSuccess: Nothing to be done\n"), out);
    }

    @Test
    void deploySchemaWithUrlPrintsWhatALocalRunPrints() throws Exception {
        // With --url, DeploySchema goes through the server yet prints exactly what a local run
        // prints, without the OUTPUT: wrapper.
        assertEquals("0 Upgrading from: null\nExecute Statement: CREATE TABLE ixv_srv_url (a INT)\nSuccess: Upgraded to: 1\n",
                run(dir, DeploySchema.class, "--url", server.getUrl(), "--dbid", "SRV", "--version", "FULL",
                        schema("CREATE TABLE ixv_srv_url (a INT)")));
    }

    @Test
    void repositoryIsWrappedInAListOnlyForServiceVersion1() throws Exception {
        String repo = file("repo.json", REPO);
        // Against a 5.3.0 server the output has a "List of 1 repositories" line before the
        // summary.
        assertEquals("0 OUTPUT:\nList of 1 repositories\nRepository 5.3.0: 1 sections [connectionData]\n\nSuccess: Deployment without errors\n",
                run(dir, Deploy.class, server.getUrl(), "Repository", repo));
        IxvinixServer old = new IxvinixServer(0, "4.9.9", null, null).start();
        try {
            // Against 4.9.9 the same file prints only the repository summary.
            assertEquals("0 OUTPUT:\nRepository 5.3.0: 1 sections [connectionData]\n\nSuccess: Deployment without errors\n",
                    run(dir, Deploy.class, old.getUrl(), "Repository", repo));
        } finally {
            old.stop();
        }
    }

    @Test
    void wrongArgumentsGiveUsage() throws Exception {
        String usage = "Usage:\ndeploy <url> {Repository|Schema} < file> [<json-option-list>]\n";
        // Too few arguments and an unknown command both exit with 22 and print their message, then
        // the usage text and an empty line.
        assertEquals("22 Wrong amount of parameters\n" + usage + "\n", run(dir, Deploy.class, server.getUrl(), "Schema"));
        assertEquals("22 Unknown command \"Project\"\n" + usage + "\n", run(dir, Deploy.class, server.getUrl(), "Project", "f"));
    }

    @Test
    void httpsSendsTheTokenOnlyToServersFrom5_2_9_0_2() throws Exception {
        // the server's keystore also serves the client as its trust store
        String keystore = dir.resolve("server.p12").toString();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ixvinix",
                "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-keystore", keystore, "-storepass", "changeit")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        AuthServer auth = new AuthServer(0).start();
        // Both HTTPS servers share the keystore and differ only in the version they report.
        IxvinixServer current = new IxvinixServer(0, "5.2.9.0.2", keystore, "changeit").start();
        IxvinixServer older = new IxvinixServer(0, "5.2.9", keystore, "changeit").start();
        try {
            Path home = dir.resolve("home");
            Files.createDirectories(home.resolve(".ixvinix"));
            // The temp home's ixvinix.properties gives the trust store and the auth server URL
            // with its token endpoint; the final empty string ends the file with a newline.
            Files.writeString(home.resolve(".ixvinix/ixvinix.properties"), String.join("\n", "trustStore=" + keystore,
                    "trustStorePassword=changeit", "de.ixvinix.authserver.url=" + auth.getUrl(), "de.ixvinix.authserver.tokenendpoint=token", ""));
            String repo = file("repo.json", REPO);
            for (IxvinixServer s : List.of(current, older)) {
                // the token's exp is epoch seconds, whatever the client's time zone
                Programs.Result r = Programs.run(List.of("-Duser.home=" + home, "-Duser.timezone=Europe/Berlin"), null,
                        Deploy.class, s.getUrl(), "Repository", repo);
                assertTrue(r.out.endsWith("Success: Deployment without errors\n"), r.out);
            }
            // The newer server saw three requests: ServerVersion, ServerInfo, then a
            // DeployRepository carrying a user with an "@" in it.
            assertEquals(3, current.getRequests().size());
            assertEquals(List.of("ServerVersion", "ServerInfo"), current.getRequests().subList(0, 2));
            assertTrue(current.getRequests().get(2).matches("DeployRepository user=.+@.+"), current.getRequests().toString());
            // The older server got no ServerInfo request and no user on its DeployRepository.
            assertEquals(List.of("ServerVersion", "DeployRepository"), older.getRequests());
        } finally {
            auth.stop();
            current.stop();
            older.stop();
        }
    }
}
