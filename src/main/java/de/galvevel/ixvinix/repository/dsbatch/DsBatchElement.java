package de.galvevel.ixvinix.repository.dsbatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of vv_sqts_batch_element: elementType and elementId name an element belonging to
 * batchId. startMode and priority are stored unchecked, and priority may be null.
 */
public class DsBatchElement {

    private Long batchId;
    private String elementType;
    private Long elementId;
    private String startMode;
    private Long priority;

    public DsBatchElement(Long batchId, String elementType, Long elementId, String startMode, Long priority) {
	this.batchId = batchId;
	this.elementType = elementType;
	this.elementId = elementId;
	this.startMode = startMode;
	this.priority = priority;
    }

    /**
     * Maps SQL NULL to null, where getLong alone would report 0.
     */
    private static Long getResultSetLong(ResultSet resultset, String colName) throws SQLException {
	long v = resultset.getLong(colName);
	// wasNull must be checked immediately after the read it refers to.
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    private static String getResultSetString(ResultSet resultset, String colName) throws SQLException {
	String v = resultset.getString(colName);
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    /**
     * Loads all batch elements, grouped by ascending sqts_batch_id with no defined order within
     * one batch. An empty view gives an empty list. The caller keeps ownership of the connection.
     */
    public static List<DsBatchElement> load(Connection dbConTransRepository) throws Exception {
	List<DsBatchElement> list;
	String sqlSelect = null;
	sqlSelect = "SELECT sqts_batch_id, element_type, element_id, start_mode, priority FROM vv_sqts_batch_element ORDER BY sqts_batch_id";
	try (PreparedStatement statement = dbConTransRepository.prepareStatement(sqlSelect);
		ResultSet resultSet = statement.executeQuery();) {
	    // The list is created only once the query has run. If preparing or executing fails, the
	    // exception leaves the method and no list is returned.
	    list = new ArrayList<>();
	    while (resultSet.next()) {
		Long batchId = getResultSetLong(resultSet, "sqts_batch_id");
		String elementType = getResultSetString(resultSet, "element_type");
		Long elementId = getResultSetLong(resultSet, "element_id");
		String startMode = getResultSetString(resultSet, "start_mode");
		Long priority = getResultSetLong(resultSet, "priority");
		DsBatchElement row = new DsBatchElement(batchId, elementType, elementId, startMode, priority);
		list.add(row);
	    }
	}
	return list;
    }

    /**
     * Returns the batchId.
     *
     * @return the batchId
     */
    public Long getBatchId() {
	return batchId;
    }

    /**
     * Sets the batchId.
     *
     * @param batchId the batchId to set
     */
    public void setBatchId(Long batchId) {
	this.batchId = batchId;
    }

    /**
     * Returns the elementType.
     *
     * @return the elementType
     */
    public String getElementType() {
	return elementType;
    }

    /**
     * Sets the elementType.
     *
     * @param elementType the elementType to set
     */
    public void setElementType(String elementType) {
	this.elementType = elementType;
    }

    /**
     * Returns the elementId.
     *
     * @return the elementId
     */
    public Long getElementId() {
	return elementId;
    }

    /**
     * Sets the elementId.
     *
     * @param elementId the elementId to set
     */
    public void setElementId(Long elementId) {
	this.elementId = elementId;
    }

    /**
     * Returns the startMode.
     *
     * @return the startMode
     */
    public String getStartMode() {
	return startMode;
    }

    /**
     * Sets the startMode.
     *
     * @param startMode the startMode to set
     */
    public void setStartMode(String startMode) {
	this.startMode = startMode;
    }

    /**
     * Returns the priority.
     *
     * @return the priority
     */
    public Long getPriority() {
	return priority;
    }

    /**
     * Sets the priority.
     *
     * @param priority the priority to set
     */
    public void setPriority(Long priority) {
	this.priority = priority;
    }
}
