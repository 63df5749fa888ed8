/*
 * Reads every row of the vv_sqts_batch_folder view into a list of plain holder objects, one per
 * folder, keeping its id, name, order text and parent folder id. The static load method runs one
 * query on a connection the caller owns and leaves open, and turns each row into an instance
 * through the two null-aware column readers. DsBatchData calls it once while building its
 * snapshot. Setters change only the in-memory copy, not the database.
 */
package de.galvevel.ixvinix.repository.dsbatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DsBatchFolder {

    private Long batchFolderId;
    private String batchFolderName;
    private String batchFolderOrder;
    private Long parentBatchFolderId;

    public DsBatchFolder(Long batchFolderId, String batchFolderName, String batchFolderOrder,
	    Long parentBatchFolderId) {
	this.batchFolderId = batchFolderId;
	this.batchFolderName = batchFolderName;
	this.batchFolderOrder = batchFolderOrder;
	this.parentBatchFolderId = parentBatchFolderId;
    }

    /**
     * JDBC getLong returns 0 for SQL NULL, so wasNull is checked right after the read and null is
     * returned instead; a stored 0 stays 0, keeping the two cases apart.
     */
    private static Long getResultSetLong(ResultSet resultset, String colName) throws SQLException {
	long v = resultset.getLong(colName);
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    /**
     * Applies the same wasNull rule to text columns, so a NULL column comes back as null.
     */
    private static String getResultSetString(ResultSet resultset, String colName) throws SQLException {
	String v = resultset.getString(colName);
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    public static List<DsBatchFolder> load(Connection dbConTransRepository) throws Exception {
	List<DsBatchFolder> list = new ArrayList<>();
	String sqlSelect = null;
	// Rows are sorted by folder id, so the list follows ascending id; an empty view yields an
	// empty list, not null.
	sqlSelect = "SELECT sqts_batch_folder_id, sqts_batch_folder_name, sqts_batch_folder_order, sqts_parent_batch_folder_id FROM vv_sqts_batch_folder ORDER BY sqts_batch_folder_id";
	// Try-with-resources closes the result set and the statement even when a read throws; the
	// SQLException then leaves load and no partial list is returned.
	try (PreparedStatement statement = dbConTransRepository.prepareStatement(sqlSelect);
		ResultSet resultSet = statement.executeQuery();) {
	    while (resultSet.next()) {
		Long batchFolderId = getResultSetLong(resultSet, "sqts_batch_folder_id");
		String batchFolderName = getResultSetString(resultSet, "sqts_batch_folder_name");
		String batchFolderOrder = getResultSetString(resultSet, "sqts_batch_folder_order");
		// Null when the row has no parent id stored.
		Long parentBatchFolderId = getResultSetLong(resultSet, "sqts_parent_batch_folder_id");
		DsBatchFolder row = new DsBatchFolder(batchFolderId, batchFolderName, batchFolderOrder,
			parentBatchFolderId);
		list.add(row);
	    }
	}
	return list;
    }

    /**
     * Returns the batchFolderId.
     *
     * @return the batchFolderId
     */
    public Long getBatchFolderId() {
	return batchFolderId;
    }

    /**
     * Sets the batchFolderId.
     *
     * @param batchFolderId the batchFolderId to set
     */
    public void setBatchFolderId(Long batchFolderId) {
	this.batchFolderId = batchFolderId;
    }

    /**
     * Returns the batchFolderName.
     *
     * @return the batchFolderName
     */
    public String getBatchFolderName() {
	return batchFolderName;
    }

    /**
     * Sets the batchFolderName.
     *
     * @param batchFolderName the batchFolderName to set
     */
    public void setBatchFolderName(String batchFolderName) {
	this.batchFolderName = batchFolderName;
    }

    /**
     * Returns the batchFolderOrder.
     *
     * @return the batchFolderOrder
     */
    public String getBatchFolderOrder() {
	return batchFolderOrder;
    }

    /**
     * Sets the batchFolderOrder.
     *
     * @param batchFolderOrder the batchFolderOrder to set
     */
    public void setBatchFolderOrder(String batchFolderOrder) {
	this.batchFolderOrder = batchFolderOrder;
    }

    /**
     * Returns the parentBatchFolderId.
     *
     * @return the parentBatchFolderId
     */
    public Long getParentBatchFolderId() {
	return parentBatchFolderId;
    }

    /**
     * Sets the parentBatchFolderId.
     *
     * @param parentBatchFolderId the parentBatchFolderId to set
     */
    public void setParentBatchFolderId(Long parentBatchFolderId) {
	this.parentBatchFolderId = parentBatchFolderId;
    }
}
