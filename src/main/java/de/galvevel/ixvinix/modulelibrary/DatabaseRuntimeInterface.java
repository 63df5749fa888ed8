package de.galvevel.ixvinix.modulelibrary;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.galvevel.ixvinix.entity.trigger.TriggerStatement;
import de.galvevel.ixvinix.entity.validate.ObjectDs;
import de.galvevel.ixvinix.entity.variable.Variable;
import de.galvevel.ixvinix.modules.ixvinixStatistic;
import de.galvevel.ixvinix.modules.ixvinixTransformationAnswer;
import de.galvevel.ixvinix.modules.ixvinixTransformationRequest;
import de.galvevel.ixvinix.variables.FmVariableManager;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Calls optional DSRT_ runtime procedures of a database and sets common module variables.
 */
public class DatabaseRuntimeInterface {

    private static final Logger LOGGER = Logger.getLogger("de.galvevel.ixvinix.modules");

    /**
     * Create Procedure Variable from logical name
     *
     * @param dbConDb Database connection
     * @param logicalName Name of runtime procedure as String
     * @return as string, null if error or not exists
     */
    private static String runtimeProcedure(DsProxyConnection dbConDb, String logicalName) {

        // The name is "DSRT_" plus the upper-cased logical name; "grant_object" gives
        // "DSRT_GRANT_OBJECT" before identifierToMetadata.
        String procedureName = dbConDb.identifierToMetadata("DSRT_" + logicalName.toUpperCase());

        try {
            boolean procedureExists = false;

            DatabaseMetaData dbmd = dbConDb.getMetaData();
            // A null catalog and schema search all of them, and the name is a LIKE pattern in
            // which "_" matches any single character.
            try (ResultSet rs = dbmd.getProcedures(null, null, procedureName)) {
                procedureExists = rs.next();
            }

            if (procedureExists == false) {

                return null;
            }
        } catch (Exception e) {
            // Lookup failures count as a missing procedure; every caller then skips its call
            // without an error.
            LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);

            return null; // Procedure does not exist!
        }

        return procedureName;
    }

    /**
     * Grant user group rights to a database schema
     *
     * @param dbConDb  Database connection
     * @param schemaNames   List of schema names (Collection<String>)
     */
    public static void applySchemaRights(Collection<String> schemaNames, DsProxyConnection dbConDb) {
        if (schemaNames == null || schemaNames.isEmpty()) {

            return;
        }


        try {
            String procedureName;
            if ((procedureName = runtimeProcedure(dbConDb, "GRANT_OBJECT")) != null) {
                // Each schema gets SELECT on all of its objects ('*') through GRANT_OBJECT; a
                // failing grant is logged and the rest continue.
                try (CallableStatement statement = dbConDb.prepareExecuteProcedure(procedureName, "(?, '*', 'SELECT')")) {

                    for (String schema : schemaNames) {

                        if (schema != null && dbConDb.getConnectionSchema() != null) {
                            // ${schema} is replaced with the connection schema, taken literally.
                            schema = schema.replace("${schema}", dbConDb.getConnectionSchema());
                        }

                        // A null schema is passed to the procedure unchanged.
                        statement.setString(1, schema);

                        try {
                            statement.execute();
                        } catch (Exception e) {
                            LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
        }

    }

    /**
     * Grant user group rights to a database object
     *
     * @param objectList List of Objects (List<ObjectDs>)
     * @param dbConDb    Database connection
     * @param isTarget   Access type (source = select, target = delete, insert, update + select)
     */
    public static void applyObjectRights(List<ObjectDs> objectList, DsProxyConnection dbConDb, boolean isTarget) {
        if (objectList == null || objectList.isEmpty()) {

            return;
        }


        // Errors outside the per-object execute, such as a null type or server id, end all
        // remaining grants and are logged.
        try {
            String procedureName;
            if ((procedureName = runtimeProcedure(dbConDb, "GRANT_OBJECT")) != null) {
                try (CallableStatement statement = dbConDb.prepareExecuteProcedure(procedureName, "(?, ?, ?)")) {

                    for (ObjectDs obj : objectList) {
                        // Grants go only to objects of type 1 that live on this connection's
                        // database.
                        if (obj.getSqtsObjectTypeId().longValue() == 1 && obj.getServerId().equals(dbConDb.getDatabaseID())) {
                            String schema = obj.getObjectOwner();
                            if (schema != null && dbConDb.getConnectionSchema() != null) {
                                schema = schema.replace("${schema}", dbConDb.getConnectionSchema());
                            }
                            statement.setString(1, schema);
                            statement.setString(2, obj.getObjectName());
                            // Targets get read and write rights, sources only SELECT.
                            statement.setString(3, isTarget ? "SELECT, INSERT, DELETE, UPDATE" : "SELECT");

                            try {
                                statement.execute();
                            } catch (Exception e) {
                                LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
        }

    }

    /**
     * Run user trigger
     *
     * @param dbCon Database connection
     * @param triggerName Trigger name
     * @param databaseId Database identifier
     * @param trigStmt Trigger statements
     * @param variableManager Variable manager
     * @param statList Statistics collection
     * @return true if some trigger was executed
     */
    public static boolean runTrigger(DsProxyConnection dbCon, String triggerName, Long databaseId, List<TriggerStatement> trigStmt, FmVariableManager variableManager, List<ixvinixStatistic> statList) throws Exception {

        boolean somethingDone = false;


        if (trigStmt == null || triggerName == null) {

            return false;
        }

        for (TriggerStatement ts : trigStmt) {

            if (!triggerName.equals(ts.getTriggerName())) {

                continue;
            }

            // Objects.equals lets a null database id match a statement whose id is also null.
            if (!Objects.equals(databaseId, ts.getDatabaseId())) {

                continue;
            }

            if (ts.getStatement() == null) {

                continue;
            }

            String sql = variableManager.processTemplate(ts.getStatement());
            // Only the exact character 'Y' suppresses errors.
            boolean ignoreErrors = ts.getIgnoreErrors() == 'Y';

            // Statements with any other method are skipped and do not count as done.
            if ("execute".equals(ts.getMethod())) {
                try (PreparedStatement stmt = dbCon.prepareStatement(sql)) {
                    LOGGER.log(Level.FINE, triggerName + " (execute): " + sql);
                    stmt.executeUpdate();
                    somethingDone = true;
                } catch (Exception e) {
                    if (ignoreErrors == true) {
                        LOGGER.log(Level.FINE, triggerName + " ignored error:", e);
                    } else {
                        // A rethrown error stops all remaining statements of this trigger; earlier
                        // ones have already run.
                        throw e;
                    }
                }
            } else if ("call".equals(ts.getMethod())) {
                try (CallableStatement stmt = dbCon.prepareCall(sql)) {
                    LOGGER.log(Level.FINE, triggerName + " (call): " + sql);
                    stmt.execute();
                    somethingDone = true;
                } catch (Exception e) {
                    if (ignoreErrors == true) {
                        LOGGER.log(Level.FINE, triggerName + " ignored error:", e);
                    } else {
                        throw e;
                    }
                }
            } else if ("select statistics".equals(ts.getMethod())) {
                // The query runs in the resource header, so the log line only appears after
                // executeQuery has succeeded; its errors still reach the catch below.
                try ( PreparedStatement stmt = dbCon.prepareStatement(sql);  ResultSet rs = stmt.executeQuery()) {
                    LOGGER.log(Level.FINE, triggerName + " (select statistics): " + sql);

                    while (rs.next()) {

                        String statName = rs.getString("stat_name");
                        // getLong returns 0 for SQL NULL, so getObject is checked first to keep
                        // NULL distinct from 0.
                        Long statValueNumeric = rs.getObject("stat_value_numeric") == null ? null : rs.getLong("stat_value_numeric");
                        String statValueCharacter = rs.getString("stat_value_character");

                        // Add statistics only if is a numeric one
                        if (statValueCharacter == null && statValueNumeric != null) {

                            // statList must be non-null once a numeric row arrives.
                            statList.add(new ixvinixStatistic(databaseId, statName, statValueNumeric));
                            // A statistics statement counts as done only when it yields at least
                            // one numeric row.
                            somethingDone = true;
                        }
                    }
                } catch (Exception e) {
                    if (ignoreErrors == true) {
                        LOGGER.log(Level.FINE, triggerName + " ignored error:", e);
                    } else {
                        throw e;
                    }
                }
            }
        }

        return somethingDone;
    }

    /**
     * Delete rows from target database via Java logic if they exist in source database
     *
     * @param dbTgt    Target database connection
     * @param deleteCondition Delete condition
     * @param schema   Schema name
     * @param table    Table name
     * @param dbSrc    Source database connection
     * @return         Number of deleted rows
     */
    public static int deleteViaJava(DsProxyConnection dbTgt, String deleteCondition, String schema, String table, DsProxyConnection dbSrc) throws Exception {

        // Get schema information
        ColumnGroup srcColumns = new ColumnGroup(dbSrc, deleteCondition);
        // Schema must already end in "." or be empty, and table must already be quoted, as
        // dbDelete prepares them. For example, "S." and the quoted table give "SELECT * FROM
        // S.<table>".
        ColumnGroup tgtColumns = new ColumnGroup(dbTgt, "SELECT * FROM " + schema + table);

        // Build delete statement
        StringBuffer deleteSql = new StringBuffer("DELETE FROM " + schema + table + " WHERE ");

        for (int i = 0; i < srcColumns.getSize(); i++) {
            String columnName = srcColumns.getNameByIndex(i);

            // Test if column exists in target
            ColumnDefinition targetColumn = tgtColumns.searchColumn(dbTgt, columnName);
            // Columns are matched by their source name; a source column missing in the target
            // aborts before any row is deleted.
            if (targetColumn == null) {

                throw new Exception("Column \"" + columnName + "\" used in delete condition cannot be found in target table");
            }

            // Check if column is of LOB type

            int sourceJdbcType = srcColumns.getColumnJdbcTypeByIndex(i);
            int targetJdbcType = targetColumn.getColumnJdbcType();
            if (sourceJdbcType == java.sql.Types.CLOB || sourceJdbcType == java.sql.Types.NCLOB || targetJdbcType == java.sql.Types.CLOB || targetJdbcType == java.sql.Types.NCLOB) {

                throw new Exception("CLOB or NCLOB column \"" + columnName + "\" cannot be used in delete condition");
            }

            // Check if column is nullable
            if (targetColumn.getNullable() == true) {

                // Every condition is "column = ?", and equality with NULL is never true, so rows
                // holding NULL in such a column could never be matched.
                throw new Exception("Nullable column \"" + columnName + "\" cannot be used in delete condition");
            }

            if (i != 0) {
                deleteSql.append(" AND ");
            }

            // For source columns A and B the statement becomes DELETE FROM <schema><table> WHERE
            // <A> = ? AND <B> = ?, with each name quoted for the target.
            deleteSql.append(dbTgt.identifierToQuoted(columnName) + " = ?");
        }

        int rownum = 0;
        int numDeleted = 0;

        LOGGER.log(Level.FINEST, "Using " + deleteSql.toString());

        try (PreparedStatement delStmt = dbTgt.prepareStatement(deleteSql.toString());
                PreparedStatement srcStmt = dbSrc.prepareStatement(deleteCondition);
                ResultSet srcSet = srcStmt.executeQuery()) {

            while (srcSet.next()) {
                for (int i = 0; i < srcColumns.getSize(); i++) {

                    // Values are bound by position; this lines up because the WHERE clause was
                    // built from the same source columns in the same order.
                    delStmt.setObject(i + 1, srcSet.getObject(i + 1));
                }

                delStmt.addBatch();

                rownum++;

                // Batches are flushed every 1,000 rows. With 2,500 source rows the batch runs at
                // rows 1,000 and 2,000, and the remaining 500 run after the loop. With 0 rows or
                // exactly 2,000 nothing is left over, so no final executeBatch is issued.
                if (rownum % 1000 == 0) {

                    // Execute batch each 1,000 rows
                    numDeleted += Arrays.stream(delStmt.executeBatch()).sum();

                    delStmt.clearBatch();
                }
            }

            // At least one row in batch?
            if (rownum % 1000 != 0) {

                // Execute last statements
                numDeleted += Arrays.stream(delStmt.executeBatch()).sum();
            }
        }

        return numDeleted;
    }

    /**
     * Delete rows from database
     *
     * @param dbTgt Target database connection
     * @param deleteCondition Delete condition
     * @param schema Schema name (null: no schema)
     * @param table Table name
     * @param dbSrc Source database connection (null: No Java read of data before delete)
     * @param trigStmt Trigger statements
     * @param variableManager Variable manager
     * @param statList Statistics collection
     * @return Number of deleted rows in target
     */
    public static int dbDelete(DsProxyConnection dbTgt, String deleteCondition, String schema, String table, DsProxyConnection dbSrc, List<TriggerStatement> trigStmt, FmVariableManager variableManager, List<ixvinixStatistic> statList) throws Exception {
        // A null or empty condition means deleting all rows. With a variable manager only the
        // "Instead of Truncate" triggers are tried and TRUNC_TABLE never is; without one only
        // TRUNC_TABLE is tried, and only with a schema. If neither does anything, control falls
        // through to a plain DELETE without a condition.
        if (deleteCondition == null || deleteCondition.length() == 0) {
            if (variableManager != null) {
                // Instead of triggers

                if (runTrigger(dbTgt, "Instead of Truncate", dbTgt.getDatabaseID(), trigStmt, variableManager, statList) == true) {

                    // Triggers give no row count, so 0 is returned even when rows were removed.
                    return 0;
                }
            } else {
                String procedureName;
                if (schema != null && (procedureName = runtimeProcedure(dbTgt, "TRUNC_TABLE")) != null) {
                    try (CallableStatement statement = dbTgt.prepareExecuteProcedure(procedureName, "(?, ?, NULL)")) {

                        LOGGER.log(Level.FINEST, "Using TRUNCATE");

                        // Schema and table must be non-null here. Both are upper-cased for the
                        // procedure, unlike the DELETE path, which quotes the table.
                        statement.setString(1, schema.toUpperCase());
                        statement.setString(2, table.toUpperCase());

                        statement.execute();

                        return 0;
                    }
                }
            }
        }

        deleteCondition = dbTgt.replaceSchema(deleteCondition);

        if (schema == null || schema.length() == 0) {
            schema = "";
        } else {
            // The schema gets its "." here so schema and table can be concatenated directly below;
            // an empty schema leaves the table unqualified.
            schema = dbTgt.replaceSchema(schema) + ".";
        }

        table = dbTgt.identifierToQuoted(table);

        // With a source connection the condition is not a WHERE clause but a query run on the
        // source, whose rows pick the target rows to delete.
        if (dbSrc == null) {
            // No Java read of data
            String deleteSql = "DELETE FROM " + schema + table + (deleteCondition == null ? "" : " " + deleteCondition);

            LOGGER.log(Level.FINEST, "Using " + deleteSql);

            try (PreparedStatement deleteTargetPreparedStatement = dbTgt.prepareStatement(deleteSql)) {

                return deleteTargetPreparedStatement.executeUpdate();
            }
        } else {
            // Read data from source and delete data in target
            return deleteViaJava(dbTgt, deleteCondition, schema, table, dbSrc);
        }

    }

    /**
     * Delete rows from database
     *
     * @param dbTgt Target database connection
     * @param deleteCondition Delete condition
     * @param schema Schema name (null: no schema)
     * @param table Table name
     * @deprecated
     */
    @Deprecated
    public static void dbDelete(DsProxyConnection dbTgt, String deleteCondition, String schema, String table) throws Exception {

        // No variable manager is passed, so an empty condition goes to TRUNC_TABLE, never to
        // triggers.
        dbDelete(dbTgt, deleteCondition, schema, table, null, null, null, null);
    }

    /**
     * Delete rows from database
     *
     * @param dbTgt Target database connection
     * @param deleteCondition Delete condition
     * @param schema Schema name (null: no schema)
     * @param table Table name
     * @param dbSrc Source database connection (null: No Java read of data before delete)
     * @deprecated
     */
    @Deprecated
    public static int dbDelete(DsProxyConnection dbTgt, String deleteCondition, String schema, String table, DsProxyConnection dbSrc) throws Exception {

        return dbDelete(dbTgt, deleteCondition, schema, table, dbSrc, null, null, null);
    }
    
    /**
     * Delete rows from database
     * 
     * @param dbTgt           Target database connection
     * @param deleteCondition Delete condition
     * @param schema          Schema name (null: no schema)
     * @param table           Table name
     * @param trigStmt        Trigger statements
     * @param variableManager Variable manager
     * @param statList        Statistics collection
     * 
     * @return number of deleted rows
     */
    public static int dbDelete(DsProxyConnection dbTgt, String deleteCondition, String schema, String table, List<TriggerStatement> trigStmt, FmVariableManager variableManager, List<ixvinixStatistic> statList) throws Exception {
        
        // A variable manager is passed through, so an empty condition tries the "Instead of
        // Truncate" triggers instead of TRUNC_TABLE.
        return dbDelete(dbTgt, deleteCondition, schema, table, null, trigStmt, variableManager, statList);
    }

    /**
     * Analyse target table
     *
     * @param dbConDb Database connection
     * @param schema Schema name
     * @param table Table name
     */
    public static void dbAnalyse(DsProxyConnection dbConDb, String schema, String table) {

        String procedureName;
        if ((procedureName = runtimeProcedure(dbConDb, "ANALYZE_TABLE")) != null) {
            try {
                // Any failure, including a null schema or table, is only logged; analysis never
                // fails the caller.
                try (CallableStatement statement = dbConDb.prepareExecuteProcedure(procedureName, "(?, ?, NULL)")) {
                    statement.setString(1, schema.toUpperCase());
                    statement.setString(2, table.toUpperCase());

                    statement.execute();
                }

            } catch (Exception e) {
                LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
            }
        }

    }

    /**
     * Add statistics collected from database to response
     *
     * @param dbConDb Database connection
     * @param response Response
     */
    public static void addDatabaseStatistics(DsProxyConnection dbConDb, ixvinixTransformationAnswer response) {
        // Database statistics are added at most once: a response that already carries a list is
        // left alone.
        if (response.getStatistics() != null) {

            return;
        }

        try {
            String procedureName;
            if ((procedureName = runtimeProcedure(dbConDb, "GET_CURRENT_SESSION_STATISTICS")) != null) {
                // A name like "PKG.PROC" is split at the first dot, and the first part goes to
                // getProcedureColumns as the catalog; without a dot the catalog is null.
                String[] splitName = procedureName.split("\\.", 2);

                String packName = null;
                String procName = procedureName;

                if (splitName.length == 2) {
                    packName = splitName[0];
                    procName = splitName[1];
                }

                DatabaseMetaData dbmd = dbConDb.getMetaData();
                ResultSet rs = dbmd.getProcedureColumns(packName, null, procName, "%");
                List<String> columnNames = new ArrayList<>();
                while (rs.next()) {

                    // Any parameter kind other than OUT aborts; the error is logged at FINEST and
                    // no statistics are added.
                    if (rs.getInt("COLUMN_TYPE") != DatabaseMetaData.procedureColumnOut) {
                        rs.close();

                        throw new Exception("User procedure get_current_session_statistics does not have only OUT-Parameters");
                    }

                    // The lower-cased parameter names become the statistic names.
                    columnNames.add(rs.getString("COLUMN_NAME").toLowerCase());
                }
                rs.close();

                // For three OUT parameters the call reads "{CALL name( ?, ?, ?)}".
                StringBuilder sqlStatement = new StringBuilder("{CALL " + procedureName + "(");
                for (int i = 1; i <= columnNames.size(); i++) {
                    sqlStatement.append((i == 1 ? " " : ", ") + "?");
                }
                sqlStatement.append(")}");

                // Call Stored Procedure
                try (CallableStatement getStatistics = dbConDb.prepareCall(sqlStatement.toString())) {

                    for (int i = 1; i <= columnNames.size(); i++) {
                        getStatistics.registerOutParameter(i, java.sql.Types.NUMERIC);
                    }

                    getStatistics.execute();

                    List<ixvinixStatistic> statList = response.getStatistics();

                    if (statList == null) {

                        statList = new ArrayList<>();
                    }

                    long dbId = dbConDb.getDatabaseID();

                    // Add previous value of the same statistic of this server and replace it
                    for (int i = 1; i <= columnNames.size(); i++) {
                        long lastValue = 0;
                        for (int j = 0; j < statList.size(); j++) {
                            ixvinixStatistic stat = statList.get(j);

                            if (stat.getServerId() == dbId && columnNames.get(i - 1).equals(stat.getName())) {

                                lastValue = stat.getValue();

                                statList.remove(j);
                            }
                        }

                        // getLong returns 0 for a NULL out value.
                        statList.add(new ixvinixStatistic(dbId, columnNames.get(i - 1), getStatistics.getLong(i) + lastValue));
                    }

                    response.setStatistics(statList);
                }
            }

        } catch (Exception e) {
            LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
        }

    }

    /**
     * Has bulk types
     *
     * @param dbConDb Database connection
     * @return true if procedure for creation exists
     */
    public static boolean hasBulkTypes(DsProxyConnection dbConDb) {
        // Creating and dropping share CREATE_BULK_TYPES, so this check covers both.
        return runtimeProcedure(dbConDb, "CREATE_BULK_TYPES") != null;
    }

    /**
     * Create bulk type
     *
     * @param dbConDb Database connection
     * @param objectTypeName Object type
     * @param tableTypeName Table type
     * @param columnDefinition Column definition
     */
    public static void createBulkTypes(DsProxyConnection dbConDb, String objectTypeName, String tableTypeName, String columnDefinition) {

        String procedureName;
        if ((procedureName = runtimeProcedure(dbConDb, "CREATE_BULK_TYPES")) != null) {

            LOGGER.log(Level.FINEST, "{CALL " + procedureName + "(?, ?, ?, 'C')} (" + objectTypeName + "," + tableTypeName + ", " + columnDefinition);

            // The fourth argument selects the action: 'C' creates, while dropBulkTypes passes 'D'.
            try (CallableStatement statement = dbConDb.prepareCall("{CALL " + procedureName + "(?, ?, ?, 'C')}")) {

                statement.setString(1, objectTypeName);
                statement.setString(2, tableTypeName);
                statement.setString(3, columnDefinition);

                statement.execute();
            } catch (Exception e) {
                LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
            }
        }

    }

    /**
     * Drop bulk type
     *
     * @param dbConDb Database connection
     * @param objectTypeName Object type
     * @param tableTypeName Table type
     */
    public static void dropBulkTypes(DsProxyConnection dbConDb, String objectTypeName, String tableTypeName) {

        String procedureName;
        if ((procedureName = runtimeProcedure(dbConDb, "CREATE_BULK_TYPES")) != null) {

            // Dropping needs no column definition, so NULL is passed.
            try (CallableStatement statement = dbConDb.prepareCall("{CALL " + procedureName + "(?, ?, NULL, 'D')}")) {

                statement.setString(1, objectTypeName);
                statement.setString(2, tableTypeName);

                statement.execute();
            } catch (Exception e) {
                LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
            }

        }
    }

    /**
     * Write file statistics
     *
     * @param dbConDb Database connection
     * @param requestId ID of transformation request
     * @param filename File name
     * @param rows Number of rows
     * @param recordsInFile Number of records in file
     * @param fileSize File size
     * @param chksum Check sum
     * @param startDate Start date of processing in milliseconds since 1.1.1970
     */
    public static void dbWriteFileStats(DsProxyConnection dbConDb, Long requestId, String filename, int rows, int recordsInFile, String fileSize, String chksum, long startDate) {

        String procedureName;
        if ((procedureName = runtimeProcedure(dbConDb, "WRITE_FILE_STATISTICS")) != null) {

            try (CallableStatement writeStatsStatement = dbConDb.prepareCall("{CALL " + procedureName + "(?, ?, ?, ?, ?, ?, ?)}")) {

                // A null requestId fails on unboxing; like any failure here, it is only logged.
                writeStatsStatement.setLong(1, requestId);
                writeStatsStatement.setString(2, filename);
                // The procedure takes records in file before rows, the reverse of this method's
                // parameter order.
                writeStatsStatement.setInt(3, recordsInFile);
                writeStatsStatement.setInt(4, rows);
                writeStatsStatement.setString(5, fileSize);
                writeStatsStatement.setString(6, chksum);
                // startDate is in epoch milliseconds and converts directly to a Timestamp.
                writeStatsStatement.setTimestamp(7, new Timestamp(startDate));

                writeStatsStatement.execute();
            } catch (Exception e) {
                LOGGER.log(Level.FINEST, e.getLocalizedMessage(), e);
            }
        }

    }

    /**
     * Set variables common to all modules
     *
     * @param request Transformation request
     * @param variableManager Variable manager
     * @param dbConSourceDb Source database (may be null)
     * @param dbConTargetDb Target database (may be null)
     */
    public static void setCommonVariables(ixvinixTransformationRequest request, FmVariableManager variableManager, DsProxyConnection dbConSourceDb, DsProxyConnection dbConTargetDb) {

        /* Time variables */
        ZonedDateTime moduleUtcStartTime = ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC);
        // now() is taken twice, so the local and UTC values may differ by the time between the
        // calls. The local value uses the JVM default zone.
        LocalDateTime moduleStartTime = LocalDateTime.now();

        // Both time groups use the same three formats: millisecond, second and day precision.
        variableManager.addVariable(new Variable("module_start_timestamp", "String", moduleStartTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));
        variableManager.addVariable(new Variable("module_start_datetime", "String", moduleStartTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        variableManager.addVariable(new Variable("module_start_date", "String", moduleStartTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))));

        variableManager.addVariable(new Variable("module_utc_start_timestamp", "String", moduleUtcStartTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));
        variableManager.addVariable(new Variable("module_utc_start_datetime", "String", moduleUtcStartTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        variableManager.addVariable(new Variable("module_utc_start_date", "String", moduleUtcStartTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))));

        variableManager.addVariable(new Variable("action_id", "String", String.valueOf(request.getAction().getSqtsActionId())));
        variableManager.addVariable(new Variable("action_name", "String", request.getAction().getActionName()));
        variableManager.addVariable(new Variable("module_name", "String", request.getAction().getActionType()));

        /* Source variables (if one and only source in related server) */

        DsProxyConnection db;  // Database connection to use
        // The source connection is preferred; the target is used when no source connection is
        // given.
        if (dbConSourceDb != null) {
            db = dbConSourceDb;
        } else {
            db = dbConTargetDb;
        }

        ObjectDs source = null;
        int sourceCount = 0;

        List<ObjectDs> sourceList = request.getAction().getSources();

        if (sourceList != null) {
            variableManager.addVariable(new Variable("sources", "Object", sourceList));
        }

        if (sourceList != null && db != null) {
            for (ObjectDs obj : sourceList) {
                if (obj.getSqtsObjectTypeId().longValue() == 1 && obj.getServerId().equals(db.getDatabaseID())) {
                    sourceCount++;
                    source = obj;

                    // This rewrites the owner in the request's own object, which sits in the same
                    // list stored as "sources" above.
                    obj.setObjectOwner(db.replaceSchema(obj.getObjectOwner()));

                } else if (dbConTargetDb != null && obj.getSqtsObjectTypeId().longValue() == 1 && obj.getServerId().equals(dbConTargetDb.getDatabaseID())) {
                    // Type-1 objects on the target's server get the target's schema replacement
                    // instead.
                    obj.setObjectOwner(dbConTargetDb.replaceSchema(obj.getObjectOwner()));
                }
            }

            // connection_id is set whenever a source list exists, even if no source matched.
            variableManager.addVariable(new Variable("connection_id", "Long", "" + db.getDatabaseID()));

            if (sourceCount == 1) { // Entweder alle oder nur die vom Server, wo dbCon drauf ist oder da muss man noch was dazwischen bauen!
                // With two or more matching sources, none of the source_* variables are set.
                variableManager.addVariable(new Variable("source_connection_id", "Long", "" + db.getDatabaseID()));
                // source_schema and source_table hold quoted names, unlike target_schema and
                // target_table, which have separate _quoted variants.
                variableManager.addVariable(new Variable("source_schema", "String", db.identifierToQuoted(source.getObjectOwner())));
                variableManager.addVariable(new Variable("source_table", "String", db.identifierToQuoted(source.getObjectName())));
                variableManager.addVariable(new Variable("source_partition", "String", source.getObjectPartition()));
            }
        }

        /**
         *
         * Target variables (if one and only target in related server)
         *
         */
        List<ObjectDs> targetList = request.getAction().getTargets();

        if (targetList != null) {
            variableManager.addVariable(new Variable("targets", "Object", targetList));
        }

        ObjectDs target = request.getAction().getSingleTargetObject(1L);
        if (target != null && dbConTargetDb != null) {
            // The target's owner is rewritten in place, so later readers of the target object see
            // the replaced schema.
            String targetSchema = dbConTargetDb.replaceSchema(target.getObjectOwner());
            target.setObjectOwner(targetSchema);

            String targetTable = target.getObjectName();
            String targetPartition = target.getObjectPartition();

            variableManager.addVariable(new Variable("target_connection_id", "Long", "" + dbConTargetDb.getDatabaseID()));
            variableManager.addVariable(new Variable("target_schema", "String", targetSchema));
            variableManager.addVariable(new Variable("target_schema_quoted", "String", dbConTargetDb.identifierToQuoted(targetSchema)));
            variableManager.addVariable(new Variable("target_table", "String", targetTable));
            variableManager.addVariable(new Variable("target_table_quoted", "String", dbConTargetDb.identifierToQuoted(targetTable)));
            // A missing partition becomes an empty string, while source_partition may stay null.
            variableManager.addVariable(new Variable("target_partition", "String", targetPartition == null ? "" : targetPartition));
            // With schema S and table T this is the quoted S, ".", and the quoted T; without a
            // schema it is only the quoted table.
            variableManager.addVariable(new Variable("target", "String", (targetSchema == null ? "" : dbConTargetDb.identifierToQuoted(targetSchema) + ".") + dbConTargetDb.identifierToQuoted(targetTable)));
        }
    }

}
