/*
 * Command-line check that looks up each given key with ConnectionReader and tries the connection
 * it describes, choosing the test by the URL's prefix. JDBC URLs are opened through
 * DsProxyConnection, HTTP and HTTPS URLs through HttpURLConnection, the URL dummy is reported as
 * passing, and anything else as unknown. With a leading -s each key yields one line of key, status
 * and URL under a header; without it, details and stack traces are printed instead. A failing key
 * never stops the loop, so later keys are still tested.
 */
package de.galvevel.ixvinix.utils;

import de.ixvinix.connectioninfo.ConnectionInfo;
import de.ixvinix.connectioninfo.ConnectionReader;
import de.ixvinix.dsproxy.DsProxyConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.DatabaseMetaData;
import java.util.Arrays;
import java.util.Properties;

public class ConnectionTest {
    /**
     * Read in run and set to DEFAULT_KEYTOOL when the JVM was started without it; the usage text
     * calls its value the mapper tool.
     */
    private static final String KEYTOOL_PROPERTY = "de.galvevel.ixvinix.mappertool";
    private static final String DEFAULT_KEYTOOL = "getkey";
    /**
     * Left-aligns the key in 20 columns and the status in 10, then the URL, so status lines for
     * keys such as SQTS_DB_1 line up under the KEY STATUS URL header.
     */
    private static final String FORMAT = "%-20s%-10s%s";

    /**
     * Ends the JVM with exit code 0 even on bad usage; run depends on this never returning,
     * because it reads args[0] right after the call.
     */
    private void errorExit() {
        System.out.println("Tests a connection from key file");
        System.out.println();
        System.out.println("Usage:");
        System.out.println("\tjava " + ConnectionTest.class.getName() + " \"[optional]\" key (1..n))");
        System.out.println("     options:");
        System.out.println("          -s         .... return only status for test (success, failed or unknown)");
        System.out.println();
        System.out.println("Example:");
        System.out.println("\tjava " + ConnectionTest.class.getName() + " SQTS_DB_1");
        System.out.println("Opens and tests the connection with name SQTS_DB_1");
        System.out.println("\tjava " + ConnectionTest.class.getName() + " -s SQTS_DB_1 SQTS_DB_2");
        System.out.println("Opens, tests and return only status for connections SQTS_DB_1 and SQTS_DB_2");
        System.out.println();
        System.out.println("You can overwrite the ixvinix default mapper tool by:");
        System.out.println("\t-D" + KEYTOOL_PROPERTY + "=mymappertool");
        System.out.println("Otherwise the default (" + DEFAULT_KEYTOOL + ") is used");
        System.exit(0);
    }

    /**
     * Makes no connection; a key whose URL is exactly dummy always reports success.
     */
    private void testDummy(String key, String url) {
        System.out.println(String.format(FORMAT, key, "success", url));
    }

    private void testJDBC(String key, boolean only_result, String url) {
        // Try-with-resources closes the connection on both paths, so in -s mode the test is only
        // that it can be created and closed.
        try (DsProxyConnection dsConnection = DsProxyConnection.createConnection(key)) {
            if (only_result) {
                System.out.println(String.format(FORMAT, key, "success", url));
            } else {
                DatabaseMetaData databaseMetaData = dsConnection.getMetaData();
                System.out.println("Successfully connected to database server");
                System.out.println("Server Product Name ....... " + databaseMetaData.getDatabaseProductName());
                System.out.println("Server Product Version .... " + databaseMetaData.getDatabaseProductVersion());
                System.out.println("Driver Name ............... " + databaseMetaData.getDriverName());
                System.out.println("Driver Version ............ " + databaseMetaData.getDriverVersion());
                System.out.println("Database URL .............. " + dsConnection.getUrl());
                System.out.println("Database Schema ........... " + dsConnection.getConnectionSchema());
                System.out.println("QuoteMixedCase............. " + dsConnection.getQuoteMixedCase());
                System.out.println("StoresUpperCaseIdentifiers. " + dsConnection.getStoresUpperCaseIdentifiers());
                System.out.println("SupportsIdentifierCase..... " + dsConnection.getSupportsIdentifierCase());
                System.out.println("NeverChangeCaseStyle....... " + dsConnection.getNeverChangeCaseStyle());
                System.out.println("UseEscapeSyntaxForCall..... " + dsConnection.getUseEscapeSyntaxForCall());
                System.out.println("SupportsProcedureCalls..... " + dsConnection.getSupportsProcedureCalls());
                System.out.println("HasSchemaTerme............. " + dsConnection.getHasSchemaTerm());
                System.out.println("HasTransaction............. " + dsConnection.getHasTransaction());
                System.out.println("SupportsBatchUpdates....... " + dsConnection.getSupportsBatchUpdates());
            }
        } catch (Exception e) {
            // Any failure, whether at creation, in the metadata calls or when closing, prints one
            // failed line; the stack trace follows only in detailed mode.
            System.out.println(String.format(FORMAT, key, "failed", url));
            if (!only_result) {
                e.printStackTrace();
            }
        }
    }

    private void testWebservice(String key, boolean only_result, ConnectionInfo connectionInfo) {
        String urlStringRaw = connectionInfo.getUrl();
        String httpsProxyHost = connectionInfo.getParam("https.proxyHost");
        String httpsProxyPort = connectionInfo.getParam("https.proxyPort");
        // Both proxy parameters must be present; they are written as JVM-wide system properties
        // and are not reset, so they stay in effect for keys tested later in the same run.
        if (httpsProxyHost != null && httpsProxyPort != null) {
            Properties systemProperties = System.getProperties();
            systemProperties.setProperty("https.proxyHost", httpsProxyHost);
            systemProperties.setProperty("https.proxyPort", httpsProxyPort);
        }
        HttpURLConnection httpConnection = null;
        try {
            URL url = new URL(urlStringRaw);
            httpConnection = (HttpURLConnection) url.openConnection();
            // Success only requires that connect() returns without an IOException; no response
            // code is read.
            httpConnection.connect();
            if (only_result) {
                System.out.println(String.format(FORMAT, key, "success", urlStringRaw));
            } else {
                System.out.println("Successfully connected to web server");
                System.out.println("Database URL .............. " + urlStringRaw);
            }
        } catch (IOException e) {
            // A malformed URL also lands here, since MalformedURLException is an IOException.
            System.out.println(String.format(FORMAT, key, "failed", connectionInfo.getUrl()));
            if (!only_result) {
                e.printStackTrace();
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

    private void run(String[] args) {
        String[] keys;
        boolean only_result;
        if (args.length == 0) {
            errorExit();
        }

        // -s is recognised only as the first argument; later it is taken as a key, and -s on its
        // own shows usage.
        if (args[0].equals("-s")) {
            if (args.length == 1) {
                errorExit();
            }
            only_result = true;
            keys = Arrays.copyOfRange(args, 1, args.length);
            System.out.println(String.format(FORMAT, "KEY", "STATUS", "URL"));
        } else {
            only_result = false;
            keys = args;
        }
        ConnectionReader connectionReader = ConnectionReader.getInstance();
        String keyToolProperty = System.getProperty(KEYTOOL_PROPERTY);
        if (keyToolProperty == null) {
            System.setProperty(KEYTOOL_PROPERTY, DEFAULT_KEYTOOL);
        }
        // Each key is handled independently: errors from the lookup or from reading its URL are
        // caught below and reported without stopping the loop.
        for (String key : keys) {
            try {
                ConnectionInfo connectionInfo = connectionReader.readConnectionInfo(key);
                String url = connectionInfo.getUrl();
                if (url.startsWith("jdbc:")) {
                    testJDBC(key, only_result, url);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    testWebservice(key, only_result, connectionInfo);
                } else if ("dummy".equals(url)) {
                    testDummy(key, url);
                } else {
                    System.out.println(String.format(FORMAT, key, "unknown", url));
                }
            } catch (Exception e) {
                if (only_result) {
                    System.out.println(String.format(FORMAT, key, "failed", "unknown"));
                } else {
                    System.out.println("Cannot get connection information for key: " + key);
                }
            }
        }
    }

    public static void main(String[] args) {
        ConnectionTest connectionTest = new ConnectionTest();
        connectionTest.run(args);
    }
}
