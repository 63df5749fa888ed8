package de.ixvinix.dsproxy;

import de.ixvinix.connectioninfo.ConnectionInfo;
import de.ixvinix.connectioninfo.ConnectionReader;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC connection opened from the connection details of a key. Auto-commit is off, so changes
 * stay until commit() is called; close() without commit() leaves them to the driver (rolled back).
 */
public class DsProxyConnection implements AutoCloseable {

    private final ConnectionInfo connectionInfo;
    private final Connection connection;

    private DsProxyConnection(ConnectionInfo connectionInfo) throws SQLException {
        this.connectionInfo = connectionInfo;
        this.connection = DriverManager.getConnection(connectionInfo.getUrl(), connectionInfo.getUser(), connectionInfo.getPassword());
        this.connection.setAutoCommit(false);
    }

    /**
     * Opens the connection of a key, resolved by ConnectionReader.getInstance().
     *
     * @param key the key of the connection
     * @return the open connection
     * @throws SQLException if the key is unknown or the database refuses the connection
     */
    public static DsProxyConnection createConnection(String key) throws SQLException {
        return new DsProxyConnection(ConnectionReader.getInstance().readConnectionInfo(key));
    }

    @Override
    public void close() throws SQLException {
        connection.close();
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public Statement createStatement() throws SQLException {
        return connection.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return connection.prepareStatement(sql);
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return connection.getMetaData();
    }

    public String getDatabaseProductName() throws SQLException {
        return getMetaData().getDatabaseProductName();
    }

    /**
     * @return the URL of the key's connection details
     */
    public String getUrl() {
        return connectionInfo.getUrl();
    }

    /**
     * @return the user of the key's connection details
     */
    public String getConnectionUser() {
        return connectionInfo.getUser();
    }

    /**
     * @return the schema of the key's connection details; without one the connection's current
     *         schema, or its catalog where the database has no schemas (MariaDB, MySQL)
     */
    public String getConnectionSchema() throws SQLException {
        if (connectionInfo.getSchema() != null) {
            return connectionInfo.getSchema();
        }
        String schema = connection.getSchema();
        return schema != null ? schema : connection.getCatalog();
    }

    /**
     * Escapes every "_" with the driver's search string escape, so that a name given to a
     * DatabaseMetaData pattern argument matches only itself.
     *
     * @param name a name or null
     * @return the escaped name, or null for null
     */
    public String escapeUnderline(String name) throws SQLException {
        if (name == null) {
            return null;
        }
        return name.replace("_", getMetaData().getSearchStringEscape() + "_");
    }

    /**
     * Checks whether an object exists, looked up through DatabaseMetaData with the names in the case
     * the database stores unquoted identifiers. A null schema means the connection's current schema
     * (its catalog where the database has no schemas).
     *
     * @param type   TABLE, VIEW, SEQUENCE, INDEX, COLUMN, SCHEMA, FUNCTION, PROCEDURE, ALIAS,
     *               TRIGGER or another table type of the driver (e.g. MATERIALIZED VIEW, TYPE)
     * @param schema schema of the object or null
     * @param name   name of the object; the table for COLUMN, the schema for SCHEMA
     * @param column column name, used for COLUMN only
     * @return true if the object exists
     */
    public boolean objectExists(String type, String schema, String name, String column) throws SQLException {
        DatabaseMetaData metaData = getMetaData();
        String objectType = type.toUpperCase();
        String objectName = storedCase(name);
        String schemaName = storedCase(schema);
        String catalog = null;
        if (!getHasSchemaTerm()) {
            catalog = schemaName != null ? schemaName : connection.getCatalog();
            schemaName = null;
        } else if (schemaName == null) {
            schemaName = connection.getSchema();
        }
        String schemaPattern = escapeUnderline(schemaName);
        String namePattern = escapeUnderline(objectName);
        switch (objectType) {
            case "COLUMN":
                return hasRow(metaData.getColumns(catalog, schemaPattern, namePattern, escapeUnderline(storedCase(column))));
            case "SCHEMA":
                if (getHasSchemaTerm()) {
                    return hasRow(metaData.getSchemas(null, namePattern));
                }
                try (ResultSet rs = metaData.getCatalogs()) {
                    while (rs.next()) {
                        if (rs.getString("TABLE_CAT").equals(objectName)) {
                            return true;
                        }
                    }
                }
                return false;
            case "FUNCTION":
            case "PROCEDURE":
            case "ALIAS":
                return hasRow(metaData.getProcedures(catalog, schemaPattern, namePattern))
                        || hasRow(metaData.getFunctions(catalog, schemaPattern, namePattern));
            case "INDEX":
                try (ResultSet tables = metaData.getTables(catalog, schemaPattern, "%", null)) {
                    while (tables.next()) {
                        try (ResultSet rs = metaData.getIndexInfo(catalog, schemaName, tables.getString("TABLE_NAME"), false, true)) {
                            while (rs.next()) {
                                if (objectName.equals(rs.getString("INDEX_NAME"))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            case "TRIGGER":
                // JDBC has no metadata call for triggers; the standard information schema has them.
                return existsInInformationSchema("TRIGGER", catalog != null ? catalog : schemaName, objectName);
            default:
                // H2 lists no sequences among its tables.
                if ("SEQUENCE".equals(objectType) && "H2".equals(getDatabaseProductName())) {
                    return existsInInformationSchema("SEQUENCE", schemaName, objectName);
                }
                // The driver's table type ends with the object type: "BASE TABLE" is a TABLE.
                try (ResultSet rs = metaData.getTables(catalog, schemaPattern, namePattern, null)) {
                    while (rs.next()) {
                        if (rs.getString("TABLE_TYPE").endsWith(objectType)) {
                            return true;
                        }
                    }
                }
                return false;
        }
    }

    private boolean existsInInformationSchema(String kind, String schemaName, String objectName) throws SQLException {
        String sql = "SELECT 1 FROM information_schema." + kind + "s WHERE " + kind + "_schema = ? AND " + kind + "_name = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, schemaName);
            ps.setString(2, objectName);
            return hasRow(ps.executeQuery());
        }
    }

    private static boolean hasRow(ResultSet rs) throws SQLException {
        try (rs) {
            return rs.next();
        }
    }

    private String storedCase(String identifier) throws SQLException {
        if (identifier == null) {
            return null;
        }
        if (getMetaData().storesUpperCaseIdentifiers()) {
            return identifier.toUpperCase();
        }
        if (getMetaData().storesLowerCaseIdentifiers()) {
            return identifier.toLowerCase();
        }
        return identifier;
    }

    public boolean getQuoteMixedCase() throws SQLException {
        return getMetaData().supportsMixedCaseQuotedIdentifiers();
    }

    public boolean getStoresUpperCaseIdentifiers() throws SQLException {
        return getMetaData().storesUpperCaseIdentifiers();
    }

    public boolean getSupportsIdentifierCase() throws SQLException {
        return getMetaData().supportsMixedCaseIdentifiers();
    }

    /**
     * @return true if unquoted identifiers keep the case they are written in, though compared
     *         without case
     */
    public boolean getNeverChangeCaseStyle() throws SQLException {
        return getMetaData().storesMixedCaseIdentifiers();
    }

    /**
     * @return false where the driver calls routines "function" (PostgreSQL): there "{call ...}" is
     *         turned into a SELECT, which does not run a procedure
     */
    public boolean getUseEscapeSyntaxForCall() throws SQLException {
        return !"function".equalsIgnoreCase(getMetaData().getProcedureTerm());
    }

    public boolean getSupportsProcedureCalls() throws SQLException {
        return getMetaData().supportsStoredProcedures();
    }

    /**
     * @return false where the database names its schemas as catalogs (MariaDB, MySQL)
     */
    public boolean getHasSchemaTerm() throws SQLException {
        return getMetaData().supportsSchemasInTableDefinitions();
    }

    public boolean getHasTransaction() throws SQLException {
        return getMetaData().supportsTransactions();
    }

    public boolean getSupportsBatchUpdates() throws SQLException {
        return getMetaData().supportsBatchUpdates();
    }
}
