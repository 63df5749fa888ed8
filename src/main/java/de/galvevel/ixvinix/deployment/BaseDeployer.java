/*
 * Provides the shared deployment logic that concrete deployers extend, sending SQL through one
 * database connection and reporting every command, failure and skip to the event consumer. Plain
 * statements go through executeStatement, and table rows go through the two insertData variants,
 * which build one parameterised INSERT and bind each row's text values by the parameter types the
 * driver reports. The dryRun flag is shared by these methods and commit: while it is true,
 * commands are logged and parameters bound but nothing is executed or committed. Subclasses supply
 * dropping, existence checks and versioning.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentDataEntry;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;
import de.galvevel.ixvinix.deployment.event.DeploymentEventConsumer;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public abstract class BaseDeployer implements Deployer {

    /**
     * Connection to the database where deployed information are stored.
     */
    protected DsProxyConnection ixvinixDbConn;
    
    /**
     * Helper class to centralize log output during deployment.
     */
    protected final DeploymentEventConsumer eventConsumer;
    
    /**
     * JDBC types for which a value made only of digits is bound with setLong instead of as text.
     */
    private static final Set<Integer> INT_TYPES = Set.of(Types.BIGINT, Types.INTEGER, Types.SMALLINT, Types.TINYINT);

    /**
     * JDBC types for which a decimal string is bound with setDouble instead of as text.
     */
    private static final Set<Integer> FLOAT_TYPES = Set.of(Types.FLOAT, Types.DOUBLE, Types.REAL);

    /**
     * Starts as true, so nothing is written to the database until setDryRun(false) is called.
     */
    private Boolean dryRun = true;

       /**
     * Constructor.
     * @param conn Connection to the database where deployed information are stored.
     * @param eventConsumer Helper class to centralize log output during deployment.
     */
    public BaseDeployer(DsProxyConnection conn, DeploymentEventConsumer eventConsumer) {
        ixvinixDbConn = conn;
        this.eventConsumer = eventConsumer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DsProxyConnection getConnection() {
        return ixvinixDbConn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeStatement(@Nullable String schemaName, @NonNull String sql) throws Exception {
        // The placeholder is replaced before logging, so the logged command is the one that runs.
        sql = replaceSchemaPlaceHolder(schemaName, sql);
        // Only the logged copy is trimmed; the untrimmed text is executed.
        eventConsumer.commandEvent(sql.trim());
        if (!dryRun) {
            try (Statement sqlStmnt = getConnection().createStatement()) {
                try {
                    sqlStmnt.execute(sql);
                } catch (Exception e) {
                    // The failure is logged before it is rethrown, and try-with-resources still
                    // closes the statement.
                    eventConsumer.failEvent(e.getMessage());
                    throw e;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void dropObject(Repository.ObjectSpec spec) throws Exception;

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void dropObject(DeploymentObjectSpec spec) throws Exception;

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract boolean exists(Repository.ObjectSpec spec) throws Exception;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public abstract boolean exists(DeploymentObjectSpec spec) throws Exception;

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void applyVersioning(String schemaName, String tabName) throws Exception ;

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertData(Repository.DataEntry entry) throws Exception {
        // Builds the VALUES tail with one marker per column, for example three columns give ")
        // VALUES (?, ?, ?)".
        String values = Stream.generate(() -> "?").limit(entry.getColumns().size()).collect(Collectors.joining(", ", ") VALUES (" , ")"));
        // For target t and columns a, b, c this gives "INSERT INTO t (a, b, c) VALUES (?, ?, ?)".
        String sql = entry.getColumns().stream().collect(Collectors.joining(", ", "INSERT INTO " + entry.getTarget() + " (" , values));
        if (eventConsumer != null) {
            eventConsumer.commandEvent(sql);
        }
        // The statement is prepared and every row bound even in dry run, so a value that cannot be
        // bound still fails there.
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            ParameterMetaData paramMetaData = ps.getParameterMetaData();
            for (List<String> row: entry.getRows()) {
                // Parameter indexes are 1-based, and values are matched to columns by position in
                // the row.
                int i = 1;
                for (String c: row) {
                    // Both a Java null and the literal text "null" become SQL NULL of the
                    // parameter's reported type.
                    if (c == null || "null".equals(c)) {
                        ps.setNull(i, parameterType(paramMetaData, i));
                    } else if (INT_TYPES.contains(parameterType(paramMetaData, i)) && c.matches("^[+-]?[0-9]+$")) {
                        ps.setLong(i, Long.valueOf(c));
                    } else if (FLOAT_TYPES.contains(parameterType(paramMetaData, i)) && c.matches("^[+-]?[0-9]*\\.[0-9]+$")) {
                        ps.setDouble(i, Double.valueOf(c));
                    } else {
                        ps.setString(i, c);
                    }
                    i++;
                }
                // One executeUpdate per row, all on the same prepared statement.
                if (!dryRun) {
                        ps.executeUpdate();
                }
            }
       }            
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertData(DeploymentDataEntry entry) throws Exception {
        String values = Stream.generate(() -> "?").limit(entry.getColumns().size()).collect(Collectors.joining(", ", ") VALUES (" , ")"));
        String schemaName = entry.getObject().getSchema();
        String tableName = entry.getObject().getName();
        // A null schema gives the bare table name; schema "s" and table "t" give "s.t".
        String fullTableName = (schemaName == null ? "" : schemaName + ".") + tableName;
        String sql = entry.getColumns().stream().collect(Collectors.joining(", ", "INSERT INTO " + fullTableName + " (" , values));
        eventConsumer.commandEvent(sql);
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            ParameterMetaData paramMetaData = ps.getParameterMetaData();
            for (List<Object> row: entry.getRows()) {
                int i = 1;
                for (Object c: row) {
                    // Only a String "null" is turned into SQL NULL; other non-String values are
                    // passed to setObject unchanged.
                    if (c instanceof String && "null".equals(c)) {
                        c = null;
                    }
                    if (c == null) {
                        ps.setNull(i, parameterType(paramMetaData, i));
                    } else if (c instanceof String) {
                        if (INT_TYPES.contains(parameterType(paramMetaData, i)) && ((String)c).matches("^[+-]?[0-9]+$")) {
                            ps.setLong(i, Long.valueOf((String)c));
                        } else if (FLOAT_TYPES.contains(parameterType(paramMetaData, i)) && ((String)c).matches("^[+-]?[0-9]*\\.[0-9]+$")) {
                            ps.setDouble(i, Double.valueOf((String)c));
                        } else {
                            ps.setString(i, (String)c);
                        }
                    } else {
                        // Non-String values are bound with setObject, so the driver maps their
                        // Java type.
                        ps.setObject(i, c);
                    }
                    i++;
                }
                if (!dryRun) {
                    ps.executeUpdate();
                }
            }
        }          
    }

    /**
     * The JDBC type of a parameter, or VARCHAR where the driver cannot tell it (MariaDB), so the
     * value is bound as text.
     */
    private static int parameterType(ParameterMetaData paramMetaData, int i) throws SQLException {
        // Because the fallback is VARCHAR, neither the INT_TYPES nor the FLOAT_TYPES case can
        // match, and every value is bound as a string.
        try {
            return paramMetaData.getParameterType(i);
        } catch (SQLFeatureNotSupportedException e) {
            return Types.VARCHAR;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void commit() throws Exception {
        // A commit needs both a connection and dry run switched off. Otherwise the log names the
        // reason, and dry run is reported when both apply.
        if (ixvinixDbConn != null && !dryRun) {
            ixvinixDbConn.commit();
            eventConsumer.commandEvent("commit");
        } else {
            eventConsumer.logEvent("commit skipped." + (dryRun ? " - Dry run!" : " - No connection available."));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getDryRun() {
        return dryRun;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDryRun(Boolean dryRun) {
        this.dryRun = dryRun;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // For example a connection URL and user are shown as "url/user".
        return ixvinixDbConn == null ? "null" : ixvinixDbConn.getUrl() + "/" + ixvinixDbConn.getConnectionUser();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the connection, so two deployers sharing one connection are
        // equal whatever their dryRun or consumer.
        if (o instanceof BaseDeployer that) {
            return Objects.equals(this.getConnection(), that.getConnection());
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the same connection that equals compares, keeping the two consistent.
        return Objects.hashCode(this.getConnection());
    }
}
