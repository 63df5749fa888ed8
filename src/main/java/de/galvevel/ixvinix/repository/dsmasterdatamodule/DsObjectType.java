/*
 * Holds one row of the VV_SQTS_OBJECT_TYPE view as a mutable bean and provides a static load
 * method that reads every row of that view. load prepares a single SELECT and walks the result set
 * row by row. It converts each column through one of two null-preserving helpers and builds one
 * instance per row with the full constructor. The getters and setters only expose the twelve
 * fields, and nothing in the class writes back to the database. The caller supplies the connection
 * and keeps ownership of it; load neither commits nor closes it.
 */
package de.galvevel.ixvinix.repository.dsmasterdatamodule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DsObjectType {
    /**
     * Filled from column sqts_object_type_id; it is null when that column is SQL NULL, never
     * coerced to 0.
     */
    private Long objectTypeId;
    private String objectTypeName;
    private String objectTypeDescription;
    /**
     * The four label fields and the four behaviour fields below are copied unchanged from the
     * columns with matching names, and an SQL NULL in any of them becomes a Java null.
     */
    private String labelTabName;
    private String labelTabOwner;
    private String labelPartitionName;
    private String labelInterfaceType;
    private String labelDatabaseId;
    private String behaviourTabName;
    private String behaviourTabOwner;
    private String behaviourPartitionName;
    private String behaviourDatabaseId;

    /**
     * Leaves every field null; values must then be set through the setters.
     */
    public DsObjectType() {
    }

    /**
     * Stores the arguments as given, in the same positional order load passes them, so reordering
     * these parameters must be mirrored in the constructor call inside load.
     */
    public DsObjectType(Long objectTypeId, String objectTypeName, String objectTypeDescription, String labelTabName, String labelTabOwner, String labelPartitionName, String labelInterfaceType, String labelDatabaseId, String behaviourTabName, String behaviourTabOwner, String behaviourPartitionName, String behaviourDatabaseId) {
        this.objectTypeId = objectTypeId;
        this.objectTypeName = objectTypeName;
        this.objectTypeDescription = objectTypeDescription;
        this.labelTabName = labelTabName;
        this.labelTabOwner = labelTabOwner;
        this.labelPartitionName = labelPartitionName;
        this.labelInterfaceType = labelInterfaceType;
        this.labelDatabaseId = labelDatabaseId;
        this.behaviourTabName = behaviourTabName;
        this.behaviourTabOwner = behaviourTabOwner;
        this.behaviourPartitionName = behaviourPartitionName;
        this.behaviourDatabaseId = behaviourDatabaseId;
    }

    /**
     * Reads a nullable numeric column. getLong returns 0 for SQL NULL, so wasNull is consulted to
     * tell a real 0 from a missing value; for example, a NULL id yields null while a stored 0
     * yields 0L.
     */
    private static Long getResultSetLong(final ResultSet resultset, final String colName)
            throws SQLException {
        final long v = resultset.getLong(colName);
        // wasNull reports on the most recently read column, so this check must directly follow
        // getLong with no other column read in between.
        if (resultset.wasNull()) {
            return null;
        }
        return v;
    }

    /*
     * Reads the view VV_SQTS_OBJECT_TYPE from database.
     *
     * @param dbConTransRepository The repository connection.
     *
     * @return The array of DsObjectType objects.
     *
     * @throws Exception If the query fails.
     */
    public static DsObjectType[] load(Connection dbConTransRepository) throws Exception {
        // Rows are collected in a list first because the row count is only known once the result
        // set is exhausted.
        List<DsObjectType> list = new ArrayList<DsObjectType>();
        // try-with-resources closes the result set and then the statement even when a read throws,
        // and the exception then propagates to the caller. The ORDER BY makes the returned array
        // ascend by id.
        try (PreparedStatement statement = dbConTransRepository.prepareStatement(
                "SELECT sqts_object_type_id, object_type_name, object_type_description, label_tab_name, label_tab_owner, " +
                "label_partition_name, label_interface_type, label_database_id, behaviour_tab_name, behaviour_tab_owner, " +
                "behaviour_partition_name, behaviour_database_id " +
                        "FROM vv_sqts_object_type " +
                        "ORDER BY sqts_object_type_id")) {
            try (ResultSet resultSet = statement.executeQuery()) {
                // Each row yields exactly one instance. Columns are read by name, so their
                // position in the SELECT list does not matter, but each name must match a selected
                // column.
                while (resultSet.next()) {
                    // The view's sqts_object_type_id column becomes the objectTypeId field.
                    Long sqtsObjectTypeId = getResultSetLong(resultSet, "sqts_object_type_id");
                    String objectTypeName = getResultSetString(resultSet, "object_type_name");
                    String objectTypeDescription = getResultSetString(resultSet, "object_type_description");
                    String labelTabName = getResultSetString(resultSet, "label_tab_name");
                    String labelTabOwner = getResultSetString(resultSet, "label_tab_owner");
                    String labelPartitionName = getResultSetString(resultSet, "label_partition_name");
                    String labelInterfaceType = getResultSetString(resultSet, "label_interface_type");
                    String labelDatabaseId = getResultSetString(resultSet, "label_database_id");
                    String behaviourTabName = getResultSetString(resultSet, "behaviour_tab_name");
                    String behaviourTabOwner = getResultSetString(resultSet, "behaviour_tab_owner");
                    String behaviourPartitionName = getResultSetString(resultSet, "behaviour_partition_name");
                    String behaviourDatabaseId = getResultSetString(resultSet, "behaviour_database_id");
                    list.add(new DsObjectType(sqtsObjectTypeId, objectTypeName, objectTypeDescription, labelTabName, labelTabOwner, labelPartitionName, labelInterfaceType, labelDatabaseId, behaviourTabName, behaviourTabOwner, behaviourPartitionName, behaviourDatabaseId));
                }
            }
        }
        // With no rows the result is a zero-length array, not null.
        return list.toArray(new DsObjectType[0]);
    }

    /**
     * Returns the column text, or null for SQL NULL. Like the Long helper, it checks wasNull
     * directly after the read.
     */
    private static String getResultSetString(final ResultSet resultset, final String colName)
            throws SQLException {
        final String v = resultset.getString(colName);
        if (resultset.wasNull()) {
            return null;
        }
        return v;
    }

    public Long getObjectTypeId() {
        return objectTypeId;
    }

    public void setObjectTypeId(Long objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    public String getObjectTypeDescription() {
        return objectTypeDescription;
    }

    public void setObjectTypeDescription(String objectTypeDescription) {
        this.objectTypeDescription = objectTypeDescription;
    }

    public String getLabelTabName() {
        return labelTabName;
    }

    public void setLabelTabName(String labelTabName) {
        this.labelTabName = labelTabName;
    }

    public String getLabelTabOwner() {
        return labelTabOwner;
    }

    public void setLabelTabOwner(String labelTabOwner) {
        this.labelTabOwner = labelTabOwner;
    }

    public String getLabelPartitionName() {
        return labelPartitionName;
    }

    public void setLabelPartitionName(String labelPartitionName) {
        this.labelPartitionName = labelPartitionName;
    }

    public String getLabelInterfaceType() {
        return labelInterfaceType;
    }

    public void setLabelInterfaceType(String labelInterfaceType) {
        this.labelInterfaceType = labelInterfaceType;
    }

    public String getLabelDatabaseId() {
        return labelDatabaseId;
    }

    public void setLabelDatabaseId(String labelDatabaseId) {
        this.labelDatabaseId = labelDatabaseId;
    }

    public String getBehaviourTabName() {
        return behaviourTabName;
    }

    public void setBehaviourTabName(String behaviourTabName) {
        this.behaviourTabName = behaviourTabName;
    }

    public String getBehaviourTabOwner() {
        return behaviourTabOwner;
    }

    public void setBehaviourTabOwner(String behaviourTabOwner) {
        this.behaviourTabOwner = behaviourTabOwner;
    }

    public String getBehaviourPartitionName() {
        return behaviourPartitionName;
    }

    public void setBehaviourPartitionName(String behaviourPartitionName) {
        this.behaviourPartitionName = behaviourPartitionName;
    }

    public String getBehaviourDatabaseId() {
        return behaviourDatabaseId;
    }

    public void setBehaviourDatabaseId(String behaviourDatabaseId) {
        this.behaviourDatabaseId = behaviourDatabaseId;
    }
}
