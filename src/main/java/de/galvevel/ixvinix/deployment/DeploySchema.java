/*
 * Deploys a repository read from a parameter file into a database schema. It works directly over a
 * DsProxyConnection chosen by dbid, or sends the repository to a server when a url option is
 * given. main turns the outcome into an exit status: 22 for bad arguments, 23 for other
 * exceptions, otherwise 1 when the result has any error and 0 if not. The public deploySchema
 * picks a Deployer for the database product, works out the starting version, deploys, optionally
 * records the new version and commits, turning any failure into an error entry. Log output is
 * captured in memory through the log and logger fields, which each call replaces, and is returned
 * as one "log" entry.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.context.DeploymentContext;
import de.ixvinix.entity.project.DeploymentElementFactory;
import de.ixvinix.security.properties.IxvinixProperties;
import de.ixvinix.serverinterface.ServiceClient;
import de.galvevel.ixvinix.deployment.event.DeploymentEventConsumer;
import de.galvevel.ixvinix.repository.dsproject.ProjectElement;
import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.ServerRequest;
import de.galvevel.ixvinix.serverinterface.ServerResponse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class DeploySchema {
    public static final String OPTION_URL = "url";
    public static final String OPTION_VERSION = "version";
    public static final String OPTION_DBID = "dbid";
    public static final String OPTION_TRY = "try";
    public static final String OPTION_MAINTAIN_VERSION = "maintain-version";
    public static final String OPTION_VERSION_KEY = "versionkey";
    public static final String OPTION_VERBOSE = "verbose";

    /**
     * Default versionkey in the form versionfield:table:keyfield:keyvalue, read by versionFromKey
     * and mergeIntoVersionTable.
     */
    public static final String DEFAULT_VERSION_KEY = "version:vv_ixvinix_version:version_type:REPOSITORY";
    private static final String UTF_8 = StandardCharsets.UTF_8.name();

    private ByteArrayOutputStream log;
    private Logger logger;
    /**
     * Built once per instance and handed to each database-specific deployer this instance creates.
     */
    private final DeploymentEventConsumer deploymentEventConsumer;
    /**
     * Set from the verbose option before setupLogger runs, where it chooses FINE instead of INFO.
     */
    private boolean verbose = false;

    public DeploySchema() {
        ProjectElement projectElement = DeploymentElementFactory.dummy("deploy schema script");
        // The context uses id 1 and a dummy project element named for this script.
        DeploymentContext deploymentContext = new DeploymentContext(1L, projectElement);
        deploymentEventConsumer = new DeploymentEventConsumer(deploymentContext);
    }

    public static void main(String[] args) {
        CommandLine cl = new CommandLine("DeploySchema", "Deploys new or updated objects into a schema");
        cl.addOption(new CommandLine.Option(OPTION_VERSION, false).addDescription("version of the existing schema").addParam("0"));
        cl.addOption(new CommandLine.Option(OPTION_DBID, false).addDescription("DatabaseId as defined in keyfile; if this option is present it has Priority over dsurl").addParam(null));
        cl.addOption(new CommandLine.Option(OPTION_URL, false).addDescription("url of ixvinix-server to use for server side deployment").addParam(null));
        cl.addOption(new CommandLine.Option(OPTION_TRY, false).addDescription("just parse the parameter file and return resulting actions"));
        cl.addOption(new CommandLine.Option(OPTION_MAINTAIN_VERSION, false).addDescription("merge version number for given key into version table"));
        cl.addOption(new CommandLine.Option(OPTION_VERSION_KEY, false).addDescription("accessor description for version in the form versionfield:table:keyfield:keyvalue like in\nselect versionfield from table whre keyfield = keyvalue").addParam(DEFAULT_VERSION_KEY));
        cl.addOption(new CommandLine.Option(OPTION_VERBOSE, false).addDescription("event message are written to stdout. This option is for debugging purposes").addParam("false"));

        try {
            cl.parse(args);
            // Exactly one positional argument, the parameter file, is allowed after the options.
            if (cl.getArgs().length != 1) {
                throw new IllegalArgumentException("Exactly one parameter file argument is required");
            }
            IxvinixProperties.loadIxvinixProperties(null);
            DeploySchema deploy = new DeploySchema();
            // Failures inside a local deployment come back as error entries and give status 1.
            // Exceptions from reading the file or from the REST call end in status 23.
            int status = deploy.deploySchema(cl);
            System.exit(status);
        } catch (IllegalArgumentException iae) {
            System.err.println(iae.getMessage());
            System.err.println(cl.usage());
            System.exit(22); // Invalid argument
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(23);
        }
    }

    private static void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Puts value, or defaultValue when value is null; if both are null the key is skipped.
     */
    private static void putWithDefault(Map<String, String> map, String key, String value, String defaultValue) {
        putIfNotNull(map, key, value != null ? value : defaultValue);
    }

    /**
     * Skips null or blank entries and adds a trailing newline when one is missing.
     */
    private void printNonEmpty(String entry) {
        if (entry != null && !entry.trim().isEmpty()) {
            if (!entry.endsWith("\n")) {
                entry = entry + "\n";
            }
            System.out.print(entry);
        }
    }

    private int deploySchema(CommandLine cl) throws Exception {
        Map<String, String> optionMap = new HashMap<>();
        // Without a version option the deployment starts from the version found in the version
        // table (AUTO).
        putWithDefault(optionMap, OPTION_VERSION, cl.getOptionValue(OPTION_VERSION), "AUTO");
        putIfNotNull(optionMap, OPTION_DBID, cl.getOptionValue(OPTION_DBID));
        // try and maintain-version become the strings true or false depending on whether
        // getOptionValue returns a value. The string is never null, so both keys are always put.
        putIfNotNull(optionMap, OPTION_TRY, cl.getOptionValue(OPTION_TRY) == null ? "false" : "true");
        putIfNotNull(optionMap, OPTION_MAINTAIN_VERSION, cl.getOptionValue(OPTION_MAINTAIN_VERSION) == null ? "false" : "true");
        putWithDefault(optionMap, OPTION_VERSION_KEY, cl.getOptionValue(OPTION_VERSION_KEY), DEFAULT_VERSION_KEY);
        // Only a case-insensitive "true" turns verbose on; the map gets the normalised "true" or
        // "false".
        putIfNotNull(optionMap, OPTION_VERBOSE, String.valueOf("true".equalsIgnoreCase(cl.getOptionValue(OPTION_VERBOSE))));
        if ("true".equalsIgnoreCase(cl.getOptionValue(OPTION_VERBOSE))) {
            verbose = true;
        }
        String url = cl.getOptionValue(OPTION_URL);
        String filename = cl.getArgs()[0];
        DeployOptions deployOptions = new DeployOptions(optionMap);
        // Repository.read is outside any catch here, so an unreadable parameter file goes up to
        // main.
        Repository rep = Repository.read(filename);
        int status = 0;
        DeploySchemaResponsePayload deployResponse;
        // Without a url the deployment runs in this process with no postfix on the logger name.
        if (url == null) {
            deployResponse = deploySchema(rep, deployOptions, null);
        } else {
            deployResponse = deploySchemaRest(url, rep, deployOptions);
        }
        if (deployResponse != null) {
            // The "log" list holds one string with the whole captured log. Any error entry, such
            // as the "Fail:" message, sets the status to 1.
            for (String logEntry : deployResponse.getList("log")) {
                printNonEmpty(logEntry);
            }
            for (String logEntry : deployResponse.getList(DeployResponsePayload.ERROR)) {
                status = 1;
                printNonEmpty(logEntry);
            }
        }
        return status;
    }

    /**
     * Creates a fresh in-memory buffer and attaches a handler for it to the named logger, e.g.
     * "de.galvevel.ixvinix.deployment.abc" for postfix "abc".
     */
    private String setupLogger(String postfix) {
        log = new ByteArrayOutputStream();
        String loggerName = "de.galvevel.ixvinix.deployment";
        if (postfix != null) {
            loggerName = loggerName + "." + postfix;
        }
        logger = Logger.getLogger(loggerName);
        // The message-only pattern is set for the whole JVM before the SimpleFormatter is created,
        // so each record is written as its text and a newline.
        System.setProperty("java.util.logging.SimpleFormatter.format", "%5$s%n");
        SimpleFormatter fmt = new SimpleFormatter();
        Handler handler = new StreamHandler(log, fmt);
        handler.setLevel(Level.ALL);
        logger.addHandler(handler);
        // Parent handlers are switched off so records go only into the buffer and not also to the
        // console.
        logger.setUseParentHandlers(false);
        if (verbose) {
            logger.setLevel(Level.FINE);
        } else {
            logger.setLevel(Level.INFO);
        }
        return loggerName;
    }

    /**
     * Writes the repository as UTF-8 text and sends it as a DEPLOY_SCHEMA request without a token.
     * The server's payload is returned as it is, including its log and error lists.
     */
    private DeploySchemaResponsePayload deploySchemaRest(String url, Repository rep, DeployOptions deployOptions) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        rep.persist(bos);
        DeploySchemaRequestPayload payload = new DeploySchemaRequestPayload(bos.toString(UTF_8), deployOptions);

        ServerRequest serverRequest = new ServerRequest(ServerCommand.DEPLOY_SCHEMA, payload);
        ServiceClient serviceClient = new ServiceClient(List.of(url), "ixvinix service");
        serviceClient.getServerVersion(null);
        ServerResponse serverResponse = serviceClient.execute(serverRequest, null);
        return serverResponse.getPayload(DeploySchemaResponsePayload.class);
    }

    /**
     * Options are read as strings, and try and maintain-version count only when they are exactly
     * "true". Any exception in the deployment is caught and becomes one "Fail: message" error
     * entry, and the captured log is always added as a "log" entry.
     */
    public DeploySchemaResponsePayload deploySchema(Repository rep, DeployOptions deployOptions, String postfix) throws Exception {
        String version = deployOptions.getOptionString(OPTION_VERSION);
        String dbid = deployOptions.getOptionString(OPTION_DBID);
        String tryRun = deployOptions.getOptionString(OPTION_TRY);
        String maintainVersion = deployOptions.getOptionString(OPTION_MAINTAIN_VERSION);
        // A missing versionkey falls back to the default, so AUTO and maintain-version still have
        // a table to use.
        String versionkey = Objects.requireNonNullElse(deployOptions.getOptionString(OPTION_VERSION_KEY), DEFAULT_VERSION_KEY);

        DeploySchemaResponsePayload result = new DeploySchemaResponsePayload();
        String loggerName = setupLogger(postfix);
        DsProxyConnection dsConn = null;
        try {
            if (dbid == null) {
                // A missing dbid is reported through the catch below as "Fail: No dbid given", not
                // as an invalid-argument exit.
                throw new IllegalArgumentException("No dbid given");
            } else {
                dsConn = DsProxyConnection.createConnection(dbid);
            }
            // The product name chooses the dialect, and names other than H2, Oracle and PostgreSQL
            // get DefaultDeployer. A try run uses NullDeployer for any database, though the
            // connection is still opened.
            String databaseProductName = dsConn.getDatabaseProductName();
            Deployer deployer;
            if ("true".equals(tryRun)) {
                deployer = new NullDeployer();
            } else if ("H2".equals(databaseProductName)) {
                deployer = new H2Deployer(dsConn, deploymentEventConsumer);
            } else if ("Oracle".equals(databaseProductName)) {
                deployer = new OracleDeployer(dsConn, deploymentEventConsumer);
            } else if ("PostgreSQL".equals(databaseProductName)) {
                deployer = new PostgresDeployer(dsConn, deploymentEventConsumer);
            } else {
                deployer = new DefaultDeployer(dsConn, deploymentEventConsumer);
            }
            // Only the database deployers are switched out of dry-run here; the NullDeployer is
            // left as constructed.
            if (!"true".equals(tryRun)) {
                deployer.setDryRun(false);
            }

            // Deployment steps go through the LogWrapDeployer, which is given the same logger name
            // that setupLogger configured.
            Deployer logDeployer = new LogWrapDeployer(deployer, loggerName);
            String versionToUpdate;
            // AUTO reads the current version from the table, FULL passes null as the starting
            // version, and any other value is passed as it is, e.g. "3".
            if ("AUTO".equalsIgnoreCase(version)) {
                versionToUpdate = versionFromKey(dsConn, versionkey);
            } else if ("FULL".equalsIgnoreCase(version)) {
                versionToUpdate = null;
            } else {
                versionToUpdate = version;
            }
            logger.info(() -> "Upgrading from: " + versionToUpdate);
            String deployedVersion = rep.deploy(logDeployer, versionToUpdate);
            // A null result from rep.deploy is reported as nothing to do, and the version table is
            // left untouched.
            if (deployedVersion != null) {
                logger.info(() -> "Success: Upgraded to: " + deployedVersion);
                if ("true".equals(maintainVersion)) {
                    // The version row is written before the commit, on the same connection as the
                    // deployment.
                    mergeIntoVersionTable(dsConn, versionkey, deployedVersion);
                }
            } else {
                logger.info(() -> "Success: Nothing to be done");
            }
            // The commit is reached only when every step succeeded. After an exception it is
            // skipped and the connection is only closed.
            deployer.commit();
        } catch (Exception ex) {
            result.addToErrorList("Fail: " + ex.getMessage());
        } finally {
            if (dsConn != null) {
                dsConn.close();
            }
        }
        // Flushing moves the StreamHandler's buffered output into log before it is read. Removing
        // the handlers keeps them from piling up on the shared logger, which getLogger returns
        // again for the same name on later calls.
        for (Handler h : logger.getHandlers()) {
            h.flush();
            logger.removeHandler(h);
        }
        result.addToList("log", log.toString(UTF_8));
        return result;
    }

    /**
     * With the default key the query is "SELECT version FROM vv_ixvinix_version WHERE version_type
     * = ?" with REPOSITORY bound to the parameter.
     */
    private String versionFromKey(DsProxyConnection dsConn, String versionKey) throws Exception {
        String[] fields = versionKeyFields(versionKey);
        String sql = String.format("SELECT %s FROM %s WHERE %s = ?", fields[0], fields[1], fields[2]);
        return getCurrentVersion(dsConn, sql, fields[1], fields[3]);
    }

    /**
     * Returns the first column of the first row, or null when no row matches. Only SQLExceptions
     * are wrapped, with the table name in the message as a hint.
     */
    public String getCurrentVersion(DsProxyConnection dsConn, final String versionSelect, String tableName, String keyValue) throws Exception {
        try (PreparedStatement stmnt = dsConn.prepareStatement(versionSelect)) {
            stmnt.setString(1, keyValue);
            try (ResultSet rs = stmnt.executeQuery()) {
                if (rs.next()) {
                    return rs.getString(1);
                }
            }
        } catch (SQLException e) {
            throw new Exception("Error selecting version. " + tableName + " exists?", e);
        }
        return null;
    }

    /**
     * Deletes and then inserts, so the key ends with one row holding newVersion, e.g. version_type
     * REPOSITORY with the deployed version.
     */
    private void mergeIntoVersionTable(DsProxyConnection dsConn, String versionKey, String newVersion) throws Exception {
        String[] fields = versionKeyFields(versionKey);
        try (PreparedStatement delete = dsConn.prepareStatement(String.format("DELETE FROM %s WHERE %s = ?", fields[1], fields[2]));
             //noinspection SqlResolve
             PreparedStatement insert = dsConn.prepareStatement(String.format("INSERT INTO %s (%s, %s) VALUES(?, ?)", fields[1], fields[2], fields[0]))) {
            delete.setString(1, fields[3]);
            delete.executeUpdate();
            insert.setString(1, fields[3]);
            insert.setString(2, newVersion);
            insert.executeUpdate();
        }
    }

    /**
     * The parts of versionfield:table:keyfield:keyvalue. The first three go into the SQL text as
     * names, so they must be plain identifiers; the key value is bound as a parameter.
     */
    private static String[] versionKeyFields(String versionKey) {
        // Parts after the fourth are ignored. A key with fewer than four parts fails with an index
        // exception here, or when a caller reads the key value.
        String[] fields = versionKey.split(":");
        for (int i = 0; i < 3; i++) {
            // \w covers letters, digits and underscore, and the dot allows qualified names such as
            // schema.table.
            if (!fields[i].matches("[\\w.]+")) {
                throw new IllegalArgumentException("Not an identifier in versionkey: " + fields[i]);
            }
        }
        return fields;
    }
}
