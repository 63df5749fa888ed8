/*
 * Runs the ConnectionTest program in its own JVM against a key file written once for the class.
 * The file has entries for an H2 file database, local PostgreSQL and MariaDB servers, a refused
 * database, an unreachable HTTPS URL, a local HTTP server started here, a dummy URL and an FTP
 * URL. The tests check the metadata printout for three databases, the one-line-per-key status
 * table and the usage text. The PostgreSQL and MariaDB cases need those servers on their standard
 * local ports.
 */
package de.galvevel.ixvinix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs ConnectionTest as the README starts it: stubs/getkey as mapper tool, IXVINIX_KEYFILE naming
 * the key file.
 */
class ConnectionTestProgramTest {
    private static final String PG_URL = "jdbc:postgresql://127.0.0.1:5432/test?stringtype=unspecified";
    private static final String MARIADB_URL = "jdbc:mariadb://127.0.0.1:3306/test";

    @TempDir
    static Path dir;
    static String h2Url;
    static HttpServer web;
    static String webUrl;

    @BeforeAll
    static void keyFile() throws Exception {
        h2Url = "jdbc:h2:" + dir.resolve("h2db");
        // Port 0 lets the system pick a free port; the actual port is read back to build the URL
        // of the WEBUP entry. The server has no handlers, yet WEBUP still reports success below.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.start();
        webUrl = "http://127.0.0.1:" + web.getAddress().getPort() + "/api";
        // Each line is KEY=JSON, and the trailing empty string ends the file with a newline. WEB
        // points at port 9 and routes through a proxy on port 9, and the status table expects it
        // to fail.
        Files.writeString(dir.resolve("keyfile"), String.join("\n",
                "H2={\"url\":\"" + h2Url + "\",\"user\":\"sa\",\"password\":\"\"}",
                "PG={\"url\":\"" + PG_URL + "\",\"user\":\"postgres\"}",
                "MARIADB={\"url\":\"" + MARIADB_URL + "\",\"user\":\"root\",\"password\":\"\"}",
                "REFUSED={\"url\":\"jdbc:postgresql://127.0.0.1:5432/no_such_database\",\"user\":\"postgres\"}",
                "WEB={\"url\":\"https://127.0.0.1:9/api\",\"params\":{\"https.proxyHost\":\"127.0.0.1\",\"https.proxyPort\":\"9\"}}",
                "WEBUP={\"url\":\"" + webUrl + "\"}",
                "DUMMY={\"url\":\"dummy\"}",
                "FTP={\"url\":\"ftp://127.0.0.1/x\"}", ""));
    }

    static String run(String... args) throws Exception {
        // Stderr is discarded so only stdout is compared; a non-zero exit code fails the test with
        // the output as message.
        Programs.Result r = Programs.runWithKeyFile(dir.resolve("keyfile"), false, ConnectionTest.class, args);
        assertEquals(0, r.exitCode, r.out);
        return r.out;
    }

    @AfterAll
    static void stopWeb() {
        // A delay of 0 stops the server without waiting for open exchanges.
        web.stop(0);
    }

    @Test
    void printsMetadataOfH2PostgresAndMariaDb() throws Exception {
        String out = run("H2", "PG", "MARIADB");
        // A limit of -1 keeps trailing empty strings, so the piece count minus one equals the
        // number of success lines even when the output ends with one.
        assertEquals(3, out.split("Successfully connected to database server\n", -1).length - 1, out);
        for (String line : List.of("Server Product Name ....... H2\n", "Database URL .............. " + h2Url + "\n",
                "Database Schema ........... PUBLIC\n", "StoresUpperCaseIdentifiers. true\n",
                "Server Product Name ....... PostgreSQL\n", "Database URL .............. " + PG_URL + "\n",
                "Database Schema ........... public\n", "UseEscapeSyntaxForCall..... false\n",
                "Server Product Name ....... MariaDB\n", "Database URL .............. " + MARIADB_URL + "\n",
                "Database Schema ........... test\n", "HasSchemaTerme............. false\n",
                "SupportsBatchUpdates....... true\n")) {
            assertTrue(out.contains(line), line + " missing in\n" + out);
        }
    }

    @Test
    void statusModePrintsOneLinePerKey() throws Exception {
        // Key and status columns are padded to 20 and 10 characters.
        String format = "%-20s%-10s%s%n";
        String expected = String.format(format, "KEY", "STATUS", "URL")
                + String.format(format, "H2", "success", h2Url)
                + String.format(format, "REFUSED", "failed", "jdbc:postgresql://127.0.0.1:5432/no_such_database")
                + String.format(format, "WEB", "failed", "https://127.0.0.1:9/api")
                + String.format(format, "WEBUP", "success", webUrl)
                + String.format(format, "DUMMY", "success", "dummy")
                + String.format(format, "FTP", "unknown", "ftp://127.0.0.1/x")
                + String.format(format, "MISSING", "failed", "unknown");
        // MISSING has no entry in the key file, so it gets status failed and URL "unknown"; FTP
        // gets status unknown. The exit code is still 0, since run checks it.
        assertEquals(expected, run("-s", "H2", "REFUSED", "WEB", "WEBUP", "DUMMY", "FTP", "MISSING"));
        // Without -s, an unknown key prints a message and still exits with 0.
        assertEquals("Cannot get connection information for key: MISSING\n", run("MISSING"));
    }

    @Test
    void printsUsageWithoutArguments() throws Exception {
        assertTrue(run().startsWith("Tests a connection from key file\n\nUsage:\n"));
    }
}
