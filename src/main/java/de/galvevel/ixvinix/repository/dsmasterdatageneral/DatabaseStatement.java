/*
 * Reads every row of vv_sqts_database_statement into a list of id, name and statement-text objects
 * through the static load method. Two private helpers turn SQL NULL into Java null so that each
 * field reflects the column exactly. The caller supplies an open connection and keeps ownership of
 * it, while load opens and closes only the statement and the result set.
 */
package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * There is no no-argument constructor, so every instance is built through the full constructor,
 * either directly or by load.
 */
public class DatabaseStatement {
    private Long databaseStatementId;
    private String databaseStatementName;
    private String databaseStatement;

    public DatabaseStatement(Long databaseStatementId, String databaseStatementName, String databaseStatement) {
        this.databaseStatementId = databaseStatementId;
        this.databaseStatementName = databaseStatementName;
        this.databaseStatement = databaseStatement;
    }

    /**
     * ResultSet.getLong returns 0 for SQL NULL, so wasNull is checked right after the read to
     * return null instead. For example, a NULL id comes back as null rather than 0, while a stored
     * 0 stays 0.
     */
    private static Long getResultSetLong(ResultSet resultSet, String colName) throws SQLException {
        long value = resultSet.getLong(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    /**
     * getString already yields null for SQL NULL, so the wasNull check only keeps this helper
     * consistent with getResultSetLong.
     */
    private static String getResultSetString(ResultSet resultSet, String colName) throws SQLException {
        String value = resultSet.getString(colName);
        if (resultSet.wasNull()) {
            return null;
        }
        return value;
    }

    /**
     * Builds one DatabaseStatement per row, in the order of the query. An empty table gives an
     * empty list, never null. Any SQLException from preparing, executing or reading propagates to
     * the caller, and the try-with-resources blocks close the result set and the statement on both
     * paths.
     */
    public static List<DatabaseStatement> load(Connection dbConTransRepository) throws Exception {
        List<DatabaseStatement> list = new ArrayList<>();
        // Ordering by database_statement_id makes the list order depend only on the ids, not on
        // how the database happens to return rows.
        try (PreparedStatement statement = dbConTransRepository.prepareStatement("SELECT database_statement_id, database_statement_name, database_statement FROM vv_sqts_database_statement ORDER BY database_statement_id")) {
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    Long databaseStatementId = getResultSetLong(resultSet, "database_statement_id");
                    String databaseStatementName = getResultSetString(resultSet, "database_statement_name");
                    String databaseStatement = getResultSetString(resultSet, "database_statement");
                    list.add(new DatabaseStatement(databaseStatementId, databaseStatementName, databaseStatement));
                }
            }
        }
        return list;
    }

    public Long getDatabaseStatementId() {
        return databaseStatementId;
    }

    public void setDatabaseStatementId(Long databaseStatementId) {
        this.databaseStatementId = databaseStatementId;
    }

    public String getDatabaseStatementName() {
        return databaseStatementName;
    }

    public void setDatabaseStatementName(String databaseStatementName) {
        this.databaseStatementName = databaseStatementName;
    }

    public String getDatabaseStatement() {
        return databaseStatement;
    }

    public void setDatabaseStatement(String databaseStatement) {
        this.databaseStatement = databaseStatement;
    }
}
